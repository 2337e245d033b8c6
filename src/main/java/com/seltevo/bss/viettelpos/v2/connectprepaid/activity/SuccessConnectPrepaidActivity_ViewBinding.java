/*
 * Wires the views of the prepaid-connection success screen into the activity's fields, and later
 * clears them. Construction looks up each view by id in the given root, which is the window's
 * decor view by default, and stores it in the target. unbind must be called once, afterwards, to
 * drop those references.
 */
package com.seltevo.bss.viettelpos.v2.connectprepaid.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltevo.bss.viettelpos.v2.R;

public class SuccessConnectPrepaidActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, so a second unbind call sees null and throws.
   */
  private SuccessConnectPrepaidActivity target;

  @UiThread
  public SuccessConnectPrepaidActivity_ViewBinding(SuccessConnectPrepaidActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SuccessConnectPrepaidActivity_ViewBinding(SuccessConnectPrepaidActivity target, View source) {
    this.target = target;

    // Each lookup uses the ButterKnife required-view helper, so a missing id or a view of another
    // class stops construction; the quoted text names the field in that error.
    target.homeButton = Utils.findRequiredViewAsType(source, R.id.home_button, "field 'homeButton'", Button.class);
    target.dniText = Utils.findRequiredViewAsType(source, R.id.dni_text, "field 'dniText'", TextView.class);
    target.serialSimText = Utils.findRequiredViewAsType(source, R.id.serial_sim_text, "field 'serialSimText'", TextView.class);
    target.planText = Utils.findRequiredViewAsType(source, R.id.plan_text, "field 'planText'", TextView.class);
    target.numberText = Utils.findRequiredViewAsType(source, R.id.number_text, "field 'numberText'", TextView.class);
    target.dateText = Utils.findRequiredViewAsType(source, R.id.date_text, "field 'dateText'", TextView.class);
    target.nameText = Utils.findRequiredViewAsType(source, R.id.name_text, "field 'nameText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SuccessConnectPrepaidActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that any later unbind fails fast instead of nulling the fields
    // twice.
    this.target = null;

    target.homeButton = null;
    target.dniText = null;
    target.serialSimText = null;
    target.planText = null;
    target.numberText = null;
    target.dateText = null;
    target.nameText = null;
  }
}
