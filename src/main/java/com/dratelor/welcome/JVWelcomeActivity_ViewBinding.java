/*
 * Binds the welcome activity's seven view fields to views looked up by id in either the window's
 * decor view or a given root view, and sets them back to null on unbind. Every lookup is required,
 * so the layout must be set before construction, and unbind may be called only once.
 */
package com.dratelor.welcome;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jovetech.CloudSee.customer.R;

public class JVWelcomeActivity_ViewBinding implements Unbinder {
    private JVWelcomeActivity target;

    @UiThread
    public JVWelcomeActivity_ViewBinding(JVWelcomeActivity target) {
        // Uses the window's decor view as the search root, so the content layout must already be
        // set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public JVWelcomeActivity_ViewBinding(JVWelcomeActivity target, View source) {
        this.target = target;

        // Each lookup is required: a missing id or a view of the wrong type throws an exception
        // instead of leaving the field null.
        target.mSplashContainer = Utils.findRequiredViewAsType(source, R.id.splash_container, "field 'mSplashContainer'", ViewGroup.class);
        target.mSplashBottom = Utils.findRequiredViewAsType(source, R.id.splash_bottom, "field 'mSplashBottom'", RelativeLayout.class);

        target.mVipLyt = Utils.findRequiredViewAsType(source, R.id.llyt_vip, "field 'mVipLyt'", LinearLayout.class);
        target.mVipTitle = Utils.findRequiredViewAsType(source, R.id.tv_vip, "field 'mVipTitle'", TextView.class);
        target.mVipSummary = Utils.findRequiredViewAsType(source, R.id.tv_vip_summary, "field 'mVipSummary'", TextView.class);

        target.mCopyright = Utils.findRequiredViewAsType(source, R.id.tv_copyright, "field 'mCopyright'", TextView.class);
        target.mSplashView = Utils.findRequiredViewAsType(source, R.id.iv_splash, "field 'mSplashView'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        JVWelcomeActivity target = this.target;
        // A second unbind throws, because the first one sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Setting the fields to null drops the activity's references to these views once unbound.
        target.mSplashContainer = null;
        target.mSplashBottom = null;

        target.mVipLyt = null;
        target.mVipTitle = null;
        target.mVipSummary = null;

        target.mCopyright = null;
        target.mSplashView = null;
    }
}
