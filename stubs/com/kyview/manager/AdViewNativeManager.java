/*
 * Stand-in for the AdView ad SDK (not available here): every request answers "no ad", asynchronously.
 */
package com.kyview.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.kyview.interfaces.AdViewNativeListener;

import java.util.Properties;

public class AdViewNativeManager {
    private static final AdViewNativeManager sInstance = new AdViewNativeManager();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static AdViewNativeManager getInstance(Context context) {
        return sInstance;
    }

    public void init(Properties config, String[] keySet) {
    }

    public void requestAd(Context context, String appId, int count, final AdViewNativeListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdFailed("no ad");
            }
        });
    }

    public void destroy() {
        mHandler.removeCallbacksAndMessages(null);
    }
}
