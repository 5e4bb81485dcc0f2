/*
 * Stand-in for the GDT splash ad SDK (not available here).
 */
package com.qq.e.ads.splash;

public interface SplashADListener {

    void onADClicked();

    void onADDismissed();

    void onADPresent();

    void onADTick(long millisUntilFinished);

    void onNoAD(int errorCode);
}
