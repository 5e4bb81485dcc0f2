/*
 * Formats the current time with the given pattern in a fixed US locale, making a new formatter on
 * each call.
 */
package com.dratelor.base.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    public static String getCurrentTime(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }
}
