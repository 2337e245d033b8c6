/*
 * Binds the tr_phone row into ConsultaPreviousActivity on top of the parent's bindings, and
 * releases it on unbind before the parent releases its own.
 */
package com.seltevo.bss.viettelpos.v2.order.order_management.consultant;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.portability.activities.CreateNewPortingRequestActivity_ViewBinding;

public class ConsultaPreviousActivity_ViewBinding extends CreateNewPortingRequestActivity_ViewBinding {
  private ConsultaPreviousActivity target;

  @UiThread
  public ConsultaPreviousActivity_ViewBinding(ConsultaPreviousActivity target) {
    // The window's decor view is used as the root for the id lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ConsultaPreviousActivity_ViewBinding(ConsultaPreviousActivity target, View source) {
    // The parent binds its fields first, so they are set before trPhone.
    super(target, source);

    this.target = target;

    target.trPhone = Utils.findRequiredView(source, R.id.tr_phone, "field 'trPhone'");
  }

  @Override
  public void unbind() {
    ConsultaPreviousActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // This class's field is cleared before super.unbind clears the parent's.
    target.trPhone = null;

    super.unbind();
  }
}
