package com.dratelor.secret;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jovetech.CloudSee.customer.R;
import com.dratelor.bean.Device;

import java.util.List;

/**
 * Shows the devices with a checkbox each. Check state lives on the Device objects themselves, so
 * it is shared with whoever owns the list.
 */
public class AgentDeviceListAdapter extends RecyclerView.Adapter<AgentDeviceListAdapter.ViewHolder> {

    private List<Device> mList;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_agent_device_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final Device item = mList.get(position);

        if (position == 0) {
            holder.divider_top.setVisibility(View.VISIBLE);
        } else {
            holder.divider_top.setVisibility(View.GONE);
        }

        // With a single item, row 0 shows both the top divider and the long bottom divider.
        if (position == getLastPosition()) {
            holder.divider_bottom_long.setVisibility(View.VISIBLE);
            holder.divider_bottom_short.setVisibility(View.GONE);
        } else {
            holder.divider_bottom_long.setVisibility(View.GONE);
            holder.divider_bottom_short.setVisibility(View.VISIBLE);
        }

        holder.name.setText(item.getGuid());
        // The listener is replaced before setChecked. On a recycled holder the old listener would
        // otherwise fire and write this row's value into the previously bound device.
        holder.selected.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                item.setChecked(isChecked);
            }
        });
        holder.selected.setChecked(item.isChecked());
    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }

    /**
     * Keeps the caller's list reference rather than a copy. It clears every device's check flag,
     * which also changes the caller's objects.
     */
    public void setDeviceList(List<Device> list) {
        mList = list;
        doCheckAll(false);
    }

    private int getLastPosition() {
        // An empty list gives -1, which matches no position.
        return mList == null ? 0 : mList.size() - 1;
    }

    /**
     * Bounded by getItemCount, so a null list only triggers the refresh.
     */
    public void doCheckAll(boolean isChecked) {
        int count = getItemCount();

        if (isChecked) {
            for (int i = 0; i < count; i++) {
                mList.get(i).setChecked(true);
            }
        } else {
            for (int i = 0; i < count; i++) {
                mList.get(i).setChecked(false);
            }
        }

        notifyDataSetChanged();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(com.dratelor.oem.R.id.divider_bottom_long)
        View divider_bottom_long;

        @BindView(com.dratelor.oem.R.id.divider_bottom_short)
        View divider_bottom_short;

        @BindView(com.dratelor.oem.R.id.divider_top)
        View divider_top;

        @BindView(com.dratelor.oem.R.id.tv_name)
        TextView name;

        @BindView(com.dratelor.oem.R.id.ck_selected)
        CheckBox selected;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
