/*
 * Application entry point. At process start it initializes shared settings, account and device
 * state and the cache, and registers a router action for guest entry. It also forwards
 * native-layer callbacks to whichever screen is current. The static instance is set in onCreate,
 * so getInstance returns null before then.
 */
package com.dratelor.modularization;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.dratelor.base.BaseActivity;
import com.dratelor.base.utils.MySharedPreference;
import com.dratelor.commons.AccountUtils;
import com.dratelor.commons.DeviceUtil;
import com.dratelor.consts.AppConsts;
import com.dratelor.main.JVMainActivity;
import com.dratelor.request.cache.CacheManager;
import com.spinytech.macore.MaApplication;
import com.spinytech.macore.router.LocalRouter;
import com.spinytech.macore.router.RouterRequest;

import java.util.Properties;

/**
 * 应用: 初始化配置, 设备列表和路由, 并把底层回调交给当前界面
 */
public class MainApplicationLogic extends MaApplication {
    private static MainApplicationLogic sInstance;
    private final Properties mAdViewConfig = new Properties();

    public static MainApplicationLogic getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the init calls, so any of them that reach getInstance already see this
        // application.
        sInstance = this;
        MySharedPreference.init(this);
        AppConsts.init(this);
        AccountUtils.getInstance().init();
        DeviceUtil.init();
        CacheManager.getInstance().deleteMemoryCache();
        CacheManager.getInstance().toggleAccountDiskCache();
        // The guest/start action opens the main screen marked as a guest entry. NEW_TASK is needed
        // because the given context may not be an activity, and CLEAR_TASK discards the existing
        // back stack.
        LocalRouter.getInstance(this).registerAction("guest", "start", new LocalRouter.MaAction() {
            @Override
            public void invoke(Context context, RouterRequest request) {
                Intent intent = new Intent(context, JVMainActivity.class);
                intent.putExtra(JVMainActivity.EXTRA_FROM_GUEST, true);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
            }
        });
    }

    public Application getApplication() {
        return this;
    }

    public Properties getAdViwConfig() {
        return mAdViewConfig;
    }

    /**
     * 底层回调入口, 交给当前显示的界面
     */
    public static void onNotify(int what, int arg1, int arg2, Object obj) {
        // Callbacks that arrive while no screen is current are dropped.
        BaseActivity activity = BaseActivity.getCurrent();
        if (activity != null) {
            activity.onNotify(what, arg1, arg2, obj);
        }
    }
}
