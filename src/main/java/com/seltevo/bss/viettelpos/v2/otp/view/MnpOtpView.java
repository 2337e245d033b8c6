/*
 * Implemented by BaseOtpActivity and driven by BaseOtpPresenter, which hides the progress
 * indicator before each of these calls. The times given to onGenerateOTPSuccess are in seconds,
 * and 0 when they were not given.
 */
package com.seltevo.bss.viettelpos.v2.otp.view;

import com.seltevo.bss.viettelpos.v2.mainscreen.activity.base.BaseView;

/**
 * A screen whose operation is confirmed by an OTP sent to the customer's number: whether the user
 * may go without it, the OTP sent, and its check.
 */
public interface MnpOtpView extends BaseView {
    void handleByPassOTP(boolean byPass);

    void onGenerateOTPSuccess(Integer expiredTime, Integer reuseTime);

    void onGenerateOTPFail(String message);

    void onVerifyOTPSuccess();

    void onVerifyOTPFail(String message);
}
