/*
 * Starts WakeLockService each time any broadcast reaches this receiver, whatever the intent's
 * action.
 */
package com.dratelor.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dratelor.base.utils.MyLog;

public class JVWakeLockServiceReceiver extends BroadcastReceiver {

    private static final String TAG = "OfflineService";

    @Override
    public void onReceive(Context context, Intent intent) {
        MyLog.e(TAG, "收到重新启动服务广播");
        Intent serviceIntent = new Intent(context, WakeLockService.class);
        context.startService(serviceIntent);
    }

}
