/*
 * Shows the landing screen, where each of three buttons opens the login, registration or
 * guest-connection screen. If a file with this name exists in app-private storage, it also plays
 * that file on a loop as a background video. It registers with the EventBus in initSettings and
 * unregisters in freeMe. That lets it close itself when another screen posts a ComponentEvent with
 * tag 0 that names this class.
 */
package com.dratelor.login;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.VideoView;

import com.dratelor.base.BaseActivity;
import com.dratelor.bean.ComponentEvent;
import com.jovetech.CloudSee.customer.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;

/**
 * 登录引导: 登录, 注册, 访客连接
 */
public class JVLoginGuideActivity extends BaseActivity {
    private VideoView mVideoView;

    @Override
    protected int getTitleLayout() {
        return -1;
    }

    @Override
    protected void initSettings() {
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initUi() {
        setContentView(R.layout.activity_login_guide);
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.btn_register).setOnClickListener(this);
        findViewById(R.id.btn_guest).setOnClickListener(this);
        mVideoView = findViewById(R.id.video_view);
        // getFileStreamPath resolves the name inside the app's private files directory. When the
        // file is absent, the VideoView is left without a source and nothing plays.
        File video = getFileStreamPath("login_guide_video.mp4");
        if (video.exists()) {
            mVideoView.setVideoURI(Uri.fromFile(video));
            mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Looping is set in onPrepared because the MediaPlayer only exists once
                    // preparation has finished.
                    mp.setLooping(true);
                }
            });
            mVideoView.start();
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        int id = v.getId();
        if (id == R.id.btn_login) {
            intent.setClass(this, JVLoginActivity.class);
        } else if (id == R.id.btn_register) {
            intent.setClass(this, JVRegisterActivity.class);
        } else if (id == R.id.btn_guest) {
            intent.setClass(this, JVGuestActivity.class);
            // The "mode" extra tells the guest screen what to do: DEVICE_CONN here, while the main
            // screen's menu passes DATA_MOVE.
            intent.putExtra("mode", JVGuestActivity.DEVICE_CONN);
        } else {
            // Clicks from any other view start nothing.
            return;
        }
        startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEventBus(ComponentEvent event) {
        // Only tag-0 events whose name equals this class's simple name close the screen. Events
        // aimed at other screens are ignored, such as the "JVGuestActivity" event posted after
        // registration.
        if (event.getEventTag() == 0 && getClass().getSimpleName().equals(event.getName())) {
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
        // Stops playback before leaving. Unregistering pairs with the register call in
        // initSettings, so a finished activity gets no more events.
        mVideoView.stopPlayback();
        EventBus.getDefault().unregister(this);
    }
}
