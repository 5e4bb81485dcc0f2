/*
 * Stand-in for the offline push client SDK, which is not available here: it only keeps the
 * started state that initSdkService and releaseSdk switch.
 */
package com.dratelor.request;

import android.content.Context;

public class JPushCliService {
    private volatile boolean isStarted;

    public JPushCliService(Context context) {
    }

    public void initSdkService() {
        isStarted = true;
    }

    public void releaseSdk() {
        isStarted = false;
    }
}
