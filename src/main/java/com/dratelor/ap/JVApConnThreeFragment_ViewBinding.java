/*
 * Binds JVApConnThreeFragment's views. Seven fields are looked up by id and written directly into
 * the fragment. Three views (the Wi-Fi text field, the drop-down icon and the switch-net button)
 * send clicks to the fragment's single doClick, which must tell them apart by view id. unbind
 * nulls the fragment's fields, detaches the three listeners, and throws if it runs a second time.
 */
package com.dratelor.ap;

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
import com.dratelor.person.view.EyeEditText;

public class JVApConnThreeFragment_ViewBinding implements Unbinder {
  private JVApConnThreeFragment target;

  private View wifiEtxtView;

  private View dropDownView;

  private View switchNetView;

  @UiThread
  public JVApConnThreeFragment_ViewBinding(final JVApConnThreeFragment target, View source) {
    this.target = target;

    View view;
    target.mGuidEtxt = Utils.findRequiredViewAsType(source, R.id.et_guid, "field 'mGuidEtxt'", EditText.class);
    // The Wi-Fi field is both a bound field and a click target. The raw view is looked up once,
    // cast for the field, and kept for the listener.
    view = Utils.findRequiredView(source, R.id.et_wifi, "field 'mWifiEtxt' and method 'doClick'");
    target.mWifiEtxt = Utils.castView(view, R.id.et_wifi, "field 'mWifiEtxt'", EditText.class);
    wifiEtxtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_dropdown, "field 'mDropDown' and method 'doClick'");
    target.mDropDown = Utils.castView(view, R.id.iv_dropdown, "field 'mDropDown'", ImageView.class);
    dropDownView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doClick(p0);
      }
    });
    // The two password fields are typed as EyeEditText, so the layout must hold that class at
    // these ids or the typed lookup fails.
    target.mWifiPwdEtxt = Utils.findRequiredViewAsType(source, R.id.et_wifi_pwd, "field 'mWifiPwdEtxt'", EyeEditText.class);
    target.mNewIdEtxt = Utils.findRequiredViewAsType(source, R.id.et_new_id, "field 'mNewIdEtxt'", EditText.class);
    target.mNewPwdEtxt = Utils.findRequiredViewAsType(source, R.id.et_new_pwd, "field 'mNewPwdEtxt'", EyeEditText.class);
    target.mWarn = Utils.findRequiredViewAsType(source, R.id.tv_warn, "field 'mWarn'", TextView.class);
    // The switch-net button has no field in the fragment; only its view is kept, for detaching the
    // listener.
    view = Utils.findRequiredView(source, R.id.btn_switch_net, "method 'doClick'");
    switchNetView = view;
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
    // A local copy keeps the fragment reachable for the nulling below after this.target is
    // cleared.
    JVApConnThreeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGuidEtxt = null;
    target.mWifiEtxt = null;
    target.mDropDown = null;
    target.mWifiPwdEtxt = null;
    target.mNewIdEtxt = null;
    target.mNewPwdEtxt = null;
    target.mWarn = null;

    wifiEtxtView.setOnClickListener(null);
    wifiEtxtView = null;
    dropDownView.setOnClickListener(null);
    dropDownView = null;
    switchNetView.setOnClickListener(null);
    switchNetView = null;
  }
}
