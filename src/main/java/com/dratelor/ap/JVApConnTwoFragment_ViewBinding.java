/*
 * Looks up the step-two fragment's link text and list views in the inflated layout and stores them
 * in its fields, then clears them on unbind so the fragment holds no view references afterwards.
 */
package com.dratelor.ap;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jovetech.CloudSee.customer.R;

/**
 * Binds the hotspot step two views: the link info text and the mode list.
 */
public class JVApConnTwoFragment_ViewBinding implements Unbinder {
    private JVApConnTwoFragment target;

    @UiThread
    public JVApConnTwoFragment_ViewBinding(JVApConnTwoFragment target, View source) {
        this.target = target;

        // Required lookup: the library call fails at bind time if the id is missing or the view
        // has another type.
        target.mLinkInfo = Utils.findRequiredViewAsType(source, R.id.tv_link, "field 'mLinkInfo'", TextView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        JVApConnTwoFragment target = this.target;
        // A second unbind throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLinkInfo = null;
        target.mRecyclerView = null;
    }
}
