/*
 * Entry screen for guests that lists either data-import or device-connection options and routes a
 * tap to the matching activity. initSettings picks the mode from the intent, loads the
 * explanation, name and icon arrays for that mode, optionally drops the AP entry, and builds the
 * adapter; initUi shows it in a vertical list. Taps arrive as LanItemSelectEvent over EventBus,
 * are filtered by source tag, and are dispatched according to whether the AP entry exists. The
 * screen registers with EventBus in initSettings, unregisters in freeMe, and closes when a
 * ComponentEvent names it.
 */
package com.dratelor.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dratelor.ap.JVApConnActivity;
import com.dratelor.ap.LanItemSelectAdapter;
import com.dratelor.base.BaseActivity;
import com.dratelor.base.utils.MTAManager;
import com.dratelor.base.utils.ToastUtil;
import com.dratelor.base.view.CustomDialog;
import com.dratelor.base.view.TopBarLayout;
import com.dratelor.bean.ComponentEvent;
import com.dratelor.bean.LanItemSelectEvent;
import com.dratelor.main.AppUpdateAdapter;
import com.dratelor.oem.R;
import com.dratelor.person.consts.OEMConsts;
import com.dratelor.view.RecyclerViewDivider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 类描述: 访客-入口
 */

public class JVGuestActivity extends BaseActivity {
    private final String TAG = "JVGuestActivity";

    private TopBarLayout mTopBarView;

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    private LanItemSelectAdapter mAdapter;

    private String[] mModeNameArray, mModeNameExplainArray, mNameArray;

    private int[] mIconArray, mRightArrowIconArray;

    /**
     * Values of the "mode" intent extra. Any value other than DATA_MOVE, including the default
     * DEVICE_CONN, gives device-connection mode.
     */
    public static int DATA_MOVE = 1, DEVICE_CONN = 2;

    private boolean isGuestDataMove;


    /**
     * Passed to the adapter and compared in handleEventBus, so selection events carrying any other
     * source are ignored.
     */
    private final String TAG_SOURCE = "NORMAL";

    @Override
    protected void initSettings() {
        int mode = getIntent().getIntExtra("mode", DEVICE_CONN);
        isGuestDataMove = mode == DATA_MOVE;
        // Registered before the UI exists; freeMe unregisters it.
        EventBus.getDefault().register(this);
        // The same label array is used in both modes; only the explanations, names and icons
        // differ.
        mModeNameArray = getResources().getStringArray(com.jovetech.CloudSee.customer.R.array.array_mode_2);

        if (isGuestDataMove) {
            mModeNameExplainArray = getResources().getStringArray(com.jovetech.CloudSee.customer.R.array.array_lan_select_guest_explain);
            mNameArray = getResources().getStringArray(com.jovetech.CloudSee.customer.R.array.array_lan_select_guest_name);
            mIconArray = new int[]{com.jovetech.CloudSee.customer.R.drawable.ic_ap_conn, com.jovetech.CloudSee.customer.R.drawable.ic_has_account, com.jovetech.CloudSee.customer.R.drawable.ic_no_account};
            mRightArrowIconArray = new int[]{com.jovetech.CloudSee.customer.R.drawable.ic_more_green, com.jovetech.CloudSee.customer.R.drawable.ic_more_blue, com.jovetech.CloudSee.customer.R.drawable.ic_more_purple};

        } else {
            mModeNameExplainArray = getResources().getStringArray(com.jovetech.CloudSee.customer.R.array.array_lan_select_conn_explain);
            mNameArray = getResources().getStringArray(com.jovetech.CloudSee.customer.R.array.array_lan_select_conn_name);
            mIconArray = new int[]{com.jovetech.CloudSee.customer.R.drawable.ic_ap_conn, com.jovetech.CloudSee.customer.R.drawable.ic_number_conn, com.jovetech.CloudSee.customer.R.drawable.ic_ip_conn};
            mRightArrowIconArray = new int[]{com.jovetech.CloudSee.customer.R.drawable.ic_more_green, com.jovetech.CloudSee.customer.R.drawable.ic_more_blue, com.jovetech.CloudSee.customer.R.drawable.ic_more_purple};
        }

        // 隐藏AP时去掉第一项
        if (OEMConsts.BOOLEAN_HIDDEN_AP) {
            // Arrays.asList returns a fixed-size list, so it is copied into an ArrayList before
            // remove(0). For example, three explanations become two.
            List<String> explainList = Arrays.asList(mModeNameExplainArray);
            ArrayList<String> tmpList = new ArrayList<>(explainList);
            tmpList.remove(0);
            mModeNameExplainArray = tmpList.toArray(new String[tmpList.size()]);

            List<String> nameList = Arrays.asList(mNameArray);
            ArrayList<String> tmpList2 = new ArrayList<>(nameList);
            tmpList2.remove(0);
            mNameArray = tmpList2.toArray(new String[tmpList2.size()]);

            // The icon arrays are shortened the same way by copying indexes 1 to n-1, so index 0
            // of every trimmed list now belongs to what was the second item. mModeNameArray is
            // left at full length.
            int[] tempArray = new int[mIconArray.length - 1];
            int j = 0;
            for (int i = 0; i < mIconArray.length; i++) {
                if (i > 0) {
                    tempArray[j] = mIconArray[i];
                    j++;
                }
            }
            mIconArray = tempArray;


            int[] tempArray2 = new int[mRightArrowIconArray.length - 1];
            int k = 0;
            for (int i = 0; i < mRightArrowIconArray.length; i++) {
                if (i > 0) {
                    tempArray2[k] = mRightArrowIconArray[i];
                    k++;
                }
            }
            mRightArrowIconArray = tempArray2;
        }

        // The adapter receives TAG_SOURCE and tags its events with it.
        mAdapter = new LanItemSelectAdapter(this, TAG_SOURCE, mModeNameArray, mModeNameExplainArray, mNameArray, mIconArray, mRightArrowIconArray);
    }

    @Override
    protected void initUi() {
        setContentView(com.jovetech.CloudSee.customer.R.layout.activity_guest);
        ButterKnife.bind(this);
        mTopBarView = getTopBarView();
        if (isGuestDataMove) {
            // -1 is passed for the right button. The title string and the analytics classify value
            // differ by mode.
            mTopBarView.setTopBar(com.jovetech.CloudSee.customer.R.drawable.selector_back_icon, -1, com.jovetech.CloudSee.customer.R.string.guest_data_import, this);
            Properties prop = new Properties();
            prop.put("classify", "访客数据导入");
            MTAManager.trackCustomKVEvent(this, "lan_new", prop);
        } else {
            mTopBarView.setTopBar(com.jovetech.CloudSee.customer.R.drawable.selector_back_icon, -1, com.jovetech.CloudSee.customer.R.string.guest_device_conn, this);
            Properties prop = new Properties();
            prop.put("classify", "局域网连接");
            MTAManager.trackCustomKVEvent(this, "lan_new", prop);
        }

        mRecyclerView.setHasFixedSize(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void saveSettings() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == com.jovetech.CloudSee.customer.R.id.left_btn) { // 返回
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEventBus(LanItemSelectEvent event) {
        // 非本页Adapter的Event不做处理
        if (!event.getSource().equals(TAG_SOURCE)) {
            return;
        }

        // Item positions shift when the AP entry is hidden, so each layout has its own handlers.
        // An eventTag of 0 is a tap on the item; any other tag is routed to the explanation
        // handler.
        if (OEMConsts.BOOLEAN_HIDDEN_AP) {
            if (event.getEventTag() == 0) {
                doLytHandle(event.getIndex());
            } else {
                doExplainHandle(event.getIndex());
            }
        } else {
            if (event.getEventTag() == 0) {
                doLytHandleWithAp(event.getIndex());
            } else {
                doExplainHandleWithAp(event.getIndex());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEventBus(ComponentEvent event) {
        switch (event.getEventTag()) {
            case 0:
                // Tag 0 asks an activity to close, and only events whose name contains this
                // class's simple name finish this screen.
                if (event.getName().contains(JVGuestActivity.class.getSimpleName())) { // 不处理其它Activity的请求
                    finish();
                }
                break;
        }
    }

    /**
     * Layout without the AP entry. Index 0 opens data import or number connection, and index 1
     * opens registration or IP/domain connection, depending on mode.
     */
    private void doLytHandle(int index) {
        Intent intent = new Intent();
        // REORDER_TO_FRONT brings an existing instance of the target activity forward instead of
        // stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        if (index == 0) { // 已有账号 / 云视通号码连接
            if (isGuestDataMove) {
                Properties prop = new Properties();
                prop.put("classify", "已有账号");
                MTAManager.trackCustomKVEvent(this, "lan_new", prop);
                intent.setClass(this, JVGuestDataMoveActivity.class);
            } else {
                Properties prop = new Properties();
                prop.put("classify", "云视通号码连接");
                MTAManager.trackCustomKVEvent(this, "lan_new", prop);
                // The mode extra tells the detail screen which connection form to show.
                intent.putExtra("mode", JVGuestDeviceConnDetailActivity.NUMBER_CONN);
                intent.setClass(this, JVGuestDeviceConnDetailActivity.class);
            }
        } else if (index == 1) { // 未有账号 / IP域名连接
            if (isGuestDataMove) {
                Properties prop = new Properties();
                prop.put("classify", "未有账号");
                MTAManager.trackCustomKVEvent(this, "lan_new", prop);
                // The from extra identifies this screen to the registration activity.
                intent.putExtra("from", "JVGuestActivity");
                intent.setClass(this, JVRegisterActivity.class);
            } else {
                Properties prop = new Properties();
                prop.put("classify", "IP/域名连接");
                MTAManager.trackCustomKVEvent(this, "lan_new", prop);
                intent.putExtra("mode", JVGuestDeviceConnDetailActivity.IP_CONN);
                intent.setClass(this, JVGuestDeviceConnDetailActivity.class);
            }
        }
        startActivity(intent);
    }

    private void doExplainHandle(int index) {

    }

    /**
     * Layout with the AP entry. Indexes 1 and 2 lead to the same targets as indexes 0 and 1 in
     * doLytHandle, and index 0 starts the AP connection screen for a result.
     */
    private void doLytHandleWithAp(int index) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        if (index == 1) { // 已有账号 / 云视通号码连接
            if (isGuestDataMove) {
                Properties prop = new Properties();
                prop.put("classify", "已有账号");
                MTAManager.trackCustomKVEvent(this, "lan_new", prop);
                intent.setClass(this, JVGuestDataMoveActivity.class);
            } else {
                Properties prop = new Properties();
                prop.put("classify", "云视通号码连接");
                MTAManager.trackCustomKVEvent(this, "lan_new", prop);
                intent.putExtra("mode", JVGuestDeviceConnDetailActivity.NUMBER_CONN);
                intent.setClass(this, JVGuestDeviceConnDetailActivity.class);
            }
            startActivity(intent);
        } else if (index == 2) { // 未有账号 / IP域名连接
            if (isGuestDataMove) {
                Properties prop = new Properties();
                prop.put("classify", "未有账号");
                MTAManager.trackCustomKVEvent(this, "lan_new", prop);
                intent.putExtra("from", "JVGuestActivity");
                intent.setClass(this, JVRegisterActivity.class);
            } else {
                Properties prop = new Properties();
                prop.put("classify", "IP/域名连接");
                MTAManager.trackCustomKVEvent(this, "lan_new", prop);
                intent.putExtra("mode", JVGuestDeviceConnDetailActivity.IP_CONN);
                intent.setClass(this, JVGuestDeviceConnDetailActivity.class);
            }
            startActivity(intent);
        } else if (index == 0) {
            Properties prop = new Properties();
            prop.put("classify", "AP连接");
            MTAManager.trackCustomKVEvent(this, "lan_new", prop);
            intent.setClass(this, JVApConnActivity.class);
            // Request code 123 is the one matched in onActivityResult.
            startActivityForResult(intent, 123);
        }
    }

    private void doExplainHandleWithAp(int index) {
        // Only the AP entry, at index 0, has an explanation dialog.
        if (index == 0) {
            showApModeExplain();
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // AP连接页返回的结果
        if (resultCode == 456 && requestCode == 123) {
            int msg = data.getIntExtra("msg", 0);
            if (msg != 0) {
                ToastUtil.show(this, msg, Toast.LENGTH_LONG);
            }
        }
    }

    private void showApModeExplain() {
        final CustomDialog.Builder builder = new CustomDialog.Builder(this);
        // The dialog body is a list of the AP explanation strings, shown through AppUpdateAdapter
        // and spaced by a transparent divider margin_10 pixels tall.
        View contentView = LayoutInflater.from(this).inflate(com.jovetech.CloudSee.customer.R.layout.dialog_ap_explain, null);
        RecyclerView recyclerView = contentView.findViewById(com.jovetech.CloudSee.customer.R.id.recycler_view);
        recyclerView.setHasFixedSize(false);

        int margin_10 = getResources().getDimensionPixelSize(com.jovetech.CloudSee.customer.R.dimen.margin_10);
        recyclerView.addItemDecoration(new RecyclerViewDivider(this, 1, margin_10, com.jovetech.CloudSee.customer.R.color.transparent));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        String[] explainArray = getResources().getStringArray(com.jovetech.CloudSee.customer.R.array.array_ap_conn_explain);
        AppUpdateAdapter adapter = new AppUpdateAdapter(explainArray);
        recyclerView.setAdapter(adapter);

        final CustomDialog dialog = builder
                .setContentView(contentView)
                .setMessage(null)
                .setPositiveButton(com.jovetech.CloudSee.customer.R.string.ap_explain_dialog_positive_btn, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        dialog.setLimitedHeight(false);
        dialog.show();
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {
    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
    }

    @Override
    protected void freeMe() {
        // Pairs with the register call in initSettings; without it the bus would keep delivering
        // events to, and referencing, the finished activity.
        EventBus.getDefault().unregister(this);
    }
}
