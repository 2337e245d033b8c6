/*
 * Binds ConsultaActivity's trPhone view on top of the parent form's bindings. The one-argument
 * constructor looks it up in the window's decor view, and unbind clears this field before the
 * parent's fields.
 */
package com.seltevo.bss.viettelpos.v2.portabilityupdate.consultant;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.portability.activities.CreateNewPortingRequestActivity_ViewBinding;

public class ConsultaActivity_ViewBinding extends CreateNewPortingRequestActivity_ViewBinding {
  private ConsultaActivity target;

  @UiThread
  public ConsultaActivity_ViewBinding(ConsultaActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ConsultaActivity_ViewBinding(ConsultaActivity target, View source) {
    super(target, source);

    this.target = target;

    target.trPhone = Utils.findRequiredView(source, R.id.tr_phone, "field 'trPhone'");
  }

  @Override
  public void unbind() {
    ConsultaActivity target = this.target;
    // Calling unbind a second time throws, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.trPhone = null;

    super.unbind();
  }
}
