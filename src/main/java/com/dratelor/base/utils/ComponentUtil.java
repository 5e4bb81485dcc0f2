/*
 * Returns the package name of the given context.
 */
package com.dratelor.base.utils;

import android.content.Context;

public class ComponentUtil {

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
