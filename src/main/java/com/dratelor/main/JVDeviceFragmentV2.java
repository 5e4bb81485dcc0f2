/*
 * Page that shows only the devices RegularUtil.isOctDev accepts, requesting details along with
 * online state.
 */
package com.dratelor.main;

import com.dratelor.bean.Device;
import com.dratelor.commons.RegularUtil;

/**
 * v2设备
 */
public class JVDeviceFragmentV2 extends JVDeviceFragment {

    public void setDeviceList(boolean useServerList) {
        loadDeviceList();
    }

    @Override
    protected boolean accept(Device device) {
        return RegularUtil.isOctDev(device.getGuid());
    }

    @Override
    protected boolean queryDetails() {
        return true;
    }
}
