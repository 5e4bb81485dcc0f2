/*
 * Copies string settings into the PlaySettings preferences as booleans, for the play module to
 * read.
 */
package com.dratelor.guest.modularization;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * 把设置交给播放模块, 播放界面从这里读取
 */
public class PlayBridgeUtil {
    public static final String PLAY_SETTINGS = "PlaySettings";

    public static void doPlaySettings(Context context, HashMap<String, String> settings) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PLAY_SETTINGS, Context.MODE_PRIVATE).edit();
        for (Map.Entry<String, String> entry : settings.entrySet()) {
            // "true" in any letter case becomes true; any other value, including null, becomes
            // false.
            editor.putBoolean(entry.getKey(), Boolean.parseBoolean(entry.getValue()));
        }
        // commit writes synchronously before returning.
        editor.commit();
    }
}
