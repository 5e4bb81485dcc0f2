/*
 * Keeps each Device's direct address and helper link in step with the native Jni layer; the class
 * holds no state of its own. setIpToList first clears the ip of every non-cat device in link mode
 * 0, then fills ip and port from a map keyed by full number. setHelperToDeviceList reads the
 * native helper status once through getEnableHelperArray. It then queues online devices whose
 * helper is not enabled for setHelperToDevice, which builds one JSON array for the native call.
 * Offline devices whose helper is recorded but not enabled get their helper removed.
 */
package com.dratelor.commons;

import android.text.TextUtils;

import com.dratelor.Jni;
import com.dratelor.base.utils.MyLog;
import com.dratelor.bean.Device;
import com.dratelor.person.consts.OEMConsts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceSettingsUtil {
    private static final String TAG = "DeviceSettingsUtil";

    public static void setIpToList(List<Device> deviceList, HashMap<String, String> ipMap) {
        if (deviceList == null || deviceList.size() == 0) {
            return;
        }

        for (Device dev : deviceList) {
            // The clearing runs before the ipMap check, so ip is reset even when the map is null
            // or empty.
            if (!dev.isCatDevice() && dev.getLinkMode() == 0) {
                dev.setIp("");
            }
        }
        if (ipMap == null || ipMap.size() == 0) {
            return;
        }

        // Unlike the clearing loop, this loop does not skip cat devices; any device in link mode 0
        // with an entry gets updated.
        for (Device dev : deviceList) {
            String ip = ipMap.get(dev.getFullNo());
            if (!TextUtils.isEmpty(ip) && dev.getLinkMode() == 0) {
                // The map value is read as "host:port", for example "h:9101" gives ip "h" and port
                // 9101.
                String[] infos = ip.split(":");
                dev.setIp(infos[0]);
                dev.setPort(Integer.parseInt(infos[1]));
            }
        }
    }

    public static void deleteAllIp(List<Device> deviceList) {
        // There is no null check on the list here, and cat devices are cleared too, unlike in
        // setIpToList.
        for (Device dev : deviceList) {
            if (dev.getLinkMode() == 0) {
                dev.setIp("");
            }
        }
    }

    public static void changeCloudIP(String ip) {
        //将指定的ip添加
        Jni.setNewIP(ip);
        MyLog.e("net", "网络切换，修改云视通库的ip=" + ip);
    }

    public static void setHelperToDeviceList(List<Device> deviceList) {
        if (deviceList == null || deviceList.size() == 0) {
            return;
        }
        List<Device> needSetDeviceList = new ArrayList<Device>();
        // The native status is read once, before the loop, so every device is judged against the
        // same snapshot.
        HashMap<String, Boolean> helperMap = getEnableHelperArray();

        MyLog.v("helper", "//-------操作设备列表中的设备 START------");
        for (Device dev : deviceList) {
            if (dev.isCatDevice()) {
                continue;
            }
            // When the flag is false, devices of group "F" (compared case-insensitively) are
            // skipped entirely: nothing is set for them and nothing is removed.
            if (!OEMConsts.BOOLEAN_DEVICE_F_HELPER && dev.getGroupId().equalsIgnoreCase("F")) {
                MyLog.v("helper", "[" + dev.getFullNo() + "]国际版，F号段不设置小助手");
                continue;
            }
            if (dev.isOnline()) {
                boolean helperState = false;
                // An online device with no entry in the map counts as not enabled, so it is
                // queued.
                if (helperMap.containsKey(dev.getFullNo())) {
                    helperState = helperMap.get(dev.getFullNo());
                }
                if (!helperState) {
                    MyLog.v("helper", "[" + dev.getFullNo() + "]_在线↓");
                    needSetDeviceList.add(dev);
                } else {
                    MyLog.v("helper", "[" + dev.getFullNo() + "]_在线  已经设置小助手");
                }
            } else {
                // Only offline devices with an entry whose enable is false have their helper
                // removed; those with no entry are left alone.
                if (helperMap.containsKey(dev.getFullNo())) {
                    boolean helperState = helperMap.get(dev.getFullNo());
                    if (!helperState) {
                        MyLog.v("helper", "[" + dev.getFullNo() + "]_离线  小助手没起作用，删除小助手");
                        Jni.removeLinkHelper(dev.getGroupId(), dev.getNo());
                    } else {
                        MyLog.v("helper", "[" + dev.getFullNo() + "]_离线  不移除小助手");
                    }
                } else {
                    MyLog.v("helper", "[" + dev.getFullNo() + "]_离线  没有设置过小助手，忽略");
                }
            }
        }

        // If nothing was queued, setHelperToDevice returns false without calling the native layer.
        boolean setRes = setHelperToDevice(needSetDeviceList);
        MyLog.v("helper", "    设置结果:" + setRes);
        MyLog.v("helper", "//-------操作设备列表中的设备 END--------");
    }

    /**
     * 创建小助手json字符串，设置给设备。
     */
    public static boolean setHelperToDevice(List<Device> deviceList) {

        boolean setRes = false;
        if (deviceList == null || deviceList.size() == 0) {
            return false;
        }

        JSONArray helperArray = new JSONArray();
        for (int i = 0; i < deviceList.size(); i++) {
            // Only the first 50 devices are sent. If 60 are queued, indices 0 to 49 go out and the
            // other 10 wait for a later pass.
            if (i >= 50) {
                MyLog.v("helper", "    小助手设置超过最大数量限制了，:" + i + ";listSize=" + deviceList.size());
                break;
            }
            Device device = deviceList.get(i);
            try {
                JSONObject object = new JSONObject();
                object.put("gid", device.getGroupId());
                object.put("no", device.getNo());
                // 要连接的通道号
                object.put("channel", device.getChannel());
                object.put("name", device.getUser());
                object.put("pwd", device.getPwd());
                helperArray.put(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // JSONArray.toString yields at least "[]", so the native call is made whenever the list
        // was non-empty.
        if (!"".equalsIgnoreCase(helperArray.toString())) {
            MyLog.v("helper", "    需要设置小助手数组:" + helperArray.toString());
            setRes = Jni.setLinkHelper(helperArray.toString(), 1);
            MyLog.v("helper", "    设置结果:" + setRes);
        }

        return setRes;
    }

    /**
     * 某个设备是否设置了小助手，根据返回值判断小助手是否敢起作用
     */
    public static boolean hasEnableHelper(String deviceNum) {
        boolean isEnable = false;
        // The result is parsed as a JSON array of objects, each with "cno" and "enable".
        String allStr = Jni.getHelperYSTNO();

        if (null != allStr && !"".equalsIgnoreCase(allStr)) {
            try {
                JSONArray devArray = new JSONArray(allStr);
                if (null != devArray) {
                    int length = devArray.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject obj = devArray.getJSONObject(i);
                        // The number is matched case-insensitively and the first match wins. The
                        // result stays false when there is no match, no data or a parse error.
                        if (deviceNum.equalsIgnoreCase(obj.getString("cno"))) {
                            isEnable = obj.getBoolean("enable");
                            break;
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        MyLog.e("helper", deviceNum + "--小助手状态--" + isEnable);
        return isEnable;
    }

    /**
     * 已设置小助手的设备号及其是否起作用
     */
    public static HashMap<String, Boolean> getEnableHelperArray() {
        // An empty map, never null, is returned when the native layer has no data.
        HashMap<String, Boolean> helperMap = new HashMap<String, Boolean>();
        String allStr = Jni.getHelperYSTNO();
        MyLog.v("helper", "//-------已经设置小助手的设备 START------");
        MyLog.v("helper", TextUtils.isEmpty(allStr) ? "无数据" : allStr);
        MyLog.v("helper", "//-------已经设置小助手的设备 END--------");
        if (null == allStr || "".equalsIgnoreCase(allStr)) {
            return helperMap;
        }

        try {
            JSONArray devArray = new JSONArray(allStr);
            int length = devArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject obj = devArray.getJSONObject(i);
                // Keys are compared case-sensitively here, unlike in hasEnableHelper. A repeated
                // cno overwrites the earlier one, and a parse error keeps the entries already
                // added.
                helperMap.put(obj.getString("cno"), obj.getBoolean("enable"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return helperMap;
    }

}
