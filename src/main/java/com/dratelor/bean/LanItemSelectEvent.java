/*
 * Selection message with a tag, a source string and the index of the chosen item. All are set
 * through setters after the no-argument constructor, so unset values stay 0 or null.
 */
package com.dratelor.bean;

/**
 * 连接方式选择事件: 0点击条目, 1点击说明
 */
public class LanItemSelectEvent {
    private int eventTag;
    private String source;
    private int index;

    public int getEventTag() {
        return eventTag;
    }

    public void setEventTag(int eventTag) {
        this.eventTag = eventTag;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
