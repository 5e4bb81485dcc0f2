/*
 * Thin static wrappers over native calls for local network search, Elian Wi-Fi setup and
 * sound-wave setup. Search results arrive later as callbacks carrying the message code given in
 * each method's comment.
 */
package com.dratelor.play.tools;

import com.dratelor.Jni;

/**
 * 播放库的搜索和配网
 */
public class PlayUtil {

    /**
     * 搜索局域网全部v1设备, 结果what=168
     */
    public static void searchAllLanDev() {
        Jni.searchLanDevice(168, 2000);
    }

    /**
     * 声波配置后的搜索, 结果what=174
     */
    public static void searchLanDev() {
        Jni.searchLanDevice(174, 2000);
    }

    public static void initElian() {
        Jni.initElian();
    }

    public static void sendElian(String ssid, String pwd, byte authMode) {
        Jni.sendElian(ssid, pwd, authMode);
    }

    public static void stopElian() {
        Jni.stopElian();
    }

    /**
     * 发送声波, 阻塞执行, 完成后what=177
     */
    public static void sendSoundWave(String params, int times) {
        Jni.sendSoundWave(params, times);
    }
}
