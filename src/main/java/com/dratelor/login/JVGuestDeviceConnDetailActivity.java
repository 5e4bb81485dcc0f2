/*
 * Lets a guest connect to a device without an account, either by device number or by IP address or
 * domain with a port. The "mode" extra decides which fields show. On connect, inputs are validated
 * in a fixed order. The device is then found or created in DeviceUtil, given the entered
 * credentials (and, in IP mode, its address), saved, and handed to the play screen through intent
 * extras. A dropdown refills the form from saved devices.
 */
package com.dratelor.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dratelor.base.BaseActivity;
import com.dratelor.base.utils.MySharedPreference;
import com.dratelor.bean.Device;
import com.dratelor.commons.CommonUtil;
import com.dratelor.commons.DeviceUtil;
import com.dratelor.commons.RegularUtil;
import com.dratelor.oem.R;
import com.dratelor.person.consts.OEMConsts;
import com.dratelor.play.ui.JVPlayActivity;

import java.util.List;
import java.util.Locale;

/**
 * 访客连接设备: 按设备号或IP/域名
 */
public class JVGuestDeviceConnDetailActivity extends BaseActivity {
    /**
     * Values of the "mode" extra; any value other than IP_CONN behaves as number mode.
     */
    public static final int NUMBER_CONN = 1;
    public static final int IP_CONN = 2;
    /**
     * Ports filled in by setProtocol: the first for protocol index 0, the second for any other
     * index.
     */
    private static final int PORT_V1 = 9101;
    private static final int PORT_V2 = 18320;

    @BindView(R.id.iv_dropdown)
    ImageView mDropDown;
    @BindView(R.id.et_number)
    EditText mEtNumber;
    @BindView(R.id.et_port)
    EditText mEtPort;
    @BindView(R.id.et_user)
    EditText mEtUser;
    @BindView(R.id.et_pwd)
    EditText mEtPwd;
    @BindView(R.id.tv_warn)
    TextView mWarn;
    @BindView(R.id.cloud_protocol_layout)
    RelativeLayout cpLayout;
    @BindView(R.id.cloud_protocol_dropdown)
    ImageView cpDropDown;
    @BindView(R.id.cloud_protocol)
    EditText mEtCloudProtocol;
    @BindView(R.id.rlyt_number)
    RelativeLayout mNumberRlyt;

    private int mMode;

    @Override
    protected void initSettings() {
        // A missing extra means number mode.
        mMode = getIntent().getIntExtra("mode", NUMBER_CONN);
    }

    @Override
    protected void initUi() {
        setContentView(com.jovetech.CloudSee.customer.R.layout.activity_guest_device_conn);
        ButterKnife.bind(this);
        getTopBarView().setTopBar(com.jovetech.CloudSee.customer.R.drawable.selector_back_icon, -1,
                com.jovetech.CloudSee.customer.R.string.guest_device_conn, this);
        boolean isIpMode = mMode == IP_CONN;
        mEtNumber.setHint(isIpMode ? com.jovetech.CloudSee.customer.R.string.dev_ip
                : com.jovetech.CloudSee.customer.R.string.dev_number);
        // Protocol and port fields appear only in IP mode, though setProtocol fills the port in
        // either mode.
        cpLayout.setVisibility(isIpMode ? View.VISIBLE : View.GONE);
        mEtPort.setVisibility(isIpMode ? View.VISIBLE : View.GONE);
        // The first protocol is preselected, so the port starts at 9101.
        setProtocol(0);
        // Credentials start from fixed defaults or from OEM values, depending on the OEM flag.
        mEtUser.setText(OEMConsts.BOOLEAN_DEVICE_ADD_DEFALUT ? "abc" : OEMConsts.OEM_DEVICE_ADD_USER);
        mEtPwd.setText(OEMConsts.BOOLEAN_DEVICE_ADD_DEFALUT ? "123" : OEMConsts.OEM_DEVICE_ADD_PWD);
    }

    private void setProtocol(int index) {
        mEtCloudProtocol.setText(getResources().getStringArray(
                com.jovetech.CloudSee.customer.R.array.array_cloud_protocol)[index]);
        // Index 0 gives 9101 and every other index 18320, so picking a protocol overwrites any
        // port typed earlier.
        mEtPort.setText(String.valueOf(index == 0 ? PORT_V1 : PORT_V2));
    }

    @OnClick({R.id.iv_dropdown, R.id.cloud_protocol_dropdown, R.id.btn_conn})
    public void doClick(View view) {
        int id = view.getId();
        if (id == com.jovetech.CloudSee.customer.R.id.iv_dropdown) {
            showConnectedDevices();
        } else if (id == com.jovetech.CloudSee.customer.R.id.cloud_protocol_dropdown) {
            new AlertDialog.Builder(this).setItems(com.jovetech.CloudSee.customer.R.array.array_cloud_protocol,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            setProtocol(which);
                        }
                    }).show();
        } else if (id == com.jovetech.CloudSee.customer.R.id.btn_conn) {
            connect();
        }
    }

    /**
     * 以前连接过的设备
     */
    private void showConnectedDevices() {
        // This is the live list, and the dialog indexes into it when an entry is picked.
        final List<Device> list = DeviceUtil.getDeviceList();
        String[] names = new String[list.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = list.get(i).getGuid();
        }
        new AlertDialog.Builder(this).setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Device device = list.get(which);
                // In IP mode, a device with a saved IP fills in the IP and port. Otherwise the
                // guid goes into the field, even in IP mode.
                mEtNumber.setText(mMode == IP_CONN && device.getIp() != null ? device.getIp() : device.getGuid());
                if (mMode == IP_CONN && device.getIp() != null) {
                    mEtPort.setText(String.valueOf(device.getPort()));
                }
                mEtUser.setText(device.getUser());
                mEtPwd.setText(device.getPwd());
            }
        }).show();
    }

    private void connect() {
        String number = mEtNumber.getText().toString().trim();
        String portStr = mEtPort.getText().toString().trim();
        String user = mEtUser.getText().toString().trim();
        String pwd = mEtPwd.getText().toString().trim();
        boolean isIpMode = mMode == IP_CONN;
        // Checks stop at the first failure and show its message; nothing is saved or started until
        // all of them pass.
        if (!isIpMode && !RegularUtil.checkYSTNum(number)) {
            showWarn(com.jovetech.CloudSee.customer.R.string.guest_number_error);
        } else if (isIpMode && !CommonUtil.isIP(number) && !number.matches("[\\w-]+(\\.[\\w-]+)*\\.[A-Za-z]{2,}")) {
            showWarn(com.jovetech.CloudSee.customer.R.string.dev_edit_error_ip_illegal);
        } else if (isIpMode && !RegularUtil.checkPortNum(portStr)) {
            showWarn(com.jovetech.CloudSee.customer.R.string.dev_edit_error_port_illegal);
        } else if (!RegularUtil.checkDeviceUsername(user)) {
            showWarn(com.jovetech.CloudSee.customer.R.string.device_user_format_error);
        } else if (!RegularUtil.checkAddDevPwd(pwd)) {
            showWarn(com.jovetech.CloudSee.customer.R.string.device_pass_format_error);
        } else {
            mWarn.setVisibility(View.INVISIBLE);
            // Device numbers are uppercased with Locale.US, so "abc123" is stored and passed on as
            // "ABC123" whatever the phone's locale. IP entries are kept exactly as typed.
            String guid = isIpMode ? number : number.toUpperCase(Locale.US);
            Device device = DeviceUtil.getDeviceByFullNo(guid);
            if (device == null) {
                device = new Device();
                device.setGuid(guid);
                device.setNickname(guid);
                device.setChannel(1);
                // A new device uses its guid as nickname and has one channel; addDevice saves it
                // at once, before the credentials are set.
                DeviceUtil.addDevice("JVGuestDeviceConnDetailActivity", device);
            }
            // The found or new device is the object held in DeviceUtil's list, so these setters
            // change the list entry directly.
            device.setUser(user);
            device.setPwd(pwd);
            if (isIpMode) {
                // Link mode 1 is set only in IP mode; a number-mode connect leaves an earlier link
                // mode as it was.
                device.setLinkMode(1);
                device.setIp(number);
                // parseInt cannot fail here, because checkPortNum already accepted portStr.
                device.setPort(Integer.parseInt(portStr));
            }
            // A second save is needed because the fields changed after addDevice wrote the list.
            DeviceUtil.updateDeviceListJson();
            MySharedPreference.putBoolean("guest_login_state", true);

            Intent intent = new Intent(this, JVPlayActivity.class);
            intent.putExtra("guid", device.getGuid());
            intent.putExtra("user", user);
            intent.putExtra("pwd", pwd);
            // IP and port are passed only in IP mode. The guid is always passed, and in IP mode it
            // is the typed address itself.
            if (isIpMode) {
                intent.putExtra("ip", device.getIp());
                intent.putExtra("port", device.getPort());
            }
            startActivity(intent);
        }
    }

    /**
     * The warning stays visible until a later connect passes every check.
     */
    private void showWarn(int resId) {
        mWarn.setText(resId);
        mWarn.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == com.jovetech.CloudSee.customer.R.id.left_btn) {
            finish();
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
