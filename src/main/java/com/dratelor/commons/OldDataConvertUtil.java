/*
 * Moves a device list saved under the older DeviceList key into DeviceUtil, skipping devices
 * already present. It then blanks the old key so later calls return at once.
 */
package com.dratelor.commons;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.dratelor.base.utils.MySharedPreference;
import com.dratelor.bean.Device;

import java.util.List;

/**
 * 旧版本保存的设备列表转入新的存储
 */
public class OldDataConvertUtil {
    private static final String OLD_KEY = "DeviceList";

    public static void start() {
        String old = MySharedPreference.getString(OLD_KEY);
        if (TextUtils.isEmpty(old)) {
            return;
        }
        List<Device> list = JSON.parseArray(old, Device.class);
        if (list != null) {
            DeviceUtil.addDevices(list);
        }
        // The key is blanked even when parsing failed, so unreadable old data is dropped.
        MySharedPreference.putString(OLD_KEY, "");
    }
}
