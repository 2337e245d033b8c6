/*
 * Looks up the btn_title view in an item view and stores it as a Button in the holder's btnTitle
 * field; unbind clears that field again and may run only once.
 */
package com.seltevo.bss.viettelpos.v2.order.ecormmercer.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltevo.bss.viettelpos.v2.R;

public class EcommerViewHolder_ViewBinding implements Unbinder {
  private EcommerViewHolder target;

  @UiThread
  public EcommerViewHolder_ViewBinding(EcommerViewHolder target, View source) {
    this.target = target;

    target.btnTitle = Utils.findRequiredViewAsType(source, R.id.btn_title, "field 'btnTitle'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EcommerViewHolder target = this.target;
    // A second unbind call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnTitle = null;
  }
}
