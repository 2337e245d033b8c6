/*
 * Connects the five TextViews of an AnyPayViewHolder to the views under one row's root and later
 * lets them go. The constructor looks up each view by id and writes it into the holder's fields.
 * unbind clears those same fields, so it must follow construction and may run only once.
 */
package com.seltevo.bss.viettelpos.v2.mainscreen.activity.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltevo.bss.viettelpos.v2.R;

public class AnypayAdapter$AnyPayViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled. unbind sets this to null, which is how a repeated unbind is detected.
   */
  private AnypayAdapter.AnyPayViewHolder target;

  @UiThread
  public AnypayAdapter$AnyPayViewHolder_ViewBinding(AnypayAdapter.AnyPayViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not a TextView. The quoted text names
    // the field in that error.
    target.tvIndex = Utils.findRequiredViewAsType(source, R.id.tvIndex, "field 'tvIndex'", TextView.class);
    target.tvDateBought = Utils.findRequiredViewAsType(source, R.id.tvDateBought, "field 'tvDateBought'", TextView.class);
    target.tvPriceBought = Utils.findRequiredViewAsType(source, R.id.tvPriceBought, "field 'tvPriceBought'", TextView.class);
    target.tvSerial = Utils.findRequiredViewAsType(source, R.id.tvSerial, "field 'tvSerial'", TextView.class);
    target.tvStockModelName = Utils.findRequiredViewAsType(source, R.id.tvStockModelName, "field 'tvStockModelName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AnypayAdapter.AnyPayViewHolder target = this.target;
    // A second call lands here, because the first one already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvIndex = null;
    target.tvDateBought = null;
    target.tvPriceBought = null;
    target.tvSerial = null;
    target.tvStockModelName = null;
  }
}
