/*
 * Converts between dp and pixels using the system display density, adding 0.5 before truncating so
 * the result rounds: at density 1.5, dp2px(3) gives 4.5 + 0.5 = 5.
 */
package com.dratelor.base.utils;

import android.content.res.Resources;

/**
 * 尺寸换算
 */
public class ScreenUtil {

    public static int dp2px(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dip(int px) {
        return (int) (px / Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
