/*
 * Looks up the six views of one contract list row inside its item view and stores them in the view
 * holder's fields, then clears those fields again on unbind. Each lookup uses a required-view
 * helper, so an id missing from the row layout fails at bind time with the field name in the
 * message rather than later as a null field.
 */
package com.seltevo.bss.viettelpos.v2.confirmcontract.step1_search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltevo.bss.viettelpos.v2.R;

public class ListContractAdapter$ListConfirmContracViewHolder_ViewBinding implements Unbinder {
  private ListContractAdapter.ListConfirmContracViewHolder target;

  @UiThread
  public ListContractAdapter$ListConfirmContracViewHolder_ViewBinding(ListContractAdapter.ListConfirmContracViewHolder target,
      View source) {
    this.target = target;

    target.cusName = Utils.findRequiredViewAsType(source, R.id.tvItemCusName, "field 'cusName'", TextView.class);
    target.createDate = Utils.findRequiredViewAsType(source, R.id.tvItemCreateDate, "field 'createDate'", TextView.class);
    target.idsn = Utils.findRequiredViewAsType(source, R.id.tvItemIsdn, "field 'idsn'", TextView.class);
    target.status = Utils.findRequiredViewAsType(source, R.id.tvItemStatus, "field 'status'", TextView.class);
    target.tvItemActionType = Utils.findRequiredViewAsType(source, R.id.tvItemActionType, "field 'tvItemActionType'", TextView.class);
    // dividerBottom is kept as a plain View, so this lookup needs no type cast.
    target.dividerBottom = Utils.findRequiredView(source, R.id.divider_bottom, "field 'dividerBottom'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ListContractAdapter.ListConfirmContracViewHolder target = this.target;
    // A second unbind call fails here, since the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cusName = null;
    target.createDate = null;
    target.idsn = null;
    target.status = null;
    target.tvItemActionType = null;
    target.dividerBottom = null;
  }
}
