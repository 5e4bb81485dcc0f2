/*
 * Screen that adds a device by its number. The number arrives as the "gid" intent extra, and the
 * user edits the nickname, user and password fields. Tapping add checks the fields, then calls
 * JacJni.addDevice with a fixed channel count. The response listener first saves a local Device
 * record in processOriginData. On success it posts a ComponentEvent carrying the guid and closes
 * the screen; on error it only dismisses the dialog and shows the message. JVAddScanDeviceActivity
 * opens this screen with the number it decoded.
 */
package com.dratelor.adddevice;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dratelor.base.BaseActivity;
import com.dratelor.base.utils.ToastUtil;
import com.dratelor.bean.ComponentEvent;
import com.dratelor.bean.Device;
import com.dratelor.commons.DeviceUtil;
import com.dratelor.commons.RegularUtil;
import com.dratelor.person.consts.OEMConsts;
import com.dratelor.request.JacJni;
import com.dratelor.request.ResponseExtendListener;
import com.jovetech.CloudSee.customer.R;

import org.greenrobot.eventbus.EventBus;

/**
 * 按设备号添加设备
 */
public class JVAddLineDeviceAcitivity extends BaseActivity {
    private static final String TAG = "JVAddLineDeviceAcitivity";
    /**
     * Channel count used both in the request and on the locally saved Device, so the two records
     * agree.
     */
    private static final int DEFAULT_CHANNEL = 4;
    private String mGuid;
    private EditText mNickname;
    private EditText mUser;
    private EditText mPwd;
    private TextView mWarn;

    @Override
    protected void initSettings() {
        // Null if the caller omitted the extra; the scan screen always sets it.
        mGuid = getIntent().getStringExtra("gid");
    }

    @Override
    protected void initUi() {
        setContentView(R.layout.activity_add_line_device);
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.add_dev_mode, this);
        ((TextView) findViewById(R.id.tv_guid)).setText(mGuid);
        mNickname = findViewById(R.id.et_nickname);
        mUser = findViewById(R.id.et_user);
        mPwd = findViewById(R.id.et_pwd);
        mWarn = findViewById(R.id.tv_warn);
        // The nickname defaults to the device number, so an untouched field still gives a readable
        // name.
        mNickname.setText(mGuid);
        // Credentials are prefilled from OEM constants, or from fixed literals when the default
        // flag is set; the AP screen's getDevicePwd uses the same fallback.
        mUser.setText(OEMConsts.BOOLEAN_DEVICE_ADD_DEFALUT ? "abc" : OEMConsts.OEM_DEVICE_ADD_USER);
        mPwd.setText(OEMConsts.BOOLEAN_DEVICE_ADD_DEFALUT ? "123" : OEMConsts.OEM_DEVICE_ADD_PWD);
        findViewById(R.id.btn_add).setOnClickListener(this);
    }

    private void addDevice() {
        String nickname = mNickname.getText().toString().trim();
        final String user = mUser.getText().toString().trim();
        final String pwd = mPwd.getText().toString().trim();
        // Checks run in the order nickname, user, password. Only the first failure is shown, and
        // no request is sent.
        if (!RegularUtil.checkDevNickName(nickname)) {
            showWarn(R.string.device_nickname_format_error);
            return;
        } else if (!RegularUtil.checkDeviceUsername(user)) {
            showWarn(R.string.device_user_format_error);
            return;
        } else if (!RegularUtil.checkAddDevPwd(pwd)) {
            showWarn(R.string.device_pass_format_error);
            return;
        }
        mWarn.setVisibility(View.INVISIBLE);
        // An empty nickname is replaced by the guid, in case the nickname check lets an empty
        // value through.
        final String nicknameFinal = nickname.isEmpty() ? mGuid : nickname;
        JacJni.getInstance().addDevice(mGuid, user, pwd, DEFAULT_CHANNEL, nicknameFinal, new ResponseExtendListener() {
            @Override
            public void onStart() {
                createDialog(R.string.dialog_add, false);
            }

            @Override
            public String processOriginData(String originData, boolean isCache) {
                // Builds the local record from the same values that were submitted, then returns
                // the raw data unchanged as the result.
                Device device = new Device();
                device.setGuid(mGuid);
                device.setUser(user);
                device.setPwd(pwd);
                device.setNickname(nicknameFinal);
                device.setChannel(DEFAULT_CHANNEL);
                DeviceUtil.addDevice(TAG, device);
                return originData;
            }

            @Override
            public void onSuccess(String result, boolean isCache) {
                dismissDialog();
                ToastUtil.show(JVAddLineDeviceAcitivity.this, R.string.add_dev_success);
                // Tag 0, with this name and the guid as attachment, tells subscribers that the add
                // finished.
                ComponentEvent event = new ComponentEvent(0);
                event.setName("JVAddDeviceActivity");
                event.setAttachment(mGuid);
                EventBus.getDefault().post(event);
                finish();
            }

            @Override
            public void onError(int code, String msg) {
                dismissDialog();
                // On error the screen stays open, so the user can correct the fields and tap add
                // again.
                ToastUtil.show(JVAddLineDeviceAcitivity.this, msg);
            }
        });
    }

    private void showWarn(int resId) {
        mWarn.setText(resId);
        mWarn.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.left_btn) {
            finish();
        } else if (id == R.id.btn_add) {
            addDevice();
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
