/*
 * Device record serialized with fastjson. The stored fields have plain getters and setters, while
 * the getters marked serialize = false either derive values from guid or hold UI state, and are
 * left out of the JSON. The device number is split by character class: letters form the group id
 * and digits form the numeric number, both taken from the uppercased guid.
 */
package com.dratelor.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.dratelor.acct.UDevDevConfig;

/**
 * 设备
 */
public class Device {
    /**
     * Source for getFullNo, getGroupId, getNo and isCatDevice; it may be null.
     */
    private String guid;
    private String user;
    private String pwd;
    private String nickname;
    private int channel;
    private String ip;
    private int port;
    private int linkMode;
    private int tcpMode;
    private boolean online;
    private boolean conditionCodeDevice;
    private int devType;
    private int devSubType;
    private int subStreamNum;
    private String type;
    private String wifi;
    private String cloudVer;
    private String productString;
    private String product;
    private String softVer;
    private boolean checked;

    /**
     * Starts as a fresh UDevDevConfig on every new instance.
     */
    public UDevDevConfig devConfig = new UDevDevConfig();

    /**
     * 完整设备号, 大写
     */
    @JSONField(serialize = false)
    public String getFullNo() {
        // A null guid yields an empty string, so the derived getters below never see null.
        return guid == null ? "" : guid.toUpperCase();
    }

    /**
     * 设备号的字母部分
     */
    @JSONField(serialize = false)
    public String getGroupId() {
        // Removes every digit: "a361" becomes "A361" and then "A". Letters separated by digits are
        // joined, so "A1B2" gives "AB".
        return getFullNo().replaceAll("[0-9]", "");
    }

    /**
     * 设备号的数字部分
     */
    @JSONField(serialize = false)
    public int getNo() {
        String no = getFullNo().replaceAll("[^0-9]", "");
        // Returns 0 when there are no digits or more than nine, so Integer.parseInt never gets an
        // empty string or a value that could exceed int. For example, "A361" gives 361, and ten
        // digits give 0.
        return (no.isEmpty() || no.length() > 9) ? 0 : Integer.parseInt(no);
    }

    @JSONField(serialize = false)
    public boolean isCatDevice() {
        // True only when the letters are exactly "C", so "c12" counts but "CA12" does not.
        return "C".equals(getGroupId());
    }

    /**
     * Selection flag kept out of the JSON by the annotation.
     */
    @JSONField(serialize = false)
    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getLinkMode() {
        return linkMode;
    }

    public void setLinkMode(int linkMode) {
        this.linkMode = linkMode;
    }

    public int getTcpMode() {
        return tcpMode;
    }

    public void setTcpMode(int tcpMode) {
        this.tcpMode = tcpMode;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public boolean isConditionCodeDevice() {
        return conditionCodeDevice;
    }

    public void setConditionCodeDevice(boolean conditionCodeDevice) {
        this.conditionCodeDevice = conditionCodeDevice;
    }

    public int getDevType() {
        return devType;
    }

    public void setDevType(int devType) {
        this.devType = devType;
    }

    public int getDevSubType() {
        return devSubType;
    }

    public void setDevSubType(int devSubType) {
        this.devSubType = devSubType;
    }

    public int getSubStreamNum() {
        return subStreamNum;
    }

    public void setSubStreamNum(int subStreamNum) {
        this.subStreamNum = subStreamNum;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getWifi() {
        return wifi;
    }

    public void setWifi(String wifi) {
        this.wifi = wifi;
    }

    public String getCloudVer() {
        return cloudVer;
    }

    public void setCloudVer(String cloudVer) {
        this.cloudVer = cloudVer;
    }

    public String getProductString() {
        return productString;
    }

    public void setProductString(String productString) {
        this.productString = productString;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getSoftVer() {
        return softVer;
    }

    public void setSoftVer(String softVer) {
        this.softVer = softVer;
    }
}
