/*
 * Immutable message that carries only the tag given to its constructor.
 */
package com.dratelor.bean;

/**
 * 列表设置事件: 0/1布局已改变/未改变, 2/3排序已改变/未改变
 */
public class ListSettingEvent {
    private final int eventTag;

    public ListSettingEvent(int eventTag) {
        this.eventTag = eventTag;
    }

    public int getEventTag() {
        return eventTag;
    }
}
