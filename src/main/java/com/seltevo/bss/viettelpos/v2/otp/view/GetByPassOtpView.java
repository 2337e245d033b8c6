/*
 * Receives the outcome of the bypass check on the main thread; the message is the back office's
 * description, or the exception message when no answer came.
 */
package com.seltevo.bss.viettelpos.v2.otp.view;

/**
 * Hears GetCheckByPassOtpAsyncTask: success when the back office lets the user go without an OTP
 * for the function, fail when an OTP is needed (or no answer came).
 */
public interface GetByPassOtpView {
    void onGetByPassOtpSuccess(String message);

    void onGetByPassOtpFail(String message);
}
