/*
 * Wires the fragment's two controls. The not-prompt checkbox forwards each checked change to
 * doCheckedChange, and the Wi-Fi button forwards clicks to doClick. Both views are kept so unbind
 * can detach their listeners, and unbind throws if the bindings were already cleared.
 */
package com.dratelor.ap;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CompoundButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jovetech.CloudSee.customer.R;

public class JVApConnOneFragment_ViewBinding implements Unbinder {
  private JVApConnOneFragment target;

  private View ckNotPromptView;

  private View btnJumpWifiView;

  @UiThread
  public JVApConnOneFragment_ViewBinding(final JVApConnOneFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ck_not_prompt, "method 'doCheckedChange'");
    // Only the new checked state reaches the fragment; the CompoundButton argument is dropped.
    ckNotPromptView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.doCheckedChange(p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_jump_wifi, "method 'doClick'");
    btnJumpWifiView = view;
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
    // Nulling target first means any later unbind fails the check above instead of touching
    // released views.
    target = null;

    ((CompoundButton) ckNotPromptView).setOnCheckedChangeListener(null);
    ckNotPromptView = null;
    btnJumpWifiView.setOnClickListener(null);
    btnJumpWifiView = null;
  }
}
