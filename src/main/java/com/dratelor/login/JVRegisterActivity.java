/*
 * Checks the entered user name and password, then sends a registration request through JacJni. On
 * success it records the name in the saved user list and returns to the login screen. When the
 * "from" extra equals "JVGuestActivity", it also posts a tag-0 ComponentEvent naming that screen
 * so the guest screen can close itself. Both ResponseListener callbacks dismiss the loading dialog
 * that is created just before the request.
 */
package com.dratelor.login;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dratelor.base.BaseActivity;
import com.dratelor.base.utils.ToastUtil;
import com.dratelor.bean.ComponentEvent;
import com.dratelor.bean.User;
import com.dratelor.commons.UserUtil;
import com.dratelor.request.JacJni;
import com.dratelor.request.ResponseListener;
import com.jovetech.CloudSee.customer.R;

import org.greenrobot.eventbus.EventBus;

/**
 * 注册账号, 成功后回到登录界面并填入账号
 */
public class JVRegisterActivity extends BaseActivity {
    private EditText mUser;
    private EditText mPwd;
    private TextView mWarn;
    /**
     * Set once in initSettings. It is true only when the "from" extra equals "JVGuestActivity"
     * exactly, so a missing extra gives false.
     */
    private boolean isFromGuest;

    @Override
    protected void initSettings() {
        isFromGuest = "JVGuestActivity".equals(getIntent().getStringExtra("from"));
    }

    @Override
    protected void initUi() {
        setContentView(R.layout.activity_account_form);
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.register, this);
        mUser = findViewById(R.id.et_user);
        mPwd = findViewById(R.id.et_pwd);
        mWarn = findViewById(R.id.tv_warn);
        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    private void register() {
        // Both fields are trimmed, so input made only of spaces counts as empty.
        final String user = mUser.getText().toString().trim();
        final String pwd = mPwd.getText().toString().trim();
        // Checks run in this order and stop at the first failure: empty name, empty password, then
        // a password under 6 characters. For example, "abc12" (5 characters) shows the third
        // warning and sends nothing.
        if (TextUtils.isEmpty(user)) {
            showWarn(R.string.login_error_name_not_empty);
        } else if (TextUtils.isEmpty(pwd)) {
            showWarn(R.string.login_error_pwd_not_empty);
        } else if (pwd.length() < 6) {
            showWarn(R.string.login_find_find_pwd);
        } else {
            // Hides any earlier warning before sending. INVISIBLE rather than GONE keeps the row's
            // space, so the form does not shift.
            mWarn.setVisibility(View.INVISIBLE);
            createDialog(R.string.dialog_loading, false);
            JacJni.getInstance().register(user, pwd, new ResponseListener() {
                @Override
                public void onSuccess(String result, boolean isCache) {
                    dismissDialog();
                    ToastUtil.show(JVRegisterActivity.this, R.string.register_success);
                    User newUser = new User();
                    newUser.setUserName(user);
                    // The new account is stored with only its name and lastLogin set to 1; the
                    // password entered here is not saved with it.
                    newUser.setLastLogin(1);
                    UserUtil.addUser(newUser);
                    if (isFromGuest) {
                        ComponentEvent event = new ComponentEvent(0);
                        event.setName("JVGuestActivity");
                        EventBus.getDefault().post(event);
                    }
                    Intent intent = new Intent(JVRegisterActivity.this, JVLoginActivity.class);
                    // With CLEAR_TOP, a login screen already in the task is brought forward and
                    // everything above it is removed, instead of stacking a second one. finish()
                    // then drops this screen as well.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }

                @Override
                public void onError(int code, String msg) {
                    dismissDialog();
                    // The server's message is shown as given, and the fields keep their input so
                    // the user can try again.
                    ToastUtil.show(JVRegisterActivity.this, msg);
                }
            });
        }
    }

    private void showWarn(int resId) {
        mWarn.setText(resId);
        mWarn.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // left_btn is the back icon set on the top bar in initUi, where this activity is passed as
        // the click listener.
        if (id == R.id.left_btn) {
            finish();
        } else if (id == R.id.btn_submit) {
            register();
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
