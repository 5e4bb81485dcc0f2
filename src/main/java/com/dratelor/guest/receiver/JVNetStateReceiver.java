package com.dratelor.guest.receiver;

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
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Runs on every connectivity broadcast, up or down, and clears the helper cache and the
		// helper IPs of all devices first. netInfo is null when no network is active and is
		// passed to the listener as it is.
		NetworkInfo netInfo = cm.getActiveNetworkInfo();

		// 清理掉本地缓存
		Jni.clearHelperCache();
		// 清理助手IP
		DeviceSettingsUtil.deleteAllIp(DeviceUtil.getDeviceList());

		// 获取当前WiFi信息
		String currentWifi = getCurrentWifi(context);
		MyLog.v("3Minute", "当前Wi-Fi:" + currentWifi);

		// 如果当前使用WIFI网络执行3分钟广播
		if (NetWorkUtil.isWifiAvailable()) {
			MyLog.v("3Minute", "网络切换了, 尝试执行3分钟广播.");
			// Posted only when NetWorkUtil reports Wi-Fi available; the attachment text travels
			// with the event.
			DeviceEvent deviceEvent = new DeviceEvent(7);
			deviceEvent.setAttachment("网络切换");
			EventBus.getDefault().post(deviceEvent);
		} else {
			MyLog.v("3Minute", "Wi-Fi没有连接网络, 不执行广播");
		}

		// The listener is optional; setOnConnectChanged keeps only one, and a later call replaces
		// it.
		if (connectChanged != null) {
			connectChanged.onConnectChange(netInfo);
		}
	}

	public interface OnNetChangedListener {
		public void onConnectChange(NetworkInfo info);
	}

	public void setOnConnectChanged(OnNetChangedListener listener) {
		this.connectChanged = listener;
	}

	/**
	 * 获取当前WiFi
	 */
	public String getCurrentWifi(Context context) {
		// Returns "" when there is no connection info or the lookup throws; the result is only
		// logged.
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
}
