/*
 * Finds the OTP views in the activity's window, writes them into the activity's public fields and
 * routes clicks on the generate button to onClickGenerateOTP. unbind reverses this by clearing the
 * fields and the listener, and it may run only once.
 */
package com.seltevo.bss.viettelpos.v2.otp.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltevo.bss.viettelpos.v2.R;

/**
 * Binds the OTP part of a BaseOtpActivity (the OTP field, its row and the button that sends one);
 * the button runs onClickGenerateOTP.
 */
public class BaseOtpActivity_ViewBinding implements Unbinder {
  private BaseOtpActivity target;

  private View viewBtnGenerateOtp;

  @UiThread
  public BaseOtpActivity_ViewBinding(BaseOtpActivity target) {
    // With no root given, the whole window is searched, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaseOtpActivity_ViewBinding(final BaseOtpActivity target, View source) {
    this.target = target;
    View view;
    // findRequiredView throws if the id is missing from the layout, and the exception message
    // names the field.
    target.etPinOtp = Utils.findRequiredViewAsType(source, R.id.et_pin_otp, "field 'etPinOtp'", EditText.class);
    target.llOtp = Utils.findRequiredView(source, R.id.ll_otp, "field 'llOtp'");
    view = Utils.findRequiredView(source, R.id.btn_generate_otp, "field 'btnGenerateOTP' and method 'onClickGenerateOTP'");
    target.btnGenerateOTP = Utils.castView(view, R.id.btn_generate_otp, "field 'btnGenerateOTP'", Button.class);
    // The button view is kept so unbind can remove its listener.
    viewBtnGenerateOtp = view;
    // DebouncingOnClickListener drops clicks that come too close together, so a quick double tap
    // asks for one OTP.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickGenerateOTP();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseOtpActivity target = this.target;
    // A second unbind throws, because the target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.etPinOtp = null;
    target.llOtp = null;
    target.btnGenerateOTP = null;
    viewBtnGenerateOtp.setOnClickListener(null);
    viewBtnGenerateOtp = null;
  }
}
