/*
 * Logs a guest into an existing account and uploads the devices saved on this phone to it.
 * Submitting runs a chain of callbacks: login, then a user-info fetch whose result is stored in
 * preferences and loaded into AccountUtils, then the upload of a device snapshot. Success clears
 * the guest state, posts an event for JVGuestActivity, and restarts on the main screen in a fresh
 * task. A failure at any step closes the progress dialog and shows the server message.
 */
package com.dratelor.login;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dratelor.base.BaseActivity;
import com.dratelor.base.utils.MySharedPreference;
import com.dratelor.base.utils.ToastUtil;
import com.dratelor.bean.ComponentEvent;
import com.dratelor.bean.Device;
import com.dratelor.commons.AccountUtils;
import com.dratelor.commons.DeviceUtil;
import com.dratelor.main.JVMainActivity;
import com.dratelor.request.JacJni;
import com.dratelor.request.ResponseExtendListener;
import com.dratelor.request.ResponseListener;
import com.jovetech.CloudSee.customer.R;

import org.greenrobot.eventbus.EventBus;

/**
 * 访客数据导入: 登录已有账号, 把本地设备添加到账号
 */
public class JVGuestDataMoveActivity extends BaseActivity {
    private EditText mUser;
    private EditText mPwd;

    @Override
    protected void initSettings() {
    }

    @Override
    protected void initUi() {
        setContentView(R.layout.activity_account_form);
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.guest_data_import, this);
        mUser = findViewById(R.id.et_user);
        mPwd = findViewById(R.id.et_pwd);
        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    private void login() {
        final String user = mUser.getText().toString().trim();
        String pwd = mPwd.getText().toString().trim();
        // Both fields are trimmed, and an empty value in either one stops the flow with the same
        // toast.
        if (TextUtils.isEmpty(user) || TextUtils.isEmpty(pwd)) {
            ToastUtil.show(this, R.string.login_error_name_not_empty);
            return;
        }
        // The device list is copied to an array before any request, so the upload sends the
        // devices as they were at submit time.
        final Device[] devices = DeviceUtil.getDeviceList().toArray(new Device[0]);
        JacJni.getInstance().doLogin(user, pwd, "", false, new ResponseExtendListener() {
            @Override
            public void onStart() {
                // The dialog opened here stays up through all three requests and closes only on
                // the final success or in onFailed.
                createDialog(R.string.dialog_logining, false);
            }

            @Override
            public String processOriginData(String originData, boolean isCache) {
                // The raw response is passed through unchanged.
                return originData;
            }

            @Override
            public void onSuccess(String result, boolean isCache) {
                // This request starts only after login succeeded.
                JacJni.getInstance().getProperty(15, "getUserInfo4Cache", new ResponseListener() {
                    @Override
                    public void onSuccess(String result, boolean isCache) {
                        // Account data is saved and AccountUtils initialized before the upload
                        // starts, so this state stays in place even if the upload then fails.
                        MySharedPreference.putString("all_account", result);
                        MySharedPreference.putString("UserName", user);
                        AccountUtils.getInstance().init();
                        moveDevices(devices);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        onFailed(msg);
                    }
                });
            }

            @Override
            public void onError(int code, String msg) {
                onFailed(msg);
            }
        });
    }

    private void moveDevices(Device[] devices) {
        JacJni.getInstance().addDevices(devices, new ResponseListener() {
            @Override
            public void onSuccess(String result, boolean isCache) {
                dismissDialog();
                ToastUtil.show(JVGuestDataMoveActivity.this, R.string.data_move_done);
                // Guest mode is switched off only after the devices have reached the account.
                MySharedPreference.putBoolean("guest_login_state", false);
                ComponentEvent event = new ComponentEvent(0);
                event.setName("JVGuestActivity");
                EventBus.getDefault().post(event);
                Intent intent = new Intent(JVGuestDataMoveActivity.this, JVMainActivity.class);
                // CLEAR_TASK together with NEW_TASK removes every activity of the current task, so
                // Back cannot return to the guest screens.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }

            @Override
            public void onError(int code, String msg) {
                onFailed(msg);
            }
        });
    }

    /**
     * Shared by all three failure callbacks.
     */
    private void onFailed(String msg) {
        dismissDialog();
        ToastUtil.show(this, msg);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.left_btn) {
            finish();
        } else if (id == R.id.btn_submit) {
            login();
        }
    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
    }

    @Override
    protected void saveSettings() {
    }

    @Override
    protected void freeMe() {
    }
}
