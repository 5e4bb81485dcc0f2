/*
 * Binds JVLoginActivity's name, password, dropdown and warning views by id, and sends clicks on
 * the dropdown, login, find-password and door views to its doClick method. The constructor must
 * run on the UI thread before those fields are used. unbind clears the four fields and removes the
 * four listeners, and a second call throws.
 */
package com.dratelor.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jovetech.CloudSee.customer.R;
import com.dratelor.person.view.ClearEditText;

public class JVLoginActivity_ViewBinding implements Unbinder {
    /**
     * Null after unbind, which is how a repeated unbind is detected.
     */
    private JVLoginActivity target;

    private View btnLoginView;
    private View findPwdView;
    private View dropDownView;
    private View btnDoorView;

    @UiThread
    public JVLoginActivity_ViewBinding(JVLoginActivity target) {
        // Uses the decor view as the lookup root, so ids are searched across the whole window.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public JVLoginActivity_ViewBinding(final JVLoginActivity target, View source) {
        this.target = target;

        View view;
        // mEtUser is bound as ClearEditText, the field's declared type. A view of a different
        // class fails here with an exception that names the field.
        target.mEtUser = Utils.findRequiredViewAsType(source, R.id.et_user, "field 'mEtUser'", ClearEditText.class);
        target.mEtPwd = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'mEtPwd'", EditText.class);
        view = Utils.findRequiredView(source, R.id.iv_dropdown, "field 'mDropDown' and method 'doClick'");
        target.mDropDown = Utils.castView(view, R.id.iv_dropdown, "field 'mDropDown'", ImageView.class);
        dropDownView = view;
        // Each listener debounces repeat clicks and calls the target's doClick with the clicked
        // view, which then branches on its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.doClick(p0);
            }
        });
        target.mWarn = Utils.findRequiredViewAsType(source, R.id.tv_warn, "field 'mWarn'", TextView.class);
        // The login, find-password and door views have no field on the target. Only this binding
        // keeps them, so that unbind can detach their listeners.
        view = Utils.findRequiredView(source, R.id.btn_login, "method 'doClick'");
        btnLoginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.doClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_find_pwd, "method 'doClick'");
        findPwdView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.doClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_door, "method 'doClick'");
        btnDoorView = view;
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
        JVLoginActivity target = this.target;
        // Reading the target before clearing it lets a second unbind throw instead of nulling
        // views again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mEtUser = null;
        target.mEtPwd = null;
        target.mDropDown = null;
        target.mWarn = null;

        // The listeners capture the target activity. Detaching them removes those references along
        // with the view references held here.
        dropDownView.setOnClickListener(null);
        dropDownView = null;
        btnLoginView.setOnClickListener(null);
        btnLoginView = null;
        findPwdView.setOnClickListener(null);
        findPwdView = null;
        btnDoorView.setOnClickListener(null);
        btnDoorView = null;
    }
}
