/*
 * Turns permission strings into readable names for a denial message. Read and write storage map to
 * the same name, and the linked set drops repeats while keeping first-seen order. So both storage
 * permissions plus camera give two names joined by ", ", while an unknown permission appears as
 * its raw string.
 */
package com.dratelor.base.utils;

import android.Manifest;
import android.content.Context;
import android.text.TextUtils;

import com.jovetech.CloudSee.customer.R;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 权限名称
 */
public class CommonPermissionUtils {
    /**
     * One eager instance; it keeps no state.
     */
    private static final CommonPermissionUtils sInstance = new CommonPermissionUtils();

    public static CommonPermissionUtils getInstance() {
        return sInstance;
    }

    public String getNameByPermissionArray(Context context, String[] perms) {
        Set<String> names = new LinkedHashSet<>();
        for (String perm : perms) {
            if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(perm)
                    || Manifest.permission.READ_EXTERNAL_STORAGE.equals(perm)) {
                names.add(context.getString(R.string.permission_storage));
            } else if (Manifest.permission.READ_PHONE_STATE.equals(perm)) {
                names.add(context.getString(R.string.permission_phone));
            } else if (Manifest.permission.CAMERA.equals(perm)) {
                names.add(context.getString(R.string.permission_camera));
            } else {
                names.add(perm);
            }
        }
        return TextUtils.join(", ", names);
    }
}
