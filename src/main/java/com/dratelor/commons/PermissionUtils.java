/*
 * Checks the camera permission together with whether the camera can actually be opened, asks the
 * system for the permission otherwise, and opens this app's page in system settings.
 */
package com.dratelor.commons;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionUtils {
    public static final int REQUEST_CAMERA = 6;

    /**
     * 权限可用时返回true, 否则申请权限(请求码6)
     */
    public static boolean checkCameraPermission(Activity activity, String permission) {
        // True needs both a granted permission and a camera that opens. A granted permission with
        // a camera that fails to open still triggers a new request.
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED
                && isCameraCanUse()) {
            return true;
        }
        // The answer arrives later in the activity's onRequestPermissionsResult with request code
        // 6, so a false return means waiting for that callback.
        ActivityCompat.requestPermissions(activity, new String[]{permission}, REQUEST_CAMERA);
        return false;
    }

    public static boolean isCameraCanUse() {
        try {
            // The camera is released right after opening. Any exception, including having no
            // camera, counts as unusable.
            Camera camera = Camera.open();
            if (camera == null) {
                return false;
            }
            camera.release();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 打开本应用的系统设置
     */
    public static void getAppDetailSettingIntent(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        // NEW_TASK lets a non-activity context start the settings screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
