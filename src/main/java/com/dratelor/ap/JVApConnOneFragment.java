/*
 * First step of the hotspot setup. A button sends the user to the system Wi-Fi settings, and every
 * resume checks the Wi-Fi name read from the host activity. A name starting with "IPC-" posts a
 * ComponentEvent on EventBus. Any other name shows a toast, but only once the button has been
 * pressed. A checkbox stores its state in shared preferences under "ap_not_prompt". onResume uses
 * mActivity, which onActivityCreated sets before the first resume.
 */
package com.dratelor.ap;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.jovetech.CloudSee.customer.R;
import com.dratelor.base.utils.MySharedPreference;
import com.dratelor.base.utils.ToastUtil;
import com.dratelor.bean.ComponentEvent;

import org.greenrobot.eventbus.EventBus;

public class JVApConnOneFragment extends BackHandledFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;

    private Context mContext;

    private JVApConnActivity mActivity;
    /**
     * The Wi-Fi button sets this to true and nothing here resets it. After one tap, every later
     * resume off the device hotspot shows the error toast.
     */
    private boolean isClickBtn;

    public JVApConnOneFragment() {
        // Required empty public constructor
    }

    public static JVApConnOneFragment newInstance(String param1, String param2) {
        JVApConnOneFragment fragment = new JVApConnOneFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = getActivity();
        // The host must be a JVApConnActivity; any other host makes this cast throw.
        mActivity = (JVApConnActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ap_conn_one, container, false);
        ButterKnife.bind(this, view);

        return view;
    }


    @Override
    protected boolean onBackPressed() {
        return false;
    }

    @OnClick({R.id.btn_jump_wifi})
    public void doClick(View view) {

        switch (view.getId()) {
            case R.id.btn_jump_wifi://点击按钮

                // The flag is set before leaving for settings so the resume on return can tell a
                // failed attempt from the first display.
                isClickBtn = true;
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));

                break;
        }
    }

    @OnCheckedChanged({R.id.ck_not_prompt})
    public void doCheckedChange(boolean isChecked) {
        MySharedPreference.putBoolean("ap_not_prompt", isChecked);
    }

    /**
     * 判断是否已连接设备热点(IPC-开头)
     */
    @Override
    public void onResume() {
        super.onResume();
        // For example, a network named "IPC-A1" counts as the device hotspot and posts event 1
        // named "2". Any other name falls to the toast branch.
        if (mActivity.getWifiName().startsWith("IPC-")) {
            ComponentEvent event = new ComponentEvent(1);
            event.setName("2");
            EventBus.getDefault().post(event);
        } else {
            if (isClickBtn) {
                ToastUtil.show(getActivity(), R.string.ap_tip_ap_wifi_error, 1);
            }
        }
    }
}
