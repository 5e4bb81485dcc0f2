/*
 * Singleton that plays one asset sound at a time, and can raise the music stream to maximum and
 * later restore it. The playback methods are synchronized, so starting a sound always releases the
 * previous player first.
 */
package com.dratelor.commons;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.dratelor.base.utils.MyLog;
import com.dratelor.modularization.MainApplicationLogic;

/**
 * 播放assets中的语音提示
 */
public class AudioUtil {
    private static final AudioUtil sInstance = new AudioUtil();
    private MediaPlayer mPlayer;
    /**
     * Music volume saved by changeToMaxVolume; -1 means there is nothing to restore.
     */
    private int mOldVolume = -1;

    public static AudioUtil getInstance() {
        return sInstance;
    }

    private Context getContext() {
        return MainApplicationLogic.getInstance().getApplication();
    }

    public synchronized void playSoundOfAsset(String path) {
        stop();
        try {
            AssetFileDescriptor fd = getContext().getAssets().openFd(path);
            mPlayer = new MediaPlayer();
            mPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            fd.close();
            // prepare loads synchronously on the calling thread before start; any failure along
            // the way is only logged.
            mPlayer.prepare();
            mPlayer.start();
        } catch (Exception e) {
            MyLog.e("AudioUtil", "play " + path + " failed:" + e);
        }
    }

    public synchronized void stop() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    public void changeToMaxVolume() {
        AudioManager manager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        mOldVolume = manager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // The flags argument 0 changes the volume without showing the system volume UI.
        manager.setStreamVolume(AudioManager.STREAM_MUSIC, manager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
    }

    public void resetVolume() {
        // Acts only after changeToMaxVolume has saved a volume, then clears the saved value so
        // further calls do nothing.
        if (mOldVolume >= 0) {
            AudioManager manager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            manager.setStreamVolume(AudioManager.STREAM_MUSIC, mOldVolume, 0);
            mOldVolume = -1;
        }
    }
}
