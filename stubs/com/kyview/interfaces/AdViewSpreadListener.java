/*
 * Stand-in for the AdView ad SDK (not available here): splash ad listener.
 */
package com.kyview.interfaces;

import android.view.ViewGroup;

public interface AdViewSpreadListener {

    void onAdDisplay(String extraInfo);

    void onAdClick(String extraInfo);

    void onAdClose(String extraInfo);

    void onAdFailed(String extraInfo);

    void onAdRecieved(String extraInfo);

    void onAdSpreadNotifyCallback(String extraInfo, ViewGroup container, int spreadFlag, int errorRetryCount);
}
