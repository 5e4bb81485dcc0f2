/*
 * Validates user input with regular expressions; every check returns false for null.
 */
package com.dratelor.commons;

import android.text.TextUtils;

/**
 * 输入规则
 */
public class RegularUtil {

    /**
     * 设备号: 1到4个字母加1到9位数字
     */
    public static boolean checkYSTNum(String guid) {
        // "ab12" passes; "ABCDE1" fails on five letters, and "AB" fails for lack of digits.
        return guid != null && guid.matches("[A-Za-z]{1,4}[0-9]{1,9}");
    }

    /**
     * v2设备号: 4个字母加数字
     */
    public static boolean isOctDev(String guid) {
        // Exactly four letters are required, so "ABCD123" counts as v2 and "AB123" does not.
        return guid != null && guid.matches("[A-Za-z]{4}[0-9]{1,9}");
    }

    /**
     * 昵称: 可为空, 最多20个字符, 不含特殊字符
     */
    public static boolean checkDevNickName(String nickname) {
        // An empty string passes, since the length limit has no minimum.
        return nickname != null && nickname.length() <= 20 && !nickname.matches(".*[&<>'\"\\\\;].*");
    }

    /**
     * 设备用户名: 1到16位字母, 数字或下划线
     */
    public static boolean checkDeviceUsername(String user) {
        return user != null && user.matches("\\w{1,16}");
    }

    /**
     * 设备密码: 最多16位, 不含空白和特殊字符
     */
    public static boolean checkAddDevPwd(String pwd) {
        return pwd != null && pwd.length() <= 16 && !pwd.matches(".*[\\s&<>'\"\\\\;].*");
    }

    /**
     * 端口: 1到65535
     */
    public static boolean checkPortNum(String port) {
        // The digit pattern keeps parseInt from failing. The range check then rejects "0" and
        // "65536" and accepts "9200".
        if (TextUtils.isEmpty(port) || !port.matches("[0-9]{1,5}")) {
            return false;
        }
        int value = Integer.parseInt(port);
        return value > 0 && value <= 65535;
    }
}
