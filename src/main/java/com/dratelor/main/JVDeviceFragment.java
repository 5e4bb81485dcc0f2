/*
 * Base for the device list pages. loadDeviceList copies the devices a subclass accepts from
 * DeviceUtil's shared list into mList, sorting them by display name when asked. The adapter draws
 * mList either as a one-column list with previews or as a two-column grid, following DeviceUtil's
 * layout style. Online state and details arrive later: getDevState hands this page's guids to Jni,
 * and the JSON answers reach setDeviceStateV2 and setDeviceDetails, which update the shared Device
 * objects in place. isErrorPage switches the view to an error layout, whose retry button reloads
 * the device list from the server.
 */
package com.dratelor.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dratelor.Jni;
import com.dratelor.base.BaseFragment;
import com.dratelor.base.utils.MyLog;
import com.dratelor.base.utils.ToastUtil;
import com.dratelor.bean.Device;
import com.dratelor.bean.DeviceEvent;
import com.dratelor.commons.DeviceUtil;
import com.dratelor.play.ui.JVPlayActivity;
import com.dratelor.request.JacJni;
import com.dratelor.request.ResponseExtendListener;
import com.jovetech.CloudSee.customer.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 设备列表页面, 子类决定显示哪些设备
 */
public abstract class JVDeviceFragment extends BaseFragment {
    /**
     * Holds the same Device objects as DeviceUtil's list, only filtered. State written through
     * DeviceUtil lookups therefore shows here on the next redraw, without rebuilding the list.
     */
    private final List<Device> mList = new ArrayList<>();
    /**
     * Created once with the fragment and attached to each new RecyclerView in onCreateView.
     */
    private final DeviceAdapter mAdapter = new DeviceAdapter();
    private RecyclerView mRecyclerView;
    private View mErrorLayout;
    private View mEmptyView;
    /**
     * Set by showErrorPage and cleared only by loadDeviceList.
     */
    private boolean isErrorPage;

    /**
     * 是否显示该设备
     */
    protected abstract boolean accept(Device device);

    /**
     * 获取设备状态时是否同时获取设备详情
     */
    protected abstract boolean queryDetails();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_device_list, container, false);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mErrorLayout = view.findViewById(R.id.error_layout);
        mEmptyView = view.findViewById(R.id.tv_empty);
        mRecyclerView.setAdapter(mAdapter);
        view.findViewById(R.id.btn_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reload();
            }
        });
        // Draws the current mList and isErrorPage right away, since loadDeviceList may have run
        // before this view existed.
        updateViews();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws on every resume, so a layout style changed while this page was hidden takes
        // effect here.
        updateViews();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With mRecyclerView null, updateViews does nothing until onCreateView runs again.
        // Callbacks arriving after the view is gone therefore touch no views.
        mRecyclerView = null;
    }

    /**
     * 从DeviceUtil取出本页的设备, 按保存的顺序排列
     */
    protected void loadDeviceList() {
        // Rebuilds from scratch without redrawing. The new list shows on the next updateViews, for
        // example from doRefreshRecyclerView or onResume.
        mList.clear();
        for (Device device : DeviceUtil.getDeviceList()) {
            if (accept(device)) {
                mList.add(device);
            }
        }
        // Order 1 sorts by display name, ignoring case; any other value keeps DeviceUtil's order.
        // For example, "cam2", "Cam1", "b" becomes "b", "Cam1", "cam2".
        if (DeviceUtil.getOrder() == 1) {
            Collections.sort(mList, new Comparator<Device>() {
                @Override
                public int compare(Device d1, Device d2) {
                    return getName(d1).compareToIgnoreCase(getName(d2));
                }
            });
        }
        // A fresh load always leaves the error page.
        isErrorPage = false;
    }

    public void showErrorPage() {
        isErrorPage = true;
        updateViews();
    }

    /**
     * 刷新列表
     *
     * @param tipResId 提示文字, -1显示错误页
     */
    public void doRefreshRecyclerView(int tipResId) {
        // -1 is not a string resource here; it asks for the error page, and no toast is shown.
        if (tipResId == -1) {
            showErrorPage();
            return;
        }
        updateViews();
        // Only the page that is resumed and visible in the pager shows the toast, so pages
        // refreshed together do not each pop one.
        if (isResumed() && getUserVisibleHint()) {
            ToastUtil.show(getContext(), tipResId);
        }
    }

    private void updateViews() {
        if (mRecyclerView == null) {
            return;
        }
        // Style 0 gives the single-column list; any other value gives a 2-column grid. A new
        // LayoutManager is set on every call, so a style change applies on the next redraw.
        boolean large = DeviceUtil.getLayoutStyle() == 0;
        mRecyclerView.setLayoutManager(large ? new LinearLayoutManager(getContext())
                : new GridLayoutManager(getContext(), 2));
        mAdapter.notifyDataSetChanged();
        mErrorLayout.setVisibility(isErrorPage ? View.VISIBLE : View.GONE);
        mRecyclerView.setVisibility(isErrorPage ? View.GONE : View.VISIBLE);
        // The empty text shows only when the error page is off and mList has no devices.
        mEmptyView.setVisibility(!isErrorPage && mList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void reload() {
        // On success this only posts a DeviceEvent of type 0 after processOriginData has merged
        // the response into DeviceUtil. It does not rebuild mList or clear isErrorPage itself.
        JacJni.getInstance().getDeviceList(false, -1, new ResponseExtendListener() {
            @Override
            public void onStart() {
            }

            @Override
            public String processOriginData(String originData, boolean isCache) {
                return DeviceUtil.mergeDeviceList(isCache, originData);
            }

            @Override
            public void onSuccess(String result, boolean isCache) {
                EventBus.getDefault().post(new DeviceEvent(0));
            }

            @Override
            public void onError(int code, String msg) {
                // A failed retry only shows the message, and the error page stays as it was.
                ToastUtil.show(getContext(), msg);
            }
        });
    }

    /**
     * 获取本页设备的在线状态(和详情), 结果为what 229(228)
     */
    public void getDevState(String cause) {
        MyLog.v("3Minute", getClass().getSimpleName() + " getDevState:" + cause);
        // An empty page sends no request.
        if (mList.isEmpty()) {
            return;
        }
        // Two devices produce a JSON array text such as ["g1","g2"], and that text is passed to
        // both Jni calls.
        JSONArray guids = new JSONArray();
        for (Device device : mList) {
            guids.add(device.getGuid());
        }
        Jni.getDevState(guids.toJSONString());
        // Details are requested only by subclasses returning true, which are V0 and V2 here.
        if (queryDetails()) {
            Jni.getDevDetails(guids.toJSONString());
        }
    }

    public void setDeviceDetails(String json) {
        // Entries are matched by "eid" against DeviceUtil's whole list, not just mList, so devices
        // shown on other pages are updated as well. Unknown eids are skipped, and fastjson's
        // getIntValue gives 0 for a missing field.
        JSONArray array = JSON.parseArray(json);
        for (int i = 0; i < array.size(); i++) {
            JSONObject item = array.getJSONObject(i);
            Device device = DeviceUtil.getDeviceByFullNo(item.getString("eid"));
            if (device != null) {
                device.setDevType(item.getIntValue("dev_type"));
                device.setDevSubType(item.getIntValue("dev_sub_type"));
                device.setSubStreamNum(item.getIntValue("sub_stream_num"));
            }
        }
    }

    public void setDeviceStateV2(String json) {
        JSONArray array = JSON.parseArray(json);
        for (int i = 0; i < array.size(); i++) {
            JSONObject item = array.getJSONObject(i);
            Device device = DeviceUtil.getDeviceByFullNo(item.getString("eid"));
            if (device != null) {
                // getBooleanValue gives false for a missing "online" field, so that device shows
                // as offline.
                device.setOnline(item.getBooleanValue("online"));
            }
        }
        // The Device objects are shared, so every JVDeviceFragment in this FragmentManager
        // redraws, not only this one. A page whose view is gone returns early from updateViews.
        for (Fragment fragment : getFragmentManager().getFragments()) {
            if (fragment instanceof JVDeviceFragment) {
                ((JVDeviceFragment) fragment).updateViews();
            }
        }
    }

    private static String getName(Device device) {
        // Falls back to the guid when the nickname is null or empty. The same name is used for
        // both the row text and the sort.
        return TextUtils.isEmpty(device.getNickname()) ? device.getGuid() : device.getNickname();
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {
    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
    }

    private class DeviceAdapter extends RecyclerView.Adapter<DeviceHolder> {

        @Override
        public DeviceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new DeviceHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_device, parent, false));
        }

        @Override
        public void onBindViewHolder(DeviceHolder holder, int position) {
            final Device device = mList.get(position);
            // The preview shows only in style 0, matching the single-column layout chosen in
            // updateViews.
            holder.preview.setVisibility(DeviceUtil.getLayoutStyle() == 0 ? View.VISIBLE : View.GONE);
            holder.name.setText(getName(device));
            holder.state.setText(device.isOnline() ? R.string.dev_online : R.string.dev_offline);
            holder.state.setTextColor(getResources().getColor(device.isOnline() ? R.color.online : R.color.offline));
            // The address row shows only when link mode is nonzero and an IP is set. The text is
            // filled either way, so reused rows never keep an old address.
            boolean hasIp = device.getLinkMode() != 0 && !TextUtils.isEmpty(device.getIp());
            holder.ip.setVisibility(hasIp ? View.VISIBLE : View.GONE);
            holder.ip.setText(device.getIp() + ":" + device.getPort());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The play screen gets the guid, credentials and address through extras.
                    Intent intent = new Intent(v.getContext(), JVPlayActivity.class);
                    intent.putExtra("guid", device.getGuid());
                    intent.putExtra("user", device.getUser());
                    intent.putExtra("pwd", device.getPwd());
                    intent.putExtra("ip", device.getIp());
                    intent.putExtra("port", device.getPort());
                    startActivity(intent);
                }
            });
            holder.edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The edit screen is given only the guid.
                    Intent intent = new Intent(v.getContext(), JVEditDeviceActivity.class);
                    intent.putExtra("guid", device.getGuid());
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }
    }

    private static class DeviceHolder extends RecyclerView.ViewHolder {
        final View preview;
        final TextView name;
        final TextView state;
        final TextView ip;
        final View edit;

        DeviceHolder(View itemView) {
            super(itemView);
            preview = itemView.findViewById(R.id.iv_preview);
            name = itemView.findViewById(R.id.tv_name);
            state = itemView.findViewById(R.id.tv_state);
            ip = itemView.findViewById(R.id.tv_ip);
            edit = itemView.findViewById(R.id.btn_edit);
        }
    }
}
