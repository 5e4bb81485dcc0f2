/*
 * Static helpers for input format checks, parsing key=value text, array lookup, error logging,
 * locale detection and the debug flag.
 */
package com.dratelor.commons;

import android.content.Context;
import android.util.Log;

import com.dratelor.base.utils.MyLog;
import com.dratelor.base.utils.MySharedPreference;

import java.util.HashMap;
import java.util.Locale;

public class CommonUtil {

    public static boolean isIP(String ip) {
        if (ip == null || !ip.matches("\\d{1,3}(\\.\\d{1,3}){3}")) {
            return false;
        }
        for (String part : ip.split("\\.")) {
            if (Integer.parseInt(part) > 255) {
                return false;
            }
        }
        return true;
    }

    public static boolean isMobileFormatLegal(String mobile) {
        // Accepts exactly 11 digits starting with 1.
        return mobile != null && mobile.matches("1\\d{10}");
    }

    public static boolean isEmailFormatLegal(String email) {
        return email != null && email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
    }

    /**
     * 解析"key=value;"形式的私有信息
     */
    public static HashMap<String, String> filterSpecialMsg(String info) {
        HashMap<String, String> map = new HashMap<>();
        // For example, "a=1;b=2" gives {a=1, b=2}. A part with no '=' or starting with '=' is
        // skipped, a later duplicate key overwrites an earlier one, and the value keeps any
        // further '='. info must not be null.
        for (String pair : info.split(";")) {
            int index = pair.indexOf('=');
            if (index > 0) {
                map.put(pair.substring(0, index).trim(), pair.substring(index + 1).trim());
            }
        }
        return map;
    }

    public static boolean contains(String[] array, String value) {
        for (String item : array) {
            // Array elements must be non-null; the search value may be null.
            if (item.equals(value)) {
                return true;
            }
        }
        return false;
    }

    public static void printError(String tag, Exception e) {
        MyLog.e(tag, Log.getStackTraceString(e));
    }

    public static boolean isUseSimplifiedInChina(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return "zh".equals(locale.getLanguage()) && "CN".equals(locale.getCountry());
    }

    public static boolean isDebug() {
        return MySharedPreference.getBoolean("LITTLE");
    }
}
