/*
 * Assigns the guest screen's recycler view field from the layout and clears it on unbind. The
 * one-argument constructor searches the window decor view, and a missing or wrongly typed view
 * throws at bind time.
 */
package com.dratelor.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jovetech.CloudSee.customer.R;

/**
 * Binds the guest entry screen's mode list.
 */
public class JVGuestActivity_ViewBinding implements Unbinder {
    private JVGuestActivity target;

    @UiThread
    public JVGuestActivity_ViewBinding(JVGuestActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public JVGuestActivity_ViewBinding(JVGuestActivity target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        JVGuestActivity target = this.target;
        // A second unbind throws, because target is set to null on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
    }
}
