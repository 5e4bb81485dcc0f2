/*
 * Binds the guest device connection screen's views into JVGuestDeviceConnDetailActivity's fields
 * and sends clicks on the two dropdown icons and the connect button to its doClick method. The
 * constructor looks up each view by id in the source view, and it must finish on the UI thread
 * before the activity reads those fields. unbind reverses this by nulling the fields and removing
 * the three click listeners, and it can run only once.
 */
package com.dratelor.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jovetech.CloudSee.customer.R;

public class JVGuestDeviceConnDetailActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, so a null value means this binding has already been released.
     */
    private JVGuestDeviceConnDetailActivity target;

    private View dropDownView;
    private View cpDropDownView;
    private View btnConnView;

    @UiThread
    public JVGuestDeviceConnDetailActivity_ViewBinding(JVGuestDeviceConnDetailActivity target) {
        // The window's decor view is the root for the lookups, so each id is searched across the
        // whole activity layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public JVGuestDeviceConnDetailActivity_ViewBinding(final JVGuestDeviceConnDetailActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws an exception naming the field and method when the id is missing.
        // A layout without this id therefore fails at construction instead of leaving a null
        // field.
        view = Utils.findRequiredView(source, R.id.iv_dropdown, "field 'mDropDown' and method 'doClick'");
        target.mDropDown = Utils.castView(view, R.id.iv_dropdown, "field 'mDropDown'", ImageView.class);
        // The clicked view is kept so that unbind can detach its listener. cpDropDownView and
        // btnConnView serve the same purpose.
        dropDownView = view;
        // The debouncing listener ignores a repeat click that arrives before the main thread
        // re-enables clicks. Otherwise it passes the clicked view to the target, and doClick
        // branches on that view's id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.doClick(p0);
            }
        });
        target.mEtNumber = Utils.findRequiredViewAsType(source, R.id.et_number, "field 'mEtNumber'", EditText.class);
        target.mEtPort = Utils.findRequiredViewAsType(source, R.id.et_port, "field 'mEtPort'", EditText.class);
        target.mEtUser = Utils.findRequiredViewAsType(source, R.id.et_user, "field 'mEtUser'", EditText.class);
        target.mEtPwd = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'mEtPwd'", EditText.class);
        target.mWarn = Utils.findRequiredViewAsType(source, R.id.tv_warn, "field 'mWarn'", TextView.class);
        target.cpLayout = Utils.findRequiredViewAsType(source, R.id.cloud_protocol_layout, "field 'cpLayout'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.cloud_protocol_dropdown, "field 'cpDropDown' and method 'doClick'");
        target.cpDropDown = Utils.castView(view, R.id.cloud_protocol_dropdown, "field 'cpDropDown'", ImageView.class);
        cpDropDownView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.doClick(p0);
            }
        });
        target.mEtCloudProtocol = Utils.findRequiredViewAsType(source, R.id.cloud_protocol, "field 'mEtCloudProtocol'", EditText.class);
        target.mNumberRlyt = Utils.findRequiredViewAsType(source, R.id.rlyt_number, "field 'mNumberRlyt'", RelativeLayout.class);
        // The connect button has no target field. It is held only in btnConnView.
        view = Utils.findRequiredView(source, R.id.btn_conn, "method 'doClick'");
        btnConnView = view;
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
        JVGuestDeviceConnDetailActivity target = this.target;
        // The target is read first and a null value throws, so a second unbind fails loudly
        // instead of touching views that were already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mDropDown = null;
        target.mEtNumber = null;
        target.mEtPort = null;
        target.mEtUser = null;
        target.mEtPwd = null;
        target.mWarn = null;
        target.cpLayout = null;
        target.cpDropDown = null;
        target.mEtCloudProtocol = null;
        target.mNumberRlyt = null;

        // Each anonymous listener captures the final target. Removing the listeners drops those
        // references along with the view references held here.
        dropDownView.setOnClickListener(null);
        dropDownView = null;
        cpDropDownView.setOnClickListener(null);
        cpDropDownView = null;
        btnConnView.setOnClickListener(null);
        btnConnView = null;
    }
}
