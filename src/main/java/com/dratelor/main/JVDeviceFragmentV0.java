/*
 * Page that accepts every device and requests details along with online state.
 */
package com.dratelor.main;

import com.dratelor.bean.Device;

/**
 * 全部设备
 */
public class JVDeviceFragmentV0 extends JVDeviceFragment {

    public void setDeviceList(boolean useServerList) {
        loadDeviceList();
    }

    @Override
    protected boolean accept(Device device) {
        return true;
    }

    @Override
    protected boolean queryDetails() {
        return true;
    }
}
