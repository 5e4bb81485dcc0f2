/*
 * Hosts the access-point setup flow as fragments, each of which handles Back first. The flow
 * starts at step two if the phone is already on a Wi-Fi whose name starts with the device prefix,
 * and at step one otherwise. Fragments drive the flow with ComponentEvent: tag 1 named 2 or 3
 * moves to that step, tag 3 returns to step one, and onApConfigSuccess shows the last step. The
 * activity also gives fragments the current Wi-Fi name, a device's password and a deduplicated
 * scan list. Unless setup succeeded, finish returns result code 456 with a message id.
 */
package com.dratelor.ap;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.view.View;

import com.dratelor.base.BaseActivity;
import com.dratelor.bean.ComponentEvent;
import com.dratelor.bean.Device;
import com.dratelor.commons.DeviceUtil;
import com.dratelor.person.consts.OEMConsts;
import com.jovetech.CloudSee.customer.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 热点配置: 连接设备热点, 设置设备要连接的Wi-Fi, 观看视频
 */
public class JVApConnActivity extends BaseActivity {
    /**
     * Device hotspots are recognized by this prefix, both when choosing the first step and when
     * filtering the scan list.
     */
    private static final String AP_PREFIX = "IPC-";
    private WifiManager mWifiManager;
    private final List<String> mWifiList = new ArrayList<>();
    private BackHandledFragment mCurrentFragment;
    private boolean isSuccess;

    @Override
    protected void initSettings() {
        EventBus.getDefault().register(this);
        // The WifiManager is taken from the application context, so the service is not tied to
        // this activity.
        mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    @Override
    protected void initUi() {
        setContentView(R.layout.activity_fragment_host);
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.ap_title, this);
        if (getWifiName().startsWith(AP_PREFIX)) {
            showFragment(JVApConnTwoFragment.newInstance(null, null));
        } else {
            showFragment(JVApConnOneFragment.newInstance(null, null));
        }
    }

    private void showFragment(BackHandledFragment fragment) {
        mCurrentFragment = fragment;
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment)
                .commitAllowingStateLoss();
    }

    /**
     * 当前Wi-Fi名称, 没有时为""
     */
    public String getWifiName() {
        WifiInfo info = mWifiManager.getConnectionInfo();
        String ssid = info == null ? null : info.getSSID();
        // UNKNOWN_SSID is returned when the name is not available, and it is treated like having
        // no connection.
        if (ssid == null || ssid.equals(WifiManager.UNKNOWN_SSID)) {
            return "";
        }
        // The system wraps SSIDs in double quotes; removing them lets startsWith(AP_PREFIX) match,
        // so a quoted IPC-1 becomes IPC-1.
        return ssid.replace("\"", "");
    }

    /**
     * 设备保存的密码, 没有时为默认密码
     */
    public String getDevicePwd(String guid) {
        // Returns the saved password for a known device, and otherwise the same default that the
        // line-add screen prefills.
        Device device = DeviceUtil.getDeviceByFullNo(guid);
        if (device != null) {
            return device.getPwd();
        }
        return OEMConsts.BOOLEAN_DEVICE_ADD_DEFALUT ? "123" : OEMConsts.OEM_DEVICE_ADD_PWD;
    }

    /**
     * 扫描附近的Wi-Fi, 供第三步选择
     */
    public void executeWiFiList() {
        // startScan only requests a scan, and getScanResults returns the last finished results, so
        // the list may come from an earlier scan.
        mWifiManager.startScan();
        mWifiList.clear();
        List<ScanResult> results = mWifiManager.getScanResults();
        if (results != null) {
            for (ScanResult result : results) {
                // Drops empty names, device hotspots, and names repeated by several access points.
                if (!TextUtils.isEmpty(result.SSID) && !result.SSID.startsWith(AP_PREFIX)
                        && !mWifiList.contains(result.SSID)) {
                    mWifiList.add(result.SSID);
                }
            }
        }
    }

    /**
     * Returns the live list, which the next executeWiFiList clears and refills.
     */
    List<String> getWifiList() {
        return mWifiList;
    }

    /**
     * 设备已连接Wi-Fi, json为{guid, pwd, ip, port}
     */
    void onApConfigSuccess(String json) {
        // Set before the last step is shown, so finish no longer reports a failure result.
        isSuccess = true;
        showFragment(JVApConnFourFragment.newInstance(json, null));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEventBus(ComponentEvent event) {
        if (event.getEventTag() == 1) {
            // The type check keeps step two from being re-created while it is already shown.
            if ("2".equals(event.getName()) && !(mCurrentFragment instanceof JVApConnTwoFragment)) {
                showFragment(JVApConnTwoFragment.newInstance(null, null));
            } else if ("3".equals(event.getName())) {
                showFragment(new JVApConnThreeFragment());
            }
        } else if (event.getEventTag() == 3) {
            showFragment(JVApConnOneFragment.newInstance(null, null));
        }
    }

    @Override
    public void onBackPressed() {
        // The current step gets Back first; only if it returns false does the default Back run,
        // which ends in finish.
        if (mCurrentFragment != null && mCurrentFragment.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void finish() {
        if (!isSuccess) {
            Intent intent = new Intent();
            // The message is 0 while still on a device hotspot, and otherwise the id of the
            // hotspot error text; a caller that started this screen for a result gets code 456.
            intent.putExtra("msg", getWifiName().startsWith(AP_PREFIX) ? 0 : R.string.ap_tip_ap_wifi_error);
            setResult(456, intent);
        }
        super.finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left_btn) {
            finish();
        }
    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
    }

    @Override
    protected void saveSettings() {
    }

    @Override
    protected void freeMe() {
        EventBus.getDefault().unregister(this);
    }
}
