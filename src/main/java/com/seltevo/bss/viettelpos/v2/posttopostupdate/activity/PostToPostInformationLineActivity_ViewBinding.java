/*
 * Binds the activity's annotated views with ButterKnife. It looks up each view by id under a root
 * view, stores it in the matching field, and wires a debounced Continue click to
 * navigateToNextStep. unbind clears the fields and the click listener; a second call throws.
 */
package com.seltevo.bss.viettelpos.v2.posttopostupdate.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltevo.bss.viettelpos.v2.R;

/**
 * Binding must be created on the UI thread after the layout is set, because every view lookup is
 * required.
 */
public class PostToPostInformationLineActivity_ViewBinding implements Unbinder {
  private PostToPostInformationLineActivity target;

  /**
   * Keeps the Continue button so unbind can remove its click listener.
   */
  private View view2131296389;

  @UiThread
  public PostToPostInformationLineActivity_ViewBinding(PostToPostInformationLineActivity target) {
    // Uses the window's decor view as the root, so all ids are searched across the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PostToPostInformationLineActivity_ViewBinding(final PostToPostInformationLineActivity target,
      View source) {
    this.target = target;

    View view;
    // A required lookup throws if the layout lacks the id; the description string names the field
    // and method in that message.
    view = Utils.findRequiredView(source, R.id.btnContinue, "field 'btnContinue' and method 'navigateToNextStep'");
    target.btnContinue = Utils.castView(view, R.id.btnContinue, "field 'btnContinue'", Button.class);
    view2131296389 = view;
    // A debouncing listener drops rapid repeat taps, so one tap leads to one navigateToNextStep
    // call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.navigateToNextStep();
      }
    });
    target.spinner = Utils.findRequiredViewAsType(source, R.id.spinner_plan, "field 'spinner'", Spinner.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tvDate, "field 'tvDate'", TextView.class);
    target.tvTotal = Utils.findRequiredViewAsType(source, R.id.tvTotal, "field 'tvTotal'", TextView.class);
    target.tvMonthlyFee = Utils.findRequiredViewAsType(source, R.id.tvMonthlyFee, "field 'tvMonthlyFee'", TextView.class);
    target.tvAmountPaid = Utils.findRequiredViewAsType(source, R.id.tvAmountPaid, "field 'tvAmountPaid'", TextView.class);
    target.tvPenaltyPay = Utils.findRequiredViewAsType(source, R.id.tvPenaltyPay, "field 'tvPenaltyPay'", TextView.class);
    target.tvInformAnypay = Utils.findRequiredViewAsType(source, R.id.inform_anypay_balance, "field 'tvInformAnypay'", TextView.class);
    target.tvPromotionInfo = Utils.findRequiredViewAsType(source, R.id.tvPromotionInfo, "field 'tvPromotionInfo'", TextView.class);
    target.tvPlanActual = Utils.findRequiredViewAsType(source, R.id.tv_plan_actual, "field 'tvPlanActual'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PostToPostInformationLineActivity target = this.target;
    // Guards against a second unbind, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnContinue = null;
    target.spinner = null;
    target.tvDate = null;
    target.tvTotal = null;
    target.tvMonthlyFee = null;
    target.tvAmountPaid = null;
    target.tvPenaltyPay = null;
    target.tvInformAnypay = null;
    target.tvPromotionInfo = null;
    target.tvPlanActual = null;

    // Removes the listener so the button no longer points back into this binding.
    view2131296389.setOnClickListener(null);
    view2131296389 = null;
  }
}
