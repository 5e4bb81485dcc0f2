/*
 * RecyclerView adapter that lists devices, one text row each, showing the guid followed by
 * ip:port. setDeviceList replaces the whole list and redraws every row.
 */
package com.dratelor.adddevice;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratelor.bean.Device;
import com.jovetech.CloudSee.customer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 声波配置后搜索到的设备
 */
public class WaveSearchListAdapter extends RecyclerView.Adapter<WaveSearchListAdapter.ViewHolder> {
    private final Context mContext;
    /**
     * Starts empty, so getItemCount is 0 before the first setDeviceList.
     */
    private List<Device> mList = new ArrayList<>();

    public WaveSearchListAdapter(Context context) {
        mContext = context;
    }

    public void setDeviceList(List<Device> list) {
        // Keeps the caller's list object itself, so later changes to it appear only after another
        // notify.
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_text, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Device device = mList.get(position);
        holder.text.setText(device.getGuid() + "  " + device.getIp() + ":" + device.getPort());
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView text;

        ViewHolder(View itemView) {
            super(itemView);
            // The row layout's root must be a TextView, because the item view is cast to one
            // directly.
            text = (TextView) itemView;
        }
    }
}
