/*
 * Edits one device's saved settings. initSettings finds the Device named by the guid extra, and
 * setDefaultValue fills the form from it. The save button checks the fields in a fixed order,
 * builds a UDevDevConfig and sends it through JacJni.editDevice. Only a successful reply copies
 * the new values back into mDevice. The IP-connection checkbox shows or hides the IP and port rows
 * and decides whether those two values are checked and sent. A device-deleted result from the
 * channel screen posts a DeviceEvent and closes this screen.
 */
package com.dratelor.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.dratelor.acct.UDevDevConfig;
import com.dratelor.base.BaseActivity;
import com.dratelor.base.utils.MySharedPreference;
import com.dratelor.base.utils.ToastUtil;
import com.dratelor.base.view.CustomDialog;
import com.dratelor.base.view.TopBarLayout;
import com.dratelor.bean.Device;
import com.dratelor.bean.DeviceEvent;
import com.dratelor.commons.CommonUtil;
import com.dratelor.commons.DeviceUtil;
import com.dratelor.commons.RegularUtil;
import com.dratelor.oem.R;
import com.dratelor.request.JacJni;
import com.dratelor.request.ResponseExtendListener;

import org.greenrobot.eventbus.EventBus;

/**
 * 编辑设备界面
 */
public class JVEditDeviceActivity extends BaseActivity {

    private final String TAG = JVEditDeviceActivity.class.getSimpleName();

    /**
     * Request code for the channel screen. onActivityResult pairs it with
     * DEVICE_DEL_RESULT_FINISH, the result code that makes this screen post a DeviceEvent and
     * finish.
     */
    public static final int OPEN_CHANNEL_REQUEST = 0;
    public static final int DEVICE_DEL_RESULT_FINISH = 1;

    @BindView(R.id.et_guid)
    EditText mGuidEt;
    @BindView(R.id.et_nickname)
    EditText mNickNameEt;
    @BindView(R.id.et_username)
    EditText mUserEt;
    @BindView(R.id.et_password)
    EditText mPwdEt;
    @BindView(R.id.ck_ip_conn)
    CheckBox mIpConnCk;
    @BindView(R.id.tr_ip)
    TableRow mIpTr;
    @BindView(R.id.tr_port)
    TableRow mPortTr;
    @BindView(R.id.et_ip)
    EditText mIpEt;
    @BindView(R.id.et_port)
    EditText mPortEt;
    @BindView(R.id.divider_short_0)
    View mDividerShort0;
    @BindView(R.id.divider_short_1)
    View mDividerShort1;
    @BindView(R.id.tv_warn)
    TextView mWarn;

    /**
     * Found by the guid extra; initUi and setDefaultValue use it directly, so the extra must name
     * a device that DeviceUtil can find.
     */
    private Device mDevice;
    /**
     * Set once in setDefaultValue. It is used as the port whenever IP mode is off or the port
     * field is empty.
     */
    private int mDefaultPort;
    private JacJni mJni;
    private TopBarLayout mTopBarView;
    private String mGuid;
    /**
     * Read once from the JV_DEVICE_INFO preference; onClick shows the details dialog only when it
     * is true.
     */
    private boolean isOpenDeviceInfo;

    @Override
    protected void initSettings() {
        mJni = JacJni.getInstance();
        mGuid = getIntent().getStringExtra("guid");
        // mGuid is kept as well because the isOctDev checks, editDevice and the channel intent all
        // use the extra's value, not mDevice.getGuid().
        mDevice = DeviceUtil.getDeviceByFullNo(mGuid);
        isOpenDeviceInfo = MySharedPreference.getBoolean("JV_DEVICE_INFO", false);

    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {

    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {

    }

    @Override
    protected void initUi() {

        setContentView(com.jovetech.CloudSee.customer.R.layout.activity_device_edit);

        mTopBarView = getTopBarView();
        // The title falls back to the guid when the nickname is null or empty.
        String topbarTitle = TextUtils.isEmpty(mDevice.getNickname()) ? mDevice.getGuid() : mDevice.getNickname();
        mTopBarView.setTopBar(com.jovetech.CloudSee.customer.R.drawable.selector_back_icon,
                com.jovetech.CloudSee.customer.R.drawable.selector_channel_manage_icon,
                topbarTitle, this);

        // Binding must come after setContentView so the views exist, and before setDefaultValue,
        // which writes to them.
        ButterKnife.bind(this);

        setDefaultValue();

    }

    private void setDefaultValue() {

        mGuidEt.setText(mDevice.getGuid());
        mNickNameEt.setText(mDevice.getNickname());
        mUserEt.setText(mDevice.getUser());
        mPwdEt.setText(mDevice.getPwd());
        mIpEt.setText(TextUtils.isEmpty(mDevice.getIp()) ? "" : mDevice.getIp());
        // A stored port of 0 means no port was set, so a default is chosen by device kind. For
        // example, a device that is not isOctDev with port 0 shows 9101.
        if (mDevice.getPort() == 0) {
            if (RegularUtil.isOctDev(mGuid)) {
                mDefaultPort = 18320;
            } else {
                mDefaultPort = 9101;
            }
        } else {
            mDefaultPort = mDevice.getPort();
        }
        mPortEt.setText(String.valueOf(mDefaultPort));
        boolean linkEnabled;
        // Any nonzero link mode counts as IP connection.
        if (mDevice.getLinkMode() == 0) {
            linkEnabled = false;
        } else {
            linkEnabled = true;
        }
        // If this changes the checked state, the bound listener runs doCheckedChanged, so row
        // visibility follows the stored mode.
        mIpConnCk.setChecked(linkEnabled);
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        // left_btn and right_btn are the top-bar buttons that initUi registers with this activity
        // as listener.
        if (id == com.jovetech.CloudSee.customer.R.id.left_btn) {
            finish();
        } else if (id == com.jovetech.CloudSee.customer.R.id.right_btn) {
            Intent intent = new Intent(this, JVChannelActivity.class);
            intent.putExtra("guid", mGuid);
            startActivityForResult(intent, OPEN_CHANNEL_REQUEST);
        } else if (id == com.jovetech.CloudSee.customer.R.id.content_lyt) {
            if (isOpenDeviceInfo) {
                // Devices that are not isOctDev show the type, wifi and version fields; isOctDev
                // devices show the dev_type, sub-type and stream fields.
                if (!RegularUtil.isOctDev(mGuid)) {
                    doDeviceDetail();
                }else{
                    doDeviceDetailV2();
                }
            }
        }
    }

    @OnClick(R.id.btn_save)
    public void doClick() {

        doEditSave();
    }

    @OnCheckedChanged(R.id.ck_ip_conn)
    public void doCheckedChanged(boolean isChecked) {

        // The IP row, the port row and their two short dividers always toggle together. GONE
        // removes them from the layout instead of leaving blank space.
        if (isChecked) {
            mIpTr.setVisibility(View.VISIBLE);
            mPortTr.setVisibility(View.VISIBLE);
            mDividerShort0.setVisibility(View.VISIBLE);
            mDividerShort1.setVisibility(View.VISIBLE);
        } else {
            mIpTr.setVisibility(View.GONE);
            mPortTr.setVisibility(View.GONE);
            mDividerShort0.setVisibility(View.GONE);
            mDividerShort1.setVisibility(View.GONE);
        }
    }

    private void doEditSave() {

        // Clears the previous warning first, so only this attempt's first failure is shown.
        hiddenWarn();

        final String user = mUserEt.getText().toString().trim();
        final String pwd = mPwdEt.getText().toString().trim();
        final String nickName = mNickNameEt.getText().toString().trim();
        final String ip = mIpEt.getText().toString().trim();
        final String portStr = mPortEt.getText().toString().trim();
        final int linkMode = mIpConnCk.isChecked() ? 1 : 0;

        // Checks stop at the first failure. The empty-user test runs before the nickname test, so
        // an empty user always gets its own message.
        if (user.isEmpty()) {
            showWarn(com.jovetech.CloudSee.customer.R.string.dev_username_empty);
        } else if (!RegularUtil.checkDevNickName(nickName)) { // 检查设备昵称是否合法
            showWarn(com.jovetech.CloudSee.customer.R.string.device_nickname_format_error);
        } else if (!RegularUtil.checkDeviceUsername(user)) { // 检查设备用户名合法性
            showWarn(com.jovetech.CloudSee.customer.R.string.device_user_format_error);
        } else if (!RegularUtil.checkAddDevPwd(pwd)) { // 检查设备密码合法性
            showWarn(com.jovetech.CloudSee.customer.R.string.device_pass_format_error);
        } else {
            // IP and port are checked only in IP mode; otherwise whatever is in those fields is
            // ignored.
            if (linkMode == 1) {
                if (TextUtils.isEmpty(ip) || !CommonUtil.isIP(ip)) {
                    showWarn(com.jovetech.CloudSee.customer.R.string.dev_edit_error_ip_illegal);
                    return;
                }
                if (!RegularUtil.checkPortNum(portStr)) {
                    showWarn(com.jovetech.CloudSee.customer.R.string.dev_edit_error_port_illegal);
                    return;
                }
            }

            // An empty nickname, which checkDevNickName let through, is saved as the guid.
            final String nickNameFinal = TextUtils.isEmpty(nickName) ? mGuid : nickName;

            final UDevDevConfig config = new UDevDevConfig();
            config.nickname = nickNameFinal;
            config.user = user;
            config.pwd = pwd;
            // An empty port field, or any port outside IP mode, falls back to mDefaultPort. For
            // example, an empty field on an isOctDev device with no stored port gives 18320.
            config.port = (linkMode == 0 || TextUtils.isEmpty(portStr)) ? mDefaultPort : Integer.parseInt(portStr);
            config.linkMode = linkMode;
            // tcpMode can't be edited here; the device's current value is passed through
            // unchanged.
            config.tcpMode = mDevice.getTcpMode();
            if (linkMode == 1) {
                config.ip = ip;
            } else {
                config.ip = "";
            }
            // mDevice changes only in onSuccess, so a failed save leaves it as it was loaded.
            mJni.editDevice(mGuid, config, new ResponseExtendListener() {

                @Override
                public void onStart() {
                    // Shows the saving dialog, which onSuccess and onError both dismiss.
                    createDialog(com.jovetech.CloudSee.customer.R.string.dialog_saveing, false);
                }

                @Override
                public String processOriginData(String data, boolean isCache) {
                    // Returns the raw reply unchanged; onSuccess doesn't read it.
                    return data;
                }

                @Override
                public void onSuccess(String result, boolean isCache) {

                    mDevice.setNickname(config.nickname);
                    mDevice.setUser(config.user);
                    mDevice.setPwd(config.pwd);

                    // Outside IP mode, the stored ip is cleared, the port goes back to
                    // mDefaultPort and the IP field is emptied to match.
                    if (config.linkMode == 0) {
                        mDevice.setIp("");
                        mDevice.setPort(mDefaultPort);
                        mIpEt.setText("");
                    } else {
                        mDevice.setIp(config.ip);
                        mDevice.setPort(config.port);
                    }
                    mDevice.setLinkMode(config.linkMode);
                    mDevice.setTcpMode(config.tcpMode);

                    JVEditDeviceActivity.this.dismissDialog();
                    ToastUtil.show(JVEditDeviceActivity.this, com.jovetech.CloudSee.customer.R.string.dev_save_success);
                }

                @Override
                public void onError(int error, String errorStr) {

                    JVEditDeviceActivity.this.dismissDialog();
                    // The server's error text is shown as it was received, and the form keeps the
                    // user's input.
                    ToastUtil.show(JVEditDeviceActivity.this, errorStr);

                }
            });
        }
    }

    @Override
    protected void saveSettings() {

        // Override of BaseActivity's hook; it refreshes the device list JSON through DeviceUtil.
        DeviceUtil.updateDeviceListJson();

    }

    @Override
    protected void freeMe() {

    }

    private void hiddenWarn() {

        // INVISIBLE, unlike GONE, keeps the warning's space, so the form below doesn't shift.
        mWarn.setVisibility(View.INVISIBLE);
    }

    private void showWarn(int resID) {

        mWarn.setText(resID);
        mWarn.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OPEN_CHANNEL_REQUEST with DEVICE_DEL_RESULT_FINISH is handled; every other code is
        // ignored.
        switch (requestCode) {
            case OPEN_CHANNEL_REQUEST:
                switch (resultCode) {
                    case DEVICE_DEL_RESULT_FINISH: {
                        DeviceEvent deviceEvent = new DeviceEvent();
                        // Event tag 5 is posted to the default EventBus before this screen
                        // finishes.
                        deviceEvent.setEventTag(5);
                        EventBus.getDefault().post(deviceEvent);
                        finish();
                        break;
                    }
                }
                break;
        }
    }

    /*
     * 显示设备的详细信息
     */
    private void doDeviceDetail() {

        // Each line pairs a numbered label with the raw value. A null value prints as "null"
        // through string concatenation.
        StringBuffer sBuffer = new StringBuffer();
        sBuffer.append("[1]:type:" + mDevice.getType() + "\n");
        sBuffer.append("[2]:wifi:" + mDevice.getWifi() + "\n");
        sBuffer.append("[3]:cloudVer:" + mDevice.getCloudVer() + "\n");
        sBuffer.append("[4]:productString:" + mDevice.getProductString() + "\n");
        sBuffer.append("[5]:product:" + mDevice.getProduct() + "\n");
        sBuffer.append("[6]:softVer:" + mDevice.getSoftVer() + "\n");
        // bindTime is read from the devConfig field directly, not through a getter.
        sBuffer.append("[7]:bindTime:" + mDevice.devConfig.bindTime + "\n");
        showDialogWithMsg(sBuffer.toString());
    }

    private void doDeviceDetailV2() {

        StringBuffer sBuffer = new StringBuffer();
        sBuffer.append("[1]:dev_type:" + mDevice.getDevType() + "\n");
        sBuffer.append("[2]:dev_sub_type:" + mDevice.getDevSubType() + "\n");
        sBuffer.append("[3]:sub_stream_num:" + mDevice.getSubStreamNum() + "\n");
        sBuffer.append("[4]:bindTime:" + mDevice.devConfig.bindTime + "\n");
        showDialogWithMsg(sBuffer.toString());
    }

    private void showDialogWithMsg(String msg) {
        // Inflated with no parent, because CustomDialog takes the view as its content.
        View dialogView = LayoutInflater.from(this).inflate(com.jovetech.CloudSee.customer.R.layout.dialog_secret_info, null);
        TextView tvMessage = dialogView.findViewById(com.jovetech.CloudSee.customer.R.id.tv_message);
        tvMessage.setText(msg);
        CustomDialog customDialog = new CustomDialog.Builder(this)
                .setContentView(dialogView)
                .setNegativeButton(com.jovetech.CloudSee.customer.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        // Only the cancel button closes the dialog; back-press and touches outside it are turned
        // off.
        customDialog.setCancelable(false);
        customDialog.setCanceledOnTouchOutside(false);
        customDialog.show();
    }
}
