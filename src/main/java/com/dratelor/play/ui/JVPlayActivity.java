/*
 * Opens a connection to one device and shows its name, address and connection result. initSettings
 * reads the connection details from intent extras, and initUi uses those fields, so they must be
 * set first. The connect call runs as a background task, and its outcome replaces the connecting
 * text when the task finishes.
 */
package com.dratelor.play.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dratelor.Jni;
import com.dratelor.base.BaseActivity;
import com.dratelor.base.utils.BackgroundHandler;
import com.dratelor.base.utils.SimpleTask;
import com.dratelor.guest.modularization.PlayBridgeUtil;
import com.jovetech.CloudSee.customer.R;

/**
 * 播放界面: 连接设备并显示连接状态, 视频由播放库绘制
 */
public class JVPlayActivity extends BaseActivity {
    private String mGuid;
    private String mUser;
    private String mPwd;
    private String mIp;
    private int mPort;
    private TextView mState;

    @Override
    protected void initSettings() {
        Intent intent = getIntent();
        mGuid = intent.getStringExtra("guid");
        mUser = intent.getStringExtra("user");
        mPwd = intent.getStringExtra("pwd");
        mIp = intent.getStringExtra("ip");
        // A missing port defaults to 0.
        mPort = intent.getIntExtra("port", 0);
        // A stored preference decides whether the screen rotates with the sensor or stays in
        // portrait. When the preference is unset, the screen stays in portrait.
        boolean rotate = getSharedPreferences(PlayBridgeUtil.PLAY_SETTINGS, MODE_PRIVATE).getBoolean("PlayVer2Hor", false);
        setRequestedOrientation(rotate ? ActivityInfo.SCREEN_ORIENTATION_SENSOR
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    protected void initUi() {
        setContentView(R.layout.activity_play);
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, mGuid, this);
        ((TextView) findViewById(R.id.tv_name)).setText(TextUtils.isEmpty(mIp) ? mGuid : mGuid + "  " + mIp + ":" + mPort);
        mState = findViewById(R.id.tv_state);
        mState.setText(R.string.play_connecting);
        BackgroundHandler.execute(new SimpleTask() {
            private boolean isConnected;

            @Override
            public void doInBackground() {
                // The result is stored in the task's own field so onFinish can read it after the
                // background call returns.
                isConnected = Jni.connect(mGuid, mIp, mPort, mUser, mPwd);
            }

            @Override
            public void onFinish(boolean canceled) {
                // The canceled flag is not checked. isConnected stays false unless connect
                // returned true, so a task that never connected shows the failed text.
                mState.setText(isConnected ? R.string.play_connected : R.string.play_failed);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left_btn) {
            finish();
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
    }
}
