/*
 * Second step of the hotspot setup. Each resume reads the current Wi-Fi name from the host
 * activity. Off an "IPC-" network, it shows a toast and posts ComponentEvent 3. On one, it shows
 * the name, takes the guid from the text after the last dash, looks up the device password through
 * the activity, and asks the activity to fetch the Wi-Fi list. A two-row list built by
 * LanItemSelectAdapter reports taps back over EventBus, and handleEventBus acts only on events
 * carrying this fragment's source. The fragment registers with EventBus when its view is created
 * and unregisters when the view is destroyed.
 */
package com.dratelor.ap;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dratelor.base.utils.ToastUtil;
import com.dratelor.bean.ComponentEvent;
import com.dratelor.bean.LanItemSelectEvent;
import com.dratelor.oem.R;
import com.dratelor.play.ui.JVPlayActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class JVApConnTwoFragment extends BackHandledFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * This tag is passed to the adapter and compared in handleEventBus, so taps posted by adapters
     * with another source are ignored here.
     */
    private final String TAG_SOURCE = "AP";

    private String mParam1;
    private String mParam2;

    private Context mContext;
    private JVApConnActivity mActivity;

    @BindView(R.id.tv_link)
    TextView mLinkInfo;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    /**
     * onResume fills these only while the phone is on the device hotspot; until then the
     * direct-play branch sends null values.
     */
    private String mGuid;
    private String mDevicePwd;

    private String[] mModeNameArray;
    private String[] mModeNameExplainArray;
    /**
     * Parallel arrays that the adapter reads at the same position; mNameArray's length sets the
     * row count.
     */
    private String[] mNameArray;
    private int[] mIconArray;
    private int[] mRightArrowIconArray;

    private LanItemSelectAdapter mAdapter;

    public JVApConnTwoFragment() {
        // Required empty public constructor
    }

    public static JVApConnTwoFragment newInstance(String param1, String param2) {
        JVApConnTwoFragment fragment = new JVApConnTwoFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = getActivity();
        mActivity = (JVApConnActivity) getActivity();

        // onActivityCreated runs after onCreateView, so mRecyclerView is already bound. The
        // adapter must be built before it is attached.
        setDatas();
        setRecyclerView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.jovetech.CloudSee.customer.R.layout.fragment_ap_conn_two, container, false);
        ButterKnife.bind(this, view);

        // Paired with the unregister in onDestroyView, so the subscription lasts only as long as
        // the view.
        EventBus.getDefault().register(this);

        return view;
    }

    /**
     * ap连接 切换到此界面 查询相对应的参数列表等
     */
    @Override
    public void onResume() {
        super.onResume();
        String wifiName = mActivity.getWifiName();
        if (!wifiName.startsWith("IPC-")) {
            ToastUtil.show(getActivity(), com.jovetech.CloudSee.customer.R.string.ap_tip_ap_wifi_error);

            ComponentEvent event = new ComponentEvent(3);
            EventBus.getDefault().post(event);
        } else {
            mLinkInfo.setText(getResources()
                    .getString(com.jovetech.CloudSee.customer.R.string.ap_has_connected, wifiName));

            // Example: "IPC-A362" splits into "IPC" and "A362", giving guid "A362". With
            // "IPC-X-B7", the last part "B7" is used.
            String[] wifiInfoArray = mActivity.getWifiName().split("-");
            mGuid = wifiInfoArray[wifiInfoArray.length - 1];

            mDevicePwd = mActivity.getDevicePwd(mGuid);

            // 获取WiFi列表
            mActivity.executeWiFiList();
        }
    }


    @Override
    protected boolean onBackPressed() {
        return false;
    }

    private void setDatas() {
        mModeNameArray = getResources().getStringArray(com.jovetech.CloudSee.customer.R.array.array_mode_1);
        // No explain texts here; the adapter then shows an empty string in each row.
        mModeNameExplainArray = null;
        mNameArray = getResources().getStringArray(com.jovetech.CloudSee.customer.R.array.array_ap_conn_name);
        mIconArray = new int[]{com.jovetech.CloudSee.customer.R.drawable.ic_ap_install,
                com.jovetech.CloudSee.customer.R.drawable.ic_ap_direct};
        mRightArrowIconArray = new int[]{com.jovetech.CloudSee.customer.R.drawable.ic_more_blue,
                com.jovetech.CloudSee.customer.R.drawable.ic_more_purple};

        mAdapter = new LanItemSelectAdapter(mContext, TAG_SOURCE, mModeNameArray, mModeNameExplainArray,
                mNameArray, mIconArray, mRightArrowIconArray);
    }

    private void setRecyclerView() {
        mRecyclerView.setHasFixedSize(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Delivered on the main thread. Tag 0 comes from a tap on a row's mode area; any other tag
     * comes from its explain text.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEventBus(LanItemSelectEvent event) {
        String source = event.getSource();
        if (source.equals(TAG_SOURCE)) {
            if (event.getEventTag() == 0) {
                doLytHandle(event.getIndex());

            } else {
                doExplainHandle(event.getIndex());
            }
        }
    }

    private void doLytHandle(int position) {
        // Row 0 posts ComponentEvent 1 named "3". Row 1 opens playback directly with isDirect
        // true, passing only guid and password, without the ip and port sent after a finished
        // setup. Other positions do nothing.
        if (position == 0) {
            ComponentEvent event = new ComponentEvent(1);
            event.setName("3");
            EventBus.getDefault().post(event);
        } else if (position == 1) {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.setClass(mContext, JVPlayActivity.class);
            intent.putExtra("isApConnect", true);//判断是哪种连接之后进入播放界面
            intent.putExtra("isDirect", true);//判断是哪种连接之后进入播放界面
            intent.putExtra("guid", mGuid);//guid
            intent.putExtra("pwd", mDevicePwd);//设备密码
            startActivity(intent);
        }
    }

    private void doExplainHandle(int position) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
