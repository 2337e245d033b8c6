/*
 * Wires ManagementOrderActivity's annotated view fields and its search click to views found under
 * a root view. The one-argument constructor uses the activity window's decor view as that root, so
 * it only works after setContentView. Each lookup fails with an error naming the field or method
 * if the id is missing or the view has the wrong type. The search icon gets a debouncing click
 * listener that calls onClickSearch, and its view is kept so unbind can remove that listener.
 */
package com.seltevo.bss.viettelpos.v2.order.order_management.search;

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

public class ManagementOrderActivity_ViewBinding implements Unbinder {
  private ManagementOrderActivity target;

  private View searchView;

  @UiThread
  public ManagementOrderActivity_ViewBinding(ManagementOrderActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ManagementOrderActivity_ViewBinding(final ManagementOrderActivity target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rcOrderLists, "field 'recyclerView'", RecyclerView.class);
    target.etOrderCode = Utils.findRequiredViewAsType(source, R.id.et_order_code, "field 'etOrderCode'", EditText.class);
    // noResult and llTotalResult are declared as plain View, so no cast is needed.
    target.noResult = Utils.findRequiredView(source, R.id.noResultLabel, "field 'noResult'");
    target.tvTotalResult = Utils.findRequiredViewAsType(source, R.id.tv_total_result, "field 'tvTotalResult'", TextView.class);
    target.llTotalResult = Utils.findRequiredView(source, R.id.ll_total_result, "field 'llTotalResult'");
    View view;
    view = Utils.findRequiredView(source, R.id.iv_search, "method 'onClickSearch'");
    searchView = view;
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
    ManagementOrderActivity target = this.target;
    // Clearing target first marks the bindings as released; a second unbind throws instead of
    // touching fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.etOrderCode = null;
    target.noResult = null;
    target.tvTotalResult = null;
    target.llTotalResult = null;

    searchView.setOnClickListener(null);
    searchView = null;
  }
}
