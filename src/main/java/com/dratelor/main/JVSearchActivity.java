/*
 * Lets the user filter the known device list by typing and then open a device from the matches.
 * Each text change is trimmed and upper-cased, and search rebuilds two parallel collections.
 * mResults holds the matching Device objects and mAdapter holds one label per match, in the same
 * order. A tap uses the clicked position to pick the device from mResults and opens the edit
 * screen with its guid.
 */
package com.dratelor.main;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.dratelor.base.BaseActivity;
import com.dratelor.bean.Device;
import com.dratelor.commons.DeviceUtil;
import com.jovetech.CloudSee.customer.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 按昵称或设备号搜索设备
 */
public class JVSearchActivity extends BaseActivity {
    /**
     * Kept index-aligned with the rows of mAdapter, because the click handler maps a list position
     * back to a device through it.
     */
    private final List<Device> mResults = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;

    @Override
    protected void initSettings() {
    }

    @Override
    protected void initUi() {
        setContentView(R.layout.activity_search);
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.dev_list, this);
        mAdapter = new ArrayAdapter<>(this, R.layout.item_text, R.id.tv_name);
        ListView listView = findViewById(R.id.listview);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(JVSearchActivity.this, JVEditDeviceActivity.class);
                // This works only because mResults and the adapter are filled in the same loop, so
                // position n is the same device in both.
                intent.putExtra("guid", mResults.get(position).getGuid());
                startActivity(intent);
            }
        });
        ((EditText) findViewById(R.id.et_search)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Uses Locale.US, the same locale used to upper-case nicknames in search, so
                // nickname matching ignores case. For example, typing " cam " searches for "CAM".
                search(s.toString().trim().toUpperCase(Locale.US));
            }
        });
    }

    private void search(String key) {
        // Both collections are cleared before the empty check, so an empty key leaves an empty
        // list instead of stale results.
        mResults.clear();
        mAdapter.clear();
        if (TextUtils.isEmpty(key)) {
            return;
        }
        for (Device device : DeviceUtil.getDeviceList()) {
            // A null nickname becomes an empty string, which never contains a non-empty key, so
            // such a device can match only through its full number.
            String nickname = device.getNickname() == null ? "" : device.getNickname().toUpperCase(Locale.US);
            if (device.getFullNo().contains(key) || nickname.contains(key)) {
                mResults.add(device);
                // The label is the guid alone when there is no nickname, otherwise "nickname
                // (guid)", for example "Door (X1)".
                mAdapter.add(TextUtils.isEmpty(device.getNickname()) ? device.getGuid()
                        : device.getNickname() + " (" + device.getGuid() + ")");
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left_btn) {
            finish();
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
