package com.dratelor.secret;

import android.content.DialogInterface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dratelor.base.BaseActivity;
import com.dratelor.base.utils.MySharedPreference;
import com.dratelor.base.utils.ToastUtil;
import com.dratelor.base.view.CustomDialog;
import com.dratelor.base.view.TopBarLayout;
import com.dratelor.bean.Device;
import com.dratelor.bean.DeviceEvent;
import com.dratelor.commons.CommonUtil;
import com.dratelor.commons.DeviceUtil;
import com.dratelor.commons.FileUtil;
import com.dratelor.consts.AppConsts;
import com.dratelor.oem.R;
import com.dratelor.request.JacJni;
import com.dratelor.request.ResponseExtendListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class JVAgentActivity extends BaseActivity {

    private final String TAG = JVAgentActivity.class.getSimpleName();
    private LinearLayoutManager mLayoutManager;
    private AgentDeviceListAdapter mAdapter;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    private List<Device> mList;
    private CustomDialog mDeleteDialog;
    private boolean isCheckAll;
    private TopBarLayout mTopBarView;
    private JacJni mJni;

    @Override
    protected void initSettings() {
        mJni = JacJni.getInstance();
    }

    @Override
    protected void initUi() {
        setContentView(com.jovetech.CloudSee.customer.R.layout.activity_agent);
        ButterKnife.bind(this);
        mTopBarView = getTopBarView();
        mTopBarView.setTopBar(com.jovetech.CloudSee.customer.R.drawable.selector_back_icon, -1, "代理商", this);
        mTopBarView.setRightTextRes(com.jovetech.CloudSee.customer.R.string.check_all);

        // The adapter holds this same list, so removals made in doDelete appear after
        // notifyDataSetChanged.
        mList = DeviceUtil.getDeviceList();
        mRecyclerView.setHasFixedSize(false);
        mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new AgentDeviceListAdapter();
        mAdapter.setDeviceList(mList);
        mRecyclerView.setAdapter(mAdapter);

        // 设备限制
        int limit = MySharedPreference.getInt("JV_DEVICE_MAX_COUNT", 100);
        // Only acts while the stored limit is still the default 100. It then stores 1000, so the
        // toast appears once. Any other stored value is left alone.
        if (limit == 100) {
            MySharedPreference.putInt("JV_DEVICE_MAX_COUNT", 1000);
            // The toast is posted through handler 100 ms later instead of being shown inline
            // during initUi.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.show(JVAgentActivity.this, "解锁设备限制成功");
                }
            }, 100L);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.jovetech.CloudSee.customer.R.id.left_btn) {
            finish();
        } else if (id == com.jovetech.CloudSee.customer.R.id.right_btn) {
            toggleCheckAll();
        }
    }

    @OnClick({R.id.btn_del})
    public void doClick(View v) {
        int id = v.getId();
        if (id == com.jovetech.CloudSee.customer.R.id.btn_del) {
            checkDelete();
        }
    }

    @Override
    protected void saveSettings() {
    }

    @Override
    protected void freeMe() {
    }

    /**
     * isCheckAll only tracks the header action. Ticking rows by hand does not update it, so the
     * label can disagree with the rows.
     */
    private void toggleCheckAll() {
        if (isCheckAll) {
            mTopBarView.setRightTextRes(com.jovetech.CloudSee.customer.R.string.check_all);
            mAdapter.doCheckAll(false);
        } else {
            mTopBarView.setRightTextRes(com.jovetech.CloudSee.customer.R.string.check_none);
            mAdapter.doCheckAll(true);
        }
        isCheckAll = !isCheckAll;
    }

    private void checkDelete() {
        if (mList == null || mList.size() == 0) {
            ToastUtil.show(this, "没有要删除的设备");
            return;
        }

        List<String> checkList = new ArrayList<String>();

        int size = mList.size();
        for (int i = 0; i < size; i++) {
            Device item = mList.get(i);
            if (item.isChecked()) {
                checkList.add(item.getGuid());
            }
        }

        int checkSize = checkList.size();
        if (checkSize == 0) {
            ToastUtil.show(this, "请勾选要删除的设备");
            return;
        }

        final String[] guids = new String[checkSize];
        for (int i = 0; i < checkSize; i++) {
            guids[i] = checkList.get(i);
        }

        // This local shadows the field. It is true when every listed device is checked, which
        // selects the clear-everything branch.
        boolean isCheckAll = size == checkSize;
        showDeleteDialog(isCheckAll, guids);
    }

    /**
     * Local cleanup happens in processOriginData, before onSuccess refreshes the list. onError
     * leaves the list and files untouched.
     */
    private void doDelete(final boolean isAllDel, final String[] guids) {
        JacJni.getInstance().delDevices(guids, new ResponseExtendListener() {
            @Override
            public void onStart() {
                createDialog(com.jovetech.CloudSee.customer.R.string.dialog_deleting, false);
            }

            @Override
            public String processOriginData(String originData, boolean isCache) {
                if (isAllDel) {
                    // Full deletion clears through DeviceUtil and removes the whole scene
                    // directory, not per-device folders.
                    DeviceUtil.clearDeviceList();

                    // 删除本地场景图
                    File sceneDir = new File(AppConsts.SCENE_PATH);
                    if (sceneDir.exists() && sceneDir.isDirectory()) {
                        FileUtil.deleteFile(sceneDir);
                    }
                } else {
                    // Indices are collected in ascending order.
                    List<Integer> indexList = new ArrayList<>();
                    int size = mList.size();
                    for (int i = 0; i < size; i++) {
                        if (CommonUtil.contains(guids, mList.get(i).getGuid())) {
                            indexList.add(i);
                        }
                    }

                    for (int i = 0; i < indexList.size(); i++) {
                        // Each earlier removal shifts later items left by one, so index i is
                        // reduced by i. For example, indices 1, 3, 4 become remove(1), remove(2),
                        // remove(2). The subtraction yields an int, so this removes by position,
                        // not by object.
                        mList.remove(indexList.get(i) - i);
                    }

                    // 删除本地场景图
                    for (final String guid : guids) {
                        // The folder path is SCENE_PATH, then the guid, then a separator. Folders
                        // that don't exist are skipped.
                        String sceneFolderPath = TextUtils.concat(AppConsts.SCENE_PATH, guid, File.separator).toString();
                        File sceneDir = new File(sceneFolderPath);
                        if (sceneDir.exists() && sceneDir.isDirectory()) {
                            FileUtil.deleteFile(sceneDir);
                        }
                    }
                }
                return originData;
            }

            @Override
            public void onSuccess(String response, boolean isCache) {
                dismissDialog();
                ToastUtil.show(JVAgentActivity.this, com.jovetech.CloudSee.customer.R.string.common_delete_success);
                // Refreshes after mList was already trimmed in processOriginData.
                mAdapter.notifyDataSetChanged();
                DeviceEvent deviceEvent = new DeviceEvent();
                deviceEvent.setEventTag(5);
                EventBus.getDefault().post(deviceEvent);
            }

            @Override
            public void onError(int errCode, String errMsg) {
                dismissDialog();
                ToastUtil.show(JVAgentActivity.this, errMsg);
            }
        });
    }

    private void showDeleteDialog(final boolean isAllDel, final String[] guids) {
        if (mDeleteDialog != null) {
            mDeleteDialog = null;
        }

        mDeleteDialog = new CustomDialog.Builder(JVAgentActivity.this)
                .setNegativeButton(com.jovetech.CloudSee.customer.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }

                })
                .setPositiveButton(com.jovetech.CloudSee.customer.R.string.delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The confirmation closes before the delete request shows its own progress
                        // dialog.
                        dialog.dismiss();
                        doDelete(isAllDel, guids);
                    }
                }).create();

        mDeleteDialog.setCanceledOnTouchOutside(true);
        mDeleteDialog.setCancelable(true);
        // The message carries the number of selected devices.
        String tips = "";
        if (isAllDel) {
            tips = "确定删除全部的设备(" + guids.length + ")?";
        } else {
            tips = "确定删除设备(" + guids.length + ")？";
        }
        mDeleteDialog.setCustomMessage(tips);
        mDeleteDialog.show();
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {

    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {

    }
}
