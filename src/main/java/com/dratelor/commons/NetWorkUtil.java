/*
 * Answers connectivity questions from the active network of the application context, and formats
 * the Wi-Fi interface's IPv4 address as dotted text.
 */
package com.dratelor.commons;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.dratelor.modularization.MainApplicationLogic;

public class NetWorkUtil {

    private static NetworkInfo getActiveNetwork() {
        ConnectivityManager manager = (ConnectivityManager) MainApplicationLogic.getInstance().getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager.getActiveNetworkInfo();
    }

    public static boolean isNetworkConnected() {
        NetworkInfo info = getActiveNetwork();
        // A missing active network gives false rather than an exception.
        return info != null && info.isConnected();
    }

    public static boolean isWifiAvailable() {
        NetworkInfo info = getActiveNetwork();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 本机Wi-Fi地址
     */
    public static String getLocalHostIp() {
        WifiManager manager = (WifiManager) MainApplicationLogic.getInstance().getApplication()
                .getSystemService(Context.WIFI_SERVICE);
        int ip = manager.getConnectionInfo() == null ? 0 : manager.getConnectionInfo().getIpAddress();
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
    }
}
