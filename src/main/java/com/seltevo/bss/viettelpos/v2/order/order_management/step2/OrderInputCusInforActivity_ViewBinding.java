/*
 * Binds the extra birth-date text view of the order customer-info screen on top of the views bound
 * by the parent binding, and clears it again on unbind.
 */
package com.seltevo.bss.viettelpos.v2.order.order_management.step2;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.portability.activities.InputCustomerInforActivity_ViewBinding;

public class OrderInputCusInforActivity_ViewBinding extends InputCustomerInforActivity_ViewBinding {
  private OrderInputCusInforActivity target;

  @UiThread
  public OrderInputCusInforActivity_ViewBinding(OrderInputCusInforActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrderInputCusInforActivity_ViewBinding(OrderInputCusInforActivity target, View source) {
    super(target, source);

    this.target = target;

    // Butter Knife's findRequiredViewAsType throws if the layout has no view with tv_birth_date or
    // the view is not a TextView.
    target.tvBirthDate = Utils.findRequiredViewAsType(source, R.id.tv_birth_date, "field 'tvBirthDate'", TextView.class);
  }

  @Override
  public void unbind() {
    OrderInputCusInforActivity target = this.target;
    // A second unbind throws instead of passing silently. This class clears its own field before
    // super.unbind, so the parent's bindings are released last.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBirthDate = null;

    super.unbind();
  }
}
