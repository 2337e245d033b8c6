/*
 * Wires AssignOrderActivity's view fields to views in its window and sends clicks on the search
 * button to onClickSearch. The one-argument constructor looks views up from the activity's decor
 * view, and the two-argument form accepts any root view. unbind clears every field and the button
 * listener, and a second call throws.
 */
package com.seltevo.bss.viettelpos.v2.order.order_assign.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltevo.bss.viettelpos.v2.R;

public class AssignOrderActivity_ViewBinding implements Unbinder {
  private AssignOrderActivity target;

  private View searchButtonView;

  @UiThread
  public AssignOrderActivity_ViewBinding(AssignOrderActivity target) {
    // The decor view is the root of the whole window, so every id in the activity's content view
    // can be found from it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AssignOrderActivity_ViewBinding(final AssignOrderActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing or the view has another type. The description string names the
    // field in the message.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rcOrderLists, "field 'recyclerView'", RecyclerView.class);
    target.spinner = Utils.findRequiredViewAsType(source, R.id.spinnerStatus, "field 'spinner'", Spinner.class);
    target.spnStaff = Utils.findRequiredViewAsType(source, R.id.spinnerStaff, "field 'spnStaff'", Spinner.class);
    target.orderCode = Utils.findRequiredViewAsType(source, R.id.etOderCode, "field 'orderCode'", EditText.class);
    target.dni = Utils.findRequiredViewAsType(source, R.id.etDni, "field 'dni'", EditText.class);
    // One lookup serves both the search field and the click method, and the view is kept so unbind
    // can detach the listener.
    view = Utils.findRequiredView(source, R.id.btnSearch, "field 'search' and method 'onClickSearch'");
    target.search = Utils.castView(view, R.id.btnSearch, "field 'search'", Button.class);
    searchButtonView = view;
    // The debouncing listener filters quick repeat taps, so one tap sends one search.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSearch();
      }
    });
    // noResult and llTotalResult are typed as View, so no cast is needed.
    target.noResult = Utils.findRequiredView(source, R.id.noResultLabel, "field 'noResult'");
    target.tvTotalResult = Utils.findRequiredViewAsType(source, R.id.tv_total_result, "field 'tvTotalResult'", TextView.class);
    target.llTotalResult = Utils.findRequiredView(source, R.id.ll_total_result, "field 'llTotalResult'");
  }

  @Override
  @CallSuper
  public void unbind() {
    AssignOrderActivity target = this.target;
    // target is cleared before the fields, so any later unbind call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.spinner = null;
    target.spnStaff = null;
    target.orderCode = null;
    target.dni = null;
    target.search = null;
    target.noResult = null;
    target.tvTotalResult = null;
    target.llTotalResult = null;

    // Removing the listener drops the button's reference to the activity through the click
    // handler.
    searchButtonView.setOnClickListener(null);
    searchButtonView = null;
  }
}
