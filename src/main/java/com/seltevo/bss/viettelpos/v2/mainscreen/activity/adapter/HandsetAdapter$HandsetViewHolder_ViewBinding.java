/*
 * Connects the five TextViews of a HandsetViewHolder to the views under one row's root and later
 * releases them. The constructor looks each view up by id and stores it in the holder. unbind
 * clears the holder's fields and its own reference, so it works once per binding.
 */
package com.seltevo.bss.viettelpos.v2.mainscreen.activity.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltevo.bss.viettelpos.v2.R;

public class HandsetAdapter$HandsetViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder receiving the views. It is nulled by unbind and checked there to reject a second
   * call.
   */
  private HandsetAdapter.HandsetViewHolder target;

  @UiThread
  public HandsetAdapter$HandsetViewHolder_ViewBinding(HandsetAdapter.HandsetViewHolder target,
      View source) {
    this.target = target;

    // The lookup throws if the id is absent or the view is not a TextView, naming the field from
    // the quoted text.
    target.tvIndex = Utils.findRequiredViewAsType(source, R.id.tvIndex, "field 'tvIndex'", TextView.class);
    target.tvStockModelName = Utils.findRequiredViewAsType(source, R.id.tvStockModelName, "field 'tvStockModelName'", TextView.class);
    target.tvSerial = Utils.findRequiredViewAsType(source, R.id.tvSerial, "field 'tvSerial'", TextView.class);
    target.tvPriceBought = Utils.findRequiredViewAsType(source, R.id.tvPriceBought, "field 'tvPriceBought'", TextView.class);
    target.tvDateBought = Utils.findRequiredViewAsType(source, R.id.tvDateBought, "field 'tvDateBought'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HandsetAdapter.HandsetViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so a later unbind fails at the check
    // above.
    this.target = null;

    target.tvIndex = null;
    target.tvStockModelName = null;
    target.tvSerial = null;
    target.tvPriceBought = null;
    target.tvDateBought = null;
  }
}
