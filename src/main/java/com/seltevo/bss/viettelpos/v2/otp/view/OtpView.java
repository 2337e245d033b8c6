/*
 * Receives OtpPresenter's results on the main thread; the times are whole seconds, 0 when the
 * answer lacks them or they are not numbers.
 */
package com.seltevo.bss.viettelpos.v2.otp.view;

/**
 * Hears OtpPresenter: the OTP sent (how many seconds it stays valid, and after how many seconds
 * another may be asked for), the OTP checked, or why either failed.
 */
public interface OtpView {
    void onGetOtpSuccess(Integer expiredTime, Integer reuseTime);

    void onGetOtpFail(String message);

    void onValidateOtpSuccess(String message, String token);

    void onValidateOtpFail(String message);
}
