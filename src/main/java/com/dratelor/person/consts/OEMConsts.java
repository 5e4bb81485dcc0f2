/*
 * Build-wide feature switches and fixed values that other code reads. The boolean flags are
 * mutable statics, so a change made at runtime is seen by every later reader in the process.
 */
package com.dratelor.person.consts;

/**
 * 本版本的功能开关
 */
public class OEMConsts {
    public static final String OEM_NAME = "CloudSEE";

    public static boolean BOOLEAN_AD_MAIN = true;
    public static boolean BOOLEAN_AD_START = true;
    public static boolean BOOLEAN_MTA = true;
    public static boolean BOOLEAN_FIRST_GUIDE = true;
    public static boolean BOOLEAN_WAVE_SET = true;
    public static boolean BOOLEAN_HIDDEN_AP = false;
    public static boolean BOOLEAN_CHECK_UPDATE = true;
    public static boolean BOOLEAN_DEVICE_F_HELPER = true;
    /**
     * 添加设备默认用户名abc, 密码123
     */
    public static boolean BOOLEAN_DEVICE_ADD_DEFALUT = true;
    public static final String OEM_DEVICE_ADD_USER = "admin";
    public static final String OEM_DEVICE_ADD_PWD = "";
}
