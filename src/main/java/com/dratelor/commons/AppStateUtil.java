/*
 * Singleton that records whether this is the first launch. init reads APP_OPENED and then sets it
 * to true, so only the very first init on an install yields true; call it once per process.
 */
package com.dratelor.commons;

import com.dratelor.base.utils.MySharedPreference;

/**
 * APP状态, 是否首次打开
 */
public class AppStateUtil {
    private static final AppStateUtil sInstance = new AppStateUtil();
    private boolean isFirstOpen;

    public static AppStateUtil getInstance() {
        return sInstance;
    }

    public void init() {
        isFirstOpen = !MySharedPreference.getBoolean("APP_OPENED");
        MySharedPreference.putBoolean("APP_OPENED", true);
    }

    public boolean isFirstOpen() {
        return isFirstOpen;
    }
}
