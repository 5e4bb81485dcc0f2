/*
 * Runs the local-network device search that follows wave configuration and turns the results into
 * addable devices. Building the view starts a search: the list is cleared, an audio prompt plays,
 * a LAN search command is sent, and a 120-second countdown updates the time labels. Results come
 * through onNotify, are handed to mHandler and reach onHandler under command 174.
 * handleSearchResult then filters them into mBroadcastDeviceList and refreshes the count and
 * adapter on the UI thread. A result with a positive timer_count in privateinfo stops the search
 * and is added at once through JacJni. The isSearching flag gates every result, and either the
 * timer finishing or a private hit calls stopSearch.
 */
package com.dratelor.adddevice;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dratelor.base.BaseFragment;
import com.dratelor.base.utils.MTAManager;
import com.dratelor.base.utils.MyLog;
import com.dratelor.base.utils.ToastUtil;
import com.dratelor.bean.ComponentEvent;
import com.dratelor.bean.Device;
import com.dratelor.bean.DeviceEvent;
import com.dratelor.commons.AudioUtil;
import com.dratelor.commons.CommonUtil;
import com.dratelor.commons.DeviceUtil;
import com.dratelor.commons.RegularUtil;
import com.dratelor.commons.StringFormatUtil;
import com.dratelor.oem.R;
import com.dratelor.person.consts.OEMConsts;
import com.dratelor.person.view.SearchDevicesView;
import com.dratelor.play.tools.PlayUtil;
import com.dratelor.request.JacJni;
import com.dratelor.request.ResponseExtendListener;
import com.dratelor.view.RecyclerViewDivider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import org.greenrobot.eventbus.EventBus;

public class JVAddWifiDeviceFourFragment extends BaseFragment {

    private final String TAG = JVAddWifiDeviceFourFragment.class.getSimpleName();

    @BindView(R.id.in_search)
    View mSearchPage;

    @BindView(R.id.in_result)
    View mSearchResultPage;

    @BindView(R.id.tv_tip_1)
    TextView mTip1;

    @BindView(R.id.tv_tip_2)
    TextView mTip2;

    @BindView(R.id.tv_time)
    TextView mTime;

    @BindView(R.id.search_view)
    SearchDevicesView mSearchAnimation;

    @BindView(R.id.tv_result_tip_1)
    TextView mResultTip1;

    @BindView(R.id.tv_result_tip_2)
    View mResultTip2;

    @BindView(R.id.tv_result_time)
    TextView mResultTime;

    @BindView(R.id.rv_result)
    RecyclerView mResultRV;

    private WaveSearchListAdapter mSearchListAdapter;

    /**
     * Created in onCreateView and cancelled and nulled in onDestroyView, so it exists only while
     * the view does.
     */
    private MyCountDownTimer mCountDownTimer;
    /**
     * Search window in milliseconds: 120 * 1000 = 120000. onCreateView makes the timer with a
     * 1000 ms tick.
     */
    private final int MAX_TIMEOUT_SIZE = 120 * 1000;

    /**
     * Holds the devices accepted during the current search. It is cleared by each startSearch and
     * is the list checked for duplicates.
     */
    private List<Device> mBroadcastDeviceList;   //搜索结果存放列表

    /**
     * Set true by startSearch and false by stopSearch and onDestroyView. While it is false,
     * handleSearchResult drops every result.
     */
    private boolean isSearching;

    private JVAddWifiDeviceActivity mActivity;

    /**
     * Takes the guid of a result whose timer_count is positive, in the same step that stops the
     * search.
     */
    private String mSpecialGuid;    //搜索到的私有设备号

    public static JVAddWifiDeviceFourFragment newInstance() {
        JVAddWifiDeviceFourFragment fragment = new JVAddWifiDeviceFourFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The timer and the result list exist only from onCreateView until onDestroyView nulls
        // them, and startSearch needs both.
        mCountDownTimer = new MyCountDownTimer(MAX_TIMEOUT_SIZE, 1000);
        mBroadcastDeviceList = new ArrayList<>();
        View view = inflater.inflate(com.jovetech.CloudSee.customer.R.layout.fragment_add_wifi_device_four, container,
                false);
        ButterKnife.bind(this, view);
        initUi();
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a JVAddWifiDeviceActivity or this cast throws ClassCastException.
        // mActivity supplies the audio path, dialogs and runOnUiThread used below.
        mActivity = (JVAddWifiDeviceActivity) context;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (isSearching) {
            isSearching = false;
        }
        // Cancelling stops further onTick or onFinish calls, which would write to views that are
        // now gone.
        mCountDownTimer.cancel();
        mCountDownTimer = null;
        mBroadcastDeviceList = null;
    }

    @OnClick(R.id.btn_next)
    public void doClick(View view) {
        // Switches from the search page to the result page and posts ComponentEvent(2) on the
        // default EventBus.
        switch (view.getId()) {
            case com.jovetech.CloudSee.customer.R.id.btn_next:
                mSearchPage.setVisibility(View.GONE);
                mSearchResultPage.setVisibility(View.VISIBLE);

                ComponentEvent event = new ComponentEvent(2);
                EventBus.getDefault().post(event);
                break;
            default:
                break;
        }
    }

    /**
     * Undoes the page switch made by doClick, showing the search page again.
     */
    public void switchLayout() {
        mSearchPage.setVisibility(View.VISIBLE);
        mSearchResultPage.setVisibility(View.GONE);
    }


    private void initUi() {
        mSearchPage.setVisibility(View.VISIBLE);

        // Clearing the will-not-draw flag makes the framework call this view's onDraw, so its
        // animation can be drawn.
        mSearchAnimation.setWillNotDraw(false);
        mSearchAnimation.setListener(new SearchDevicesView.OnSearchListener() {
            @Override
            public void onRetry() {
                startSearch();
            }
        });

        mTime.setText(getResources().getString(com.jovetech.CloudSee.customer.R.string.search_time_s,
                MAX_TIMEOUT_SIZE));
        // Seeds the result-page time label with the full 120 seconds before the first tick
        // arrives.
        updateSearchTime(120);

        mResultRV.setHasFixedSize(false);
        mResultRV.setLayoutManager(new LinearLayoutManager(mActivity));
        mResultRV.addItemDecoration(new RecyclerViewDivider(mActivity, LinearLayoutManager.VERTICAL, 20,
                getResources().getColor(com.jovetech.CloudSee.customer.R.color.transparent)));
        mSearchListAdapter = new WaveSearchListAdapter(mActivity);
        mResultRV.setAdapter(mSearchListAdapter);

        startSearch();
    }

    /**
     * Resets the labels and the count to 0 and plays audio asset 3. It then marks the search
     * active, clears the list, sends the LAN search command and starts the countdown.
     */
    private void startSearch() {
        mTip1.setText(com.jovetech.CloudSee.customer.R.string.wave_config_last_tips1);
        mResultTip1.setText(com.jovetech.CloudSee.customer.R.string.wave_config_search_tips1);
        mResultTip2.setVisibility( View.VISIBLE);
        mTime.setVisibility(View.VISIBLE);
        mTime.setText("120s");

        updateDeviceCount(0);
        AudioUtil.getInstance().playSoundOfAsset(mActivity.getAudioFilePath(3));

        isSearching = true;
        // The list is cleared before the command is sent, so results from this search are checked
        // for duplicates against an empty list.
        mBroadcastDeviceList.clear();
        PlayUtil.searchLanDev(); //发送搜索指令

        mCountDownTimer.start();
    }

    /**
     * Ends the search from either the timer's onFinish or a private-device hit. It hides the
     * countdown and shows the final count taken from the list size. It also cancels the timer,
     * which is needed when the search ends early, and stops the animation and audio.
     */
    private void stopSearch() {
        mTime.setVisibility(View.GONE);
        mTip1.setText(com.jovetech.CloudSee.customer.R.string.wave_config_last_tips1_1);
        mTip2.setText(com.jovetech.CloudSee.customer.R.string.wave_config_last_tips2_1);

        String tips = getResources().getString(com.jovetech.CloudSee.customer.R.string.wave_config_search_tips1_1,
                mBroadcastDeviceList.size());
        mResultTip1.setText(tips);
        mResultTip2.setVisibility(View.GONE);

        isSearching = false;
        mCountDownTimer.cancel();

        mSearchAnimation.setSearching(false);
        AudioUtil.getInstance().stop();
    }

    /**
     * Replaces the "X" placeholder in the template with the count, then StringFormatUtil colours
     * that number red. For example, a count of 3 turns "X" into "3" and highlights the "3".
     */
    private void updateDeviceCount(int count) {
        String tips = getResources().getString(com.jovetech.CloudSee.customer.R.string.wave_config_last_tips2);
        tips = tips.replace("X", String.valueOf(count));
        StringFormatUtil formatStrUtil = new StringFormatUtil(mActivity, tips, String.valueOf(count),
                com.jovetech.CloudSee.customer.R.color.red).fillColor();
        mTip2.setText(formatStrUtil.getResult());
    }

    /**
     * Formats the seconds through the search_time string and substitutes the result for "X" in the
     * tip, colouring the time text red.
     */
    private void updateSearchTime(int time) {
        String tips = getResources().getString(com.jovetech.CloudSee.customer.R.string.wave_config_search_tips2);
        String timeStr = getResources().getString(com.jovetech.CloudSee.customer.R.string.search_time, time);
        tips = tips.replace("X", timeStr);
        StringFormatUtil formatStrUtil = new StringFormatUtil(mActivity, tips, timeStr,
                com.jovetech.CloudSee.customer.R.color.red).fillColor();
        mResultTime.setText(formatStrUtil.getResult());
    }


    private void handleSearchResult(String json) {
        MyLog.v(TAG, "broadcast result json:" + json);
        // Results that arrive after stopSearch or onDestroyView are dropped here.
        if (!isSearching) {
            MyLog.e(TAG, "stop search, return.");
            return;
        }
        JSONObject object = JSON.parseObject(json);
        int timeOut = object.getIntValue("timeout");

        // A timeout of 1 sends the search command again, so searching goes on until isSearching is
        // cleared. Values other than 0 and 1 are ignored.
        if (timeOut == 1) {
            PlayUtil.searchLanDev();
        } else if (timeOut == 0) {
            String gid = object.getString("gid").toUpperCase();
            int no = object.getIntValue("no");

            // Results with no equal to 0, or with gid "C", are discarded before a guid is built.
            if (no == 0 || gid.equalsIgnoreCase("C")) {
                MyLog.e(TAG, "no equals 0 or cat device, return.");
                return;
            }

            // The guid joins the upper-cased gid and the number, so gid "a" with no 123 gives
            // "A123". It must pass RegularUtil.checkYSTNum.
            String guid = gid + no;
            if (!RegularUtil.checkYSTNum(guid)) {
                MyLog.e(TAG, "guid illegal, return.");
                return;
            }

            // Duplicates are checked against this search's list only, not against saved devices.
            boolean isExist = DeviceUtil.isExist(guid, mBroadcastDeviceList);
            if (isExist) {
                MyLog.e(TAG, "has exist in broadcast list, return.");
                return;
            }

            String ip = object.getString("ip");
            int port = object.getIntValue("port");

            // A result needs a non-empty ip and a non-zero port.
            if (TextUtils.isEmpty(ip) || port == 0) {
                MyLog.e(TAG, "ip is empty or port equals 0, return.");
                return;
            }
            // Only results whose netmod is exactly 1 go on.
            if(1 != object.getIntValue("netmod")){
                MyLog.e(TAG, "netmod not equals 0, return.");
                return;
            }
            
            // If the guid is already saved and its link mode is 0, that stored device's ip and
            // port are replaced with the broadcast values.
            Device dev = DeviceUtil.getDeviceByFullNo(guid);
            if (dev != null) {
                if (dev.getLinkMode() == 0) {
                    dev.setIp(ip);
                    dev.setPort(port);
                }
            }

            boolean isPrivate = false;
            String privateinfo = object.getString("privateinfo");
            // The privateinfo text is parsed by CommonUtil.filterSpecialMsg. A timer_count that is
            // not numeric makes Integer.parseInt throw NumberFormatException.
            if (!TextUtils.isEmpty(privateinfo)) {
                HashMap<String, String> map = CommonUtil.filterSpecialMsg(privateinfo);
                if (map != null && map.containsKey("timer_count")) {
                    int time = Integer.parseInt(map.get("timer_count"));
                    if (time > 0) {
                        MyLog.v(TAG, "has searched private device.");
                        // stopSearch is posted to the UI thread, so isSearching only turns false
                        // when that runnable runs.
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                stopSearch();
                            }
                        });
                        isPrivate = true;
                        mSpecialGuid = guid;
                    }
                }
            }
            // A new Device is built when the OEM name matches, when the result is private, or when
            // the guid is not yet saved. Any other result is only logged.
            if (OEMConsts.OEM_NAME.equals("CloudSEEInt'l") || isPrivate || dev == null) {
                Device device = new Device();
                device.setGuid(guid);
                // Credentials come either from the built-in default pair or from the OEM
                // constants, depending on BOOLEAN_DEVICE_ADD_DEFALUT.
                if (OEMConsts.BOOLEAN_DEVICE_ADD_DEFALUT) {
                    device.setUser("abc");
                    device.setPwd("123");
                } else {
                    device.setUser(OEMConsts.OEM_DEVICE_ADD_USER);
                    device.setPwd(OEMConsts.OEM_DEVICE_ADD_PWD);
                }
                device.setNickname(guid);

                // A private device gets 1 channel. Otherwise the count field is used, with 4 when
                // count is 0 or below, so count 0 gives 4 and count 8 gives 8.
                int channel = 1;
                if (!isPrivate) {
                    if (object.getIntValue("count") <= 0) {
                        channel = 4;
                    } else {
                        channel = object.getIntValue("count");
                    }
                    device.setConditionCodeDevice(false);
                } else {
                    device.setConditionCodeDevice(true);
                }

                device.setChannel(channel);
                device.setIp(ip);
                device.setPort(port);
                device.setOnline(true);

                // Adding the device before the UI update means a later result with the same guid
                // fails the duplicate check.
                mBroadcastDeviceList.add(device);

                // A private device goes to doPrivateDevice. Any other device refreshes the count
                // and hands the same list instance to the adapter, both on the UI thread.
                if(isPrivate){
                    MyLog.v(TAG, "private device:"+guid);
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            doPrivateDevice(device);
                        }
                    });
                }else {
                    MyLog.v(TAG, "not private device:"+guid);
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateDeviceCount(mBroadcastDeviceList.size());
                            mSearchListAdapter.setDeviceList(mBroadcastDeviceList);
                        }
                    });
                }
            } else {
                MyLog.e(TAG, "is not private device and has exist in device list, return.");
            }
        }
    }

    /**
     * Checks the saved devices by guid through the one-argument isExist. If the guid is already
     * saved it shows a conflict toast, and otherwise it starts the add request.
     */
    private void doPrivateDevice(final Device device) {
        boolean isExist = DeviceUtil.isExist(device.getGuid());

        if (isExist) {
            ToastUtil.show(mActivity, com.jovetech.CloudSee.customer.R.string.add_dev_conflict);
        } else {
            addSpecialDevice(device);
        }
    }

    /**
     * Sends the guid, user, password, channel count and nickname through JacJni.addDevice. The
     * listener shows a dialog at start and dismisses it on success or error.
     */
    private void addSpecialDevice(final Device device) {
        JacJni.getInstance().addDevice(device.getGuid(), device.getUser(), device.getPwd(),
                device.getChannel(), device.getNickname(), new ResponseExtendListener() {
                    @Override
                    public void onStart() {
                        mActivity.createDialog(com.jovetech.CloudSee.customer.R.string.dialog_add, false);
                    }

                    @Override
                    public String processOriginData(String originData, boolean isCache) {
                        // Saves the device locally through DeviceUtil and returns the raw response
                        // unchanged.
                        DeviceUtil.addDevice(TAG, device);
                        return originData;
                    }

                    @Override
                    public void onSuccess(String result, boolean isCache) {
                        mActivity.dismissDialog();
                        ToastUtil.show(mActivity, com.jovetech.CloudSee.customer.R.string.add_dev_success);

                        Properties prop = new Properties();
                        prop.put("classify", "声波配置_添加");
                        MTAManager.trackCustomKVEvent(mActivity, "add_device", prop);

                        // On success it posts DeviceEvent(0) with the device number, then
                        // ComponentEvent(1) named "5" that carries the guid as its attachment.
                        DeviceEvent event = new DeviceEvent(0);
                        event.setDeviceNo(device.getGuid());
                        EventBus.getDefault().post(event);

                        ComponentEvent switchEvent = new ComponentEvent(1);
                        switchEvent.setName("5");
                        switchEvent.setAttachment(device.getGuid());
                        EventBus.getDefault().post(switchEvent);
                    }

                    @Override
                    public void onError(int errorCode, String msg) {
                        mActivity.dismissDialog();
                        ToastUtil.show(mActivity, msg);
                    }
                });
    }

    @Override
    public void onNotify(int mainCmd, int subCmd, int param, Object obj) {
        // Packs the four callback values into a Message on mHandler, with mainCmd as what, subCmd
        // and param as the two args, and obj as the payload.
        mHandler.sendMessage(mHandler.obtainMessage(mainCmd, subCmd, param, obj));
    }

    @Override
    public void onHandler(int mainCmd, int subCmd, int param, Object obj) {
        // Only command 174 is handled. It calls obj.toString(), so obj must be non-null.
        switch (mainCmd) {
            case 174:
                handleSearchResult(obj.toString());
                break;
            default:
                break;
        }
    }

    /**
     * An inner class, so its callbacks reach the fragment's views and stopSearch directly.
     */
    private class MyCountDownTimer extends CountDownTimer {

        /**
         *
         * @param millisInFuture    The number of millis in the future from the call
         *   to {@link #start()} until the countdown is done and {@link #onFinish()}
         *   is called.
         * @param countDownInterval The interval along the way to receive
         *   {@link #onTick(long)} callbacks.
         */
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            stopSearch();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Converts the remaining milliseconds to whole seconds by integer division, so 119500
            // ms shows as 119.
            mTime.setText(getResources().getString(com.jovetech.CloudSee.customer.R.string.search_time_s,
                    millisUntilFinished / 1000));
            updateSearchTime((int) (millisUntilFinished / 1000));
        }
    }
}
