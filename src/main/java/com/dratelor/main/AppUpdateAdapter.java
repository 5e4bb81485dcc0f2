/*
 * Shows a fixed array of strings one per row. Each row's root view, inflated from item_text, is
 * used directly as its TextView.
 */
package com.dratelor.main;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jovetech.CloudSee.customer.R;

/**
 * 文字列表
 */
public class AppUpdateAdapter extends RecyclerView.Adapter<AppUpdateAdapter.ViewHolder> {
    private final String[] mRows;

    public AppUpdateAdapter(String[] rows) {
        mRows = rows;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_text, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.text.setText(mRows[position]);
    }

    @Override
    public int getItemCount() {
        // The array reference is kept rather than copied, so changed elements show on the next
        // bind.
        return mRows.length;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView text;

        ViewHolder(View itemView) {
            super(itemView);
            // This cast needs item_text's root view to be a TextView; any other root throws
            // ClassCastException when a holder is created.
            text = (TextView) itemView;
        }
    }
}
