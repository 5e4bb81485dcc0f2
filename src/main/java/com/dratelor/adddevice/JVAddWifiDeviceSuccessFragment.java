/*
 * Final page of the sound-wave flow. It is created through newInstance with the added device's
 * guid in its arguments. It shows that guid and closes the whole host activity when the result
 * button is pressed.
 */
package com.dratelor.adddevice;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dratelor.base.BaseFragment;
import com.dratelor.oem.R;

/**
 * 声波配置成功, 显示添加的设备号
 */
public class JVAddWifiDeviceSuccessFragment extends BaseFragment {
    private static final String ARG_GUID = "guid";

    @BindView(R.id.tv_guid)
    TextView mGuid;

    /**
     * Use this factory rather than the constructor: onCreateView reads the guid from the
     * arguments, which are kept when the fragment is re-created.
     */
    public static JVAddWifiDeviceSuccessFragment newInstance(String guid) {
        JVAddWifiDeviceSuccessFragment fragment = new JVAddWifiDeviceSuccessFragment();
        Bundle args = new Bundle();
        args.putString(ARG_GUID, guid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.jovetech.CloudSee.customer.R.layout.fragment_add_wifi_device_success,
                container, false);
        ButterKnife.bind(this, view);
        // A null guid just leaves the text empty.
        mGuid.setText(getArguments().getString(ARG_GUID));
        return view;
    }

    @OnClick(R.id.btn_result)
    public void doClick(View view) {
        // Finishes the host activity rather than going back a step, so the whole flow closes at
        // once.
        getActivity().finish();
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {
    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
    }
}
