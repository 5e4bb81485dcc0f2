/*
 * Shows toasts from any thread by posting the Toast call to a handler bound to the main looper.
 * Resource ids are resolved on the calling thread, and overloads without a duration use
 * LENGTH_SHORT.
 */
package com.dratelor.base.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toast提示, 任意线程可调用
 */
public class ToastUtil {
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    public static void show(Context context, int resId) {
        show(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void show(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, int resId, int duration) {
        show(context, context.getString(resId), duration);
    }

    public static void show(final Context context, final String msg, final int duration) {
        // The toast is built with the application context, so the posted runnable does not capture
        // the caller's context.
        final Context appContext = context.getApplicationContext();
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(appContext, msg, duration).show();
            }
        });
    }
}
