/*
 * Binds PlanInformationActivity's contact text, plan text and continue button into its fields, and
 * sends continue clicks to onCLickContinue through a debouncing listener. Every lookup happens in
 * the constructor and fails at once if a required view is missing. unbind detaches the click
 * listener and nulls the fields, and it may run only once for each binding.
 */
package com.seltevo.bss.viettelpos.v2.portabilitynew.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltevo.bss.viettelpos.v2.R;

public class PlanInformationActivity_ViewBinding implements Unbinder {
  private PlanInformationActivity target;

  /**
   * Holds the continue button so unbind can remove the click listener set on it.
   */
  private View view2131296451;

  @UiThread
  public PlanInformationActivity_ViewBinding(PlanInformationActivity target) {
    // The window's decor view is the root searched for every bound id.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PlanInformationActivity_ViewBinding(final PlanInformationActivity target, View source) {
    this.target = target;

    View view;
    target.contactText = Utils.findRequiredViewAsType(source, R.id.information_text, "field 'contactText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_continue, "field 'continueButton' and method 'onCLickContinue'");
    target.continueButton = Utils.castView(view, R.id.btn_continue, "field 'continueButton'", Button.class);
    view2131296451 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCLickContinue();
      }
    });
    target.planText = Utils.findRequiredViewAsType(source, R.id.plan_text, "field 'planText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlanInformationActivity target = this.target;
    // A second unbind finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contactText = null;
    target.continueButton = null;
    target.planText = null;

    // Removing the listener stops a late click from reaching an activity whose fields are now
    // null.
    view2131296451.setOnClickListener(null);
    view2131296451 = null;
  }
}
