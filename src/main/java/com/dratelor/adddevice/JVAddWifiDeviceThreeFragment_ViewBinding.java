/*
 * Wires JVAddWifiDeviceThreeFragment's annotated view fields and doClick handler to the inflated
 * layout for ButterKnife. The constructor looks each view up in source and assigns it to the
 * fragment. unbind later clears those fields and the two click listeners.
 */
package com.dratelor.adddevice;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jovetech.CloudSee.customer.R;
import com.dratelor.person.view.RippleBackground;

public class JVAddWifiDeviceThreeFragment_ViewBinding implements Unbinder {
  private JVAddWifiDeviceThreeFragment target;

  /**
   * References to the two clickable views are kept so unbind can detach their listeners.
   */
  private View waveSendView;

  private View btnNextView;

  @UiThread
  public JVAddWifiDeviceThreeFragment_ViewBinding(final JVAddWifiDeviceThreeFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView calls throw if an id is missing from the layout; the quoted text names the
    // field in that error.
    target.mRippleBackground = Utils.findRequiredViewAsType(source, R.id.bg_wave, "field 'mRippleBackground'", RippleBackground.class);
    view = Utils.findRequiredView(source, R.id.iv_wave_send, "field 'mWaveSend' and method 'doClick'");
    target.mWaveSend = Utils.castView(view, R.id.iv_wave_send, "field 'mWaveSend'", ImageView.class);
    waveSendView = view;
    // DebouncingOnClickListener ignores further clicks for a short time after one is handled, and
    // then forwards to the fragment's doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'mNextBtn' and method 'doClick'");
    target.mNextBtn = Utils.castView(view, R.id.btn_next, "field 'mNextBtn'", Button.class);
    btnNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doClick(p0);
      }
    });
    target.mTip1 = Utils.findRequiredViewAsType(source, R.id.tv_tip_1, "field 'mTip1'", TextView.class);
    target.mTip2 = Utils.findRequiredViewAsType(source, R.id.tv_tip_2, "field 'mTip2'", TextView.class);
    target.mWaveSendTxt = Utils.findRequiredViewAsType(source, R.id.tv_wave_send, "field 'mWaveSendTxt'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    JVAddWifiDeviceThreeFragment target = this.target;
    // A second unbind call fails here instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRippleBackground = null;
    target.mWaveSend = null;
    target.mNextBtn = null;
    target.mTip1 = null;
    target.mTip2 = null;
    target.mWaveSendTxt = null;

    // Detaching listeners drops their references to the fragment, so the views no longer hold it.
    waveSendView.setOnClickListener(null);
    waveSendView = null;
    btnNextView.setOnClickListener(null);
    btnNextView = null;
  }
}
