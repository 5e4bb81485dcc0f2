/*
 * Connects the look-video button in the inflated layout to the fragment's doClick and removes that
 * connection on unbind. The constructor keeps the button reference so unbind can detach its
 * listener later. A second unbind throws because target is already null.
 */
package com.dratelor.ap;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jovetech.CloudSee.customer.R;

public class JVApConnFourFragment_ViewBinding implements Unbinder {
  private JVApConnFourFragment target;

  private View btnLookVideoView;

  @UiThread
  public JVApConnFourFragment_ViewBinding(final JVApConnFourFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails if the layout lacks this id; the text names the bound method for that
    // error.
    view = Utils.findRequiredView(source, R.id.btn_look_video, "method 'doClick'");
    btnLookVideoView = view;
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    btnLookVideoView.setOnClickListener(null);
    btnLookVideoView = null;
  }
}
