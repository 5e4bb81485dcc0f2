/*
 * Asks the server for the latest app version and compares it part by part with the installed
 * version name. When the server's version is newer, it offers a dialog that opens the download
 * link in a browser. Otherwise it ends quietly, unless the caller asked for a "no update" toast.
 * Request errors are only logged.
 */
package com.dratelor.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dratelor.base.utils.MyLog;
import com.dratelor.base.utils.ToastUtil;
import com.dratelor.base.view.CustomDialog;
import com.dratelor.request.JacJni;
import com.dratelor.request.ResponseListener;
import com.jovetech.CloudSee.customer.R;

/**
 * 带版本检查的界面
 */
public abstract class BaseAppUpdateActivity extends BaseActivity {

    /**
     * 检查新版本
     *
     * @param showTips 没有新版本时是否提示
     */
    protected void checkAppUpdate(final boolean showTips) {
        JacJni.getInstance().getAppVersion(new ResponseListener() {
            @Override
            public void onSuccess(String result, boolean isCache) {
                JSONObject object = JSON.parseObject(result);
                // A null parse result or a missing "version" key gives no version, which falls
                // through to the no-update branch.
                final String version = object == null ? null : object.getString("version");
                // Only a strictly newer server version prompts; equal versions such as 1.2 and
                // 1.2.0 count as no update.
                if (version != null && compareVersion(version, getLocalVersion()) > 0) {
                    final String url = object.getString("url");
                    new CustomDialog.Builder(BaseAppUpdateActivity.this)
                            .setMessage(getString(R.string.update_new, version))
                            .setNegativeButton(R.string.cancel, null)
                            .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // With no url, the button only closes the dialog.
                                    if (url != null) {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                                    }
                                }
                            }).create().show();
                } else if (showTips) {
                    // With showTips false, the absence of a newer version gives no feedback at
                    // all.
                    ToastUtil.show(BaseAppUpdateActivity.this, R.string.update_none);
                }
            }

            @Override
            public void onError(int code, String msg) {
                MyLog.e("AppUpdate", "[" + code + "]" + msg);
            }
        });
    }

    private String getLocalVersion() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            // If the package lookup fails, "0" makes any server version with a positive part look
            // newer.
            return "0";
        }
    }

    /**
     * 比较点分版本号
     */
    static int compareVersion(String v1, String v2) {
        // Parts compare as numbers and missing parts count as 0: 1.10 against 1.9 compares 10 with
        // 9 and returns 1, and 2.0 against 2 returns 0.
        String[] a = v1.split("\\.");
        String[] b = v2.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? parse(a[i]) : 0;
            int y = i < b.length ? parse(b[i]) : 0;
            if (x != y) {
                return x > y ? 1 : -1;
            }
        }
        return 0;
    }

    private static int parse(String part) {
        try {
            // Non-numeric parts such as "3beta" parse as 0, so 1.3beta compares equal to 1.0.
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    protected void saveSettings() {
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {
    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
    }
}
