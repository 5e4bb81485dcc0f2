/*
 * First step of the sound-wave flow: a tip and a next button. The button posts a tag-1
 * ComponentEvent named "2", which the host JVAddWifiDeviceActivity turns into step two. The
 * fragment keeps no state, and its notify and handler callbacks do nothing.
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
import com.dratelor.bean.ComponentEvent;
import com.dratelor.oem.R;

import org.greenrobot.eventbus.EventBus;

/**
 * 声波配置第一步: 设备上电提示
 */
public class JVAddWifiDeviceOneFragment extends BaseFragment {
    @BindView(R.id.tv_tip_1)
    TextView mTips1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout comes from the customer R class, while the bound ids come from
        // com.dratelor.oem.R, so those ids must name views in this layout.
        View view = inflater.inflate(com.jovetech.CloudSee.customer.R.layout.fragment_add_wifi_device_one, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @OnClick(R.id.btn_next)
    public void doClick(View view) {
        // Tag 1 with the next step number as the name is how the host knows to advance.
        ComponentEvent event = new ComponentEvent(1);
        event.setName("2");
        EventBus.getDefault().post(event);
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {
    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
    }
}
