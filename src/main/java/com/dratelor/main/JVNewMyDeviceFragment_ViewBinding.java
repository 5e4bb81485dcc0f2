/*
 * Wires the fragment's view fields to views found in an inflated layout, and clears them again.
 * The constructor looks up each id in the source view, casts it to the declared type and stores it
 * straight into a field of the target fragment. unbind reverses this by nulling every field and
 * dropping the target, so the fragment no longer holds views once its layout is torn down. Each
 * binding is made once per layout and may be unbound only once.
 */
package com.dratelor.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jovetech.CloudSee.customer.R;

import com.dratelor.base.refresh.PtrClassicFrameLayout;
import com.dratelor.base.view.GifView;
import com.dratelor.base.view.TopBarLayout;
import com.youth.banner.Banner;

/**
 * Binds the device list page: title bar, tabs, pager, banner, ad placeholder and pull-to-refresh frame.
 */
public class JVNewMyDeviceFragment_ViewBinding implements Unbinder {
    /**
     * Stays non-null from construction until unbind and is null afterward; a second unbind uses
     * this to detect that the bindings are already cleared.
     */
    private JVNewMyDeviceFragment target;

    @UiThread
    public JVNewMyDeviceFragment_ViewBinding(JVNewMyDeviceFragment target, View source) {
        this.target = target;

        // Utils.findRequiredViewAsType throws if the id is missing or the view has another type.
        // The quoted text names the field in that error message.
        target.mTopBarView = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBarView'", TopBarLayout.class);
        target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tablayout, "field 'mTabLayout'", TabLayout.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
        target.mBannerFlyt = Utils.findRequiredViewAsType(source, R.id.flyt_banner, "field 'mBannerFlyt'", View.class);
        target.mTablayoutDevide = Utils.findRequiredViewAsType(source, R.id.tablayout_divide, "field 'mTablayoutDevide'", View.class);
        target.mSliderBanner = Utils.findRequiredViewAsType(source, R.id.slider_banner, "field 'mSliderBanner'", Banner.class);
        target.mAdGifView = Utils.findRequiredViewAsType(source, R.id.gv_ad, "field 'mAdGifView'", GifView.class);
        target.mPtrFrame = Utils.findRequiredViewAsType(source, R.id.ptr_frame, "field 'mPtrFrame'", PtrClassicFrameLayout.class);
        target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar, "field 'mAppBarLayout'", AppBarLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        JVNewMyDeviceFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields are nulled, so the binding itself also stops referencing the
        // fragment.
        this.target = null;

        target.mTopBarView = null;
        target.mTabLayout = null;
        target.mViewPager = null;
        target.mBannerFlyt = null;
        target.mTablayoutDevide = null;
        target.mSliderBanner = null;
        target.mAdGifView = null;
        target.mPtrFrame = null;
        target.mAppBarLayout = null;
    }
}
