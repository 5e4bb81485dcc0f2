/*
 * Binds the mTips1 text view and routes btn_next clicks to the fragment's doClick through a
 * debouncing listener. unbind nulls the field, detaches the listener and clears the target, so a
 * second call throws IllegalStateException.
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

public class JVAddWifiDeviceOneFragment_ViewBinding implements Unbinder {
  private JVAddWifiDeviceOneFragment target;

  /**
   * Kept so that unbind can remove the click listener.
   */
  private View btnNextView;

  @UiThread
  public JVAddWifiDeviceOneFragment_ViewBinding(final JVAddWifiDeviceOneFragment target,
      View source) {
    this.target = target;

    target.mTips1 = Utils.findRequiredViewAsType(source, R.id.tv_tip_1, "field 'mTips1'", TextView.class);
    View view;
    // The quoted text names the method in the error thrown if btn_next is missing from the layout.
    view = Utils.findRequiredView(source, R.id.btn_next, "method 'doClick'");
    btnNextView = view;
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
    JVAddWifiDeviceOneFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTips1 = null;

    btnNextView.setOnClickListener(null);
    btnNextView = null;
  }
}
