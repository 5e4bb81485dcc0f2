package com.dratelor.welcome;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dratelor.base.BaseActivity;
import com.dratelor.base.utils.BackgroundHandler;
import com.dratelor.base.utils.CommonPermissionUtils;
import com.dratelor.base.utils.MTAManager;
import com.dratelor.base.utils.MyLog;
import com.dratelor.base.utils.MySharedPreference;
import com.dratelor.base.utils.SuperFileUtils;
import com.dratelor.base.utils.ToastUtil;
import com.dratelor.base.view.CustomDialog;
import com.dratelor.commons.AccountUtils;
import com.dratelor.commons.AdUtils;
import com.dratelor.commons.AppStateUtil;
import com.dratelor.commons.CommonUtil;
import com.dratelor.commons.ConfigUtil;
import com.dratelor.commons.FileUtil;
import com.dratelor.consts.AppConsts;
import com.dratelor.login.JVLoginGuideActivity;
import com.dratelor.main.JVMainActivity;
import com.dratelor.modularization.MainApplicationLogic;
import com.dratelor.oem.R;
import com.dratelor.person.consts.OEMConsts;
import com.dratelor.request.JacJni;
import com.dratelor.request.cache.ImageCacheManager;
import com.kyview.interfaces.AdViewSpreadListener;
import com.kyview.manager.AdViewSpreadManager;
import com.oasisfeng.condom.CondomContext;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.spinytech.macore.MaApplication;
import com.spinytech.macore.router.LocalRouter;
import com.spinytech.macore.router.RouterRequest;

import java.io.File;
import java.util.Calendar;
import java.util.List;
import java.util.Properties;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 欢迎界面
 */
public class JVWelcomeActivity extends BaseActivity {
    private final String TAG = JVWelcomeActivity.class.getSimpleName();

    @BindView(R.id.splash_container)
    ViewGroup mSplashContainer;

    @BindView(R.id.splash_bottom)
    RelativeLayout mSplashBottom;
    // 解锁提示
    @BindView(R.id.llyt_vip)
    LinearLayout mVipLyt;
    @BindView(R.id.tv_vip)
    TextView mVipTitle;
    @BindView(R.id.tv_vip_summary)
    TextView mVipSummary;

    @BindView(R.id.tv_copyright)
    TextView mCopyright;
    @BindView(R.id.iv_splash)
    ImageView mSplashView;

    /**
     * Set to true by onResume and by the first ad-end call to jumpWhenCanClick, and cleared by
     * onPause. jumpWhenCanClick jumps only when the flag is already true, so an ad that ends while
     * the screen is paused defers the jump to the next onResume.
     */
    public boolean canJumpImmediately = false;

    /**
     * The what-code of the message that onHandler turns into jump; freeMe removes any pending copy
     * of it.
     */
    private final int JUMP_TAG = 1;

    // 默认跳转时长(毫秒)
    private final int DEFAULT_JUMP_TIME = 5000;

    /**
     * Filled in by doReInit from AppStateUtil, then read by setDefaultValue's background task and
     * by jump. initUi calls doReInit before checkPermission, so the value is set before either
     * reader runs.
     */
    private boolean isFirstOpen;

    /**
     * Loads the three native libraries when the class is first initialized, before any JacJni call
     * in initSdk can run.
     */
    static
    {
        System.loadLibrary("nplayer");
        System.loadLibrary("alu");
        System.loadLibrary("play");
    }

    /**
     * 错误码404
     */
    private static final int TIME_OUT_ERROR = 404;

    // 广点通闪屏
    private SplashAD mSplashQQAd;

    /**
     * The time the splash ad request began, set in buildAd just before a platform is chosen.
     * jumpByRemainTime subtracts it from the current time.
     */
    private long mAdStartTime;

    private static final int RC_PERM = 123;

    /**
     * 设置默认值
     */
    private void setDefaultValue() {

        // Runs on a background thread so that folder creation and the video copy do not hold up
        // the splash screen; buildAd is not made to wait for it.
        BackgroundHandler.execute(new Runnable() {
            @Override
            public void run() {
                FileUtil.createAllFolder();

                MyLog.v(TAG, "App folder create finish.");

                // On a first open, any existing guide video in the app's private files is deleted
                // before copying, so the copy replaces it. On later opens nothing is copied.
                if (isFirstOpen) {
                    File file = getFileStreamPath("login_guide_video.mp4");
                    if (!file.exists()) {
                        FileUtil.copyVideoFile();

                        MyLog.v(TAG, "video not exists, copy video file.");
                    } else {
                        boolean state  = file.delete();
                        FileUtil.copyVideoFile();

                        MyLog.v(TAG, "video exists, copy video file after delete. delete result:" + state);
                    }
                }
            }
        });

    }

    /**
     * 设置版权信息
     */
    private void setCopyright() {
        Calendar calendar = Calendar.getInstance();
        mCopyright.setText(getResources().getString(com.jovetech.CloudSee.customer.R.string.app_copyright, calendar.get(Calendar.YEAR)));
    }

    /**
     * Handler处理类
     */
    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        // Messages arrive from the base class handler. Only JUMP_TAG, sent delayed or at once by
        // buildAd, jumpByRemainTime, jumpWhenCanClick and onAdClose, leads anywhere.
        switch (what) {
            // 主动延时跳转
            case JUMP_TAG:
                jump();
                break;
            default:
                break;
        }
    }

    /**
     * 重新初始化
     */
    private void doReInit() {
        // AppStateUtil is initialized before isFirstOpen is read from it.
        AppStateUtil.getInstance().init();

        // 是否首次打开APP
        isFirstOpen = AppStateUtil.getInstance().isFirstOpen();

        if (isFirstOpen) {
            // 清空门结束变量
            AdUtils.resetDoor();
        }

        // JacJni is set up here, before the permission checks and before jump queries its login
        // state.
        initSdk();

        // 广告
        if (OEMConsts.BOOLEAN_AD_START) {
            // Ad SDK setup needs both the OEM ad switch and CommonUtil.isUseSimplifiedInChina;
            // buildAd checks the same pair before it requests a splash ad.
            if (CommonUtil.isUseSimplifiedInChina(this)) {
                AdUtils.initialize();
            }
        }


        if (OEMConsts.BOOLEAN_MTA) {
            // MTA统计
            SuperFileUtils.createDirectory(AppConsts.MTA_NATIVE_PATH);
            MTAManager.initMta(getApplication(), AppConsts.MTA_NATIVE_PATH, CommonUtil.isDebug());
        }
    }

    /**
     * 初始化sdk
     */
    public void initSdk() {
        // The current language is passed to the native side before initSdk, and logging is
        // switched off with 0 only after initialization.
        JacJni jni = JacJni.getInstance();
        // tell jni recent language.
        jni.updateCurrentLan();

        // 初始化
        jni.initSdk();
        // 关闭监控端日志文件生成
        jni.enableLog(0);
    }

    /**
     * 跳转
     */
    private void jump() {
        Intent intent = new Intent();
        // The guide screen wins on a first open whenever the OEM guide switch is on, even for a
        // guest or logged-in user.
        if (isFirstOpen && OEMConsts.BOOLEAN_FIRST_GUIDE) {
            intent.setClass(this, JVGuidActivity.class);
        } else {
            MyLog.v(TAG, "jump start.");

            boolean isGuestLogin = MySharedPreference.getBoolean("guest_login_state");
            // Guest mode hands navigation to the router's guest provider and returns before
            // startActivity and finish are reached. A routing exception is only printed.
            if (isGuestLogin) {
                try {
                    LocalRouter.getInstance(MaApplication.getMaApplication()).route(this,
                            RouterRequest.obtain(this).provider("guest").action("start"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }

            // Otherwise the native login state chooses between the login guide and, for a
            // logged-in user, the main screen.
            boolean isLogin = JacJni.getInstance().isLogin();
            if (!isLogin) {
                intent.setClass(this, JVLoginGuideActivity.class);
            } else {
                // An automatic-login event is tracked and account data is initialized before the
                // main screen starts.
                Properties prop = new Properties();
                prop.put("classify", "自动登录");
                MTAManager.trackCustomKVEvent(this, "login", prop);

                AccountUtils.getInstance().init();
                intent.setClass(this, JVMainActivity.class);
                // A bundle passed to this activity under extra is forwarded unchanged to the main
                // screen.
                if (getIntent() != null && getIntent().getBundleExtra("extra") != null) {
                    intent.putExtra("extra", getIntent().getBundleExtra("extra"));
                }
            }
        }

        startActivity(intent);

        // Finishing removes the splash screen from the back stack, so pressing back on the next
        // screen does not return here.
        finish();
    }

    /**
     * 显示广告
     */
    private void buildAd() {
        // Every branch that shows no splash ad jumps after DEFAULT_JUMP_TIME.
        if (!OEMConsts.BOOLEAN_AD_START) {
            // 不显示广告直接跳转
            handler.sendEmptyMessageDelayed(JUMP_TAG, DEFAULT_JUMP_TIME);
        } else {
            // The local splash image is set whenever ads are enabled, before any language or
            // preference check, so it sits behind any splash ad; onAdRecieved hides it on the
            // AdView path.
            buildSelfAd();

            // 非中文不显示广告
            if (!CommonUtil.isUseSimplifiedInChina(this)) {
                handler.sendEmptyMessageDelayed(JUMP_TAG, DEFAULT_JUMP_TIME);
            } else {
                // 广告是否需要开启
                boolean adOpen = MySharedPreference.getBoolean("JV_AD_OPEN", true);

                // JV_AD_OPEN defaults to true when unset. True reveals the bottom bar; false shows
                // the VIP layout with the stored texts, and any text that is stored null or empty
                // keeps its layout default.
                if (adOpen) {
                    // 打开
                    mSplashBottom.setVisibility(View.VISIBLE);
                } else {
                    // 关闭
                    String vipTitle = MySharedPreference.getString("vip");
                    if (!TextUtils.isEmpty(vipTitle)) {
                        mVipTitle.setText(vipTitle);
                    }

                    String vipSummary = MySharedPreference.getString("vip_summary");
                    if (!TextUtils.isEmpty(vipSummary)) {
                        mVipSummary.setText(vipSummary);
                    }


                    mVipLyt.setVisibility(View.VISIBLE);
                }

                // AdUtils decides whether a splash ad is wanted at all; without one the plain
                // timed jump is used.
                boolean isUseSplashAd = AdUtils.isUseSplashAd();
                // 是否需要显示闪屏广告
                if (!isUseSplashAd) {
                    handler.sendEmptyMessageDelayed(JUMP_TAG, DEFAULT_JUMP_TIME);
                } else {
                    // 广告关闭时不显示广告直接跳转
                    boolean ad = MySharedPreference.getBoolean("JV_AD_OPEN", true);
                    // The same JV_AD_OPEN value is read again, so a disabled ad switch also leads
                    // to the timed jump here.
                    if (!ad) {
                        handler.sendEmptyMessageDelayed(JUMP_TAG, DEFAULT_JUMP_TIME);
                    } else {
                        // The start time for jumpByRemainTime, taken only on the path that
                        // actually requests an ad.
                        mAdStartTime = System.currentTimeMillis();

                        String splashPlatform = AdUtils.getUseSplashPlatform();
                        // Only the exact string qq selects SplashAD. Any other value, including
                        // null, goes to the AdView manager.
                        boolean isQQ = TextUtils.equals(splashPlatform, "qq");

                        if (isQQ) {
                            buildQQSplashAd();
                        } else {
                            buildAdViewSplashAd();
                        }
                    }
                }
            }
        }
    }

    /**
     * 创建自身图片
     */
    private void buildSelfAd() {
        MyLog.v(TAG, "buildSelfAd");

        mSplashView.setScaleType(ImageView.ScaleType.FIT_XY);

        // 简体中文且在国内时先取内存缓存, 再取本地缓存, 都没有则用默认图.
        String key = "";
        // The key is set only when both ConfigUtil values match. Otherwise it stays empty and the
        // ic_splash_default image is used.
        if (1 == ConfigUtil.getLanguage() && 0 == ConfigUtil.getSinaRegion()) {
            key = "welcome_zh";
        }

        if (TextUtils.isEmpty(key)) {
            MyLog.v(TAG, "not in china zh.");

            mSplashView.setImageResource(com.jovetech.CloudSee.customer.R.drawable.ic_splash_default);
        } else {
            MyLog.v(TAG, "in china zh.");

            // Lookup runs in this order: memory cache, then the disk cache under WELCOME_IMG_PATH,
            // then the bundled _zh drawable. The first non-null bitmap wins.
            Bitmap bitmap = ImageCacheManager.getInstance().getBitmapFromMemoryCache(key);
            if (bitmap != null) {
                MyLog.v(TAG, "set image with memory cache.");

                mSplashView.setImageBitmap(bitmap);
            } else {
                bitmap = ImageCacheManager.getInstance().getBitmapFromDiskCache(AppConsts.WELCOME_IMG_PATH, key);
                if (bitmap != null) {
                    MyLog.v(TAG, "set image with disk cache.");

                    mSplashView.setImageBitmap(bitmap);
                } else {
                    MyLog.v(TAG, "set image with default.");

                    mSplashView.setImageResource(com.jovetech.CloudSee.customer.R.drawable.ic_splash_default_zh);
                }
            }
        }
    }

    /**
     * 广点通闪屏广告
     */
    private SplashADListener mSplashAdListenerImpl = new SplashADListener() {
        @Override
        public void onADClicked() {
        }

        @Override
        public void onADDismissed() {
            MyLog.v(TAG, "QQ onADDismissed");

            // A dismissal, whether by skip or by the ad ending, goes through jumpWhenCanClick, so
            // a dismissal while paused waits for onResume.
            jumpWhenCanClick();
        }

        @Override
        public void onADPresent() {
            MyLog.v(TAG, "QQ onADPresent");
        }

        @Override
        public void onADTick(long millisUntilFinished) {
        }

        // Called when SplashAD has no ad to show. The error code decides between jumping on the
        // remaining time and falling back to AdView.
        @Override
        public void onNoAD(int errorCode) {
            MyLog.v(TAG, "QQ onNoAD, errorCode:" + errorCode);

            String adMob = MySharedPreference.getString("switch_splash_adview");
            // isOpen is true when the stored switch_splash_adview value is exactly off, which
            // rules out the AdView fallback.
            boolean isOpen = TextUtils.equals(adMob, "off");

            // 其它广告联盟已关闭或者错误码为404时按剩余时间跳转, 否则改用其它广告联盟
            if (isOpen || errorCode == TIME_OUT_ERROR) {

                // The LITTLE preference only adds a toast with the error code; the flow is the
                // same either way.
                boolean isLittle = MySharedPreference.getBoolean("LITTLE");
                if (isLittle) {
                    String content = "广点通开屏加载失败:" + errorCode;
                    ToastUtil.show(JVWelcomeActivity.this, content);
                }

                // Jumps after whatever is left of DEFAULT_JUMP_TIME, counted from mAdStartTime.
                jumpByRemainTime();
            } else {
                if (MySharedPreference.getBoolean("LITTLE")) {
                    String content = "广点通开屏加载失败:" + errorCode + ", 用其它的.";
                    ToastUtil.show(JVWelcomeActivity.this, content);
                }

                // Falls back to the AdView splash in the same container; its own callbacks then
                // drive the jump.
                buildAdViewSplashAd();
            }
        }
    };

    /**
     * 创建广点通广告
     */
    private void buildQQSplashAd() {
        // SplashAD is created with the container and the listener. Display and dismissal are then
        // reported only through mSplashAdListenerImpl, and the reference is kept until freeMe
        // clears it.
        MyLog.v(TAG, "buildQQSplashAd");

        // 创建广点通闪屏广告
        mSplashQQAd = new SplashAD(this, mSplashContainer, "YOUR_QQ_APP_ID", "YOUR_QQ_PLACEMENT_ID", mSplashAdListenerImpl);
    }

    /**
     * AdView闪屏广告
     */
    private AdViewSpreadListener mAdViewListenerImpl = new AdViewSpreadListener() {
        @Override
        public void onAdDisplay(String extraInfo) {
            MyLog.v(TAG, "AdView onAdDisplay");
        }

        @Override
        public void onAdClick(String extraInfo) {
            MyLog.v(TAG, "AdView onAdClick");
        }

        @Override
        public void onAdClose(String extraInfo) {
            MyLog.v(TAG, "AdView onAdClose");

            // Closing the AdView splash sends the jump at once, without the canJumpImmediately
            // check used on the SplashAD path.
            handler.sendEmptyMessage(JUMP_TAG);
        }

        @Override
        public void onAdFailed(String extraInfo) {
            MyLog.v(TAG, "AdView onAdFailed:" + extraInfo);

            // A failure waits out the rest of DEFAULT_JUMP_TIME, measured from mAdStartTime.
            jumpByRemainTime();
        }

        @Override
        public void onAdRecieved(String extraInfo) {
            MyLog.v(TAG, "AdView onAdRecieved");

            // A received ad hides the local splash image and sets isUseAdView, which onRestart
            // reads later.
            mSplashView.setVisibility(View.GONE);

            isUseAdView = true;
        }

        @Override
        public void onAdSpreadNotifyCallback(String extraInfo, ViewGroup container, int spreadFlag, int errorRetryCount) {
        }
    };

    /**
     * 判断是否有adview的闪屏
     */
    private boolean isUseAdView;

    /**
     * 创建AdView闪屏广告
     */
    private void buildAdViewSplashAd() {
        MyLog.v(TAG, "buildAdViewSplashAd");

        // Each getInstance call wraps this activity again in a CondomContext tagged adviewsplash.
        // The splash is first initialized with the app config and the AdUtils key set, then
        // requested into mSplashContainer, with mAdViewListenerImpl reporting back.
        AdViewSpreadManager.getInstance(CondomContext.wrap(this, "adviewsplash")).init(
                MainApplicationLogic.getInstance().getAdViwConfig(), AdUtils.mAdViewKeySet);

        AdViewSpreadManager.getInstance(CondomContext.wrap(this, "adviewsplash")).setSpreadNotifyType(1);

        AdViewSpreadManager.getInstance(CondomContext.wrap(this, "adviewsplash")).request(this, "YOUR_ADVIEW_SDK_KEY",
                mAdViewListenerImpl, mSplashContainer, null);
    }

    /**
     * 用户手动点击跳过或者闪屏展示完毕都需要进去应用主界面
     */
    private void jumpWhenCanClick() {
        // A first call made while the flag is false only sets it; a call made when it is already
        // true sends JUMP_TAG at once. For example, a SplashAD dismissal in the foreground, after
        // onResume set the flag, jumps immediately. A dismissal while paused only sets the flag,
        // and the next onResume jumps.
        if (canJumpImmediately) {
            // 可以跳转
            handler.sendEmptyMessage(JUMP_TAG);
        } else {
            canJumpImmediately = true;
        }
    }

    /**
     * 如果按下了 Back、Home 键就不进行回调
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the BACK and HOME key codes, so they never reach the base class.
        if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_HOME)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 按默认跳转时长减去广告已用时长延时跳转
     */
    private void jumpByRemainTime() {
        long adEndTime = System.currentTimeMillis();

        // Counts whole seconds only, because the integer division truncates: 2.7 s of ad time
        // counts as 2 s.
        int diffSecond = (int) ((adEndTime - mAdStartTime) / 1000);

        // Example: a failure 2700 ms after mAdStartTime gives diffSecond 2 and remainTime 5000 -
        // 2000 = 3000 ms. After more than 5 s the value is negative.
        int remainTime = DEFAULT_JUMP_TIME - diffSecond * 1000;

        MyLog.v(TAG, "remainTime:" + remainTime);

        handler.sendEmptyMessageDelayed(JUMP_TAG, remainTime);
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Only after an AdView ad was received does returning from another screen set
        // canJumpImmediately, so the onResume that follows jumps.
        if (isUseAdView) {
            // adview，第一次不会走该方法。
            canJumpImmediately = true;
        }
    }

    /**
     * canJumpImmediately 为 true 时才直接跳转, 回到前台时若广告已结束则立即跳转
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The flag is already true here only if an ad ended while the screen was paused or
        // onRestart set it; in either case the jump is sent now.
        if (this.canJumpImmediately) {
            jumpWhenCanClick();
        }
        // Set afterwards, so a SplashAD dismissal while in the foreground jumps at once.
        this.canJumpImmediately = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the flag while paused means an ad dismissal only sets it instead of jumping in
        // the background.
        this.canJumpImmediately = false;
    }

    @Override
    protected int getTitleLayout() {
        return -1;
    }

    @Override
    protected void initSettings() {
        // 不是根Activity又是启动Activity，这种情况finish掉
        if (!isTaskRoot()) {
            // Only a launcher MAIN intent that reaches a non-root instance is finished. Other
            // non-root starts go on and set the language below.
            MyLog.e(TAG, "initSettings exception.");

            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                        && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return;
                }
            }
        }

        AppConsts.CURRENT_LAN = ConfigUtil.getLanguage();
    }

    @Override
    protected void initUi() {
        // 不是根Activity时不初始化界面
        if (!isTaskRoot()) {
            // When this is not the task root, no layout is set and nothing further is started from
            // here.
            MyLog.e(TAG, "initUi exception.");
        } else {
            // 保持屏幕常亮
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            setContentView(com.jovetech.CloudSee.customer.R.layout.activity_welcome);
            ButterKnife.bind(this);

            getWindow().setBackgroundDrawable(null);

            mSplashView.setScaleType(ImageView.ScaleType.FIT_XY);
            // The plain default image shows at once; buildSelfAd may later replace it with a
            // cached image or the Chinese default.
            mSplashView.setImageResource(com.jovetech.CloudSee.customer.R.drawable.ic_splash_default);

            // 版权信息
            setCopyright();

            // 重新初始化
            doReInit();

            // 增加端口选择.
            int portRadioBtn = MySharedPreference.getInt("PortRadioBtn", -1);
            // PortRadioBtn stays -1 until a choice is stored, so the dialog appears only until
            // either button has been pressed once. Both buttons go on to checkPermission.
            if (portRadioBtn < 0) {
                CustomDialog dialog = new CustomDialog.Builder(this)
                        .setTitle(getString(com.jovetech.CloudSee.customer.R.string.tips))
                        .setMessage(getString(com.jovetech.CloudSee.customer.R.string.cloud_init_port_tips))
                        .setNegativeButton(com.jovetech.CloudSee.customer.R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The button labelled yes stores AppConsts.specialPort.
                                MySharedPreference.putInt("PortRadioBtn", AppConsts.specialPort);
                                dialog.dismiss();

                                checkPermission();
                            }
                        })
                        .setPositiveButton(com.jovetech.CloudSee.customer.R.string.no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The button labelled no stores AppConsts.defaultPort.
                                MySharedPreference.putInt("PortRadioBtn", AppConsts.defaultPort);
                                dialog.dismiss();

                                checkPermission();
                            }
                        })
                        .create();

                // Only a button goes on from the splash screen, so the dialog cannot be dismissed.
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
            } else {
                checkPermission();
            }
        }
    }

    /**
     * 权限校验
     */
    @AfterPermissionGranted(RC_PERM)
    public void checkPermission() {

        String[] perms = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
        // With both permissions granted, the normal start runs. Otherwise EasyPermissions asks
        // with a rationale naming both, and once all are granted the annotation calls this method
        // again.
        if (EasyPermissions.hasPermissions(this, perms)) {
            if (MySharedPreference.getBoolean("LITTLE")) {
                ToastUtil.show(JVWelcomeActivity.this, "存储权限、获取手机信息权限已经授权", Toast.LENGTH_LONG);
            }

            doNormalTask();
        } else {
            String name = CommonPermissionUtils.getInstance().getNameByPermissionArray(this, perms);
            EasyPermissions.requestPermissions(this, getString(com.jovetech.CloudSee.customer.R.string.permission_request, name),
                    RC_PERM, perms);
        }
    }

    /**
     * 用户权限被拒绝回调
     *
     * @param code      被拒绝的权限名称
     * @param permsList 拒绝权限列表
     */
    @Override
    public void onWorksWhenPermissionsDenied(String code, List<String> permsList) {
        super.onWorksWhenPermissionsDenied(code, permsList);

        // The dialog offers only two buttons. Cancel finishes the splash screen; settings opens
        // the system settings with RC_PERM, so onActivityResult re-checks the permissions on
        // return.
        CustomDialog permissionsTipDialog = new CustomDialog.Builder(this)
                .setMessage(getString(com.jovetech.CloudSee.customer.R.string.permission_miss,
                        code))
                .setNegativeButton(com.jovetech.CloudSee.customer.R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                                finish();
                            }
                        })
                .setPositiveButton(com.jovetech.CloudSee.customer.R.string.setting,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // 系统设置页面
                                Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                                startActivityForResult(intent, RC_PERM);
                            }
                        }).create();

        // Only a button goes on from the splash screen, so the dialog cannot be dismissed.
        permissionsTipDialog.setCanceledOnTouchOutside(false);
        permissionsTipDialog.setCancelable(false);
        permissionsTipDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 从设置页面返回，重新校验权限
        if (requestCode == RC_PERM) {

            String[] perms = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
            // Both permissions are checked again. If either is still missing, the splash screen
            // finishes instead of asking again.
            if (EasyPermissions.hasPermissions(this, perms)) {
                if (MySharedPreference.getBoolean("LITTLE")) {
                    ToastUtil.show(this, "存储权限、获取手机信息权限已经授权", Toast.LENGTH_LONG);
                }

                doNormalTask();
            } else {
                finish();
            }
        }
    }

    /**
     * 正常流程交流
     */
    private void doNormalTask() {
        // Folder and video setup and cloud SDK setup run on background threads, while buildAd runs
        // right away on this thread, so the ad or timed jump does not wait for them.
        setDefaultValue();

        BackgroundHandler.execute(new Runnable() {
            @Override
            public void run() {
                SuperFileUtils.createDirectory(AppConsts.LOG_CLOUD_PATH);

                // A false version check only shows a toast; initCloudSDK runs regardless, and its
                // result is only logged.
                boolean result = ConfigUtil.getCloudJniVersion();
                if (!result) {
                    ToastUtil.show(JVWelcomeActivity.this, "播放库用错了，不要测试了，快去找研发!");
                }

                result = ConfigUtil.initCloudSDK(JVWelcomeActivity.this);
                MyLog.v(TAG, "initCloudSDK result:" + result);
            }
        });

        buildAd();
    }

    @Override
    protected void saveSettings() {

    }

    @Override
    protected void freeMe() {
        // Removing the pending JUMP_TAG stops a delayed jump from opening screens after teardown.
        handler.removeMessages(JUMP_TAG);
        if (null != mSplashQQAd) {
            mSplashQQAd = null;
        }

        // The ad container is emptied and detached from its parent, and both listener fields are
        // set to null afterwards.
        if (null != mSplashContainer) {
            mSplashContainer.removeAllViews();
            ViewParent parent = mSplashContainer.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mSplashContainer);
            }
        }

        mSplashAdListenerImpl = null;

        mAdViewListenerImpl = null;
    }

    @Override
    public void onClick(View v) {
    }
}
