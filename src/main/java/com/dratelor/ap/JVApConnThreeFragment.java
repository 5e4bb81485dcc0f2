/*
 * Third step of hotspot setup. It fills the device number from the current hotspot name and lets
 * the user pick a Wi-Fi from the host activity's list. It then checks the form and sends the
 * settings through Jni.setApWifi on a background thread. onActivityCreated must run before any
 * click, since doClick and switchNet both go through mActivity, which it sets. Check failures and
 * a null native result both appear in the single mWarn text, and a non-null result is passed to
 * the activity's onApConfigSuccess.
 */
package com.dratelor.ap;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dratelor.Jni;
import com.dratelor.base.utils.BackgroundHandler;
import com.dratelor.base.utils.SimpleTask;
import com.dratelor.commons.RegularUtil;
import com.dratelor.oem.R;
import com.dratelor.person.view.EyeEditText;

/**
 * 热点配置第三步: 选择设备要连接的Wi-Fi, 设置设备的新用户名和密码
 */
public class JVApConnThreeFragment extends BackHandledFragment {
    @BindView(R.id.et_guid)
    EditText mGuidEtxt;
    @BindView(R.id.et_wifi)
    EditText mWifiEtxt;
    @BindView(R.id.iv_dropdown)
    ImageView mDropDown;
    @BindView(R.id.et_wifi_pwd)
    EyeEditText mWifiPwdEtxt;
    @BindView(R.id.et_new_id)
    EditText mNewIdEtxt;
    @BindView(R.id.et_new_pwd)
    EyeEditText mNewPwdEtxt;
    @BindView(R.id.tv_warn)
    TextView mWarn;

    /**
     * Host activity, set in onActivityCreated; it holds the scanned Wi-Fi list and owns the
     * progress dialog.
     */
    private JVApConnActivity mActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.jovetech.CloudSee.customer.R.layout.fragment_ap_conn_three, container, false);
        // Binding here fills the view fields before onActivityCreated writes to mGuidEtxt.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActivity = (JVApConnActivity) getActivity();
        // The device number is the text after the last '-' in the hotspot name, e.g. "AP-A1B2"
        // gives "A1B2"; a name with no '-' is used whole.
        String[] wifiInfoArray = mActivity.getWifiName().split("-");
        mGuidEtxt.setText(wifiInfoArray[wifiInfoArray.length - 1]);
        // Asks the activity to load its Wi-Fi list, which the dropdown reads again each time it
        // opens.
        mActivity.executeWiFiList();
    }

    @Override
    protected boolean onBackPressed() {
        return false;
    }

    @OnClick({R.id.et_wifi, R.id.iv_dropdown, R.id.btn_switch_net})
    public void doClick(View view) {
        int id = view.getId();
        if (id == com.jovetech.CloudSee.customer.R.id.btn_switch_net) {
            switchNet();
        } else {
            // Copied to an array at click time, so the listener indexes the same snapshot the
            // dialog shows.
            final String[] wifiArray = mActivity.getWifiList().toArray(new String[0]);
            new AlertDialog.Builder(mActivity).setItems(wifiArray, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mWifiEtxt.setText(wifiArray[which]);
                }
            }).show();
        }
    }

    private void switchNet() {
        // Only the device number is upper-cased; the Wi-Fi name and password keep spaces and case,
        // while the new user name and password are trimmed.
        final String guid = mGuidEtxt.getText().toString().trim().toUpperCase();
        final String wifi = mWifiEtxt.getText().toString();
        final String wifiPwd = mWifiPwdEtxt.getText().toString();
        final String newId = mNewIdEtxt.getText().toString().trim();
        final String newPwd = mNewPwdEtxt.getText().toString().trim();
        // Checks run in order and stop at the first failure, so only one warning shows; the Wi-Fi
        // password is never checked and may be empty.
        if (!RegularUtil.checkYSTNum(guid)) {
            showWarn(com.jovetech.CloudSee.customer.R.string.ap_guid_error);
        } else if (TextUtils.isEmpty(wifi)) {
            showWarn(com.jovetech.CloudSee.customer.R.string.ap_wifi_empty);
        } else if (!RegularUtil.checkDeviceUsername(newId)) {
            showWarn(com.jovetech.CloudSee.customer.R.string.device_user_format_error);
        } else if (!RegularUtil.checkAddDevPwd(newPwd)) {
            showWarn(com.jovetech.CloudSee.customer.R.string.device_pass_format_error);
        } else {
            // Hides any earlier warning; the non-cancelable dialog blocks input until onFinish
            // dismisses it.
            mWarn.setVisibility(View.INVISIBLE);
            mActivity.createDialog(com.jovetech.CloudSee.customer.R.string.ap_setting, false);
            BackgroundHandler.execute(new SimpleTask() {
                private String mResult;

                @Override
                public void doInBackground() {
                    // Blocking native call made off the main thread; a null result is treated as
                    // failure below.
                    mResult = Jni.setApWifi(guid, wifi, wifiPwd, newId, newPwd);
                }

                @Override
                public void onFinish(boolean canceled) {
                    // Dismissed on both outcomes; the canceled flag is not consulted.
                    mActivity.dismissDialog();
                    if (mResult == null) {
                        showWarn(com.jovetech.CloudSee.customer.R.string.ap_setting_failed);
                    } else {
                        mActivity.onApConfigSuccess(mResult);
                    }
                }
            });
        }
    }

    /**
     * All warnings share one view, so each call replaces the previous message.
     */
    private void showWarn(int resId) {
        mWarn.setText(resId);
        mWarn.setVisibility(View.VISIBLE);
    }
}
