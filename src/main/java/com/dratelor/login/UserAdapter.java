/*
 * Backs a list of accounts, each shown with a delete button, with the current account's name in
 * bold. Rows do not call back to the owner; each tap posts a UserEvent on the EventBus. Delete
 * posts type 2 with the row index, tapping the current account posts type 1, and tapping another
 * account posts type 0 with its name. Neither setter notifies, so the owner must call
 * notifyDataSetChanged after changing the list or the current name.
 */
package com.dratelor.login;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.dratelor.bean.User;
import com.dratelor.bean.UserEvent;
import com.jovetech.CloudSee.customer.R;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * 登录过的用户列表: 点击选择(当前用户则关闭), 删除按钮删除
 */
public class UserAdapter extends BaseAdapter {
    private List<User> mUserList;
    private String mCurrentName;

    public UserAdapter(List<User> userList) {
        mUserList = userList;
    }

    public void setCurrentName(String currentName) {
        mCurrentName = currentName;
    }

    public void setUserList(List<User> userList) {
        mUserList = userList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView shows no rows.
        return mUserList == null ? 0 : mUserList.size();
    }

    @Override
    public User getItem(int position) {
        return mUserList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when one is given. For that reason the text, typeface and both
        // listeners below are set again on every call.
        View view = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_text_button, parent, false);
        final String name = getItem(position).getUserName();
        // A null mCurrentName marks no row as current, because equals(null) returns false.
        final boolean isCurrent = name.equals(mCurrentName);
        TextView nameView = view.findViewById(R.id.tv_name);
        nameView.setText(name);
        nameView.setTypeface(null, isCurrent ? Typeface.BOLD : Typeface.NORMAL);
        Button delete = view.findViewById(R.id.btn_action);
        delete.setText(R.string.delete);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserEvent event = new UserEvent(2);
                // Only the position is sent, so whoever receives the event must resolve it against
                // the same list the adapter is showing.
                event.setUserIndex(position);
                EventBus.getDefault().post(event);
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: with current name "u1", tapping the "u1" row posts type 1, and tapping
                // the "u2" row posts type 0 carrying "u2".
                UserEvent event = new UserEvent(isCurrent ? 1 : 0);
                event.setUserName(name);
                EventBus.getDefault().post(event);
            }
        });
        return view;
    }
}
