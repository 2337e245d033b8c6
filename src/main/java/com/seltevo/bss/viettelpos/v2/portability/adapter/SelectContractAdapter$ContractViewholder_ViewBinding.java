/*
 * Wires a ContractViewholder to its row. The constructor finds the check box, two text views and
 * the top divider in source and stores them in the holder, throwing if any is missing or of the
 * wrong type. unbind clears those four fields.
 */
package com.seltevo.bss.viettelpos.v2.portability.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltevo.bss.viettelpos.v2.R;

public class SelectContractAdapter$ContractViewholder_ViewBinding implements Unbinder {
  private SelectContractAdapter.ContractViewholder target;

  @UiThread
  public SelectContractAdapter$ContractViewholder_ViewBinding(
      SelectContractAdapter.ContractViewholder target, View source) {
    this.target = target;

    target.checkBox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkBox'", CheckBox.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.dateTime = Utils.findRequiredViewAsType(source, R.id.tv_date_time, "field 'dateTime'", TextView.class);
    // The divider is stored as a plain View, so no type check applies to it.
    target.topDivider = Utils.findRequiredView(source, R.id.divider_top, "field 'topDivider'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectContractAdapter.ContractViewholder target = this.target;
    // Calling unbind again finds target null and throws rather than clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.checkBox = null;
    target.name = null;
    target.dateTime = null;
    target.topDivider = null;
  }
}
