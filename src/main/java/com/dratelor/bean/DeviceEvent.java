/*
 * Device-list message with a mutable tag, an optional device number and attachment, and a device
 * index. The no-argument constructor leaves the tag at 0 until setEventTag is called, and
 * deviceIndex stays 0 unless set.
 */
package com.dratelor.bean;

/**
 * 设备列表事件: 0添加, 2局域网搜索, 5刷新, 6重新添加, 7三分钟广播
 */
public class DeviceEvent {
    private int eventTag;
    private String deviceNo;
    private String attachment;
    private int deviceIndex;

    public DeviceEvent() {
    }

    public DeviceEvent(int eventTag) {
        this.eventTag = eventTag;
    }

    public int getEventTag() {
        return eventTag;
    }

    public void setEventTag(int eventTag) {
        this.eventTag = eventTag;
    }

    public String getDeviceNo() {
        return deviceNo;
    }

    public void setDeviceNo(String deviceNo) {
        this.deviceNo = deviceNo;
    }

    public String getAttachment() {
        return attachment;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    public int getDeviceIndex() {
        return deviceIndex;
    }

    public void setDeviceIndex(int deviceIndex) {
        this.deviceIndex = deviceIndex;
    }
}
