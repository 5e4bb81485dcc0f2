/*
 * Stand-in for the AdView ad SDK (not available here): native ad listener.
 */
package com.kyview.interfaces;

import java.util.ArrayList;

public interface AdViewNativeListener {

    void onAdStatusChanged(String providerKey, int status);

    void onAdRecieved(String providerKey, ArrayList infoAds);

    void onAdFailed(String info);
}
