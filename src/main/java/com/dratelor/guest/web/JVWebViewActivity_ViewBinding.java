/*
 * Assigns four view fields of the activity from its layout and sets them back to null on unbind.
 * The one-argument constructor searches the activity's window decor view, and the two-argument
 * form searches any given view. findRequiredViewAsType throws an exception naming the field when
 * an id is missing or has another type, so the layout must contain all four.
 */
package com.dratelor.guest.web;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jovetech.CloudSee.guest.R;

import com.dratelor.base.refresh.PtrClassicFrameLayout;
import com.dratelor.base.view.PageProgressView;

/**
 * Binds the web page screen's web view, progress bar, pull-to-refresh frame and error page.
 */
public class JVWebViewActivity_ViewBinding implements Unbinder {
    private JVWebViewActivity target;

    @UiThread
    public JVWebViewActivity_ViewBinding(JVWebViewActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public JVWebViewActivity_ViewBinding(JVWebViewActivity target, View source) {
        this.target = target;

        target.mWebView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'mWebView'", WebView.class);
        target.mProgressbar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'mProgressbar'", PageProgressView.class);
        target.mPtrFrame = Utils.findRequiredViewAsType(source, R.id.ptr_frame, "field 'mPtrFrame'", PtrClassicFrameLayout.class);
        target.mErrorLayout = Utils.findRequiredViewAsType(source, R.id.error_layout, "field 'mErrorLayout'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        JVWebViewActivity target = this.target;
        // The target is cleared before the fields, so a second unbind throws instead of running
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mWebView = null;
        target.mProgressbar = null;
        target.mPtrFrame = null;
        target.mErrorLayout = null;
    }
}
