/*
 * Looks up the row's three dividers, its name label and its check box inside the row view and
 * stores them on the view holder, then clears them again when unbound.
 */
package com.dratelor.secret;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jovetech.CloudSee.customer.R;

/**
 * Binds one row of the agent device list.
 */
public class AgentDeviceListAdapter$ViewHolder_ViewBinding implements Unbinder {
    private AgentDeviceListAdapter.ViewHolder target;

    @UiThread
    public AgentDeviceListAdapter$ViewHolder_ViewBinding(AgentDeviceListAdapter.ViewHolder target, View source) {
        this.target = target;

        // Each lookup throws with the quoted field name if the id is missing from the row layout,
        // so the layout must contain all five views.
        target.divider_bottom_long = Utils.findRequiredViewAsType(source, R.id.divider_bottom_long, "field 'divider_bottom_long'", View.class);
        target.divider_bottom_short = Utils.findRequiredViewAsType(source, R.id.divider_bottom_short, "field 'divider_bottom_short'", View.class);
        target.divider_top = Utils.findRequiredViewAsType(source, R.id.divider_top, "field 'divider_top'", View.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'name'", TextView.class);
        target.selected = Utils.findRequiredViewAsType(source, R.id.ck_selected, "field 'selected'", CheckBox.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AgentDeviceListAdapter.ViewHolder target = this.target;
        // A second unbind is rejected, because target is nulled before the fields are cleared.
        // Nulling the fields lets the holder drop its views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.divider_bottom_long = null;
        target.divider_bottom_short = null;
        target.divider_top = null;
        target.name = null;
        target.selected = null;
    }
}
