/*
 * Runs the third step of adding a Wi-Fi camera, which sends the network name and password to the
 * device by sound wave and by the Elian call in PlayUtil at the same time. Tapping the wave icon
 * calls sendWave, which switches the screen to a sending state, starts Elian once and plays the
 * wave on a background task. A notification with code 177 is re-posted through mHandler, and
 * onHandler then restores the idle screen and enables the next button. isElianStart and
 * mStopElianTask tie together the two ways Elian can stop: a timer set when it starts, or view
 * teardown. The next button confirms in a dialog and then posts a ComponentEvent to the hosting
 * flow.
 */
package com.dratelor.adddevice;

import android.content.Context;
import android.content.DialogInterface;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dratelor.base.BaseFragment;
import com.dratelor.base.utils.BackgroundHandler;
import com.dratelor.base.utils.MyLog;
import com.dratelor.base.utils.MySharedPreference;
import com.dratelor.base.utils.SimpleTask;
import com.dratelor.base.view.CustomDialog;
import com.dratelor.bean.ComponentEvent;
import com.dratelor.commons.AudioUtil;
import com.dratelor.commons.StringFormatUtil;
import com.dratelor.commons.WifiConfigManager;
import com.dratelor.oem.R;
import com.dratelor.person.view.RippleBackground;
import com.dratelor.play.tools.PlayUtil;

import org.greenrobot.eventbus.EventBus;

public class JVAddWifiDeviceThreeFragment extends BaseFragment {

    /**
     * Log tag for every MyLog call in this fragment.
     */
    private final String TAG = JVAddWifiDeviceThreeFragment.class.getSimpleName();

    /**
     * Bundle keys under which newInstance stores the SSID and password for onCreate to read back.
     */
    private static final String ARG_SSID = "param1";
    private static final String ARG_PWD = "param2";

    private String mSsid;
    private String mPwd;

    @BindView(R.id.bg_wave)
    RippleBackground mRippleBackground;
    @BindView(R.id.iv_wave_send)
    ImageView mWaveSend;
    @BindView(R.id.btn_next)
    Button mNextBtn;
    @BindView(R.id.tv_tip_1)
    TextView mTip1;
    @BindView(R.id.tv_tip_2)
    TextView mTip2;
    @BindView(R.id.tv_wave_send)
    TextView mWaveSendTxt;


    /**
     * Set in onAttach, so it is null until the fragment is attached.
     */
    private JVAddWifiDeviceActivity mActivity;
    /**
     * Background task that stops Elian when the two-minute timer fires; recreated by initUi on
     * every view creation and cleared in onDestroyView.
     */
    private SimpleTask mStopElianTask;
    /**
     * True from startElian until the stop task finishes; guards against starting Elian twice and
     * tells onDestroyView whether a stop is needed.
     */
    private boolean isElianStart;
    private CustomDialog mAskDialog;
    private WifiConfigManager mWifiConfigManager;
    private ScanResult mWifiScanResult;
    /**
     * Auth code passed to PlayUtil.sendElian. It keeps its last value, starting at 0
     * (AuthModeOpen), whenever buildElianParams has no scan result.
     */
    private byte mAuthMode;

    /**
     * Auth codes chosen by buildElianParams and passed unchanged to PlayUtil.sendElian.
     */
    private byte AuthModeOpen = 0;			// WEP is also included
    private byte AuthModeShared = 1;
    private byte AuthModeAutoSwitch = 2;
    private byte AuthModeWPA = 3;
    private byte AuthModeWPAPSK = 4;
    private byte AuthModeWPANone = 5;
    private byte AuthModeWPA2 = 6;
    private byte AuthModeWPA2PSK = 7;
    private byte AuthModeWPA1WPA2 = 8;
    private byte AuthModeWPA1PSKWPA2PSK = 9;	// WPA1-psk WPA2-psk

    public JVAddWifiDeviceThreeFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param ssid Wi-Fi name.
     * @param pwd Wi-Fi password.
     * @return A new instance of fragment JVAddWifiDeviceThreeFragment.
     */
    public static JVAddWifiDeviceThreeFragment newInstance(String ssid, String pwd) {
        JVAddWifiDeviceThreeFragment fragment = new JVAddWifiDeviceThreeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SSID, ssid);
        args.putString(ARG_PWD, pwd);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment is built through the empty constructor rather
        // than newInstance, which leaves mSsid and mPwd null.
        if (getArguments() != null) {
            mSsid = getArguments().getString(ARG_SSID);
            mPwd = getArguments().getString(ARG_PWD);
        }
        // Relies on onAttach having already set mActivity, which Android runs before onCreate.
        mWifiConfigManager = new WifiConfigManager(mActivity);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(com.jovetech.CloudSee.customer.R.layout.fragment_add_wifi_device_three, container, false);
        // The Unbinder that bind returns is not stored, so these view fields are not cleared when
        // the view is destroyed.
        ButterKnife.bind(this, view);
        initUi();
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host is any other activity.
        mActivity = (JVAddWifiDeviceActivity) context;
        PlayUtil.initElian();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only a running Elian needs stopping. The pending timer is cancelled first so it cannot
        // fire after the view has gone, and then Elian is stopped directly.
        if (isElianStart) {
            mStopElianTask.cancel();
            SimpleTask.removeAllTask();
            PlayUtil.stopElian();
            MyLog.v(TAG, "stop elian finish.");
        }
        mStopElianTask = null;
        // Undoes changeToMaxVolume from sendWave.
        AudioUtil.getInstance().resetVolume();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshed on every resume so buildElianParams reads the network the phone is on now.
        mWifiScanResult = mWifiConfigManager.getCurrentScanResult();
    }

    @Override
    public void onPause() {
        super.onPause();
        mRippleBackground.stopRippleAnimation();
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {
        switch (what) {
            // wave config result
            case 177:
                // onHandler reads only the code for 177, so the arguments are dropped.
                mHandler.sendMessage(mHandler.obtainMessage(177));
                break;
            default:
                mHandler.sendMessage(mHandler.obtainMessage(what, arg1, arg2, obj));
                break;
        }
    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        switch (what) {
            case 177:
                MyLog.v(TAG, "wave config finish.");
                handleWaveConfigResult();
                break;
            default:
                break;
        }
    }

    @OnClick({R.id.iv_wave_send, R.id.btn_next})
    public void doClick(View view) {
        int id = view.getId();
        if (id == com.jovetech.CloudSee.customer.R.id.iv_wave_send) {
            sendWave();
        } else if (id == com.jovetech.CloudSee.customer.R.id.btn_next) {
            // The dialog is built once and reused. The isShowing check below stops a second tap
            // from stacking another copy.
            if (mAskDialog == null) {
                mAskDialog = new CustomDialog.Builder(mActivity).setMessage(com.jovetech.CloudSee.customer.R.string
                        .has_lisened_sound).setNegativeButton(com.jovetech.CloudSee.customer.R.string.cancel, new DialogInterface
                        .OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                    }
                }).setPositiveButton(com.jovetech.CloudSee.customer.R.string.sure, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                        // Confirming hands control back to the hosting flow through EventBus
                        // rather than a direct call on the activity.
                        ComponentEvent event = new ComponentEvent(1);

                        event.setName("4");
                        EventBus.getDefault().post(event);
                    }
                }).create();
                mAskDialog.setCanceledOnTouchOutside(true);
                mAskDialog.setCancelable(true);
            }

            if (!mAskDialog.isShowing()) {
                mAskDialog.show();
            }
        }
    }

    private void initUi() {
        // Highlights redText in red inside text to build the first tip.
        String text = getResources().getString(com.jovetech.CloudSee.customer.R.string
                .wave_config_third_tips1);
        String redText = getResources()
                .getString(com.jovetech.CloudSee.customer.R.string.wave_config_start_text);
        StringFormatUtil formatStrUtil = new StringFormatUtil(mActivity, text, redText, com.jovetech.CloudSee.customer.R.color.red).fillColor();
        mTip1.setText(formatStrUtil.getResult());
        mTip2.setText(com.jovetech.CloudSee.customer.R.string.wave_config_third_tips2);
        // Stays disabled until handleWaveConfigResult enables it.
        mNextBtn.setEnabled(false);
        AudioUtil.getInstance().playSoundOfAsset(mActivity.getAudioFilePath(2));

        mStopElianTask = new SimpleTask() {
            @Override
            public void doInBackground() {
                try {
                    // A cancelled task can arrive here interrupted, in which case it skips the
                    // stop; onDestroyView has already stopped Elian itself in that case.
                    if (!Thread.interrupted()) {
                        PlayUtil.stopElian();
                        Thread.sleep(500);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish(boolean canceled) {
                // Clearing the flag lets a later sendWave start Elian again.
                isElianStart = false;
                MyLog.v(TAG, "time finish, stop elian finish.");
            }
        };
    }

    private void sendWave() {
        AudioUtil.getInstance().changeToMaxVolume();//提高音量
        mRippleBackground.startRippleAnimation();
        mWaveSendTxt.setVisibility(View.GONE);
        mWaveSend.setImageResource(com.jovetech.CloudSee.customer.R.drawable.ic_send_wave_anim);
        // The icon cannot be tapped while sending; handleWaveConfigResult makes it clickable
        // again.
        mWaveSend.setClickable(false);
        mTip1.setText(com.jovetech.CloudSee.customer.R.string.add_dev_sending);
        mTip2.setVisibility(View.GONE);
        mNextBtn.setEnabled(false);
        // Stops the guide audio so it does not play over the wave.
        AudioUtil.getInstance().stop();
        startElian();

        final String params;
        // When the JV_WAVE preference is true, a trailing semicolon is added. For example, SSID
        // Home and password abc give "Home;abc;", otherwise "Home;abc".
        if (MySharedPreference.getBoolean("JV_WAVE", false)) {
            params = String.format("%s;%s;", mSsid, mPwd);
        } else {
            params = String.format("%s;%s", mSsid, mPwd);
        }

        // Runs off the calling thread, so the wave does not block the UI while it plays.
        BackgroundHandler.execute(new SimpleTask() {
            @Override
            public void doInBackground() {
                PlayUtil.sendSoundWave(params, 3);
            }

            @Override
            public void onFinish(boolean canceled) {
                MyLog.v(TAG, "send wave finish.");
            }
        });

    }

    private void startElian() {
        // A second tap while Elian is still running sends only the sound wave.
        if (isElianStart) {
            MyLog.v(TAG, "elian has opened.ignore!");
        } else {
            buildElianParams();
            PlayUtil.sendElian(mSsid, mPwd, mAuthMode);
            // Schedules mStopElianTask for 2 * 60 * 1000 = 120000 ms, so Elian runs for at most
            // two minutes unless the view is destroyed first.
            SimpleTask.postDelay(mStopElianTask, 2 * 60 * 1000);
            isElianStart = true;
            MyLog.v(TAG, "start elian finish.");
        }
    }

    /**
     * Maps the scan result's capability string to an auth code. The order of checks matters: WEP
     * is tested first and mapped to Open, combined PSK beats single PSK, and any PSK beats EAP.
     * For example, "[WPA-PSK-CCMP][WPA2-PSK-CCMP][ESS]" has both PSK tags and gives
     * AuthModeWPA1PSKWPA2PSK (9), while "[WPA2-PSK-CCMP][ESS]" gives AuthModeWPA2PSK (7).
     */
    private void buildElianParams() {
        if (mWifiScanResult != null) {
            boolean WpaPsk = mWifiScanResult.capabilities.contains("WPA-PSK");
            boolean Wpa2Psk = mWifiScanResult.capabilities.contains("WPA2-PSK");
            boolean Wpa = mWifiScanResult.capabilities.contains("WPA-EAP");
            boolean Wpa2 = mWifiScanResult.capabilities.contains("WPA2-EAP");

            if (mWifiScanResult.capabilities.contains("WEP")) {
                mAuthMode = AuthModeOpen;
            } else if (WpaPsk && Wpa2Psk) {
                mAuthMode = AuthModeWPA1PSKWPA2PSK;
            } else if (Wpa2Psk) {
                mAuthMode = AuthModeWPA2PSK;
            } else if (WpaPsk) {
                mAuthMode = AuthModeWPAPSK;
            } else if (Wpa && Wpa2) {
                mAuthMode = AuthModeWPA1WPA2;
            } else if (Wpa2) {
                mAuthMode = AuthModeWPA2;
            } else if (Wpa) {
                mAuthMode = AuthModeWPA;
            } else {
                // No WEP, WPA or WPA2 tag found, so the network is treated as open.
                mAuthMode = AuthModeOpen;
            }

        }
    }

    /**
     * Reverses the sending state set by sendWave: it stops the ripple, shows the received text,
     * restores the wave icon and its label, and enables the next button.
     */
    private void handleWaveConfigResult() {
        mRippleBackground.stopRippleAnimation();
        String text = getResources().getString(com.jovetech.CloudSee.customer.R.string
                .wave_config_third_tips1_1);
        String redText = getResources().getString(com.jovetech.CloudSee.customer.R.string
                .add_dev_send_received);
        StringFormatUtil formatStrUtil = new StringFormatUtil(mActivity, text,
                redText, com.jovetech.CloudSee.customer.R.color.red).fillColor();
        mTip1.setText(formatStrUtil.getResult());
        mTip2.setText(com.jovetech.CloudSee.customer.R.string.wave_config_third_tips2_1);
        mTip2.setVisibility(View.VISIBLE);
        mWaveSend.setClickable(true);
        mWaveSend.setImageResource(com.jovetech.CloudSee.customer.R.drawable.selector_send_wave_icon);
        mWaveSendTxt.setVisibility(View.VISIBLE);
        mNextBtn.setEnabled(true);
    }
}
