/*
 * Plain mutable holder for one device's connection settings; it has no behavior.
 */
package com.dratelor.acct;

/**
 * 设备配置
 */
public class UDevDevConfig {
    public String nickname;
    public String user;
    public String pwd;
    public String ip;
    public int port;
    /**
     * 0: 不指定, 1: IP连接
     */
    public int linkMode;
    public int tcpMode;
    public String bindTime;
}
