/*
 * Lists the outcome of a batch device add, one row per UDevAddDevResult, showing its guid with an
 * ok or failed text. Only failed rows show a retry button. Tapping it posts a DeviceEvent of type
 * 6 carrying the row index and guid. When the retry completes, the owner calls updateResult with
 * that index to store the new code and redraw just that row.
 */
package com.dratelor.main;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dratelor.acct.UDevAddDevResult;
import com.dratelor.bean.DeviceEvent;
import com.jovetech.CloudSee.customer.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 批量添加结果, 失败的设备可以重新添加
 */
public class AddDeviceResultListAdapter extends RecyclerView.Adapter<AddDeviceResultListAdapter.ViewHolder> {
    /**
     * Never null: it starts empty, and setDeviceList turns null into a new empty list, so
     * getItemCount and the binds can use it directly.
     */
    private List<UDevAddDevResult> mList = new ArrayList<>();

    public void setDeviceList(List<UDevAddDevResult> list) {
        // The list is kept as given and nothing is redrawn, so the caller must notify the adapter
        // afterwards.
        mList = list == null ? new ArrayList<UDevAddDevResult>() : list;
    }

    public void updateResult(int index, int result) {
        // Changes the stored item in place. The index must be valid for the current list, or get
        // throws IndexOutOfBoundsException.
        mList.get(index).result = result;
        notifyItemChanged(index);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_text_button, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final UDevAddDevResult item = mList.get(position);
        // Only code 0 counts as success. Any other code is formatted into the failed text; for
        // example, result 3 fills dev_add_result_failed's placeholder with 3.
        boolean success = item.result == 0;
        holder.name.setText(item.guid + "  " + (success
                ? holder.name.getContext().getString(R.string.dev_add_result_ok)
                : holder.name.getContext().getString(R.string.dev_add_result_failed, item.result)));
        holder.retry.setText(R.string.dev_add_retry);
        holder.retry.setVisibility(success ? View.GONE : View.VISIBLE);
        // The listener is set again on every bind because holders are recycled. On successful rows
        // the button is GONE, so it cannot be tapped.
        holder.retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceEvent event = new DeviceEvent(6);
                event.setDeviceIndex(position);
                event.setDeviceNo(item.guid);
                EventBus.getDefault().post(event);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final Button retry;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_name);
            retry = itemView.findViewById(R.id.btn_action);
        }
    }
}
