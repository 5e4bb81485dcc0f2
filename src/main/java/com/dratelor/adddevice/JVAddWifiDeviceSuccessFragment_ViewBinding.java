/*
 * Binds the mGuid text view and routes btn_result clicks to the fragment's doClick through a
 * debouncing listener. unbind nulls the field, detaches the listener and clears the target, so
 * calling it again throws IllegalStateException.
 */
package com.dratelor.adddevice;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jovetech.CloudSee.customer.R;

public class JVAddWifiDeviceSuccessFragment_ViewBinding implements Unbinder {
  private JVAddWifiDeviceSuccessFragment target;

  /**
   * Kept so that unbind can detach the listener from the result button.
   */
  private View btnResultView;

  @UiThread
  public JVAddWifiDeviceSuccessFragment_ViewBinding(final JVAddWifiDeviceSuccessFragment target,
      View source) {
    this.target = target;

    // Throws if tv_guid is missing or is not a TextView, naming mGuid in the error.
    target.mGuid = Utils.findRequiredViewAsType(source, R.id.tv_guid, "field 'mGuid'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_result, "method 'doClick'");
    btnResultView = view;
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
    JVAddWifiDeviceSuccessFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGuid = null;

    btnResultView.setOnClickListener(null);
    btnResultView = null;
  }
}
