/*
 * Stand-in for the macore module router (not served here): the application the router belongs to.
 */
package com.spinytech.macore;

import android.app.Application;

public class MaApplication extends Application {
    private static MaApplication sInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
    }

    public static MaApplication getMaApplication() {
        return sInstance;
    }
}
