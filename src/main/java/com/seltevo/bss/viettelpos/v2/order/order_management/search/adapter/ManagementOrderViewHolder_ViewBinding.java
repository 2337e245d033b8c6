/*
 * Binds the seven view fields of a ManagementOrderViewHolder to views inside a row layout. The
 * constructor looks each view up by id in the source view, casts it and assigns it. unbind clears
 * the same fields later. The binding keeps its target until unbind runs, and a second unbind
 * throws.
 */
package com.seltevo.bss.viettelpos.v2.order.order_management.search.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltevo.bss.viettelpos.v2.R;

public class ManagementOrderViewHolder_ViewBinding implements Unbinder {
  private ManagementOrderViewHolder target;

  @UiThread
  public ManagementOrderViewHolder_ViewBinding(ManagementOrderViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is absent from source or the view is not of the given
    // class. The quoted field name only labels that error message.
    target.tvOrderCode = Utils.findRequiredViewAsType(source, R.id.tv_order_code, "field 'tvOrderCode'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvDetails = Utils.findRequiredViewAsType(source, R.id.tv_details, "field 'tvDetails'", TextView.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tvDate, "field 'tvDate'", TextView.class);
    target.tvRemainTime = Utils.findRequiredViewAsType(source, R.id.tvRemainTime, "field 'tvRemainTime'", TextView.class);
    target.btnNext = Utils.findRequiredViewAsType(source, R.id.btnNext, "field 'btnNext'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ManagementOrderViewHolder target = this.target;
    // The target reference is cleared before the fields, so calling unbind again reaches this
    // check and throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvOrderCode = null;
    target.tvName = null;
    target.tvDetails = null;
    target.tvAddress = null;
    target.tvDate = null;
    target.tvRemainTime = null;
    target.btnNext = null;
  }
}
