/*
 * Reads the device locale to choose language and region codes, reports whether the native network
 * library returns a version string, and starts that library. Start-up uses the port and MTU saved
 * in preferences, then launches the library's LAN search and link helper.
 */
package com.dratelor.commons;

import android.content.Context;
import android.text.TextUtils;

import com.dratelor.Jni;
import com.dratelor.base.utils.MySharedPreference;
import com.dratelor.consts.AppConsts;

import java.util.Locale;

public class ConfigUtil {

    /**
     * 1: 简体中文, 2: 其它, 3: 繁体中文
     */
    public static int getLanguage() {
        Locale locale = Locale.getDefault();
        // Any non-Chinese language gives 2. For zh, TW, HK or MO give 3, and every other country,
        // including CN or an empty country, gives 1.
        if (!"zh".equals(locale.getLanguage())) {
            return 2;
        }
        String country = locale.getCountry();
        return ("TW".equals(country) || "HK".equals(country) || "MO".equals(country)) ? 3 : 1;
    }

    /**
     * 0: 国内
     */
    public static int getSinaRegion() {
        return "CN".equals(Locale.getDefault().getCountry()) ? 0 : 1;
    }

    public static boolean getCloudJniVersion() {
        return !TextUtils.isEmpty(Jni.getVersion());
    }

    /**
     * 用选择的端口和MTU初始化网络库
     */
    public static boolean initCloudSDK(Context context) {
        int port = MySharedPreference.getInt("PortRadioBtn", AppConsts.defaultPort);
        // Only the result of init is returned; the MTU, LAN search and link helper calls below run
        // whatever init returned.
        boolean result = Jni.init(port, AppConsts.LOG_CLOUD_PATH, NetWorkUtil.getLocalHostIp());
        // A saved MtuRadioBtn of 0 selects 700, and any other value, or no saved value, selects
        // 1400.
        Jni.setMTU(MySharedPreference.getInt("MtuRadioBtn", 1) == 0 ? 700 : 1400);
        Jni.startLanSearchServer(9400, 6666, NetWorkUtil.getLocalHostIp(), 1);
        Jni.startLinkHelper(3, 10);
        return result;
    }
}
