/*
 * Hosts the device list in a JVNewMyDeviceFragment beside a left drawer menu that opens the album,
 * settings, feedback, data-move and agent screens. initSettings picks and registers a connectivity
 * receiver depending on guest mode, and freeMe stops the timer and unregisters that receiver.
 * After startTimer, a repeating task on the base handler posts a DeviceEvent of type 7 every three
 * minutes until stopTimer is called. Notifications reaching onNotify are passed on to the device
 * fragment while it is attached.
 */
package com.dratelor.main;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.dratelor.about.JVSpitActivity;
import com.dratelor.album.JVAlbumActivity;
import com.dratelor.base.BaseActivity;
import com.dratelor.base.utils.MyLog;
import com.dratelor.base.utils.MySharedPreference;
import com.dratelor.bean.DeviceEvent;
import com.dratelor.commons.DeviceUtil;
import com.dratelor.guest.set.JVSetActivity;
import com.dratelor.guest.web.JVWebViewActivity;
import com.dratelor.login.JVGuestActivity;
import com.dratelor.request.JacJni;
import com.dratelor.secret.JVAgentActivity;
import com.dratelor.service.JVNetStateReceiver;
import com.dratelor.service.WakeLockService;
import com.jovetech.CloudSee.customer.R;
import com.kyview.interfaces.AdViewNativeListener;
import com.kyview.manager.AdViewNativeManager;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * 主界面: 设备列表和左侧菜单
 */
public class JVMainActivity extends BaseActivity {
    /**
     * When true, this extra switches on guest mode: a different network receiver, no
     * WakeLockService, and a visible data-move menu entry.
     */
    public static final String EXTRA_FROM_GUEST = "fromGuest";
    private static final String TAG = "JVMainActivity";
    /**
     * 3 × 60 × 1000 = 180000 ms, which is three minutes.
     */
    private static final long TIMER_PERIOD = 3 * 60 * 1000;

    private DrawerLayout mDrawerLayout;
    private View mLeftMenu;
    private JVNewMyDeviceFragment mDeviceFragment;
    private BroadcastReceiver mNetStateReceiver;
    private boolean isFromGuest;

    private final Runnable mTimerTask = new Runnable() {
        @Override
        public void run() {
            DeviceEvent event = new DeviceEvent(7);
            event.setAttachment("");
            EventBus.getDefault().post(event);
            // Reschedules itself after each post, so one startTimer gives posts at 3, 6, 9 minutes
            // and so on, until the callbacks are removed.
            handler.postDelayed(this, TIMER_PERIOD);
        }
    };

    @Override
    protected int getTitleLayout() {
        return -1;
    }

    @Override
    protected void initSettings() {
        isFromGuest = getIntent().getBooleanExtra(EXTRA_FROM_GUEST, false);
        // 访客模式使用访客的网络切换广播
        mNetStateReceiver = isFromGuest ? new com.dratelor.guest.receiver.JVNetStateReceiver()
                : new JVNetStateReceiver();
        // Registered once here and unregistered in freeMe; the two calls must stay paired.
        registerReceiver(mNetStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // The wake lock service starts only for a logged-in user outside guest mode.
        if (!isFromGuest && JacJni.getInstance().isLogin()) {
            startService(new Intent(this, WakeLockService.class));
        }
    }

    @Override
    protected void initUi() {
        setContentView(R.layout.activity_main);
        mDrawerLayout = findViewById(R.id.drawer_layout);
        mLeftMenu = findViewById(R.id.left_menu);
        int[] menuIds = {R.id.menu_album, R.id.menu_setting, R.id.menu_feedback, R.id.menu_data_move, R.id.menu_agent};
        for (int id : menuIds) {
            findViewById(id).setOnClickListener(this);
        }
        // The data-move entry has a listener in both modes but is visible only in guest mode.
        findViewById(R.id.menu_data_move).setVisibility(isFromGuest ? View.VISIBLE : View.GONE);

        mDeviceFragment = new JVNewMyDeviceFragment();
        // replace leaves this fragment as the only one in the container.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, mDeviceFragment).commit();

        // When an "extra" bundle is present, it is forwarded to the web view screen, which opens
        // on top of this one at once.
        Bundle extra = getIntent().getBundleExtra("extra");
        if (extra != null) {
            Intent intent = new Intent(this, JVWebViewActivity.class);
            intent.putExtra("extra", extra);
            startActivity(intent);
        }
    }

    public boolean isFromGuest() {
        return isFromGuest;
    }

    /**
     * 三分钟广播计时
     */
    public void startTimer() {
        // Removing first means repeated startTimer calls restart the three-minute wait instead of
        // running two chains.
        handler.removeCallbacks(mTimerTask);
        handler.postDelayed(mTimerTask, TIMER_PERIOD);
    }

    public void stopTimer() {
        handler.removeCallbacks(mTimerTask);
    }

    /**
     * Requests native ads. Received ads and status changes are ignored; only failures are logged.
     */
    public void loadTuiaAd() {
        AdViewNativeManager.getInstance(getApplicationContext()).requestAd(this, "YOUR_TUIA_APP_ID", 1,
                new AdViewNativeListener() {
                    @Override
                    public void onAdStatusChanged(String providerKey, int status) {
                    }

                    @Override
                    public void onAdRecieved(String providerKey, ArrayList infoAds) {
                    }

                    @Override
                    public void onAdFailed(String info) {
                        MyLog.v(TAG, "tuia ad:" + info);
                    }
                });
    }

    public void toggleLeftMenu() {
        if (mDrawerLayout.isDrawerOpen(mLeftMenu)) {
            mDrawerLayout.closeDrawer(mLeftMenu);
        } else {
            // The agent entry's visibility is read from the "LITTLE" preference each time the
            // drawer opens, so a change made elsewhere shows on the next opening.
            findViewById(R.id.menu_agent).setVisibility(MySharedPreference.getBoolean("LITTLE")
                    ? View.VISIBLE : View.GONE);
            mDrawerLayout.openDrawer(mLeftMenu);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        int id = v.getId();
        if (id == R.id.menu_album) {
            intent.setClass(this, JVAlbumActivity.class);
        } else if (id == R.id.menu_setting) {
            intent.setClass(this, JVSetActivity.class);
        } else if (id == R.id.menu_feedback) {
            intent.setClass(this, JVSpitActivity.class);
        } else if (id == R.id.menu_data_move) {
            intent.setClass(this, JVGuestActivity.class);
            intent.putExtra("mode", JVGuestActivity.DATA_MOVE);
        } else if (id == R.id.menu_agent) {
            intent.setClass(this, JVAgentActivity.class);
        } else {
            return;
        }
        // The drawer closes only for the known menu items; any other id has already returned
        // above.
        mDrawerLayout.closeDrawer(GravityCompat.START);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; only a second back leaves the screen.
        if (mDrawerLayout.isDrawerOpen(mLeftMenu)) {
            mDrawerLayout.closeDrawer(mLeftMenu);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {
        // Notifications arriving before the fragment is added, or after it is removed, are
        // dropped.
        if (mDeviceFragment != null && mDeviceFragment.isAdded()) {
            mDeviceFragment.onNotify(what, arg1, arg2, obj);
        }
    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
    }

    @Override
    protected void saveSettings() {
        // Writes DeviceUtil's current device list to its saved JSON.
        DeviceUtil.updateDeviceListJson();
    }

    @Override
    protected void freeMe() {
        stopTimer();
        unregisterReceiver(mNetStateReceiver);
    }
}
