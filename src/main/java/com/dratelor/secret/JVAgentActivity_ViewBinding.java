/*
 * The one-argument constructor searches the window's decor view; unbind clears the recycler field
 * and removes the button listener again.
 */
package com.dratelor.secret;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jovetech.CloudSee.customer.R;

/**
 * Binds the agent screen's device list and routes btn_del clicks to doClick.
 */
public class JVAgentActivity_ViewBinding implements Unbinder {
    private JVAgentActivity target;

    private View btnDelView;

    @UiThread
    public JVAgentActivity_ViewBinding(JVAgentActivity target) {
        // Views are searched under the decor view, so the activity's content must already be set
        // when this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public JVAgentActivity_ViewBinding(final JVAgentActivity target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.btn_del, "method 'doClick'");
        // Kept so unbind can remove the listener, which otherwise holds on to the activity.
        btnDelView = view;
        // A debounced click turns off all debounced clicks until a runnable posted to the view's
        // main looper turns them back on.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.doClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        JVAgentActivity target = this.target;
        // Calling unbind twice throws; target is nulled before the views are released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;

        btnDelView.setOnClickListener(null);
        btnDelView = null;
    }
}
