/*
 * Fills PaymentImeiHolder's three TextView fields from the row view when ButterKnife binds the
 * holder, and releases them again in unbind.
 */
package com.seltevo.bss.viettelpos.v2.imeipos.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltevo.bss.viettelpos.v2.R;

public class PaymentImeiAdapter$PaymentImeiHolder_ViewBinding implements Unbinder {
  private PaymentImeiAdapter.PaymentImeiHolder target;

  @UiThread
  public PaymentImeiAdapter$PaymentImeiHolder_ViewBinding(PaymentImeiAdapter.PaymentImeiHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is not a TextView, and the quoted string
    // names the field in that message.
    target.noText = Utils.findRequiredViewAsType(source, R.id.no_text, "field 'noText'", TextView.class);
    target.dateText = Utils.findRequiredViewAsType(source, R.id.date_text, "field 'dateText'", TextView.class);
    target.paymentText = Utils.findRequiredViewAsType(source, R.id.payment_text, "field 'paymentText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PaymentImeiAdapter.PaymentImeiHolder target = this.target;
    // A second unbind finds target already null and throws, so a binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.noText = null;
    target.dateText = null;
    target.paymentText = null;
  }
}
