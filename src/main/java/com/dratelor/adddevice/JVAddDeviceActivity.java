/*
 * Offers the ways to add a device: typing an ID, scanning a QR code, opening the wave setup
 * screen, or posting DeviceEvent(2) and closing. Each button in doClick first checks the device
 * limit, records an add_device analytics event, and then starts the matching screen or posts the
 * event. Typing in the ID box swaps the QR icon for the Add button and back. The activity
 * registers on EventBus in initSettings and unregisters in freeMe. While registered, a
 * ComponentEvent with tag 0 addressed to this class becomes a DeviceEvent carrying the device
 * number, and the screen closes.
 */
package com.dratelor.adddevice;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dratelor.base.BaseActivity;
import com.dratelor.base.utils.MTAManager;
import com.dratelor.base.utils.ToastUtil;
import com.dratelor.base.view.CustomDialog;
import com.dratelor.base.view.TopBarLayout;
import com.dratelor.bean.ComponentEvent;
import com.dratelor.bean.DeviceEvent;
import com.dratelor.commons.DeviceUtil;
import com.dratelor.commons.PermissionUtils;
import com.dratelor.commons.RegularUtil;
import com.dratelor.oem.R;
import com.dratelor.person.consts.OEMConsts;
import com.dratelor.person.view.ClearEditText;
import com.dratelor.person.web.WebApi;

import java.util.Properties;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class JVAddDeviceActivity extends BaseActivity {

    /**
     * The four views below are filled by ButterKnife.bind in initUi, so they are null until
     * setContentView and bind have run, and null again after unbind.
     */
    @BindView(R.id.et_add_device)
    ClearEditText mInput;
    @BindView(R.id.iv_qr)
    ImageView mQRCode;
    @BindView(R.id.btn_add)
    Button mAddDevice;
    @BindView(R.id.add_by_wave)
    RelativeLayout addByWave;

    private TopBarLayout mTopBar;
    /**
     * Built on first use and then reused, so repeated taps on a C-prefixed ID do not stack
     * dialogs.
     */
    private CustomDialog mDownloadDialog;

    @Override
    protected void initSettings() {
        // Pairs with the unregister in freeMe; handleEventBus gets events only between the two.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initUi() {
        setContentView(com.jovetech.CloudSee.customer.R.layout.activity_add_device);

        // bind must follow setContentView, because it looks the views up in the window's content.
        ButterKnife.bind(this);
        mTopBar = getTopBarView();
        mTopBar.setTopBar(com.jovetech.CloudSee.customer.R.drawable.selector_back_icon, -1,
                com.jovetech.CloudSee.customer.R.string.add_dev_mode, this);
        mInput.setListener(new ClearEditText.NextWorkListener() {

            @Override
            public void showClearIcon(boolean display) {
                // true shows the Add button and hides the QR icon; false does the opposite, so
                // only one of the two is visible at a time.
                if (display) {
                    showAddDeviceView();
                } else {
                    showQRView();
                }
            }

            @Override
            public void doTextChanged(String content) {
            }

            @Override
            public void doFocusChange(boolean hasFocus) {
            }
        });
        // When the flag is off, the add_by_wave row is hidden.
        if(!OEMConsts.BOOLEAN_WAVE_SET){
            addByWave.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.btn_add, R.id.iv_qr, R.id.mode_wave, R.id.mode_other})
    public void doClick(View v) {
        // The limit check comes first, so once DeviceUtil reports adding as disabled, no analytics
        // event is logged and no screen opens for any button.
        if (!DeviceUtil.isAddDeviceEnable()) {
            ToastUtil.show(this, com.jovetech.CloudSee.customer.R.string.add_dev_most_count);
            return;
        }
        if (v.getId() == com.jovetech.CloudSee.customer.R.id.btn_add) {
            Properties prop = new Properties();
            // The classify value records which add path was taken in the add_device event.
            prop.put("classify", "云视通号添加");
            MTAManager.trackCustomKVEvent(this, "add_device", prop);
            addDevice();
        } else if (v.getId() == com.jovetech.CloudSee.customer.R.id.iv_qr) {
            // When this returns false, the scan screen can still open later from
            // onRequestPermissionsResult, and that path logs no analytics event.
            boolean isSuccess = PermissionUtils.checkCameraPermission(this, Manifest.permission.CAMERA);
            if (isSuccess) {
                Properties prop = new Properties();
                prop.put("classify", "二维码扫描");
                MTAManager.trackCustomKVEvent(this, "add_device", prop);
                Intent intent = new Intent(this, JVAddScanDeviceActivity.class);
                startActivity(intent);
            }
        } else if (v.getId() == com.jovetech.CloudSee.customer.R.id.mode_wave) {
            Properties prop = new Properties();
            prop.put("classify", "声波配置");
            MTAManager.trackCustomKVEvent(this, "add_device", prop);
            Intent intent = new Intent(this, JVAddWifiDeviceActivity.class);
            startActivity(intent);
        } else if (v.getId() == com.jovetech.CloudSee.customer.R.id.mode_other) {
            Properties prop = new Properties();
            prop.put("classify", "局域网扫描");
            MTAManager.trackCustomKVEvent(this, "add_device", prop);
            // Tag 2 goes to other subscribers, and this screen closes right after posting.
            DeviceEvent event=new DeviceEvent(2);
            EventBus.getDefault().post(event);
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // REQUEST_CAMERA is the code the camera permission is asked with. Only the
        // first permission and result are checked; a cancelled request delivers none and is ignored.
        if (requestCode == PermissionUtils.REQUEST_CAMERA && grantResults.length > 0) {
            // A grant alone is not enough; isCameraCanUse must also pass before the scan screen
            // opens.
            if (permissions[0].equals(Manifest.permission.CAMERA) && grantResults[0] == PackageManager.PERMISSION_GRANTED && PermissionUtils.isCameraCanUse()) {
                Intent intent = new Intent(this, JVAddScanDeviceActivity.class);
                startActivity(intent);
            } else {
                // Android returns false here once the user has chosen not to be asked again, so
                // the dialog sends them to the app settings. When it returns true, nothing is
                // shown.
                boolean isRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA);
                if (!isRationale) {
                    AlertDialog dialog = new AlertDialog.Builder(this).setMessage(com.jovetech.CloudSee.customer.R.string.add_dev_grant_camera).setPositiveButton(com.jovetech.CloudSee.customer.R.string.sure, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            PermissionUtils.getAppDetailSettingIntent(JVAddDeviceActivity.this);
                        }
                    }).setNegativeButton(com.jovetech.CloudSee.customer.R.string.cancel, null).create();
                    dialog.show();
                }
            }
        }
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {
    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the top-bar back button is handled here; the content buttons go through doClick.
        if (id == com.jovetech.CloudSee.customer.R.id.left_btn) {
            finish();
        }
    }

    private void showAddDeviceView() {
        mAddDevice.setVisibility(View.VISIBLE);
        mQRCode.setVisibility(View.GONE);
    }

    private void showQRView() {
        mAddDevice.setVisibility(View.GONE);
        mQRCode.setVisibility(View.VISIBLE);
    }

    private void addDevice() {
        // Trimmed and upper-cased before any check, so " a361 " and "A361" are both checked as
        // "A361".
        String guid = mInput.getText().toString().trim().toUpperCase();
        // Checks run in order: empty, format via checkYSTNum, already present via
        // getDeviceByFullNo, then the C prefix. Only an ID that passes all of them reaches
        // JVAddLineDeviceAcitivity, under the "gid" extra.
        if (TextUtils.isEmpty(guid)) {
            ToastUtil.show(this, com.jovetech.CloudSee.customer.R.string.add_dev_yst_id_empty);
        } else if (!RegularUtil.checkYSTNum(guid)) {
            ToastUtil.show(this, com.jovetech.CloudSee.customer.R.string.add_dev_yst_id_error);
        } else if (null != DeviceUtil.getDeviceByFullNo(guid)) {
            ToastUtil.show(this, com.jovetech.CloudSee.customer.R.string.add_dev_conflict);
        } else if (guid.startsWith("C")) {
            showDownloadDialog();
        } else {
            Intent intent = new Intent(JVAddDeviceActivity.this,
                    JVAddLineDeviceAcitivity.class);
            intent.putExtra("gid", guid);
            startActivity(intent);
        }
    }

    @Override
    protected void saveSettings() {

    }

    @Override
    protected void freeMe() {
        // Without this, the bus would keep a reference to the finished activity and keep
        // delivering events to it.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEventBus(ComponentEvent event) {
        // Tag 0 with a name equal to this class's simple name is meant for this screen. Its
        // attachment is forwarded as the device number in DeviceEvent(0), and the screen closes.
        // Other tags, and tag 0 with another name, are ignored.
        switch (event.getEventTag()) {
            case 0:
                if (TextUtils.equals(event.getName(), getClass().getSimpleName())) {
                    DeviceEvent deviceEvent=new DeviceEvent(0);
                    deviceEvent.setDeviceNo(event.getAttachment());
                    EventBus.getDefault().post(deviceEvent);
                    finish();
                }
                break;
            default:
        }
    }
    private void showDownloadDialog() {
        if (mDownloadDialog == null) {
            mDownloadDialog = new CustomDialog.Builder(this)
                    .setMessage(com.jovetech.CloudSee.customer.R.string.add_dev_not_support_cat)
                    .setNegativeButton(com.jovetech.CloudSee.customer.R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setPositiveButton(com.jovetech.CloudSee.customer.R.string.dialog_download, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            try {
                                Uri uri = Uri.parse(WebApi.DOWNLOAD_CLOUDSEE_LIFE_URL);
                                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(it);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .create();
            // Both the back key and a tap outside dismiss it.
            mDownloadDialog.setCanceledOnTouchOutside(true);
            mDownloadDialog.setCancelable(true);
        }
        // The guard avoids calling show on a dialog that is already on screen.
        if (!mDownloadDialog.isShowing()) {
            mDownloadDialog.show();
        }
    }

}
