package com.dratelor.ap;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jovetech.CloudSee.customer.R;
import com.dratelor.base.utils.ToastUtil;
import com.dratelor.play.ui.JVPlayActivity;

/**
 * Last step of the AP setup flow. It opens live video for the configured device, whose details
 * arrive as a JSON string in deviceJson.
 */
public class JVApConnFourFragment extends BackHandledFragment {
    private static final String ARG_DEVICE_JSON = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mDeviceJson;
    private String mParam2;

    private Context mContext;
    private JVApConnActivity mActivity;
    private JSONObject mJsonInfos;

    public JVApConnFourFragment() {
        // Required empty public constructor
    }

    public static JVApConnFourFragment newInstance(String deviceJson, String param2) {
        JVApConnFourFragment fragment = new JVApConnFourFragment();
        Bundle args = new Bundle();
        args.putString(ARG_DEVICE_JSON, deviceJson);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // deviceJson must be JSON with the keys guid, pwd, ip and port. jumpPlay reads these from the
        // object parsed below.
        if (getArguments() != null) {
            mDeviceJson = getArguments().getString(ARG_DEVICE_JSON);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

        //解析json
        mJsonInfos = JSON.parseObject(mDeviceJson);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = getActivity();
        // mActivity is assigned only here, so jumpPlay relies on the activity already being
        // created. The host must be a JVApConnActivity, or this cast throws.
        mActivity = (JVApConnActivity) getActivity();

    }

    @Override
    public View onCreateView ( LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.fragment_ap_conn_four, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @OnClick({R.id.btn_look_video})
    public void doClick(View view) {
        switch (view.getId()) {
            case R.id.btn_look_video://查看视频

                jumpPlay();

                break;
        }
    }

    @Override
    protected boolean onBackPressed() {
        return false;
    }


    /**
     * ap配置成功，查看视频
     */
    private void jumpPlay() {
        // While the phone is still on the device's own "IPC-" hotspot, playback is refused.
        if (mActivity.getWifiName().startsWith("IPC-")) {
            ToastUtil.show(getActivity(), R.string.ap_tip_connect_wifi_error, 1);
            return;
        }
        Intent intent = new Intent();
        // REORDER_TO_FRONT brings a play screen already in the task to the front instead of
        // stacking a second one.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.setClass(mContext, JVPlayActivity.class);

        intent.putExtra("isApConnect", true);//判断是哪种连接之后进入播放界面
        intent.putExtra("isDirect", false);//判断是哪种连接之后进入播放界面
        intent.putExtra("guid", mJsonInfos.getString("guid"));//guid
        intent.putExtra("pwd", mJsonInfos.getString("pwd"));//设备密码
        intent.putExtra("ip", mJsonInfos.getString("ip"));//ip
        // getIntValue gives 0 when "port" is absent.
        intent.putExtra("port", mJsonInfos.getIntValue("port"));//port

        startActivity(intent);

        // The setup activity is closed, so Back from playback does not return to this step.
        mActivity.finish();
    }
}
