/*
 * Reacts to connectivity broadcasts by clearing cached connection data and, when Wi-Fi is
 * available, posting a device event on the default EventBus. On each broadcast it first clears the
 * Jni helper cache and the stored IP of every device in the device list. It then logs the current
 * SSID and, if Wi-Fi is available, posts a DeviceEvent with a fixed code and attachment. Last, it
 * passes the active network info to the registered listener, if one is set.
 */
package com.dratelor.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.dratelor.Jni;
import com.dratelor.base.utils.MyLog;
import com.dratelor.bean.DeviceEvent;
import com.dratelor.commons.DeviceSettingsUtil;
import com.dratelor.commons.DeviceUtil;
import com.dratelor.commons.NetWorkUtil;

import org.greenrobot.eventbus.EventBus;

public class JVNetStateReceiver extends BroadcastReceiver {

    private OnNetChangedListener connectChanged;

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // This can be null when there is no active network, and it is passed to the listener
        // unchanged.
        NetworkInfo activeNetworkInfo = manager.getActiveNetworkInfo();

        // Both caches are cleared before the Wi-Fi check, so they are dropped even when the new
        // network is not Wi-Fi.
        Jni.clearHelperCache();
        DeviceSettingsUtil.deleteAllIp(DeviceUtil.getDeviceList());

        String ssid = getCurrentWifi(context);
        MyLog.v("3Minute", "当前Wi-Fi:" + ssid);
        if (NetWorkUtil.isWifiAvailable()) {
            MyLog.v("3Minute", "网络切换了, 尝试执行3分钟广播.");
            DeviceEvent deviceEvent = new DeviceEvent(7);
            deviceEvent.setAttachment("网络切换");
            EventBus.getDefault().post(deviceEvent);
        } else {
            MyLog.v("3Minute", "Wi-Fi没有连接网络, 不执行广播");
        }
        if (connectChanged != null) {
            connectChanged.onConnectChange(activeNetworkInfo);
        }
    }

    public void setOnConnectChanged(OnNetChangedListener connectChanged) {
        this.connectChanged = connectChanged;
    }

    /**
     * Returns the SSID as WifiManager reports it, or an empty string when there is no connection
     * info or the lookup throws.
     */
    public String getCurrentWifi(Context context) {
        String wifiName = "";
        try {
            WifiManager wifiManager = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                wifiName = wifiInfo.getSSID();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return wifiName;
    }

    public interface OnNetChangedListener {
        void onConnectChange(NetworkInfo info);
    }
}
