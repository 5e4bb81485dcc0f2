/*
 * Holds at most one static alarm player; stopMusic stops it, releases it and clears the field, so
 * a second call does nothing.
 */
package com.dratelor.base.utils;

import android.media.MediaPlayer;

/**
 * 报警铃声
 */
public class BellMusicUtils {
    private static MediaPlayer sPlayer;

    public static synchronized void stopMusic() {
        if (sPlayer != null) {
            sPlayer.stop();
            sPlayer.release();
            sPlayer = null;
        }
    }
}
