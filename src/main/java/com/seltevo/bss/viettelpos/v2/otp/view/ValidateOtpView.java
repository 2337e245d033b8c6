/*
 * Has the same two methods as the validation half of OtpView, but is a separate type that
 * OtpPresenter does not accept.
 */
package com.seltevo.bss.viettelpos.v2.otp.view;

/**
 * Hears the check of an OTP typed on a screen (OtpPresenter.validateOtp): the code was right, or
 * why it was refused.
 */
public interface ValidateOtpView {
    void onValidateOtpSuccess(String message, String token);

    void onValidateOtpFail(String message);
}
