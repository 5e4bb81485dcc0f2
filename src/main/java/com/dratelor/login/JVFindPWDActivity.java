/*
 * Screen that asks the server to send a password reset for an account name. It reuses the account
 * form layout with the password field hidden, checks that the trimmed name is not empty, and calls
 * resetPassword. Either callback only shows a toast, so the screen stays open for another try.
 */
package com.dratelor.login;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dratelor.base.BaseActivity;
import com.dratelor.base.utils.ToastUtil;
import com.dratelor.request.JacJni;
import com.dratelor.request.ResponseListener;
import com.jovetech.CloudSee.customer.R;

/**
 * 找回密码
 */
public class JVFindPWDActivity extends BaseActivity {
    private EditText mUser;

    @Override
    protected void initSettings() {
    }

    @Override
    protected void initUi() {
        setContentView(R.layout.activity_account_form);
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.login_find_pwd, this);
        mUser = findViewById(R.id.et_user);
        // The shared form has a password field that this screen does not use.
        findViewById(R.id.et_pwd).setVisibility(View.GONE);
        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.left_btn) {
            finish();
        } else if (id == R.id.btn_submit) {
            String user = mUser.getText().toString().trim();
            // Whitespace-only input trims to empty and is rejected here, without sending a
            // request.
            if (TextUtils.isEmpty(user)) {
                ToastUtil.show(this, R.string.login_error_name_not_empty);
                return;
            }
            JacJni.getInstance().resetPassword(user, new ResponseListener() {
                @Override
                public void onSuccess(String result, boolean isCache) {
                    ToastUtil.show(JVFindPWDActivity.this, R.string.find_pwd_sent);
                }

                @Override
                public void onError(int code, String msg) {
                    // The server message is shown as given.
                    ToastUtil.show(JVFindPWDActivity.this, msg);
                }
            });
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
