/*
 * Connects the five TextViews of a KitViewHolder to the views under one row's root and releases
 * them later. The constructor stores each view found by id into the holder, and unbind clears
 * those fields, so it must come after construction and only once.
 */
package com.seltevo.bss.viettelpos.v2.mainscreen.activity.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltevo.bss.viettelpos.v2.R;

public class KitAdapter$KitViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being filled. It is nulled by unbind, which makes a repeat call throw below.
   */
  private KitAdapter.KitViewHolder target;

  @UiThread
  public KitAdapter$KitViewHolder_ViewBinding(KitAdapter.KitViewHolder target, View source) {
    this.target = target;

    // The lookup throws when the id is missing or the view is not a TextView; the quoted text
    // names the field.
    target.tvIndex = Utils.findRequiredViewAsType(source, R.id.tvIndex, "field 'tvIndex'", TextView.class);
    target.tvDateBought = Utils.findRequiredViewAsType(source, R.id.tvDateBought, "field 'tvDateBought'", TextView.class);
    target.tvPriceBought = Utils.findRequiredViewAsType(source, R.id.tvPriceBought, "field 'tvPriceBought'", TextView.class);
    target.tvSerial = Utils.findRequiredViewAsType(source, R.id.tvSerial, "field 'tvSerial'", TextView.class);
    target.tvStockModelName = Utils.findRequiredViewAsType(source, R.id.tvStockModelName, "field 'tvStockModelName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    KitAdapter.KitViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvIndex = null;
    target.tvDateBought = null;
    target.tvPriceBought = null;
    target.tvSerial = null;
    target.tvStockModelName = null;
  }
}
