/*
 * Binds the search fragment's ten view fields by id from the inflated root and routes btn_next
 * clicks to the fragment's doClick. unbind reverses this: it nulls each field, removes the click
 * listener and clears the target. Because unbind clears the target, a second call fails.
 */
package com.dratelor.adddevice;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jovetech.CloudSee.customer.R;
import com.dratelor.person.view.SearchDevicesView;

public class JVAddWifiDeviceFourFragment_ViewBinding implements Unbinder {
  private JVAddWifiDeviceFourFragment target;

  /**
   * Kept so that unbind can remove the listener it attached.
   */
  private View btnNextView;

  @UiThread
  public JVAddWifiDeviceFourFragment_ViewBinding(final JVAddWifiDeviceFourFragment target,
      View source) {
    this.target = target;

    // findRequiredView throws when the id is missing from the layout, and the quoted text names
    // the field in that error.
    target.mSearchPage = Utils.findRequiredView(source, R.id.in_search, "field 'mSearchPage'");
    target.mSearchResultPage = Utils.findRequiredView(source, R.id.in_result, "field 'mSearchResultPage'");
    target.mTip1 = Utils.findRequiredViewAsType(source, R.id.tv_tip_1, "field 'mTip1'", TextView.class);
    target.mTip2 = Utils.findRequiredViewAsType(source, R.id.tv_tip_2, "field 'mTip2'", TextView.class);
    target.mTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTime'", TextView.class);
    target.mSearchAnimation = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'mSearchAnimation'", SearchDevicesView.class);
    target.mResultTip1 = Utils.findRequiredViewAsType(source, R.id.tv_result_tip_1, "field 'mResultTip1'", TextView.class);
    target.mResultTip2 = Utils.findRequiredView(source, R.id.tv_result_tip_2, "field 'mResultTip2'");
    target.mResultTime = Utils.findRequiredViewAsType(source, R.id.tv_result_time, "field 'mResultTime'", TextView.class);
    target.mResultRV = Utils.findRequiredViewAsType(source, R.id.rv_result, "field 'mResultRV'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_next, "method 'doClick'");
    btnNextView = view;
    // DebouncingOnClickListener drops rapid repeat clicks before passing one on to doClick.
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
    JVAddWifiDeviceFourFragment target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSearchPage = null;
    target.mSearchResultPage = null;
    target.mTip1 = null;
    target.mTip2 = null;
    target.mTime = null;
    target.mSearchAnimation = null;
    target.mResultTip1 = null;
    target.mResultTip2 = null;
    target.mResultTime = null;
    target.mResultRV = null;

    // Removing the listener drops the listener's reference to the fragment held by the button.
    btnNextView.setOnClickListener(null);
    btnNextView = null;
  }
}
