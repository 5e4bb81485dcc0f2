/*
 * Keeps one static in-memory device list that mirrors a JSON array saved in preferences under
 * DEVICE_LIST. init must run first to load it, and every changing method then rewrites the whole
 * array through updateDeviceListJson. Lookups match devices by full number without regard to case,
 * and adding checks a device's guid against those full numbers so it is not added twice. The
 * changing methods are synchronized, but getters and lookups read without locking, and
 * getDeviceList returns the live list itself.
 */
package com.dratelor.commons;

import com.alibaba.fastjson.JSON;
import com.dratelor.base.utils.MySharedPreference;
import com.dratelor.bean.Device;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备列表, 保存在配置中
 */
public class DeviceUtil {
    private static final String KEY = "DEVICE_LIST";
    private static final List<Device> sDeviceList = new ArrayList<>();

    /**
     * 读取保存的设备列表
     */
    public static synchronized void init() {
        sDeviceList.clear();
        // An absent or unparsable entry gives null, which leaves the list empty.
        List<Device> saved = JSON.parseArray(MySharedPreference.getString(KEY), Device.class);
        if (saved != null) {
            sDeviceList.addAll(saved);
        }
    }

    public static List<Device> getDeviceList() {
        return sDeviceList;
    }

    /**
     * 合并服务器的设备列表, 已知设备保留本地的IP, 端口, 连接方式和在线状态
     */
    public static synchronized String mergeDeviceList(boolean isCache, String json) {
        // A null parse result becomes an empty list, so a null json clears every local device.
        List<Device> serverList = JSON.parseArray(json, Device.class);
        if (serverList == null) {
            serverList = new ArrayList<>();
        }
        for (Device device : serverList) {
            // A server device that matches a local one by full number (for example "abc1" against
            // "ABC1") takes over the local IP, port, link mode and online flag. Local devices
            // missing from the server list are dropped when the list is replaced.
            Device old = getDeviceByFullNo(device.getFullNo());
            if (old != null) {
                device.setIp(old.getIp());
                device.setPort(old.getPort());
                device.setLinkMode(old.getLinkMode());
                device.setOnline(old.isOnline());
            }
        }
        sDeviceList.clear();
        sDeviceList.addAll(serverList);
        updateDeviceListJson();
        // The caller gets back the original json string, not the merged list.
        return json;
    }

    public static boolean isAddDeviceEnable() {
        // With the default maximum of 100, a list of 99 devices allows one more and a list of 100
        // does not.
        return getCount() < getDeviceMaxCount();
    }

    public static Device getDeviceByFullNo(String fullNo) {
        for (Device device : sDeviceList) {
            if (device.getFullNo().equalsIgnoreCase(fullNo)) {
                return device;
            }
        }
        return null;
    }

    public static boolean isExist(String guid) {
        return getDeviceByFullNo(guid) != null;
    }

    public static boolean isExist(String guid, List<Device> list) {
        for (Device device : list) {
            if (device.getFullNo().equalsIgnoreCase(guid)) {
                return true;
            }
        }
        return false;
    }

    public static synchronized void addDevice(String tag, Device device) {
        if (!isExist(device.getGuid())) {
            sDeviceList.add(device);
        }
        // Preferences are rewritten even when the device was already present.
        updateDeviceListJson();
    }

    public static synchronized void addDevices(List<Device> list) {
        for (Device device : list) {
            if (!isExist(device.getGuid())) {
                sDeviceList.add(device);
            }
        }
        updateDeviceListJson();
    }

    public static synchronized void clearDeviceList() {
        sDeviceList.clear();
        updateDeviceListJson();
    }

    public static void updateDeviceListJson() {
        MySharedPreference.putString(KEY, JSON.toJSONString(sDeviceList));
    }

    public static int getCount() {
        return sDeviceList.size();
    }

    public static int getTotalChannelCount() {
        int count = 0;
        for (Device device : sDeviceList) {
            // Channel counts are summed as stored, so devices with 1 and 4 channels give 5.
            count += device.getChannel();
        }
        return count;
    }

    public static int getDeviceMaxCount() {
        return MySharedPreference.getInt("JV_DEVICE_MAX_COUNT", 100);
    }

    /**
     * 0: 大图
     */
    public static int getDefaultLayoutStyle() {
        return 0;
    }

    /**
     * 0: 按添加时间
     */
    public static int getDefaultOrder() {
        return 0;
    }

    public static int getLayoutStyle() {
        return MySharedPreference.getInt("DEVICE_LIST_LAYOUT_STYLE", getDefaultLayoutStyle());
    }

    public static int getOrder() {
        return MySharedPreference.getInt("DEVICE_LIST_ORDER", getDefaultOrder());
    }

    /**
     * 列表中同时有v1和v2设备
     */
    public static boolean isHybridDeviceList() {
        boolean hasV1 = false;
        boolean hasV2 = false;
        for (Device device : sDeviceList) {
            if (RegularUtil.isOctDev(device.getGuid())) {
                hasV2 = true;
            } else {
                hasV1 = true;
            }
        }
        // An empty list has neither kind and returns false.
        return hasV1 && hasV2;
    }
}
