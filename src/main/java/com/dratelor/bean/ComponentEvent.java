/*
 * Message passed between screens. Its tag is fixed at construction and has no setter; the optional
 * name and attachment stay null until set.
 */
package com.dratelor.bean;

/**
 * 界面间事件
 */
public class ComponentEvent {
    private int eventTag;
    private String name;
    private String attachment;

    public ComponentEvent(int eventTag) {
        this.eventTag = eventTag;
    }

    public int getEventTag() {
        return eventTag;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAttachment() {
        return attachment;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }
}
