/*
 * User-list message whose tag is fixed at construction. The user name and list index are optional
 * and stay null and 0 until set.
 */
package com.dratelor.bean;

/**
 * 用户列表事件: 0选择, 1关闭, 2删除
 */
public class UserEvent {
    private final int eventTag;
    private String userName;
    private int userIndex;

    public UserEvent(int eventTag) {
        this.eventTag = eventTag;
    }

    public int getEventTag() {
        return eventTag;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getUserIndex() {
        return userIndex;
    }

    public void setUserIndex(int userIndex) {
        this.userIndex = userIndex;
    }
}
