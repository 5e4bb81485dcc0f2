/*
 * Lists one row per channel of the device named by the "guid" extra, and offers a delete button.
 * Deletion goes through JacJni.delDevices. The listener's processOriginData removes the device
 * from DeviceUtil's list and saves that list. onSuccess then sets
 * JVEditDeviceActivity.DEVICE_DEL_RESULT_FINISH as the result and closes the screen, while onError
 * only shows the message.
 */
package com.dratelor.main;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dratelor.base.BaseActivity;
import com.dratelor.base.utils.ToastUtil;
import com.dratelor.bean.Device;
import com.dratelor.commons.DeviceUtil;
import com.dratelor.request.JacJni;
import com.dratelor.request.ResponseExtendListener;
import com.jovetech.CloudSee.customer.R;

/**
 * 设备的通道, 删除设备
 */
public class JVChannelActivity extends BaseActivity {
    private Device mDevice;

    @Override
    protected void initSettings() {
        // initUi uses mDevice straight away, so the guid passed in must be present in DeviceUtil's
        // list.
        mDevice = DeviceUtil.getDeviceByFullNo(getIntent().getStringExtra("guid"));
    }

    @Override
    protected void initUi() {
        setContentView(R.layout.activity_channel);
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, mDevice.getGuid(), this);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.item_text, R.id.tv_name);
        // Channels are numbered from 1. A device reporting 4 channels gives four rows, dev_channel
        // formatted with 1, 2, 3 and 4; a count of 0 leaves the list empty.
        for (int i = 1; i <= mDevice.getChannel(); i++) {
            adapter.add(getString(R.string.dev_channel, i));
        }
        ((ListView) findViewById(R.id.listview)).setAdapter(adapter);
        findViewById(R.id.btn_delete).setOnClickListener(this);
    }

    private void deleteDevice() {
        // Sends a one-element array, because this screen only deletes the device it shows.
        JacJni.getInstance().delDevices(new String[]{mDevice.getGuid()}, new ResponseExtendListener() {
            @Override
            public void onStart() {
                createDialog(R.string.dialog_deleting, false);
            }

            @Override
            public String processOriginData(String originData, boolean isCache) {
                // The local list and its saved JSON are already updated here, before onSuccess
                // sets the result and finishes.
                DeviceUtil.getDeviceList().remove(mDevice);
                DeviceUtil.updateDeviceListJson();
                return originData;
            }

            @Override
            public void onSuccess(String result, boolean isCache) {
                dismissDialog();
                // This result code lets a screen that started this one for a result see that the
                // device is gone.
                setResult(JVEditDeviceActivity.DEVICE_DEL_RESULT_FINISH);
                finish();
            }

            @Override
            public void onError(int code, String msg) {
                dismissDialog();
                ToastUtil.show(JVChannelActivity.this, msg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.left_btn) {
            finish();
        } else if (id == R.id.btn_delete) {
            deleteDevice();
        }
    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
    }

    @Override
    protected void saveSettings() {
    }

    @Override
    protected void freeMe() {
    }
}
