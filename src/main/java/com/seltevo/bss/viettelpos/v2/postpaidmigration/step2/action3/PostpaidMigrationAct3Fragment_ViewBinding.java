/*
 * Binds the eight views of the Act3 fragment by resource id into its protected fields and clears
 * them on unbind, which may run only once per binding. Subclass bindings call this constructor
 * first and this unbind last.
 */
package com.seltevo.bss.viettelpos.v2.postpaidmigration.step2.action3;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltevo.bss.viettelpos.v2.R;

public class PostpaidMigrationAct3Fragment_ViewBinding implements Unbinder {
  private PostpaidMigrationAct3Fragment target;

  @UiThread
  public PostpaidMigrationAct3Fragment_ViewBinding(PostpaidMigrationAct3Fragment target,
      View source) {
    this.target = target;

    // A missing id or a view of the wrong class stops binding with an exception naming the quoted
    // field, so the layout must contain all eight views.
    target.tvTotalPay = Utils.findRequiredViewAsType(source, R.id.tv_total_pay, "field 'tvTotalPay'", TextView.class);
    target.tvPriceOfEquipo = Utils.findRequiredViewAsType(source, R.id.tv_price_of_equipo, "field 'tvPriceOfEquipo'", TextView.class);
    target.tvDiscountWithBpunto = Utils.findRequiredViewAsType(source, R.id.tv_discount_with_bpunto, "field 'tvDiscountWithBpunto'", TextView.class);
    target.tvDateOfChange = Utils.findRequiredViewAsType(source, R.id.tv_date_of_change, "field 'tvDateOfChange'", TextView.class);
    target.etBPunto = Utils.findRequiredViewAsType(source, R.id.tv_bpunto, "field 'etBPunto'", EditText.class);
    target.etBPuntoS = Utils.findRequiredViewAsType(source, R.id.tv_bpunto_s, "field 'etBPuntoS'", EditText.class);
    target.etImei = Utils.findRequiredViewAsType(source, R.id.tv_imei, "field 'etImei'", EditText.class);
    target.tvAdvancePayement = Utils.findRequiredViewAsType(source, R.id.tv_advance_payment, "field 'tvAdvancePayement'", TextView.class);
  }

  /**
   * Marked CallSuper because subclass bindings, such as the Act2 one, extend this class and must
   * chain to this method after clearing their own fields.
   */
  @Override
  @CallSuper
  public void unbind() {
    PostpaidMigrationAct3Fragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes a second call fail the check above instead of repeating the
    // work.
    this.target = null;

    target.tvTotalPay = null;
    target.tvPriceOfEquipo = null;
    target.tvDiscountWithBpunto = null;
    target.tvDateOfChange = null;
    target.etBPunto = null;
    target.etBPuntoS = null;
    target.etImei = null;
    target.tvAdvancePayement = null;
  }
}
