/*
 * Binds PostNewStep2Activity's continue button, progress bar, plan spinner and payment text views
 * from the window decor view, and sends continue clicks to navigateToNextStep. unbind releases all
 * of them and throws if called twice.
 */
package com.seltevo.bss.viettelpos.v2.migratepostnew.step2;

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
import com.seltevo.bss.viettelpos.v2.view.PostNewProgressBar;

public class PostNewStep2Activity_ViewBinding implements Unbinder {
  private PostNewStep2Activity target;

  /**
   * Held separately so unbind can remove the click listener after the activity field has been set
   * to null.
   */
  private View btnContinueView;

  @UiThread
  public PostNewStep2Activity_ViewBinding(PostNewStep2Activity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PostNewStep2Activity_ViewBinding(final PostNewStep2Activity target, View source) {
    this.target = target;

    View view;
    // Looked up once and shared by the field and the click wiring. The description names both
    // uses, so a missing button reports each of them.
    view = Utils.findRequiredView(source, R.id.btnContinue, "field 'btnContinue' and method 'navigateToNextStep'");
    target.btnContinue = Utils.castView(view, R.id.btnContinue, "field 'btnContinue'", Button.class);
    btnContinueView = view;
    // The debouncing listener filters rapid repeated taps, so a quick double tap does not run
    // validation and the step-3 launch twice in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.navigateToNextStep();
      }
    });
    target.stateProgressBar = Utils.findRequiredViewAsType(source, R.id.stateProgressBar, "field 'stateProgressBar'", PostNewProgressBar.class);
    // The spinner_plan id fills the field named spinner. A missing id or a non-Spinner view throws
    // here, as with every required lookup below.
    target.spinner = Utils.findRequiredViewAsType(source, R.id.spinner_plan, "field 'spinner'", Spinner.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tvDate, "field 'tvDate'", TextView.class);
    target.tvTotal = Utils.findRequiredViewAsType(source, R.id.tvTotal, "field 'tvTotal'", TextView.class);
    target.tvMonthlyFee = Utils.findRequiredViewAsType(source, R.id.tvMonthlyFee, "field 'tvMonthlyFee'", TextView.class);
    target.tvAmountPaid = Utils.findRequiredViewAsType(source, R.id.tvAmountPaid, "field 'tvAmountPaid'", TextView.class);
    target.tvPenaltyPay = Utils.findRequiredViewAsType(source, R.id.tvPenaltyPay, "field 'tvPenaltyPay'", TextView.class);
    // The inform_anypay_balance id fills the field named tvInformAnypay.
    target.tvInformAnypay = Utils.findRequiredViewAsType(source, R.id.inform_anypay_balance, "field 'tvInformAnypay'", TextView.class);
    target.tvPromotionInfo = Utils.findRequiredViewAsType(source, R.id.tvPromotionInfo, "field 'tvPromotionInfo'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PostNewStep2Activity target = this.target;
    // A second unbind is an error because target is set to null just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnContinue = null;
    target.stateProgressBar = null;
    target.spinner = null;
    target.tvDate = null;
    target.tvTotal = null;
    target.tvMonthlyFee = null;
    target.tvAmountPaid = null;
    target.tvPenaltyPay = null;
    target.tvInformAnypay = null;
    target.tvPromotionInfo = null;

    // Removing the listener drops its reference to the activity.
    btnContinueView.setOnClickListener(null);
    btnContinueView = null;
  }
}
