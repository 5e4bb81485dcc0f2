/*
 * Hosts the sound-wave setup flow as fragments numbered 1 to 5, which showStep swaps in. A
 * fragment moves the flow forward by posting a ComponentEvent with tag 1 whose name is the next
 * step number. Step 3's attachment is JSON with ssid and pwd, which are kept here for the
 * step-three fragment; step 5's attachment is the guid. Tag 2 marks that step four is showing its
 * result view, which Back folds away. onNotify passes only code 177 to step three and code 174 to
 * step four.
 */
package com.dratelor.adddevice;

import android.support.v4.app.Fragment;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dratelor.base.BaseActivity;
import com.dratelor.base.BaseFragment;
import com.dratelor.bean.ComponentEvent;
import com.jovetech.CloudSee.customer.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 声波配置: 一到四步和成功页
 */
public class JVAddWifiDeviceActivity extends BaseActivity {
    private Fragment mCurrentFragment;
    private int mStep;
    private String mSsid;
    private String mPwd;
    /**
     * True while step four shows its result view; every showStep clears it.
     */
    private boolean isFourResultPage;

    @Override
    protected void initSettings() {
        // Registered here and unregistered in freeMe, so step events arrive for the activity's
        // whole lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initUi() {
        setContentView(R.layout.activity_fragment_host);
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.add_dev_by_wave, this);
        showStep(1, null);
    }

    /**
     * 每一步的语音提示
     */
    public String getAudioFilePath(int step) {
        // Relative path built from the step number; for example, step 3 gives wave/step3.wav.
        return "wave/step" + step + ".wav";
    }

    private void showStep(int step, String guid) {
        Fragment fragment;
        switch (step) {
            case 2:
                fragment = JVAddWifiDeviceTwoFragment.newInstance();
                break;
            case 3:
                fragment = JVAddWifiDeviceThreeFragment.newInstance(mSsid, mPwd);
                break;
            case 4:
                fragment = JVAddWifiDeviceFourFragment.newInstance();
                break;
            case 5:
                fragment = JVAddWifiDeviceSuccessFragment.newInstance(guid);
                break;
            // Any step outside 2 to 5, including 1, shows the first step.
            default:
                fragment = new JVAddWifiDeviceOneFragment();
                break;
        }
        mStep = step;
        // A new step never starts in the result view, so a stale flag cannot make Back cast the
        // wrong fragment type.
        isFourResultPage = false;
        mCurrentFragment = fragment;
        // commitAllowingStateLoss lets a step change that arrives after the state is saved go
        // through without throwing.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment)
                .commitAllowingStateLoss();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEventBus(ComponentEvent event) {
        if (event.getEventTag() == 1) {
            String name = event.getName();
            if ("3".equals(name)) {
                // Must run before showStep, so newInstance receives the ssid and pwd just parsed.
                JSONObject object = JSON.parseObject(event.getAttachment());
                mSsid = object.getString("ssid");
                mPwd = object.getString("pwd");
            }
            // Only names 2 to 5 change the step, so parseInt never sees other text; step 1 is
            // reached only at start or by going back.
            if ("2".equals(name) || "3".equals(name) || "4".equals(name) || "5".equals(name)) {
                showStep(Integer.parseInt(name), event.getAttachment());
            }
        } else if (event.getEventTag() == 2) {
            isFourResultPage = true;
        }
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {
        // Other codes, or a code that arrives while a different step is shown, are dropped.
        if ((what == 177 && mCurrentFragment instanceof JVAddWifiDeviceThreeFragment)
                || (what == 174 && mCurrentFragment instanceof JVAddWifiDeviceFourFragment)) {
            ((BaseFragment) mCurrentFragment).onNotify(what, arg1, arg2, obj);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes step four's result view, then goes back one step from steps 2 to 4,
        // and otherwise finishes. For example, Back on step 3 shows step 2, and Back on step 5
        // closes the screen.
        if (isFourResultPage) {
            ((JVAddWifiDeviceFourFragment) mCurrentFragment).switchLayout();
            isFourResultPage = false;
        } else if (mStep > 1 && mStep < 5) {
            showStep(mStep - 1, null);
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left_btn) {
            // The top bar's back button follows the same rules as the hardware Back key.
            onBackPressed();
        }
    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
    }

    @Override
    protected void saveSettings() {
    }

    @Override
    protected void freeMe() {
        EventBus.getDefault().unregister(this);
    }
}
