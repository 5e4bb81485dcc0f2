/*
 * Runs the device-list home screen: a top bar, an ad carousel, and a pager that shows either one
 * list page or two pages, depending on the merged device list. Device and ad data come through
 * JacJni callbacks, which shape raw data in processOriginData and then update views in onSuccess
 * or onError. Pull-to-refresh, EventBus events, the settings popup and the add-device dialogs all
 * end in doRefreshRecyclerView. LAN searches start two native searches whose results come back
 * through onNotify and onHandler. The shared mBroadcastCause decides whether those results fill
 * the add-device dialog or refresh stored IP addresses, and a background runnable repeats that
 * search plus a state query, guarded by isLocked.
 */
package com.dratelor.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dratelor.Jni;
import com.dratelor.acct.UDevAddDevResult;
import com.dratelor.adddevice.JVAddDeviceActivity;
import com.dratelor.banner.BannerHelper;
import com.dratelor.banner.BannerImageLoader;
import com.dratelor.base.BaseFragment;
import com.dratelor.base.refresh.PtrClassicFrameLayout;
import com.dratelor.base.refresh.PtrDefaultHandler;
import com.dratelor.base.refresh.PtrFrameLayout;
import com.dratelor.base.refresh.PtrHandlerExtend;
import com.dratelor.base.utils.BackgroundHandler;
import com.dratelor.base.utils.DateUtils;
import com.dratelor.base.utils.MTAManager;
import com.dratelor.base.utils.MyLog;
import com.dratelor.base.utils.MySharedPreference;
import com.dratelor.base.utils.ScreenUtil;
import com.dratelor.base.utils.SimpleTask;
import com.dratelor.base.utils.ToastUtil;
import com.dratelor.base.view.CustomDialog;
import com.dratelor.base.view.GifView;
import com.dratelor.base.view.TopBarLayout;
import com.dratelor.bean.AD;
import com.dratelor.bean.Device;
import com.dratelor.bean.DeviceEvent;
import com.dratelor.bean.DeviceListLayout;
import com.dratelor.bean.DeviceListOrder;
import com.dratelor.bean.ListSettingEvent;
import com.dratelor.commons.AccountUtils;
import com.dratelor.commons.AdUtils;
import com.dratelor.commons.CommonUtil;
import com.dratelor.commons.ConfigUtil;
import com.dratelor.commons.DeviceSettingsUtil;
import com.dratelor.commons.DeviceUtil;
import com.dratelor.commons.FileUtil;
import com.dratelor.commons.NetWorkUtil;
import com.dratelor.commons.OldDataConvertUtil;
import com.dratelor.commons.RegularUtil;
import com.dratelor.consts.AppConsts;
import com.dratelor.modularization.MainApplicationLogic;
import com.dratelor.person.consts.OEMConsts;
import com.dratelor.play.tools.PlayUtil;
import com.dratelor.request.JacJni;
import com.dratelor.request.ResponseExtendListener;
import com.dratelor.guest.web.JVWebViewActivity;
import com.kyview.interfaces.AdViewNativeListener;
import com.kyview.manager.AdViewNativeManager;
import com.kyview.natives.NativeAdInfo;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * 我的设备, v1, v2版本
 */
public class JVNewMyDeviceFragment extends BaseFragment {
    /**
     * Passed as cacheType for pull-to-refresh and multi-device reloads. Since it is not 2,
     * refreshDeviceList always starts the status scan after a load made with it.
     */
    private static int NO_USE_CACHE_TYPE = -1;
    /**
     * Stands in for a string resource id in doRefreshRecyclerView. In single-list mode it makes
     * the V0 page show its error page instead of taking the device list. In hybrid mode it is only
     * forwarded as the tip.
     */
    private static int NO_TIP = -1;
    private final String TAG = "JVNewMyDeviceFragment";
    private View mRootView;
    private Context mContext;
    private JacJni mJni;
    private JVMainActivity mActivity;
    private JVDeviceFragmentV0 mFragmentV0;
    private JVDeviceFragmentV1 mFragmentV1;
    private JVDeviceFragmentV2 mFragmentV2;
    private FragmentAdapter mSinglePagerAdapter;
    private FragmentAdapter mHybridPagerAdapter;
    private PopupWindow mPopupWindow;
    private CustomDialog mNotFoundDevDialog;
    private CustomDialog mAddDeviceResultDialog;
    private AddDeviceResultListAdapter mDeviceResultAdapter;
    private List<UDevAddDevResult> mAddDeviceResultList;
    private CustomDialog mLanSearchDialog;
    private LanSearchListAdapter mLanSearchAdapter;
    private boolean isPullRefreshBegin;
    /**
     * Written on the main thread in onResume and onPause, and read in a loop by the background
     * task in searchLanDev. The volatile keyword lets that loop see the change. It also decides
     * whether load errors are shown as a toast.
     */
    private volatile boolean isPageShow;

    private DeviceListLayoutAdapter mLayoutAdapter;
    private DeviceListOrderAdapter mOrderAdapter;
    /**
     * Element i is the icon for layout option i in buildPopupWindow; every order option takes
     * element 0.
     */
    private int[] mLayoutIconResIds = {
            com.jovetech.CloudSee.customer.R.drawable.selector_layout_large_icon,
            com.jovetech.CloudSee.customer.R.drawable.selector_layout_small_icon};

    @BindView(com.dratelor.oem.R.id.topbar)
    TopBarLayout mTopBarView;
    @BindView(com.dratelor.oem.R.id.tablayout)
    TabLayout mTabLayout;
    @BindView(com.dratelor.oem.R.id.viewpager)
    ViewPager mViewPager;
    @BindView(com.dratelor.oem.R.id.flyt_banner)
    View mBannerFlyt;
    @BindView(com.dratelor.oem.R.id.tablayout_divide)
    View mTablayoutDevide;
    @BindView(com.dratelor.oem.R.id.slider_banner)
    Banner mSliderBanner;
    @BindView(com.dratelor.oem.R.id.gv_ad)
    GifView mAdGifView;
    @BindView(com.dratelor.oem.R.id.ptr_frame)
    PtrClassicFrameLayout mPtrFrame;
    @BindView(com.dratelor.oem.R.id.app_bar)
    AppBarLayout mAppBarLayout;

    private String mAdListKey;
    private TextView mBaseInfo;
    /**
     * Set by the pager's page listener and by device events (0 or 1). It is reapplied through
     * updateTabSelection on each hybrid refresh, so the visible page survives a list rebuild.
     */
    private int mCurrentSelectedTab;
    /**
     * Read once when the view is built. It becomes part of the ad cache key, and loadThirdAd
     * requests a third-party ad only when it equals 1.
     */
    private int mLanguage;

    /**
     * Holds the carousel entries in display order, including the third-party ad once it arrives.
     * Banner clicks index into this list by position. It is set to null in onDetach, which the ad
     * callbacks check.
     */
    private List<AD> mAdList;
    private AD mThirdAd;
    /**
     * Snapshot taken from DeviceUtil after each merge in loadDeviceList. It stays null until a
     * load has processed data and is set back to null in onDetach. Several paths test it for null
     * or empty to choose between the error page, the scan, or doing nothing.
     */
    private List<Device> mDeviceList;

    /////////////////////////////////////////////////////////////////////////////////////////////////
    //                                     Init                                                    //
    /////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        this.mContext = context;
        // The cast requires the host to be a JVMainActivity; any other host throws
        // ClassCastException here at attach time.
        this.mActivity = (JVMainActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the first call builds the view. Later calls after the view was destroyed return the
        // same root, which onDestroyView took out of its old parent. Binding, EventBus
        // registration and the first loads therefore happen once per fragment instance.
        if (mRootView == null) {
            mRootView = inflater.inflate(com.jovetech.CloudSee.customer.R.layout.fragment_new_mydevice, container, false);
            ButterKnife.bind(this, mRootView);
            // Unregistered in onDetach rather than onDestroyView, so events still arrive while the
            // view is detached.
            EventBus.getDefault().register(this);

            mLanguage = ConfigUtil.getLanguage();
            mJni = JacJni.getInstance();
            mAdList = new ArrayList<>();
            // Both collections must exist before a LAN search event arrives, because searchLanDev
            // and the handlers call clear and get on them without null checks.
            mBroadcastDeviceList = new ArrayList<>();
            mBroadcastAddDeviceMap = new HashMap<>();
            //当前主页头条主活动语言
            mAdListKey = TextUtils.concat("AD_LIST", "_", String.valueOf(mLanguage)).toString();

            // mTopbarListener tells the left, right, title and extend buttons apart by view id.
            mTopBarView.setTopBar(com.jovetech.CloudSee.customer.R.drawable.selector_center_icon,
                    com.jovetech.CloudSee.customer.R.drawable.selector_add_icon,
                    com.jovetech.CloudSee.customer.R.string.dev_list, mTopbarListener);
            mTopBarView.showPulldownIcon(View.VISIBLE);
            mTopBarView.setRightExtendButtonRes(com.jovetech.CloudSee.customer.R.drawable.selector_search_icon);

            mSliderBanner.setOnBannerListener(mBannerListener);
            mViewPager = mRootView.findViewById(com.jovetech.CloudSee.customer.R.id.viewpager);
            mTabLayout = mRootView.findViewById(com.jovetech.CloudSee.customer.R.id.tablayout);

            //处理TabLayout切换Fragment
            mPtrFrame.disableWhenHorizontalMove(true);
            // Installs the pull handler before the pager listeners, so a pull can start as soon as
            // the view is shown.
            doPullRefreshConfig();
            // The two listeners link both ways: swiping the pager selects the matching tab, and
            // tapping a tab moves the pager.
            mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));
            mTabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));

            //下拉刷新距离管理
            mAppBarLayout = mRootView.findViewById(com.jovetech.CloudSee.customer.R.id.app_bar);
            // Pulling is allowed only while the app bar is fully expanded; see
            // onOffsetChangedListener.
            mAppBarLayout.addOnOffsetChangedListener(onOffsetChangedListener);

            OldDataConvertUtil.start();
            // Built eagerly so mBaseInfo, mLayoutAdapter and mOrderAdapter exist before
            // showPopupWindow or a ListSettingEvent uses them.
            buildPopupWindow();
            // When the flag is off, the banner is hidden and no ad is requested; onResume and
            // onPause also skip autoplay in that case.
            if (OEMConsts.BOOLEAN_AD_MAIN) {
                loadAdList(true);
                loadThirdAd();
            } else {
                mBannerFlyt.setVisibility(View.GONE);
            }

            // The case is chosen from the preference and the guest state: cache-always with a real
            // account gives type 1, every other case gives type 2. With type 2, refreshDeviceList
            // starts the scan only if the answer came from the server.
            final boolean isCacheAlways = MySharedPreference.getBoolean("JV_DEVICE_CACHE_ALWAYS", false);
            if (isCacheAlways) {
                if (mActivity.isFromGuest()) {
                    // 分享访客模式,缓存加载
                    loadDeviceList(true, 2);
                } else {
                    // 实体账号模式,先加载本地缓存，再在线更新
                    loadDeviceList(true, 1);
                }
            } else {
                loadDeviceList(true, 2);
            }
        }

        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        isPageShow = true;
        // The activity timer runs only while this page is resumed.
        mActivity.startTimer();
        if (OEMConsts.BOOLEAN_AD_MAIN) {
            mSliderBanner.startAutoPlay();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isPageShow = false;
        mActivity.stopTimer();
        if (OEMConsts.BOOLEAN_AD_MAIN) {
            mSliderBanner.stopAutoPlay();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Releases the bus, the native ad manager and the banner. The fields below are set to
        // null, and the ad callbacks check mAdList so a late answer after this point returns
        // early.
        EventBus.getDefault().unregister(this);
        AdViewNativeManager.getInstance(mContext.getApplicationContext()).destroy();
        mSliderBanner.releaseBanner();
        mThirdAd = null;
        mAdList = null;
        mDeviceList = null;
        mBroadcastDeviceList = null;
        mBroadcastAddDeviceMap = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Takes the cached root out of its parent so that the next onCreateView can return it into
        // a new container.
        if (mRootView != null) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }
    }

    private void doPullRefreshConfig() {
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        // The handler starts a network-only reload on pull and finishes the list refresh after the
        // header has scrolled back.
        mPtrFrame.setPtrHandler(new PtrHandlerExtend() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // While set, loadDeviceList shows no modal dialog, and onPtrScrollFinish knows
                // that the scroll it sees ended a pull.
                isPullRefreshBegin = true;
                // Cleared until the reload answers; onSuccess then sets it from whether the data
                // came from the server.
                useServerDeviceList = false;
                if (OEMConsts.BOOLEAN_AD_MAIN) {
                    loadAdList(false);
                    loadThirdAd();
                }
                mActivity.loadTuiaAd();
                // On success, refreshComplete is called because the frame is refreshing, and the
                // list itself is rebuilt later in onPtrScrollFinish.
                loadDeviceList(false, NO_USE_CACHE_TYPE);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Uses the library's default test of whether the content is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onPtrScrollFinish() {
                // The flag is cleared here, so scroll ends that do not follow a pull never rebuild
                // the list.
                if (isPullRefreshBegin) {
                    isPullRefreshBegin = false;
                    // 加载设备列表失败,不刷新
                    if (!isLoadDeviceError) {
                        refreshDeviceList(NO_USE_CACHE_TYPE);
                    }
                }
            }
        });
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////
    //                                     ViewPager切换                                            //
    /////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 进行v1,v2混合加载设备列表
     */
    public void doHybridTablayout() {
        // The adapter, the fragments and the page listener are created only on the first hybrid
        // switch; later calls just reattach the same adapter.
        if (mHybridPagerAdapter == null) {
            // Pages are added to the activity's fragment manager, not to a child manager of this
            // fragment.
            mHybridPagerAdapter = new FragmentAdapter(getActivity().getSupportFragmentManager());
            // Reuses fragments kept from an earlier switch so their state is not lost.
            mFragmentV1 = (mFragmentV1 == null) ? new JVDeviceFragmentV1() : mFragmentV1;
            mFragmentV2 = (mFragmentV2 == null) ? new JVDeviceFragmentV2() : mFragmentV2;
            mHybridPagerAdapter.addFragment(mFragmentV1, "V1");
            mHybridPagerAdapter.addFragment(mFragmentV2, "V2");
            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    mCurrentSelectedTab = position;
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }
        // Reset on every call, so switching from single mode to hybrid mode swaps the pager's
        // pages.
        mViewPager.setAdapter(mHybridPagerAdapter);
        showTablayout();
    }

    /**
     * 进行v0单列表加载设备列表
     */
    public void doSingleTablayout() {
        // Built once and reused, like the hybrid adapter, but with only the V0 page and no page
        // listener.
        if (mSinglePagerAdapter == null) {
            mSinglePagerAdapter = new FragmentAdapter(getActivity().getSupportFragmentManager());
            mFragmentV0 = (mFragmentV0 == null) ? new JVDeviceFragmentV0() : mFragmentV0;
            mSinglePagerAdapter.addFragment(mFragmentV0, "V0");
        }
        mViewPager.setAdapter(mSinglePagerAdapter);
        hiddenTablayout();
    }

    /**
     * 隐藏TableLayout
     */
    private void hiddenTablayout() {
        // The tab bar is hidden by setting its height to zero. It stays in the layout, and
        // showTablayout gives it its height back.
        mTabLayout.getLayoutParams().height = 0;
        mTablayoutDevide.setVisibility(View.GONE);
    }

    /**
     * 显示TableLayout
     */
    private void showTablayout() {
        // Tabs are added only the first time hybrid mode is shown; the count check keeps repeat
        // calls from adding duplicates.
        if (mTabLayout.getTabCount() <= 0) {
            //自定义分割线在TableLayout中
            initTabs();
        }
        mTabLayout.getLayoutParams().height = mActivity.getResources().getDimensionPixelSize(com.jovetech.CloudSee.customer.R.dimen.height_50);
        mTablayoutDevide.setVisibility(View.VISIBLE);
    }

    /**
     * 填充TableLayout控件
     */
    private void initTabs() {
        // The divider is set on the first child of the tab layout, which the cast requires to be a
        // LinearLayout. It is set before tabs are added.
        doCustomTabDivider();
        mTabLayout.addTab(mTabLayout.newTab().setCustomView(doCustomTabView(com.jovetech.CloudSee.customer.R.string.dev_version_v1, com.jovetech.CloudSee.customer.R.drawable.selector_v1_icon)));
        mTabLayout.addTab(mTabLayout.newTab().setCustomView(doCustomTabView(com.jovetech.CloudSee.customer.R.string.dev_version_v2, com.jovetech.CloudSee.customer.R.drawable.selector_v2_icon)));
    }

    /**
     * 定义TabLayout中的ItemView{icon + tv}
     */
    private View doCustomTabView(int nameResId, int iconID) {
        View newTab = LayoutInflater.from(getActivity()).inflate(com.jovetech.CloudSee.customer.R.layout.item_tab_custom_view, null);
        TextView tv = newTab.findViewById(com.jovetech.CloudSee.customer.R.id.tv_tabtext);
        tv.setText(nameResId);

        ImageView im = newTab.findViewById(com.jovetech.CloudSee.customer.R.id.iv_tabicon);
        im.setImageResource(iconID);

        return newTab;
    }

    /**
     * 处理TableLayout中间的分割线
     */
    private void doCustomTabDivider() {
        LinearLayout linearLayout = (LinearLayout) mTabLayout.getChildAt(0);
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        linearLayout.setDividerDrawable(ContextCompat.getDrawable(getActivity(), com.jovetech.CloudSee.customer.R.drawable.divider_tablayout));
        linearLayout.setDividerPadding(ScreenUtil.dp2px(15));
    }

    /**
     * 切换选中的TablePage
     */
    private void updateTabSelection(int pageIndex) {
        // The tab is selected and the pager moved together so both show the same page after the
        // adapter was replaced.
        TabLayout.Tab tab = mTabLayout.getTabAt(pageIndex);
        tab.select();
        mViewPager.setCurrentItem(pageIndex);
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////
    //                                     广告处理                                                  //
    /////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 加载服务器端广告
     */
    private void loadAdList(boolean useCache) {
        // The stored version is sent with the request and also compared with the server version in
        // processOriginData.
        int localVersion = MySharedPreference.getInt("AD_VERSION", 0);
        mJni.getAdList(useCache, localVersion, new ResponseExtendListener() {
            @Override
            public void onStart() {
            }

            @Override
            public String processOriginData(String data, boolean isCache) {
                MyLog.v(TAG, "ad processOriginData:" + data + ", iscache:" + isCache);
                String resultJson;
                if (isCache) {
                    resultJson = MySharedPreference.getString(mAdListKey);
                } else {
                    JSONObject object = JSON.parseObject(data);
                    int serverVersion = object.getIntValue("adVer");
                    JSONArray adArray = object.getJSONArray("adList");
                    // Example: stored version 3 and server version 4 give true, so 4 is saved and
                    // handleAdData rebuilds the list. Equal versions keep the cached JSON when it
                    // is not empty.
                    boolean isVersionChanged = localVersion != serverVersion;
                    if (isVersionChanged) {
                        MySharedPreference.putInt("AD_VERSION", serverVersion);
                    }
                    resultJson = handleAdData(adArray.toJSONString(), isVersionChanged);
                }
                return resultJson;
            }

            @Override
            public void onSuccess(String result, boolean isCache) {
                // onDetach drops the list when the screen is left before the answer arrives.
                if (mAdList == null) {
                    return;
                }
                mAdGifView.setVisibility(View.GONE);
                if (!isCache) {
                    // Only server answers are stored, so a cached answer never rewrites the cache.
                    MySharedPreference.putString(mAdListKey, result);
                }
                List<AD> tempAdList = JSON.parseArray(result, AD.class);
                mAdList.clear();
                // The list is cleared and refilled in place because the banner click listener
                // reads this same list object.
                Observable.from(tempAdList)
                        .filter(new Func1<AD, Boolean>() {
                            @Override
                            public Boolean call(AD ad) {
                                // Keeps only entries whose field value is 0.
                                return ad.field == 0;
                            }
                        })
                        .subscribe(new Action1<AD>() {
                            @Override
                            public void call(AD ad) {
                                mAdList.add(ad);
                            }
                        });
                // The debug toast appears only when the LITTLE preference is set and the answer
                // came from the server.
                if (MySharedPreference.getBoolean("LITTLE") && !isCache) {
                    MyLog.v(TAG, "ad server result:" + result);
                    ToastUtil.show(mContext, "从服务器获取广告位成功, 数量:" + mAdList.size());
                }
                // Ascending by adNo. The difference is reduced to -1, 0 or 1; for example, adNo
                // values 3, 1, 2 end up as 1, 2, 3.
                Collections.sort(mAdList, new Comparator<AD>() {
                    @Override
                    public int compare(AD ad1, AD ad2) {
                        int result = ad1.adNo - ad2.adNo;
                        return result > 0 ? 1 : (result == 0 ? 0 : -1);
                    }
                });
                if (mThirdAd != null) {
                    // 第三方广告放在第二位, 列表为空时放在首位
                    mAdList.add(Math.min(1, mAdList.size()), mThirdAd);
                }
                // Autoplay is stopped before the images are replaced, and start() restarts the
                // carousel with the new list.
                mSliderBanner.stopAutoPlay();
                mSliderBanner.setImages(mAdList).setImageLoader(new BannerImageLoader()).start();
            }

            @Override
            public void onError(int code, String msg) {
                MyLog.e(TAG, "ad error:[" + code + "]" + msg);
                if (mAdList == null) {
                    return;
                }
                // On error, the carousel restarts with whatever mAdList already holds, which may
                // be the earlier list or an empty one.
                mAdGifView.setVisibility(View.GONE);
                mSliderBanner.stopAutoPlay();
                mSliderBanner.setImages(mAdList).setImageLoader(new BannerImageLoader()).start();
            }
        });
    }

    /**
     * 加载第三方广告
     */
    private void loadThirdAd() {
        // The third-party request is made only for language value 1.
        if (mLanguage == 1) {
            AdViewNativeManager.getInstance(mContext.getApplicationContext()).init(
                    MainApplicationLogic.getInstance().getAdViwConfig(),
                    AdUtils.mAdViewKeySet);
            AdViewNativeManager.getInstance(mContext.getApplicationContext()).requestAd(
                    mContext, "YOUR_ADVIEW_APP_ID", 1, new AdViewNativeListener() {

                        @Override
                        public void onAdStatusChanged(String providerKey, int status) {

                        }

                        @Override
                        public void onAdRecieved(String providerKey, ArrayList infoAds) {
                            mAdGifView.setVisibility(View.GONE);
                            // Only the first returned ad is used; the others in the list are
                            // ignored.
                            NativeAdInfo nativeAdInfo = (NativeAdInfo) infoAds.get(0);  //只取首个返回的广告对象
                            mThirdAd = new AD();
                            mThirdAd.setAdInfo(nativeAdInfo);
                            // Display is reported against a new, detached view rather than the
                            // carousel's own view.
                            nativeAdInfo.onDisplay(new View(mContext.getApplicationContext()));
                            // When mAdList is not empty, the new ad goes to index 1. An earlier
                            // third-party ad there, recognised by its non-null ad info, is
                            // replaced first. Examples: [A, B] becomes [A, new, B]; [A, old, B]
                            // becomes [A, new, B]; [A] becomes [A, new].
                            if (mAdList != null && mAdList.size() > 0) {
                                //检查mAdList中是否已有第三方广告，如果有，移除
                                if (mAdList.size() > 1) {
                                    AD oldAd = mAdList.get(1);
                                    if (oldAd != null && oldAd.getAdInfo() != null) {
                                        mAdList.remove(1);
                                    }
                                }
                                mAdList.add(1, mThirdAd);
                                mSliderBanner.stopAutoPlay();
                                mSliderBanner
                                        .setImages(mAdList)
                                        .setImageLoader(new BannerImageLoader())
                                        .start();
                            } else {
                                // The banner's clicks read mAdList by position, so the ad goes
                                // into it while it exists.
                                List<AD> adList = mAdList != null ? mAdList : new ArrayList<AD>();
                                // With an empty list the ad becomes the only carousel entry.
                                adList.add(mThirdAd);
                                mSliderBanner.stopAutoPlay();
                                mSliderBanner
                                        .setImages(adList)
                                        .setImageLoader(new BannerImageLoader())
                                        .start();
                            }
                        }

                        @Override
                        public void onAdFailed(String paramString) {
                        }
                    });
        }
    }

    /**
     * 分析服务器广告数据
     */
    private String handleAdData(String data, boolean isUpdate) {
        // Returns the cached JSON unchanged when the version is the same and a cache exists.
        // Otherwise it returns the server array in which every ad carries isPicUpdate.
        String localJson = MySharedPreference.getString(mAdListKey);

        // 将NO字段与，本地数据比较，更新字段
        // 版本一致
        if (!isUpdate && !TextUtils.isEmpty(localJson)) {
            MyLog.v(TAG, "ad version is same, use local data.");
        } else {

            JSONArray serverArray = JSON.parseArray(data);
            // The local array may be null when nothing is cached, which is why localLength falls
            // back to 0.
            JSONArray localArray = JSON.parseArray(localJson);
            int serverLength = serverArray.size();
            int localLength = (localArray != null) ? localArray.size() : 0;
            // Both branches apply the same flag rule to matching adNo entries. Only the second
            // branch, used when the cache holds more ads than the server, deletes cached pictures
            // of ads the server no longer lists.
            if (serverLength >= localLength) {
                for (int i = 0; i < serverLength; i++) {
                    JSONObject serverObject = serverArray.getJSONObject(i);
                    JSONObject localObject = null;
                    for (int j = 0; j < localLength; j++) {
                        JSONObject jsonObject = localArray.getJSONObject(j);
                        if (serverObject.getIntValue("adNo") ==
                                jsonObject.getIntValue("adNo")) {
                            localObject = jsonObject;
                            break;
                        }
                    }
                    if (localObject != null) {
                        // Rule for a matched ad: if latestPicVer is equal, the cached isPicUpdate
                        // carries over; otherwise it becomes true. Example: cached adNo 2 with
                        // picVer 5 and false, server picVer 5, stays false; server picVer 6 gives
                        // true.
                        if (serverObject.getIntValue("latestPicVer") ==
                                localObject.getIntValue("latestPicVer")) {
                            boolean isPicUpdate = localObject.getBooleanValue("isPicUpdate");
                            if (!isPicUpdate) {
                                serverObject.put("isPicUpdate", false);
                            } else {
                                serverObject.put("isPicUpdate", true);
                            }
                        } else {
                            serverObject.put("isPicUpdate", true);
                        }
                    } else {
                        // A server ad with no cached match always needs its picture fetched.
                        serverObject.put("isPicUpdate", true);
                    }
                }

            } else {
                // Server ads that are not cached yet are new, so their pictures are fetched.
                for (int j = 0; j < serverLength; j++) {
                    serverArray.getJSONObject(j).put("isPicUpdate", true);
                }
                // This loop walks the cached ads instead of the server ads, so cached ads missing
                // from the server can be found and their files removed.
                for (int i = 0; i < localLength; i++) {
                    JSONObject localObject = localArray.getJSONObject(i);
                    JSONObject serverObject = null;
                    for (int j = 0; j < serverLength; j++) {
                        JSONObject jsonObject = serverArray.getJSONObject(j);
                        if (localObject.getIntValue("adNo") ==
                                jsonObject.getIntValue("adNo")) {
                            serverObject = jsonObject;
                            break;
                        }
                    }
                    if (serverObject == null) {
                        // 删除广告
                        File file = new File(AppConsts.AD_PATH, TextUtils.concat(localObject.getString("adNo"), ".jpg").toString());
                        FileUtil.deleteFile(file);
                    } else {

                        if (serverObject.getIntValue("latestPicVer") ==
                                localObject.getIntValue("latestPicVer")) {
                            boolean isPicUpdate = localObject.getBooleanValue("isPicUpdate");
                            if (!isPicUpdate) {
                                serverObject.put("isPicUpdate", false);
                            } else {
                                serverObject.put("isPicUpdate", true);
                            }
                        } else {
                            serverObject.put("isPicUpdate", true);
                        }
                    }
                }
            }
            // The flagged server array replaces the old JSON; processOriginData returns it and
            // onSuccess stores it.
            localJson = serverArray.toJSONString();
        }
        return localJson;
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////
    //                                     主页设备列表设置                                          //
    /////////////////////////////////////////////////////////////////////////////////////////////////

    private PopupWindow buildPopupWindow() {
        // A new window is built when none exists or the current one is not showing. The adapters
        // and mBaseInfo are replaced together with it.
        if (mPopupWindow == null || !mPopupWindow.isShowing()) {
            View contentView = LayoutInflater.from(getContext()).inflate(com.jovetech.CloudSee.customer.R.layout.popupwindow_layout, null);
            mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mBaseInfo = contentView.findViewById(com.jovetech.CloudSee.customer.R.id.tv_base_info);
            View emptyView = contentView.findViewById(com.jovetech.CloudSee.customer.R.id.empty);
            emptyView.setOnClickListener(new View.OnClickListener() {
                                             @Override
                                             public void onClick(View v) {
                                                 closePopupWindow();
                                             }
                                         }
            );
            contentView.findViewById(com.jovetech.CloudSee.customer.R.id.btn_reset).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closePopupWindow();
                    // Reset writes the default layout and order and rebuilds the list, whatever
                    // the change flags say.
                    MySharedPreference.putInt("DEVICE_LIST_LAYOUT_STYLE", DeviceUtil.getDefaultLayoutStyle());
                    MySharedPreference.putInt("DEVICE_LIST_ORDER", DeviceUtil.getDefaultOrder());
                    doRefreshRecyclerView(com.jovetech.CloudSee.customer.R.string.dialog_setting_change);
                }
            });
            contentView.findViewById(com.jovetech.CloudSee.customer.R.id.btn_finish).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closePopupWindow();
                    // The change flags come from ListSettingEvent. The values saved are the
                    // adapters' current selections, and the list is rebuilt only when at least one
                    // flag is set.
                    if (isOrderChange || isLayoutChange) {
                        MySharedPreference.putInt("DEVICE_LIST_LAYOUT_STYLE", mLayoutAdapter.getSelected());
                        MySharedPreference.putInt("DEVICE_LIST_ORDER", mOrderAdapter.getSelected());
                        doRefreshRecyclerView(com.jovetech.CloudSee.customer.R.string.dialog_setting_change);
                    }
                    // One tracking event is sent per kind of change, so changing both sends two
                    // events.
                    if (isOrderChange) {
                        Properties prop = new Properties();
                        prop.put("classify", "排序功能");
                        MTAManager.trackCustomKVEvent(MainApplicationLogic.getInstance().getApplication(), "function", prop);
                    }
                    if (isLayoutChange) {
                        Properties prop = new Properties();
                        prop.put("classify", "布局切换");
                        MTAManager.trackCustomKVEvent(MainApplicationLogic.getInstance().getApplication(), "function", prop);
                    }
                }
            });

            GridView gvLayout = contentView.findViewById(com.jovetech.CloudSee.customer.R.id.gv_layout);
            GridView gvOrder = contentView.findViewById(com.jovetech.CloudSee.customer.R.id.gv_order);

            // One layout option per string in array_layout. Its id is its index, which is the
            // value stored as DEVICE_LIST_LAYOUT_STYLE.
            String[] layouts = getResources().getStringArray(com.jovetech.CloudSee.customer.R.array.array_layout);
            List<DeviceListLayout> layoutList = new ArrayList<>();
            int length = layouts.length;
            for (int i = 0; i < length; i++) {
                DeviceListLayout list = new DeviceListLayout();
                list.setLayoutId(i);
                list.setName(layouts[i]);
                // Each layout has its own icon.
                list.setIconResId(mLayoutIconResIds[i]);
                layoutList.add(list);
            }
            mLayoutAdapter = new DeviceListLayoutAdapter(layoutList);
            gvLayout.setAdapter(mLayoutAdapter);
            String[] orders = getResources().getStringArray(com.jovetech.CloudSee.customer.R.array.array_order);
            List<DeviceListOrder> orderList = new ArrayList<>();
            length = orders.length;
            // Order options follow the same pattern: id equals the index in array_order and is
            // stored as DEVICE_LIST_ORDER.
            for (int i = 0; i < length; i++) {
                DeviceListOrder orderItem = new DeviceListOrder();
                orderItem.setOrderId(i);
                orderItem.setName(orders[i]);
                orderItem.setIconResId(mLayoutIconResIds[0]);
                orderList.add(orderItem);
            }
            mOrderAdapter = new DeviceListOrderAdapter(orderList);
            gvOrder.setAdapter(mOrderAdapter);

            // Focus, a background drawable and outside touch together let touches outside the
            // window and the back key dismiss the popup.
            mPopupWindow.setFocusable(true);
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources()));
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mPopupWindow.dismiss();
                }
            });
        }
        return mPopupWindow;
    }

    @SuppressLint("StringFormatMatches")
    private void showPopupWindow() {
        // Toggles: a second tap on the title closes an open popup instead of reopening it.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            closePopupWindow();
        } else {
            // The header text is filled from the current device count and total channel count each
            // time the popup opens.
            mBaseInfo.setText(getResources().getString(com.jovetech.CloudSee.customer.R.string.dev_setting_base_info, DeviceUtil.getCount(), DeviceUtil.getTotalChannelCount()));
            // The grids are reset to the stored settings on every open, so choices left unsaved
            // when the popup closed are dropped.
            mLayoutAdapter.setDefaultSelected(DeviceUtil.getLayoutStyle());
            mOrderAdapter.setDefaultSelected(DeviceUtil.getOrder());
            mPopupWindow.showAsDropDown(mTopBarView);
        }
    }

    private void closePopupWindow() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * Set by every device-list answer. onPtrScrollFinish reads it to skip the list rebuild after a
     * failed pull.
     */
    private boolean isLoadDeviceError;

    /**
     * isLoadCache and cacheType go to JacJni unchanged. cacheType is also kept for
     * refreshDeviceList, where it decides whether the status scan runs.
     */
    private void loadDeviceList(boolean isLoadCache, final int cacheType) {
        mJni.getDeviceList(isLoadCache, cacheType, new ResponseExtendListener() {
            @Override
            public void onStart() {
                // During a pull the header shows progress, so the modal dialog is shown only for
                // other loads; onSuccess and onError hide it under the same condition.
                if (!isPullRefreshBegin) {
                    mActivity.createDialog("", false);
                }
            }

            @Override
            public String processOriginData(String data, boolean isCache) {
                // The merge updates DeviceUtil's list first, and the snapshot is taken after it,
                // so mDeviceList matches the merged data.
                String result = DeviceUtil.mergeDeviceList(isCache, data);
                mDeviceList = DeviceUtil.getDeviceList();
                return result;
            }

            @Override
            public void onSuccess(String result, boolean isCache) {
                isLoadDeviceError = false;
                // True only when this answer came from the server; refreshDeviceList and the page
                // fragments read it.
                useServerDeviceList = !isCache;
                if (mPtrFrame != null) {
                    // During a pull, only the header is closed and the rebuild waits for
                    // onPtrScrollFinish; otherwise the list is rebuilt right away.
                    if (mPtrFrame.isRefreshing()) {
                        mPtrFrame.refreshComplete();
                    } else {
                        refreshDeviceList(cacheType);
                    }
                }
                if (!isPullRefreshBegin) {
                    mActivity.dismissDialog();
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (isPageShow) {
                    ToastUtil.show(mActivity, msg);
                }
                MyLog.e(TAG, "deviceList error:[" + code + "]" + msg);
                isLoadDeviceError = true;
                // When no list was ever loaded, the error page is shown through NO_TIP; an
                // existing list stays on screen.
                if (mDeviceList == null) {
                    doRefreshRecyclerView(NO_TIP);
                }
                if (mPtrFrame != null && mPtrFrame.isRefreshing()) {
                    mPtrFrame.refreshComplete();
                }
                if (!isPullRefreshBegin) {
                    mActivity.dismissDialog();
                }
                // 下拉刷新失败, 进行三分钟获取设备状态任务
                if (mDeviceList != null && mDeviceList.size() > 0) {
                    doThing3Minute("下拉刷新_E");
                }
            }
        });
    }

    /**
     * 刷新设备列表
     *
     * @param cacheType 缓存类型
     */
    private void refreshDeviceList(int cacheType) {
        doRefreshRecyclerView(com.jovetech.CloudSee.customer.R.string.dialog_refresh_list);
        // Examples: type 1 or -1 always scans. Type 2 scans only if the answer came from the
        // server; a cached type 2 answer does not scan.
        if (cacheType != 2 || useServerDeviceList) {
            doThing3Minute("下拉刷新");
        }
    }


    /////////////////////////////////////////////////////////////////////////////////////////////////
    //                                  设备列表（提供EventBus调用）                                   //
    /////////////////////////////////////////////////////////////////////////////////////////////////

    private boolean isLayoutChange;
    /**
     * Both change flags are set and cleared by ListSettingEvent and read when the popup's finish
     * button is pressed.
     */
    private boolean isOrderChange;


    /**
     * 判断是启用v1, v2双列表
     */
    private boolean isHybridList;
    /**
     * Forwarded to the V2 and V0 pages with their device list. It is set on successful loads and
     * by device events, and cleared when a pull starts.
     */
    private boolean useServerDeviceList;

    /**
     * 刷新设备列表
     */
    private void doRefreshRecyclerView(int tipResId) {
        // The mode is checked on every rebuild, so the pager can switch between one and two pages
        // whenever the device mix changes.
        if (DeviceUtil.isHybridDeviceList()) {
            isHybridList = true;
            //处理Tablayout
            doHybridTablayout();
            // Restores the remembered page after the adapter was reattached.
            updateTabSelection(mCurrentSelectedTab);
            //处理Fragment内容部分
            mFragmentV1.setDeviceList();
            mFragmentV1.doRefreshRecyclerView(tipResId);
            mFragmentV2.setDeviceList(useServerDeviceList);
            mFragmentV2.doRefreshRecyclerView(tipResId);
        } else {
            isHybridList = false;
            doSingleTablayout();
            // NO_TIP leads to the error page only in single mode; in hybrid mode it reaches the
            // pages as an ordinary tip.
            if (tipResId == NO_TIP) {
                mFragmentV0.showErrorPage();
            } else {
                mFragmentV0.setDeviceList(useServerDeviceList);
            }
            mFragmentV0.doRefreshRecyclerView(tipResId);
        }
    }

    /**
     * 获取设备状态
     */
    private void getDevState() {
        // Can run on the background thread from m3MinuteRunnable. It forwards the cause recorded
        // by doThing3Minute.
        if (isHybridList) {
            mFragmentV1.getDevState(m3MinuteExecuteCause);
            mFragmentV2.getDevState(m3MinuteExecuteCause);
        } else {
            mFragmentV0.getDevState(m3MinuteExecuteCause);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEventBus(DeviceEvent event) {
        // Tags: 0 rebuilds and queries state, choosing the page from the device number; 5 only
        // rebuilds; 7 runs the scan; 2 starts a LAN search; 6 adds one device picked in the search
        // dialog.
        switch (event.getEventTag()) {
            case 0:
                if (mDeviceList == null) {
                    mDeviceList = DeviceUtil.getDeviceList();
                }
                // Numbers matched by isOctDev select page 1 and mark the list as server data; all
                // other numbers select page 0.
                if (RegularUtil.isOctDev(event.getDeviceNo())) {
                    useServerDeviceList = true;
                    mCurrentSelectedTab = 1;
                } else {
                    mCurrentSelectedTab = 0;
                }
                doRefreshRecyclerView(com.jovetech.CloudSee.customer.R.string.dialog_refresh_list);
                getDevState();
                break;
            case 5:
                doRefreshRecyclerView(com.jovetech.CloudSee.customer.R.string.dialog_refresh_list);
                break;
            case 7:
                // The scan is skipped when there are no devices, no activity or no pull frame, or
                // while a pull is running, since the pull starts its own scan.
                if (mDeviceList == null || mDeviceList.size() == 0) {
                    MyLog.e("3Minute", "[终止] 未取到设备或者设备列表为空.");
                    return;
                }
                if (mActivity == null) {
                    MyLog.e("3Minute", "[终止] Activity is null.");
                    return;
                }
                if (mPtrFrame == null) {
                    MyLog.e("3Minute", "[终止] mPtrFrame is null.");
                    return;
                }
                if (mPtrFrame.isRefreshing()) {
                    MyLog.e("3Minute", "[终止] 正在执行下拉刷新");
                    return;
                }
                // An empty attachment falls back to the default cause text, which is later passed
                // to getDevState.
                doThing3Minute(TextUtils.isEmpty(event.getAttachment()) ? "3分钟计时" : event.getAttachment());
                break;
            case 2:
                searchLanDev();
                break;
            case 6:
                // The device is looked up by its number in the map filled by the search dialog's
                // positive button. The index is its row in the result dialog.
                addSingleDeviceByLan(event.getDeviceIndex(), mBroadcastAddDeviceMap.get(event.getDeviceNo()));
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEventBus(ListSettingEvent event) {
        // Tags 0 and 2 mark a layout or order change and redraw that grid; tags 1 and 3 clear the
        // mark.
        switch (event.getEventTag()) {
            case 0:
                isLayoutChange = true;
                mLayoutAdapter.notifyDataSetChanged();
                break;
            case 1:
                isLayoutChange = false;
                break;
            case 2:
                isOrderChange = true;
                mOrderAdapter.notifyDataSetChanged();
                break;
            case 3:
                isOrderChange = false;
                break;
        }
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////
    //                                  局域网搜索设备业务代码                                                  //
    /////////////////////////////////////////////////////////////////////////////////////////////////

    private List<Device> mBroadcastDeviceList;
    /**
     * Keyed by full device number, so each device appears once. It is filled from the search
     * dialog and read by both add paths.
     */
    private Map<String, Device> mBroadcastAddDeviceMap;
    /**
     * Each flag turns true when its search reports its end. The result dialog opens only when both
     * are true, and the 3-minute runnable stays idle until both are.
     */
    private boolean isLanSearchFinishV1;
    private boolean isLanSearchFinishV2;

    private void searchLanDev() {
        // Needs Wi-Fi; otherwise only a toast is shown and no search starts.
        if (NetWorkUtil.isWifiAvailable()) {
            mActivity.createDialog(com.jovetech.CloudSee.customer.R.string.dialog_searching, false);
            // Old results are cleared and the cause set to addLan before the searches start, so
            // every callback after this point fills the add list.
            mBroadcastDeviceList.clear();
            mBroadcastAddDeviceMap.clear();
            mBroadcastCause = "addLan";
            MyLog.v("LanAdd", "##Restart##");
            isLanSearchFinishV1 = false;
            isLanSearchFinishV2 = false;
            SimpleTask task = new SimpleTask() {
                @Override
                public void doInBackground() {
                    // Waits while the page is not shown, checking every 100 ms, so the searches
                    // start only when the page is visible; an interrupt ends the wait early.
                    while (!isPageShow) {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            break;
                        }
                    }
                }

                @Override
                public void onFinish(boolean isCanceled) {
                    // Both searches start together, and each reports its results and its end
                    // through onHandler.
                    PlayUtil.searchAllLanDev();
                    Jni.octSearchDevice(0, 2000);
                }
            };
            BackgroundHandler.execute(task);
        } else {
            ToastUtil.show(mActivity, com.jovetech.CloudSee.customer.R.string.notwifi_forbid_func);
        }
    }

    private void showLanSearchDialog() {
        // Built once and reused; the adapter is given the current result list each time the dialog
        // is shown.
        if (mLanSearchDialog == null) {
            View view = LayoutInflater.from(getContext()).inflate(com.jovetech.CloudSee.customer.R.layout.dialog_lan, null);
            RecyclerView recyclerView = view.findViewById(com.jovetech.CloudSee.customer.R.id.recycler_view);
            recyclerView.setHasFixedSize(false);
            recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
            mLanSearchAdapter = new LanSearchListAdapter(view);
            recyclerView.setAdapter(mLanSearchAdapter);
            mLanSearchDialog = new CustomDialog.Builder(getContext()).setTitle(com.jovetech.CloudSee.customer.R.string.str_scanlandevice)
                    .setContentView(view)
                    .setNegativeButton(
                            com.jovetech.CloudSee.customer.R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            }
                    )
                    .setPositiveButton(
                            com.jovetech.CloudSee.customer.R.string.sure,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    // Devices unchecked since an earlier press are dropped.
                                    mBroadcastAddDeviceMap.clear();
                                    // Only checked rows go into the map.
                                    int count = mBroadcastDeviceList.size();
                                    for (int i = 0; i < count; i++) {
                                        Device device = mBroadcastDeviceList.get(i);
                                        if (device.isChecked()) {
                                            // The map is keyed by full device number, so a device
                                            // checked twice is added only once. The map is cleared
                                            // at the start of every search and of every press.
                                            mBroadcastAddDeviceMap.put(device.getFullNo(), device);
                                        }
                                    }
                                    int length = mBroadcastAddDeviceMap.size();
                                    if (length > 0) {
                                        // Example: 98 existing devices plus 3 selected give 101.
                                        // If that is above the maximum, a toast is shown and the
                                        // dialog stays open.
                                        int maxCount = DeviceUtil.getCount() + length;
                                        if (maxCount > DeviceUtil.getDeviceMaxCount()) {
                                            ToastUtil.show(mActivity, com.jovetech.CloudSee.customer.R.string.add_dev_most_count);
                                        } else {
                                            addDevicesByLan();
                                            dialog.dismiss();
                                        }
                                    } else {
                                        ToastUtil.show(mActivity, com.jovetech.CloudSee.customer.R.string.lan_devices_no_data_selected);
                                    }
                                }
                            }
                    )
                    .create();
            mLanSearchDialog.setCanceledOnTouchOutside(true);
            mLanSearchDialog.setCancelable(true);
        }
        if (!mLanSearchDialog.isShowing()) {
            mLanSearchAdapter.setDeviceList(mBroadcastDeviceList);
            mLanSearchAdapter.notifyDataSetChanged();
            mLanSearchDialog.show();
        }
    }

    private void showAddDeviceResultDialog(final List<UDevAddDevResult> resultList) {
        // Built once; later calls only change the list and show the dialog again.
        if (mAddDeviceResultDialog == null) {
            View view = LayoutInflater.from(getContext()).inflate(com.jovetech.CloudSee.customer.R.layout.dialog_add_device_result, null);
            RecyclerView recyclerView = view.findViewById(com.jovetech.CloudSee.customer.R.id.recycler_view);
            recyclerView.setHasFixedSize(false);
            recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
            mDeviceResultAdapter = new AddDeviceResultListAdapter();
            recyclerView.setAdapter(mDeviceResultAdapter);
            mAddDeviceResultDialog = new CustomDialog.Builder(getContext()).setTitle(com.jovetech.CloudSee.customer.R.string.str_scanlandevice)
                    .setContentView(view)
                    .setNegativeButton(
                            com.jovetech.CloudSee.customer.R.string.close,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // On close, one successful result rebuilds from the local
                                    // list, which processOriginData already updated. Several
                                    // results reload from the server without cache instead.
                                    if (mAddDeviceResultList != null) {
                                        // 添加设备结果只有1个
                                        if (mAddDeviceResultList.size() == 1) {
                                            UDevAddDevResult result = mAddDeviceResultList.get(0);
                                            if (result.result == 0) {
                                                doRefreshRecyclerView(com.jovetech.CloudSee.customer.R.string.dialog_refresh_list);
                                            }
                                        } else if (mAddDeviceResultList.size() > 1) {
                                            loadDeviceList(false, NO_USE_CACHE_TYPE);
                                        }
                                    }

                                }
                            }
                    )
                    .create();
            mAddDeviceResultDialog.setCanceledOnTouchOutside(false);
            mAddDeviceResultDialog.setCancelable(true);
        }
        // The dialog is built once, so the adapter and the close button are given the new results
        // each time it is shown.
        mAddDeviceResultList = resultList;
        if (!mAddDeviceResultDialog.isShowing()) {
            mDeviceResultAdapter.setDeviceList(resultList);
            mDeviceResultAdapter.notifyDataSetChanged();
            mAddDeviceResultDialog.show();
        }
    }

    private void showNotFoundDevDialog() {
        // Built once; its positive button starts a new search from scratch.
        if (mNotFoundDevDialog == null) {
            mNotFoundDevDialog = new CustomDialog.Builder(mActivity)
                    .setMessage(com.jovetech.CloudSee.customer.R.string.broad_zero)
                    .setNegativeButton(
                            com.jovetech.CloudSee.customer.R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            }
                    )
                    .setPositiveButton(
                            com.jovetech.CloudSee.customer.R.string.dialog_research,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                    searchLanDev();
                                }
                            }
                    )
                    .create();
            mNotFoundDevDialog.setCanceledOnTouchOutside(false);
            mNotFoundDevDialog.setCancelable(true);
        }
        // The show check keeps a second search end from stacking the same dialog.
        if (!mNotFoundDevDialog.isShowing()) {
            mNotFoundDevDialog.show();
        }
    }

    /**
     * 添加设备
     */
    private synchronized void addDevicesByLan() {
        // Returns when the map is missing or empty, so no request is sent for an empty selection.
        if (mBroadcastAddDeviceMap == null || mBroadcastAddDeviceMap.size() == 0) {
            return;
        }
        // processOriginData pairs devices[i] with result i by position, so this array order must
        // match the request order.
        final Device[] devices = mBroadcastAddDeviceMap.values().toArray(new Device[0]);
        mJni.addDevices(devices, new ResponseExtendListener() {

            @Override
            public void onStart() {
                mActivity.createDialog(com.jovetech.CloudSee.customer.R.string.dialog_add, false);
            }

            @Override
            public String processOriginData(String data, boolean isCache) {
                // 添加设备json结果，添加到设备列表中
                List<UDevAddDevResult> addResultList = JSON.parseArray(data, UDevAddDevResult.class);
                // When the answer does not parse, nothing is added locally and the raw data is
                // passed on.
                if (addResultList == null) {
                    return data;
                }
                int count = addResultList.size();
                // 如果只添加一个设备
                if (count == 1) {
                    UDevAddDevResult result = addResultList.get(0);
                    if (result.result == 0) {
                        DeviceUtil.addDevice("JVNewMyDeviceFragment", devices[0]);
                    }
                } else {
                    List<Device> addSuccessDeviceList = new ArrayList<Device>();
                    for (int i = 0; i < count; i++) {
                        UDevAddDevResult result = addResultList.get(i);
                        if (result.result == 0) {
                            String bindTime = DateUtils.getCurrentTime("yyyy-MM-dd HH:mm:ss");
                            devices[i].devConfig.bindTime = bindTime;
                            addSuccessDeviceList.add(devices[i]);
                        }
                    }
                    DeviceUtil.addDevices(addSuccessDeviceList);
                }
                // Returns the raw data unchanged; onSuccess parses it again for the result dialog.
                return data;
            }

            @Override
            public void onSuccess(String result, boolean isCache) {
                mActivity.dismissDialog();
                List<UDevAddDevResult> resultList = JSON.parseArray(result, UDevAddDevResult.class);
                showAddDeviceResultDialog(resultList);
            }

            @Override
            public void onError(int errCode, String errMsg) {
                mActivity.dismissDialog();
                ToastUtil.show(mActivity, errMsg);
            }
        });
    }

    /**
     * 添加单个设备
     *
     * @param index  结果列表中的位置
     * @param device 要添加的设备
     */
    private void addSingleDeviceByLan(final int index, final Device device) {
        // The device is added locally in processOriginData, before onSuccess. onSuccess marks row
        // index as result 0 in the result dialog and rebuilds the list.
        mJni.addDevice(device.getGuid(), device.getUser(), device.getPwd(), device.getChannel(), device.getNickname(), new ResponseExtendListener() {

            @Override
            public void onStart() {
                mActivity.createDialog(com.jovetech.CloudSee.customer.R.string.dialog_add, false);

            }

            @Override
            public String processOriginData(String data, boolean isCache) {
                DeviceUtil.addDevice("JVNewMyDeviceFragment", device);
                return data;
            }

            @Override
            public void onSuccess(String result, boolean isCache) {
                mActivity.dismissDialog();
                Properties prop = new Properties();
                prop.put("classify", "局域网扫描_添加");
                MTAManager.trackCustomKVEvent(mActivity, "add_device", prop);
                // Result 0 is the value processOriginData in addDevicesByLan treats as success.
                mDeviceResultAdapter.updateResult(index, 0);
                doRefreshRecyclerView(com.jovetech.CloudSee.customer.R.string.dialog_refresh_list);
            }

            @Override
            public void onError(int errCode, String errMsg) {
                mActivity.dismissDialog();
                ToastUtil.show(mActivity, errMsg);
            }
        });
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////
    //                                     3分钟计时扫描局域网                                        //
    /////////////////////////////////////////////////////////////////////////////////////////////////

    private String mBroadcastCause;
    /**
     * Recorded by doThing3Minute and passed to the page fragments by getDevState.
     */
    private String m3MinuteExecuteCause;

    private void doThing3Minute(String cause) {
        MyLog.v("3Minute", "准备执行3分钟广播");
        // Set before the task is queued, so a later call before the run replaces the cause the run
        // reports.
        m3MinuteExecuteCause = cause;
        BackgroundHandler.execute(m3MinuteRunnable);
    }

    /**
     * Plain field shared between background runs of m3MinuteRunnable.
     */
    private boolean isLocked = false;
    /**
     * Filled during a 3-minute scan with device key to address and port, and applied to
     * mDeviceList and cleared once both searches have ended.
     */
    private HashMap<String, String> mIpMap = new HashMap<>();
    private Runnable m3MinuteRunnable = new Runnable() {
        @Override
        public void run() {
            // This flag drops a run if the previous one is still going. It is cleared after the
            // try/catch, so an exception does not leave it set. A LAN add search that has not
            // ended drops the run too, as its results would be taken for this run's.
            if (isLocked || (TextUtils.equals(mBroadcastCause, "addLan") && !(isLanSearchFinishV1 && isLanSearchFinishV2))) {
                MyLog.v("3Minute", "有任务正在执行，忽略本次3分钟广播");
                return;
            }
            showDebugMsg("开始3分钟广播");
            isLocked = true;
            try {
                if (NetWorkUtil.isWifiAvailable()) {
                    MyLog.v("3Minute", "\n\n##Restart(" + m3MinuteExecuteCause + ")##");
                    // Switching the cause makes onHandler use the results that follow for IP
                    // refresh, not for the add list.
                    mBroadcastCause = "3minute";
                    is3MinuteFinishV1 = false;
                    is3MinuteFinishV2 = false;
                    PlayUtil.searchAllLanDev();
                    Jni.octSearchDevice(0, 2000);
                } else {
                    MyLog.v("3Minute", "没有Wi-Fi, 不执行广播");
                }
                // The state query runs even without Wi-Fi; only the LAN searches need it.
                getDevState();
            } catch (Exception e) {
                e.printStackTrace();
                CommonUtil.printError(TAG, e);
            }
            isLocked = false;
        }
    };

    private boolean is3MinuteFinishV1;
    private boolean is3MinuteFinishV2;

    // 回调消息转到主线程处理
    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {
        this.mHandler.sendMessage(mHandler.obtainMessage(what, arg1, arg2, obj));
    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        // Both search callbacks share one flag. When mBroadcastCause is "addLan", results fill the
        // add-device list. Any other value means the results refresh IP addresses for devices
        // already in the list. A 3-minute run sets the flag to "3minute"; it does not start while
        // a LAN add search is still running.
        switch (what) {
            // v1局域网搜索广播
            case 168: {
                // A timeout of 0 marks a found device; any other value marks the end of the v1
                // search.
                JSONObject item = JSON.parseObject(obj.toString());
                int timeout = item.getIntValue("timeout");
                if (!TextUtils.equals(mBroadcastCause, "addLan")) {
                    MyLog.v("3Minute", "Line:" + obj.toString());

                    // 3分钟广播刷新Ip地址
                    if (timeout == 0) {
                        String devId = item.getString("gid").toUpperCase();
                        int no = item.getIntValue("no");
                        // The key joins the upper-cased id and the number; for example, gid "ab"
                        // with no 3 gives "AB3".
                        String nickName = devId + no;
                        String ip = item.getString("ip");
                        // 当no是0时, 这个设备不显示
                        if (no != 0 && RegularUtil.checkYSTNum(nickName) && !devId.equalsIgnoreCase("C")) {
                            int port = item.getIntValue("port");
                            // A zero port is replaced by 9101; for example, ip x with port 0 is
                            // stored as "x:9101".
                            port = (port == 0) ? 9101 : port;
                            ip = ip + ":" + port;
                            mIpMap.put(nickName, ip);
                        }
                    } else {
                        is3MinuteFinishV1 = true;
                        // Addresses are applied only after both searches have ended, whichever
                        // ends last.
                        if (is3MinuteFinishV2) {
                            DeviceSettingsUtil.setIpToList(this.mDeviceList, mIpMap);
                            mIpMap.clear();
                        }
                    }
                    break;
                }
                MyLog.v("LanAdd", "Line:" + obj.toString());

                if (timeout == 0) {
                    String devId = item.getString("gid").toUpperCase();
                    int no = item.getIntValue("no");
                    String nickName = devId;

                    // 当no是0时, 这个设备不显示
                    if (no == 0 || devId.equalsIgnoreCase("C")) {
                        break;
                    }

                    nickName = nickName + no;

                    // Only new devices are listed: a valid number that is neither in the account
                    // list nor already found in this search.
                    if (RegularUtil.checkYSTNum(nickName) && !DeviceUtil.isExist(nickName) && !DeviceUtil.isExist(nickName, mBroadcastDeviceList)) {
                        Device addDevice = new Device();
                        addDevice.setGuid(nickName);
                        if (OEMConsts.BOOLEAN_DEVICE_ADD_DEFALUT) {
                            addDevice.setUser("abc");
                            addDevice.setPwd("123");
                        } else {
                            addDevice.setUser(OEMConsts.OEM_DEVICE_ADD_USER);
                            addDevice.setPwd(OEMConsts.OEM_DEVICE_ADD_PWD);
                        }
                        addDevice.setNickname(nickName);

                        // A count of 0 or less leaves the default of 4 channels.
                        int channel = 4;
                        if (item.getIntValue("count") > 0) {
                            channel = item.getIntValue("count");
                        }
                        addDevice.setChannel(channel);
                        addDevice.setIp(item.getString("ip"));
                        addDevice.setPort(item.getIntValue("port"));
                        addDevice.setOnline(true);
                        mBroadcastDeviceList.add(addDevice);
                    }
                } else {
                    isLanSearchFinishV1 = true;
                    // The dialog opens on the later of the two end markers; an empty result opens
                    // the not-found dialog instead.
                    if (isLanSearchFinishV2) {
                        mActivity.dismissDialog();
                        if (mBroadcastDeviceList.size() > 0) {
                            showLanSearchDialog();
                        } else {
                            showNotFoundDevDialog();
                        }
                    }
                }
            }
            break;
            case 228: {// 获取设备详情
                // Device details and state go to V2 in hybrid mode and to V0 otherwise; V1
                // receives neither.
                if (isHybridList) {
                    mFragmentV2.setDeviceDetails(obj.toString());
                } else {
                    mFragmentV0.setDeviceDetails(obj.toString());
                }
            }
            break;

            case 229: { // 获取设备在线状态
                if (isHybridList) {
                    mFragmentV2.setDeviceStateV2(obj.toString());
                } else {
                    mFragmentV0.setDeviceStateV2(obj.toString());
                }
            }
            break;

            case 233: {// v2局域网搜索广播
                if (null != obj) {
                    MyLog.e(TAG, "octSearchDevice_callback:what=" + what
                            + ";arg1=" + arg1 + ";arg2=" + arg2 + ";obj=" + obj);
                }
                JSONObject item = JSON.parseObject(obj.toString());
                // A result of 0 marks a found device; any other value marks the end of the v2
                // search.
                int result = item.getIntValue("result");
                if (!TextUtils.equals(mBroadcastCause, "addLan")) {
                    // 3分钟广播刷新Ip地址
                    if (result == 0) {
                        String devId = item.getString("eid").toUpperCase();
                        if (RegularUtil.checkYSTNum(devId)) {
                            String ip = item.getString("ip");
                            int port = item.getIntValue("trans_port");
                            // A zero trans_port is replaced by 18320 before it is joined to the
                            // address.
                            port = port == 0 ? 18320 : port;
                            ip = ip + ":" + port;
                            mIpMap.put(devId, ip);
                        }

                    } else {
                        is3MinuteFinishV2 = true;
                        if (is3MinuteFinishV1) {
                            DeviceSettingsUtil.setIpToList(this.mDeviceList, mIpMap);
                            mIpMap.clear();
                        }
                    }
                    break;
                }
                if (result == 0) {
                    String devGuid = item.getString("eid").toUpperCase();
                    String nickName = devGuid;

                    if (RegularUtil.checkYSTNum(nickName) && !DeviceUtil.isExist(nickName) && !DeviceUtil.isExist(nickName, mBroadcastDeviceList)) {
                        Device addDevice = new Device();
                        addDevice.setGuid(nickName);
                        if (OEMConsts.BOOLEAN_DEVICE_ADD_DEFALUT) {
                            addDevice.setUser("abc");
                            addDevice.setPwd("123");
                        } else {
                            addDevice.setUser(OEMConsts.OEM_DEVICE_ADD_USER);
                            addDevice.setPwd(OEMConsts.OEM_DEVICE_ADD_PWD);
                        }
                        addDevice.setNickname(nickName);
                        // A channel_num of 0 or less falls back to 4 channels, as in the v1
                        // branch.
                        addDevice.setChannel(item.getIntValue("channel_num") <= 0 ? 4 : item.getIntValue("channel_num"));
                        addDevice.setIp(item.getString("ip"));
                        addDevice.setPort(item.getIntValue("trans_port"));
                        addDevice.setOnline(true);
                        addDevice.setDevType(item.getIntValue("dev_type"));
                        addDevice.setDevSubType(item.getIntValue("dev_sub_type"));
                        addDevice.setSubStreamNum(item.getIntValue("sub_stream_num"));
                        mBroadcastDeviceList.add(addDevice);
                    }
                } else {
                    isLanSearchFinishV2 = true;
                    if (isLanSearchFinishV1) {
                        mActivity.dismissDialog();
                        if (mBroadcastDeviceList.size() > 0) {
                            showLanSearchDialog();
                        } else {
                            showNotFoundDevDialog();
                        }
                    }
                }
            }
            break;
            default:
                break;
        }
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////
    //                                     接口事件处理                                                //
    /////////////////////////////////////////////////////////////////////////////////////////////////

    private OnBannerListener mBannerListener = new OnBannerListener() {

        @Override
        public void OnBannerClick(View view, int position) {
            // The position is read from mAdList, the same list given to the banner, so both must
            // stay in the same order.
            AD item = mAdList.get(position);
            // Entries with ad info are third-party ads and pass the click to the ad library; other
            // entries open their link.
            if (item.getAdInfo() != null) {
                Properties prop = new Properties();
                prop.put("url", "AdView");
                MTAManager.trackCustomKVEvent(
                        view.getContext(), "carousel_ad", prop);
                item.getAdInfo().onClick(view);
            } else {
                String linkUrl = item.linkUrl;
                MyLog.v(TAG, "linkUrl:" + linkUrl);
                Properties prop = new Properties();
                prop.put("url", linkUrl);
                MTAManager.trackCustomKVEvent(
                        view.getContext(), "carousel_ad", prop);

                // An empty link is tracked but does not open a page.
                if (TextUtils.isEmpty(linkUrl)) {
                    return;
                }
                if (!NetWorkUtil.isNetworkConnected()) {
                    ToastUtil.show(view.getContext(), com.jovetech.CloudSee.customer.R.string.error_code_1001);
                } else {
                    // With the JV_LINK preference set, a test link replaces the ad's own link.
                    boolean useTestLink = MySharedPreference.getBoolean("JV_LINK", false);
                    if (useTestLink) {
                        linkUrl = BannerHelper.getRandomTestLink();
                    }
                    // The web page receives the user id, last login name and phone along with the
                    // link.
                    Intent intent = new Intent(view.getContext(),
                            JVWebViewActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("url", linkUrl);
                    intent.putExtra("userId", AccountUtils.getInstance().getNewUserId());
                    intent.putExtra("lastLoginUser", MySharedPreference.getString("UserName"));
                    intent.putExtra("userPhone", AccountUtils.getInstance().getPhone());
                    view.getContext().startActivity(intent);
                }
            }
        }
    };

    private View.OnClickListener mTopbarListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == com.jovetech.CloudSee.customer.R.id.left_btn) {
                mActivity.toggleLeftMenu();
            } else if (id == com.jovetech.CloudSee.customer.R.id.right_btn) {
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.setClass(v.getContext(), JVAddDeviceActivity.class);
                startActivity(intent);
            } else if (id == com.jovetech.CloudSee.customer.R.id.content_lyt) {
                showPopupWindow();
            } else if (id == com.jovetech.CloudSee.customer.R.id.right_btn_extend) {
                Intent search = new Intent();
                // REORDER_TO_FRONT brings an existing search screen forward instead of starting
                // another.
                search.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                search.setClass(mActivity, JVSearchActivity.class);
                startActivity(search);
            }
        }
    };

    /**
     * 下拉偏移量调整
     */
    private AppBarLayout.OnOffsetChangedListener onOffsetChangedListener = new AppBarLayout.OnOffsetChangedListener() {
        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
            // The offset is 0 when the app bar is fully expanded and negative while it collapses,
            // so pulling works only at full expansion.
            mPtrFrame.setPullRefreshEnable(offset >= 0);
        }
    };
}
