/*
 * Holds the app's storage paths as static fields filled by init, plus the default and an
 * alternative network port. Code that reads the paths, such as folder creation and cloud library
 * start-up, must run after init or it sees null.
 */
package com.dratelor.consts;

import android.content.Context;

import java.io.File;

/**
 * 应用常量, 文件夹由Application初始化
 */
public class AppConsts {
    public static int CURRENT_LAN;

    /**
     * ConfigUtil falls back to this port when no PortRadioBtn value is saved.
     */
    public static final int defaultPort = 9200;
    public static final int specialPort = 9201;

    public static String APP_PATH;
    public static String AD_PATH;
    public static String SCENE_PATH;
    public static String LOG_PATH;
    public static String LOG_CLOUD_PATH;
    public static String MTA_NATIVE_PATH;
    public static String WELCOME_IMG_PATH;
    public static String CAPTURE_PATH;
    public static String VIDEO_PATH;
    public static String DOWNLOAD_PATH;

    public static void init(Context context) {
        File base = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when external storage is unavailable, so the internal
        // files directory is used instead.
        if (base == null) {
            base = context.getFilesDir();
        }
        // Every path ends with a separator, so file names can be appended directly.
        APP_PATH = base.getAbsolutePath() + File.separator;
        AD_PATH = APP_PATH + "ad" + File.separator;
        SCENE_PATH = APP_PATH + "scene" + File.separator;
        LOG_PATH = APP_PATH + "log" + File.separator;
        LOG_CLOUD_PATH = APP_PATH + "cloudlog" + File.separator;
        MTA_NATIVE_PATH = APP_PATH + "mta" + File.separator;
        WELCOME_IMG_PATH = APP_PATH + "welcome" + File.separator;
        CAPTURE_PATH = APP_PATH + "capture" + File.separator;
        VIDEO_PATH = APP_PATH + "video" + File.separator;
        DOWNLOAD_PATH = APP_PATH + "download" + File.separator;
    }
}
