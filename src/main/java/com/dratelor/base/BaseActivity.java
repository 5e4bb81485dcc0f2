/*
 * Base for screens. It puts every content layout under a top bar unless the subclass opts out, and
 * routes handler messages to onHandler and native-layer callbacks to onNotify. It also owns one
 * reusable progress dialog. A static field names the screen in the foreground: it is set on resume
 * and cleared on pause, so code outside a screen can reach the current one. Subclasses fill in
 * setup, save and teardown hooks, which the lifecycle methods call in a fixed order.
 */
package com.dratelor.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.dratelor.base.utils.CommonPermissionUtils;
import com.dratelor.base.utils.MyLog;
import com.dratelor.base.view.TopBarLayout;
import com.jovetech.CloudSee.customer.R;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 所有界面的基类: onCreate中先initSettings再initUi, 暂停时saveSettings, 销毁时freeMe
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener,
        EasyPermissions.PermissionCallbacks {
    /**
     * Volatile, so a read from any thread sees the latest value written by resume or pause.
     */
    private static volatile BaseActivity sCurrent;

    /**
     * Bound to the main looper, so onHandler always runs on the main thread, whatever thread sends
     * the message.
     */
    protected Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            onHandler(msg.what, msg.arg1, msg.arg2, msg.obj);
        }
    };

    private TopBarLayout mTopBarView;
    private ProgressDialog mDialog;

    /**
     * 当前显示的界面, 接收底层回调
     */
    public static BaseActivity getCurrent() {
        return sCurrent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSettings();
        // Runs after initSettings so the UI can use the settings that step loaded.
        initUi();
    }

    /**
     * 标题栏布局, -1表示没有标题栏
     */
    protected int getTitleLayout() {
        return R.layout.layout_topbar;
    }

    @Override
    public void setContentView(int layoutResID) {
        int titleLayout = getTitleLayout();
        // With -1 the layout is used directly and mTopBarView stays null.
        if (titleLayout == -1) {
            super.setContentView(layoutResID);
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(this);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // Inflated with the root as parent but not attached, so the bar's own layout params apply
        // when it is added.
        mTopBarView = (TopBarLayout) inflater.inflate(titleLayout, root, false);
        root.addView(mTopBarView);
        View content = inflater.inflate(layoutResID, root, false);
        // Height 0 with weight 1 makes the content fill all the space below the bar.
        root.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        super.setContentView(root);
    }

    public TopBarLayout getTopBarView() {
        return mTopBarView;
    }

    @Override
    protected void onResume() {
        super.onResume();
        sCurrent = this;
    }

    @Override
    protected void onPause() {
        super.onPause();
        saveSettings();
        // The check stops a pause from clearing a different screen that has already resumed.
        if (sCurrent == this) {
            sCurrent = null;
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is closed before freeMe and super, so it does not outlive the window.
        dismissDialog();
        freeMe();
        super.onDestroy();
    }

    public void createDialog(int resId, boolean cancelable) {
        createDialog(getString(resId), cancelable);
    }

    public void createDialog(String msg, boolean cancelable) {
        // A finishing screen gets no dialog. Later calls reuse the same ProgressDialog and show it
        // again with the new message and cancel setting.
        if (isFinishing()) {
            return;
        }
        if (mDialog == null) {
            mDialog = new ProgressDialog(this);
        }
        mDialog.setMessage(msg);
        mDialog.setCancelable(cancelable);
        mDialog.show();
    }

    public void dismissDialog() {
        // Does nothing when the dialog was never created or is already hidden.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the results to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Builds readable names for the denied permissions before calling the overridable hook,
        // which by default only logs.
        String names = CommonPermissionUtils.getInstance().getNameByPermissionArray(this,
                perms.toArray(new String[0]));
        onWorksWhenPermissionsDenied(names, perms);
    }

    /**
     * 权限被拒绝
     *
     * @param code  被拒绝的权限名称
     * @param perms 被拒绝的权限
     */
    public void onWorksWhenPermissionsDenied(String code, List<String> perms) {
        MyLog.e(getClass().getSimpleName(), "permissions denied:" + perms);
    }

    /**
     * 底层回调
     */
    public void onNotify(int what, int arg1, int arg2, Object obj) {
    }

    public abstract void onHandler(int what, int arg1, int arg2, Object obj);

    protected abstract void initSettings();

    protected abstract void initUi();

    protected abstract void saveSettings();

    protected abstract void freeMe();
}
