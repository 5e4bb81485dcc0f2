/*
 * Keeps the offline push client running in the background. onCreate builds the JPushCliService
 * once per service instance. Each start command stops any ringing bell music and initialises the
 * push SDK on a background thread. onDestroy releases the SDK and then starts the service again.
 */
package com.dratelor.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.dratelor.base.utils.BackgroundHandler;
import com.dratelor.base.utils.BellMusicUtils;
import com.dratelor.base.utils.MyLog;
import com.dratelor.consts.AppConsts;
import com.dratelor.request.JPushCliService;

public class WakeLockService extends Service {

    private String TAG = "OfflineService";

    private JPushCliService mPushService;
    public String mPath;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MyLog.e(TAG, "Service Start");
        mPath = AppConsts.LOG_PATH;
        mPushService = new JPushCliService(WakeLockService.this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        MyLog.e(TAG, "onStartCommand");

        BellMusicUtils.stopMusic();

        // SDK setup runs off the main thread and repeats on every start command, using the client
        // created in onCreate.
        BackgroundHandler.execute(new Runnable() {

            @Override
            public void run() {
                MyLog.e(TAG, "start offline push.");
                mPushService.initSdkService();
            }
        });

        // START_REDELIVER_INTENT asks the system to recreate the service and redeliver the last
        // intent if its process is killed.
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {
        MyLog.e(TAG, "WakeLockService.onDestroy()");

        mPushService.releaseSdk();

        // Restart the service right away so offline push keeps running
        Intent intent = new Intent(this, WakeLockService.class);
        startService(intent);

        super.onDestroy();
    }

}
