/*
 * Both methods only write one verbose log line under the "MTA" tag. For example, an event id
 * "login" with one property k=v logs "login:{k=v}".
 */
package com.dratelor.base.utils;

import android.app.Application;
import android.content.Context;

import java.util.Properties;

/**
 * 统计: 没有统计SDK, 事件只写入日志
 */
public class MTAManager {
    private static final String TAG = "MTA";

    public static void initMta(Application application, String nativePath, boolean debug) {
        MyLog.v(TAG, "init, path:" + nativePath + ", debug:" + debug);
    }

    public static void trackCustomKVEvent(Context context, String eventId, Properties prop) {
        MyLog.v(TAG, eventId + ":" + prop);
    }
}
