/*
 * Adapts DeviceListOrder options to the shared ListSettingAdapter, supplying each option's name
 * and icon and passing 2 to its constructor.
 */
package com.dratelor.main;

import com.dratelor.bean.DeviceListOrder;

import java.util.List;

/**
 * 列表排序选项: 事件2已改变, 3未改变
 */
public class DeviceListOrderAdapter extends ListSettingAdapter<DeviceListOrder> {

    public DeviceListOrderAdapter(List<DeviceListOrder> list) {
        super(list, 2);
    }

    @Override
    String getName(DeviceListOrder item) {
        return item.getName();
    }

    @Override
    int getIconResId(DeviceListOrder item) {
        return item.getIconResId();
    }
}
