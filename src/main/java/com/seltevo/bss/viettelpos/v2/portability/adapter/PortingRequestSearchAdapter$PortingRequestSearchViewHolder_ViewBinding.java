/*
 * Connects a PortingRequestSearchViewHolder to the views of its row. The constructor finds seven
 * required views in source, stores them in the holder's fields, and attaches click listeners that
 * forward the detail and input-request buttons to the holder's onClickDetail and
 * onClickInputRequest. unbind reverses this: it nulls the fields, removes both listeners, and may
 * run only once.
 */
package com.seltevo.bss.viettelpos.v2.portability.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltevo.bss.viettelpos.v2.R;

public class PortingRequestSearchAdapter$PortingRequestSearchViewHolder_ViewBinding implements Unbinder {
  private PortingRequestSearchAdapter.PortingRequestSearchViewHolder target;

  /**
   * The two button views are also kept here, so unbind can still remove their listeners after the
   * holder's own fields have been cleared.
   */
  private View detailView;

  private View inputRequestView;

  @UiThread
  public PortingRequestSearchAdapter$PortingRequestSearchViewHolder_ViewBinding(PortingRequestSearchAdapter.PortingRequestSearchViewHolder target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing from source or has the wrong type; the quoted text
    // names the field in that error.
    target.tv1 = Utils.findRequiredViewAsType(source, R.id.tv1, "field 'tv1'", TextView.class);
    target.tv2 = Utils.findRequiredViewAsType(source, R.id.tv2, "field 'tv2'", TextView.class);
    target.tv3 = Utils.findRequiredViewAsType(source, R.id.tv3, "field 'tv3'", TextView.class);
    target.tv4 = Utils.findRequiredViewAsType(source, R.id.tv4, "field 'tv4'", TextView.class);
    target.llBottom = Utils.findRequiredViewAsType(source, R.id.llBottom, "field 'llBottom'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btnDetail, "field 'btnDetail' and method 'onClickDetail'");
    target.btnDetail = Utils.castView(view, R.id.btnDetail, "field 'btnDetail'", Button.class);
    detailView = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a fast double tap
    // runs onClickDetail once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickDetail();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnInputRequest, "field 'btnInputRequest' and method 'onClickInputRequest'");
    target.btnInputRequest = Utils.castView(view, R.id.btnInputRequest, "field 'btnInputRequest'", Button.class);
    inputRequestView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickInputRequest();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PortingRequestSearchAdapter.PortingRequestSearchViewHolder target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv1 = null;
    target.tv2 = null;
    target.tv3 = null;
    target.tv4 = null;
    target.llBottom = null;
    target.btnDetail = null;
    target.btnInputRequest = null;

    detailView.setOnClickListener(null);
    detailView = null;
    inputRequestView.setOnClickListener(null);
    inputRequestView = null;
  }
}
