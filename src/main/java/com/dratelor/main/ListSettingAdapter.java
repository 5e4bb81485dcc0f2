/*
 * Shows options as icon-and-text cells with exactly one marked selected, and reports through the
 * event bus whether the current choice differs from the starting one. Subclasses supply each
 * item's label and top icon. setDefaultSelected sets both the baseline and the current index. Each
 * click moves the selection, redraws the cells and posts an event.
 */
package com.dratelor.main;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dratelor.bean.ListSettingEvent;
import com.jovetech.CloudSee.customer.R;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * 列表设置的选项, 点击选中一项并通知是否与保存的值不同
 */
abstract class ListSettingAdapter<T> extends BaseAdapter {
    private final List<T> mList;
    /**
     * Event code posted when the choice differs from the default; changedTag + 1 is posted when
     * the choice matches the default again.
     */
    private final int mChangedTag;
    private int mDefaultSelected;
    private int mSelected;

    ListSettingAdapter(List<T> list, int changedTag) {
        mList = list;
        mChangedTag = changedTag;
    }

    abstract String getName(T item);

    abstract int getIconResId(T item);

    public int getSelected() {
        return mSelected;
    }

    /**
     * Until this is called, both indices are 0, so the first item appears selected and counts as
     * the default.
     */
    public void setDefaultSelected(int selected) {
        mDefaultSelected = selected;
        mSelected = selected;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as it is, so the root of the inflated layout must be a
        // TextView or the cast fails.
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grid_setting, parent, false));
        T item = mList.get(position);
        view.setText(getName(item));
        view.setCompoundDrawablesWithIntrinsicBounds(0, getIconResId(item), 0, 0);
        view.setSelected(position == mSelected);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelected = position;
                notifyDataSetChanged();
                // For example, with changedTag 10 and default 2, clicking item 4 posts 10 and
                // clicking item 2 again posts 11.
                EventBus.getDefault().post(new ListSettingEvent(mSelected != mDefaultSelected
                        ? mChangedTag : mChangedTag + 1));
            }
        });
        return view;
    }
}
