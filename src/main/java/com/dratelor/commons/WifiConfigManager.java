/*
 * Reads the current Wi-Fi network name from WifiManager, finds its entry among the latest scan
 * results, and labels a frequency as a band.
 */
package com.dratelor.commons;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * 当前Wi-Fi信息
 */
public class WifiConfigManager {
    private final WifiManager mWifiManager;

    public WifiConfigManager(Context context) {
        mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public String getSSID() {
        WifiInfo info = mWifiManager.getConnectionInfo();
        // Returns the SSID as reported, which may be wrapped in quotes, or an empty string when
        // none is reported.
        return (info == null || info.getSSID() == null) ? "" : info.getSSID();
    }

    public ScanResult getCurrentScanResult() {
        // Quotes are removed to compare with ScanResult.SSID, and the first result with that name
        // is returned.
        String ssid = getSSID().replace("\"", "");
        List<ScanResult> results = mWifiManager.getScanResults();
        if (results != null) {
            for (ScanResult result : results) {
                if (ssid.equals(result.SSID)) {
                    return result;
                }
            }
        }
        return null;
    }

    public String getWifiG(int frequency) {
        // Any frequency above 4900 counts as 5G, so 5180 gives "5G" while 2437 and 4900 give
        // "2.4G".
        return frequency > 4900 ? "5G" : "2.4G";
    }
}
