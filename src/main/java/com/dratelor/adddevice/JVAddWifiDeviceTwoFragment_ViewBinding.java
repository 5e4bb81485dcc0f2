/*
 * Wires JVAddWifiDeviceTwoFragment's four annotated views and its next-button handler to the
 * inflated layout for ButterKnife. The constructor fills the fragment's fields from source, and
 * unbind, called from the fragment's onDestroyView, clears them along with the listener.
 */
package com.dratelor.adddevice;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jovetech.CloudSee.customer.R;

public class JVAddWifiDeviceTwoFragment_ViewBinding implements Unbinder {
  private JVAddWifiDeviceTwoFragment target;

  /**
   * Kept only so unbind can remove its click listener; this button has no field in the fragment.
   */
  private View btnNextView;

  @UiThread
  public JVAddWifiDeviceTwoFragment_ViewBinding(final JVAddWifiDeviceTwoFragment target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has a different type.
    target.m5GNotSupport = Utils.findRequiredViewAsType(source, R.id.tv_noSupport, "field 'm5GNotSupport'", TextView.class);
    target.mEditTextSSID = Utils.findRequiredViewAsType(source, R.id.et_ssid, "field 'mEditTextSSID'", EditText.class);
    target.mSSIDFrequency = Utils.findRequiredViewAsType(source, R.id.tv_ssid_frequency, "field 'mSSIDFrequency'", TextView.class);
    target.mEditTextWifiPwd = Utils.findRequiredViewAsType(source, R.id.et_ssid_pwd, "field 'mEditTextWifiPwd'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_next, "method 'doClick'");
    btnNextView = view;
    // Debounced so a quick double tap posts the next-step event only once.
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
    JVAddWifiDeviceTwoFragment target = this.target;
    // Throws if unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.m5GNotSupport = null;
    target.mEditTextSSID = null;
    target.mSSIDFrequency = null;
    target.mEditTextWifiPwd = null;

    btnNextView.setOnClickListener(null);
    btnNextView = null;
  }
}
