/*
 * Wires the six views of one connection-mode row into the adapter's ViewHolder fields when the row
 * is bound, and nulls them on unbind. The binding keeps its own reference to the holder so unbind
 * can run only once: the first call clears the reference, and any later call throws.
 */
package com.dratelor.ap;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jovetech.CloudSee.customer.R;

/**
 * Binds one connection-mode row of LanItemSelectAdapter.
 */
public class LanItemSelectAdapter$ViewHolder_ViewBinding implements Unbinder {
    /**
     * Null after unbind; this also marks that unbind already ran.
     */
    private LanItemSelectAdapter.ViewHolder target;

    @UiThread
    public LanItemSelectAdapter$ViewHolder_ViewBinding(LanItemSelectAdapter.ViewHolder target, View source) {
        this.target = target;

        // Every lookup is required, so a row layout missing any of these ids fails when the holder
        // is built, not later when the field is used.
        target.mModeName = Utils.findRequiredViewAsType(source, R.id.tv_mode_name, "field 'mModeName'", TextView.class);
        target.mModeNameExplain = Utils.findRequiredViewAsType(source, R.id.tv_mode_explain, "field 'mModeNameExplain'", TextView.class);
        target.mName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mName'", TextView.class);
        // Typed only as ViewGroup, so any layout container can back these two ids.
        target.mContainer = Utils.findRequiredViewAsType(source, R.id.llyt_container, "field 'mContainer'", ViewGroup.class);
        target.mRlytMode = Utils.findRequiredViewAsType(source, R.id.rlyt_mode, "field 'mRlytMode'", ViewGroup.class);
        target.mRightArrow = Utils.findRequiredViewAsType(source, R.id.iv_arrow, "field 'mRightArrow'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LanItemSelectAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing every field drops the holder's references to the row's views even if the holder
        // object itself stays alive.
        target.mModeName = null;
        target.mModeNameExplain = null;
        target.mName = null;
        target.mContainer = null;
        target.mRlytMode = null;
        target.mRightArrow = null;
    }
}
