/*
 * Plain data holder for one remembered login: user name, password, lastLogin, type code, phone and
 * email. It has no logic of its own; every field starts as null or 0 and changes only through its
 * setter.
 */
package com.dratelor.bean;

/**
 * 登录过的用户
 */
public class User {
    private String userName;
    private String userPwd;
    private int lastLogin;
    /**
     * 1: 邮箱, 2: 手机
     */
    private int userType;
    private String userPhone;
    private String userEmail;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPwd() {
        return userPwd;
    }

    public void setUserPwd(String userPwd) {
        this.userPwd = userPwd;
    }

    public int getLastLogin() {
        return lastLogin;
    }

    public void setLastLogin(int lastLogin) {
        this.lastLogin = lastLogin;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }
}
