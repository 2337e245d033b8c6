/*
 * Looks up the received-orders screen's views under the given root and writes them into the
 * activity's fields. It also wires btn_search so that a click calls the activity's onClickSearch.
 * unbind reverses both steps, nulling the fields and removing the click listener, and may be
 * called only once.
 */
package com.seltevo.bss.viettelpos.v2.order.ecormmercer.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltevo.bss.viettelpos.v2.R;

/**
 * Binds the received orders' list, search field, totals and the search button click.
 */
public class ReceiveOrderActivity_ViewBinding implements Unbinder {
  private ReceiveOrderActivity target;

  /**
   * Kept only so unbind can remove the click listener it set.
   */
  private View searchView;

  @UiThread
  public ReceiveOrderActivity_ViewBinding(ReceiveOrderActivity target) {
    // Uses the window's decor view as the root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReceiveOrderActivity_ViewBinding(final ReceiveOrderActivity target, View source) {
    this.target = target;

    target.rvItems = Utils.findRequiredViewAsType(source, R.id.rv_items, "field 'rvItems'", RecyclerView.class);
    target.noResult = Utils.findRequiredView(source, R.id.noResultLabel, "field 'noResult'");
    target.etOrderCode = Utils.findRequiredViewAsType(source, R.id.et_order_code, "field 'etOrderCode'", EditText.class);
    target.llTotalResult = Utils.findRequiredView(source, R.id.ll_total_result, "field 'llTotalResult'");
    target.tvTotalResult = Utils.findRequiredViewAsType(source, R.id.tv_total_result, "field 'tvTotalResult'", TextView.class);
    // Looked up as a plain View; the description names the method, and it appears in the exception
    // if the button is missing.
    View view = Utils.findRequiredView(source, R.id.btn_search, "method 'onClickSearch'");
    searchView = view;
    // DebouncingOnClickListener ignores further clicks until the current one has been handled, so
    // a quick double tap starts one search.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSearch();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ReceiveOrderActivity target = this.target;
    // A second unbind throws because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvItems = null;
    target.noResult = null;
    target.etOrderCode = null;
    target.llTotalResult = null;
    target.tvTotalResult = null;

    // Removes the listener so the button no longer calls into the activity after unbinding.
    searchView.setOnClickListener(null);
    searchView = null;
  }
}
