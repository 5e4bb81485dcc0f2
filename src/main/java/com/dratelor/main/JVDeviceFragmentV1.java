/*
 * Page that shows the devices RegularUtil.isOctDev rejects, requesting online state without
 * details.
 */
package com.dratelor.main;

import com.dratelor.bean.Device;
import com.dratelor.commons.RegularUtil;

/**
 * v1设备
 */
public class JVDeviceFragmentV1 extends JVDeviceFragment {

    public void setDeviceList() {
        loadDeviceList();
    }

    @Override
    protected boolean accept(Device device) {
        return !RegularUtil.isOctDev(device.getGuid());
    }

    @Override
    protected boolean queryDetails() {
        return false;
    }
}
