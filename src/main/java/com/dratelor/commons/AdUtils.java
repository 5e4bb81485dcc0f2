/*
 * Static ad settings read from MySharedPreference. initialize replaces the default key array with
 * the stored ADVIEW_KEYS value split on commas, so "k1,k2" becomes two keys, and keeps the default
 * when nothing is stored. resetDoor clears the splash platform and turns the splash flag off.
 */
package com.dratelor.commons;

import com.dratelor.base.utils.MySharedPreference;

/**
 * 广告配置, 来自配置(广告平台下发)
 */
public class AdUtils {
    public static String[] mAdViewKeySet = new String[]{"YOUR_ADVIEW_SDK_KEY"};

    /**
     * 首次打开时清空开屏广告记录
     */
    public static void resetDoor() {
        MySharedPreference.putString("SPLASH_AD_PLATFORM", "");
        MySharedPreference.putBoolean("SPLASH_AD_USE", false);
    }

    public static void initialize() {
        String keys = MySharedPreference.getString("ADVIEW_KEYS");
        if (!keys.isEmpty()) {
            mAdViewKeySet = keys.split(",");
        }
    }

    public static boolean isUseSplashAd() {
        return MySharedPreference.getBoolean("SPLASH_AD_USE", false);
    }

    public static String getUseSplashPlatform() {
        return MySharedPreference.getString("SPLASH_AD_PLATFORM");
    }
}
