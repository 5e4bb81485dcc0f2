/*
 * Adapts DeviceListLayout options to the shared ListSettingAdapter, supplying each option's name
 * and icon and passing 0 to its constructor.
 */
package com.dratelor.main;

import com.dratelor.bean.DeviceListLayout;

import java.util.List;

/**
 * 列表布局选项: 事件0已改变, 1未改变
 */
public class DeviceListLayoutAdapter extends ListSettingAdapter<DeviceListLayout> {

    public DeviceListLayoutAdapter(List<DeviceListLayout> list) {
        super(list, 0);
    }

    @Override
    String getName(DeviceListLayout item) {
        return item.getName();
    }

    @Override
    int getIconResId(DeviceListLayout item) {
        return item.getIconResId();
    }
}
