/*
 * Connects an OTP activity's layout views to its fields and sends two button clicks to its
 * methods, and later undoes that link. The one-argument constructor uses the window's decor view
 * as the source. The two-argument constructor looks up each required view by id and casts it to
 * the field's type. It keeps the two clicked views so that unbind can remove their listeners.
 * unbind works once per binding and throws on a second call.
 */
package com.seltevo.bss.viettelpos.v2.portabilitynew.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alimuzaffar.lib.pin.PinEntryEditText;
import com.seltevo.bss.viettelpos.v2.R;

public class OTPCodeGenerationActivity_ViewBinding implements Unbinder {
  /**
   * Set until unbind runs; null afterwards means the bindings are cleared.
   */
  private OTPCodeGenerationActivity target;

  /**
   * Kept as a plain View only so unbind can detach its click listener.
   */
  private View getOtpButtonView;

  private View continueButtonView;

  @UiThread
  public OTPCodeGenerationActivity_ViewBinding(OTPCodeGenerationActivity target) {
    // The decor view is only a usable source once the activity's content view is set, or the
    // required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OTPCodeGenerationActivity_ViewBinding(final OTPCodeGenerationActivity target,
      View source) {
    this.target = target;

    View view;
    target.dniText = Utils.findRequiredViewAsType(source, R.id.dni_text, "field 'dniText'", TextView.class);
    target.numberText = Utils.findRequiredViewAsType(source, R.id.number_text, "field 'numberText'", TextView.class);
    target.operatorText = Utils.findRequiredViewAsType(source, R.id.operator_text, "field 'operatorText'", TextView.class);
    target.planTypeText = Utils.findRequiredViewAsType(source, R.id.plan_type_text, "field 'planTypeText'", TextView.class);
    // The lookup and the cast are separate steps because the same view is also needed untyped for
    // the listener below.
    view = Utils.findRequiredView(source, R.id.get_otp_button, "field 'getOtpButton' and method 'getOtp'");
    target.getOtpButton = Utils.castView(view, R.id.get_otp_button, "field 'getOtpButton'", Button.class);
    getOtpButtonView = view;
    // The debouncing listener drops repeated rapid clicks before doClick reaches the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.getOtp();
      }
    });
    target.planTypeSpinner = Utils.findRequiredViewAsType(source, R.id.type_plan_spinner, "field 'planTypeSpinner'", Spinner.class);
    target.pinEntry = Utils.findRequiredViewAsType(source, R.id.txt_pin_entry, "field 'pinEntry'", PinEntryEditText.class);
    target.timerText = Utils.findRequiredViewAsType(source, R.id.timer_text, "field 'timerText'", TextView.class);
    target.otpLayout = Utils.findRequiredViewAsType(source, R.id.otp_linear_layout, "field 'otpLayout'", LinearLayout.class);
    // Only the click is bound here; the activity has no field for this button.
    view = Utils.findRequiredView(source, R.id.btnContinue, "method 'onClickContinue'");
    continueButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickContinue();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OTPCodeGenerationActivity target = this.target;
    // A second unbind fails loudly instead of clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dniText = null;
    target.numberText = null;
    target.operatorText = null;
    target.planTypeText = null;
    target.getOtpButton = null;
    target.planTypeSpinner = null;
    target.pinEntry = null;
    target.timerText = null;
    target.otpLayout = null;

    // Removing the listeners stops the views from holding the anonymous classes that capture the
    // activity.
    getOtpButtonView.setOnClickListener(null);
    getOtpButtonView = null;
    continueButtonView.setOnClickListener(null);
    continueButtonView = null;
  }
}
