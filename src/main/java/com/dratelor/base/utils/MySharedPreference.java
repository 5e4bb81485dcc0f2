/*
 * Static wrapper around one private SharedPreferences file. init stores the handle in a single
 * static field, and every getter and putter then goes through it. init must run before any other
 * call; until then sp is null and every call throws NullPointerException.
 */
package com.dratelor.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用唯一的配置存储, 由Application初始化
 */
public class MySharedPreference {
    private static SharedPreferences sp;

    public static void init(Context context) {
        sp = context.getSharedPreferences("JVConfig", Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        return sp.getString(key, "");
    }

    /**
     * commit writes synchronously on the calling thread, and its boolean result is dropped; the
     * other put methods work the same way.
     */
    public static void putString(String key, String value) {
        sp.edit().putString(key, value).commit();
    }

    public static boolean getBoolean(String key) {
        return sp.getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).commit();
    }

    public static int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        sp.edit().putInt(key, value).commit();
    }
}
