/*
 * Stand-in for the AdView ad SDK (not available here): every splash request answers "no ad", asynchronously.
 */
package com.kyview.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.kyview.interfaces.AdViewSpreadListener;

import java.util.Properties;

public class AdViewSpreadManager {
    private static final AdViewSpreadManager sInstance = new AdViewSpreadManager();

    public static AdViewSpreadManager getInstance(Context context) {
        return sInstance;
    }

    public void init(Properties config, String[] keySet) {
    }

    public void setSpreadNotifyType(int type) {
    }

    public void request(Activity activity, String key, final AdViewSpreadListener listener, ViewGroup container,
                        Object extra) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdFailed("no ad");
            }
        });
    }
}
