/*
 * Runs the second step of adding a Wi-Fi camera: it shows the phone's current network, warns about
 * bands the device cannot use, and collects the Wi-Fi password. onAttach stores the host activity,
 * onCreate builds the WifiConfigManager from it, onCreateView binds the views, and onResume fills
 * them from the current network. The next button posts a ComponentEvent whose attachment is JSON
 * carrying the SSID and the typed password.
 */
package com.dratelor.adddevice;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.dratelor.base.BaseFragment;
import com.dratelor.bean.ComponentEvent;
import com.dratelor.commons.AudioUtil;
import com.dratelor.commons.WifiConfigManager;
import com.dratelor.oem.R;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class JVAddWifiDeviceTwoFragment extends BaseFragment {

    @BindView(R.id.tv_noSupport)
    TextView m5GNotSupport;

    @BindView(R.id.et_ssid)
    EditText mEditTextSSID;

    @BindView(R.id.et_ssid_pwd)
    EditText mEditTextWifiPwd;

    @BindView(R.id.tv_ssid_frequency)
    TextView mSSIDFrequency;

    private JVAddWifiDeviceActivity mActivity;

    private WifiConfigManager mWifiConfigManager;

    private String mSsid;
    /**
     * Scan entry of the connected network, refreshed on each resume; null when the manager finds
     * none.
     */
    private ScanResult mWifiScanResult;

    /**
     * Kept so onDestroyView can release the view bindings.
     */
    private Unbinder mUnbinder;

    /**
     * Hides the soft keyboard when the password field loses focus.
     */
    private View.OnFocusChangeListener mFocusChangeListenerImpl = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            InputMethodManager imm = (InputMethodManager)mActivity.getApplicationContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (!hasFocus) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }
    };

    public static JVAddWifiDeviceTwoFragment newInstance() {
        JVAddWifiDeviceTwoFragment fragment = new JVAddWifiDeviceTwoFragment();
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (JVAddWifiDeviceActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on onAttach having already set mActivity, which Android runs before onCreate.
        mWifiConfigManager = new WifiConfigManager(mActivity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(com.jovetech.CloudSee.customer.R.layout.fragment_add_wifi_device_two, container, false);
        mUnbinder = ButterKnife.bind(this, view);
        initSetting();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Plays guide audio file 1. The third step plays file 2.
        AudioUtil.getInstance().playSoundOfAsset(mActivity.getAudioFilePath(1));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read on every resume, so switching networks and coming back updates the shown SSID and
        // band.
        initWifi();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mUnbinder.unbind();
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {

    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {

    }

    @OnClick(R.id.btn_next)
    public void doClick(View view) {
        int id = view.getId();

        if (id == com.jovetech.CloudSee.customer.R.id.btn_next) {
            ComponentEvent event = new ComponentEvent(1);
            event.setName("3");
            Map<String,String> data = new HashMap<>();
            // The SSID comes from the manager, not from mEditTextSSID, so edits to that field are
            // not sent.
            data.put("ssid", mSsid);
            data.put("pwd", mEditTextWifiPwd.getText().toString());
            // Yields JSON such as {"ssid":"Home","pwd":"abc"}; key order is not fixed because the
            // map is a HashMap.
            String attachment = JSON.toJSONString(data);
            event.setAttachment(attachment);
            EventBus.getDefault().post(event);
        }
    }

    private void initSetting() {
        mEditTextWifiPwd.setOnFocusChangeListener(mFocusChangeListenerImpl);
    }

    private void initWifi() {
        mWifiScanResult = mWifiConfigManager.getCurrentScanResult();
        // Strips the double quotes around the SSID, turning "\"Home\"" into Home.
        mSsid = mWifiConfigManager.getSSID().replace("\"", "");
        mEditTextSSID.setText(mSsid);
        mEditTextWifiPwd.requestFocus();

        if (mWifiScanResult != null) {
            // A 5G band shows the not-supported warning, and any other band hides it with
            // INVISIBLE, so the layout keeps its space.
            if (mWifiConfigManager.getWifiG(mWifiScanResult.frequency).equals("5G")) {
                m5GNotSupport.setVisibility(View.VISIBLE);
            } else {
                m5GNotSupport.setVisibility(View.INVISIBLE);
            }
            mSSIDFrequency.setText(mWifiConfigManager.getWifiG(mWifiScanResult.frequency));
        } else {
            // With no scan result the band is unknown, so the warning is shown and the band label
            // is left blank.
            m5GNotSupport.setVisibility(View.VISIBLE);
            mSSIDFrequency.setText("");
        }

    }
}
