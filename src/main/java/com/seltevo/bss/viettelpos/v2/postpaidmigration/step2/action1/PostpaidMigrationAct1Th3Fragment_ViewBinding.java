/*
 * Looks up seven TextViews in an inflated view by resource id and stores them in the fragment's
 * fields, then clears those same fields when unbind is called. The constructor and unbind form a
 * pair: bind once, then unbind once, because a second unbind throws.
 */
package com.seltevo.bss.viettelpos.v2.postpaidmigration.step2.action1;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltevo.bss.viettelpos.v2.R;

public class PostpaidMigrationAct1Th3Fragment_ViewBinding implements Unbinder {
  private PostpaidMigrationAct1Th3Fragment target;

  @UiThread
  public PostpaidMigrationAct1Th3Fragment_ViewBinding(PostpaidMigrationAct1Th3Fragment target,
      View source) {
    this.target = target;

    // Each lookup fails at once if the id is absent or the view is not a TextView; the quoted
    // field name is used only in that error message.
    target.tvTotalPay = Utils.findRequiredViewAsType(source, R.id.tv_total_pay, "field 'tvTotalPay'", TextView.class);
    target.tvPreviousDebt = Utils.findRequiredViewAsType(source, R.id.tv_previous_debt, "field 'tvPreviousDebt'", TextView.class);
    target.tvHotCharge = Utils.findRequiredViewAsType(source, R.id.tv_hot_charge, "field 'tvHotCharge'", TextView.class);
    target.tvAdvancePayement = Utils.findRequiredViewAsType(source, R.id.tv_advance_payment, "field 'tvAdvancePayement'", TextView.class);
    target.tvBillNotUse = Utils.findRequiredViewAsType(source, R.id.tv_bill_not_use, "field 'tvBillNotUse'", TextView.class);
    target.tvDateOfChange = Utils.findRequiredViewAsType(source, R.id.tv_date_of_change, "field 'tvDateOfChange'", TextView.class);
    target.tvPenalty = Utils.findRequiredViewAsType(source, R.id.tv_penalty, "field 'tvPenalty'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PostpaidMigrationAct1Th3Fragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is nulled before the fields are cleared, which is what makes a repeated unbind
    // hit the check above.
    this.target = null;

    target.tvTotalPay = null;
    target.tvPreviousDebt = null;
    target.tvHotCharge = null;
    target.tvAdvancePayement = null;
    target.tvBillNotUse = null;
    target.tvDateOfChange = null;
    target.tvPenalty = null;
  }
}
