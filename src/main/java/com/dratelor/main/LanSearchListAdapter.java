/*
 * Shows devices found on the local network as a list of check boxes and records the user's choices
 * on the Device objects themselves. Each row is a CheckBox built in code from the dialog view's
 * context. Binding puts the guid and IP in its label and mirrors Device.isChecked, and toggling
 * writes back through setChecked. The caller therefore reads the selection from the same list it
 * passed in.
 */
package com.dratelor.main;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.dratelor.bean.Device;

import java.util.ArrayList;
import java.util.List;

/**
 * 局域网搜索到的设备, 勾选要添加的设备
 */
public class LanSearchListAdapter extends RecyclerView.Adapter<LanSearchListAdapter.ViewHolder> {
    private final View mContentView;
    private List<Device> mList = new ArrayList<>();

    public LanSearchListAdapter(View dialogContentView) {
        mContentView = dialogContentView;
    }

    public void setDeviceList(List<Device> list) {
        // The list is kept by reference and nothing is refreshed here, so the caller must notify
        // the adapter after replacing it.
        mList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CheckBox checkBox = new CheckBox(mContentView.getContext());
        checkBox.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(checkBox);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Device device = mList.get(position);
        // The old listener is removed before setChecked because a recycled box still carries the
        // previous device's listener. Without this, setting the box would write this row's state
        // into that earlier device.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setText(device.getGuid() + "  " + device.getIp());
        holder.checkBox.setChecked(device.isChecked());
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                device.setChecked(isChecked);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final CheckBox checkBox;

        ViewHolder(CheckBox itemView) {
            super(itemView);
            checkBox = itemView;
        }
    }
}
