/*
 * Ties a screen's OTP flow to the back office. Every call shows the progress indicator, and every
 * answer hides it before it reaches the view. The bypass check goes through
 * GetCheckByPassOtpAsyncTask and ends in handleByPassOTP. Sending and checking each go through a
 * new OtpPresenter, whose answers all pass through the one otpView. The function name given to
 * generateOTP is kept, so verifyOTP must come after it.
 */
package com.seltevo.bss.viettelpos.v2.otp.presenter;

import com.seltevo.bss.viettelpos.v2.otp.OtpPresenter;
import com.seltevo.bss.viettelpos.v2.otp.asynctask.GetCheckByPassOtpAsyncTask;
import com.seltevo.bss.viettelpos.v2.otp.view.GetByPassOtpView;
import com.seltevo.bss.viettelpos.v2.otp.view.MnpOtpView;
import com.seltevo.bss.viettelpos.v2.otp.view.OtpView;

/**
 * The OTP steps of a screen's presenter: asks whether the user may go without an OTP for a
 * function (pos2_checkByPassOtp), sends an OTP to a number (pos2_getOtp) and checks the one typed
 * (pos2_validateOtp) for the function the OTP was sent for.
 */
public class BaseOtpPresenter<V extends MnpOtpView> {
    protected V mView;
    /**
     * Set by generateOTP and reused by verifyOTP, so the code is checked for the function it was
     * sent for; null until the first generateOTP.
     */
    private String otpFunctionName;

    public BaseOtpPresenter(V view) {
        this.mView = view;
    }

    public void getByPassOTP(String functionName) {
        mView.show(true);
        new GetCheckByPassOtpAsyncTask(mView.getActivity(), new GetByPassOtpView() {
            @Override
            public void onGetByPassOtpSuccess(String message) {
                mView.show(false);
                // Success only means the bypass is allowed; the message is not shown.
                mView.handleByPassOTP(true);
            }

            @Override
            public void onGetByPassOtpFail(String message) {
                mView.show(false);
                // Any failure, including no answer, keeps the OTP required.
                mView.handleByPassOTP(false);
            }
        }, functionName).execute();
    }

    public void generateOTP(String isdn, String functionName) {
        otpFunctionName = functionName;
        mView.show(true);
        // A new OtpPresenter for each call; it holds no state, so otpView is the only thing
        // requests share.
        new OtpPresenter(mView.getActivity(), otpView, functionName).getOtp(isdn);
    }

    public void verifyOTP(String isdn, String otpCode) {
        mView.show(true);
        // Uses the function name of the last generateOTP, not one passed in.
        new OtpPresenter(mView.getActivity(), otpView, otpFunctionName).validateOtp(isdn, otpCode);
    }

    /**
     * Shared by every OtpPresenter this class makes; each callback hides the progress indicator
     * before handing the result on.
     */
    private final OtpView otpView = new OtpView() {
        @Override
        public void onGetOtpSuccess(Integer expiredTime, Integer reuseTime) {
            mView.show(false);
            mView.onGenerateOTPSuccess(expiredTime, reuseTime);
        }

        @Override
        public void onGetOtpFail(String message) {
            mView.show(false);
            mView.onGenerateOTPFail(message);
        }

        @Override
        public void onValidateOtpSuccess(String message, String token) {
            // The message and token of the answer are dropped; the view only learns that the code
            // passed.
            mView.show(false);
            mView.onVerifyOTPSuccess();
        }

        @Override
        public void onValidateOtpFail(String message) {
            mView.show(false);
            mView.onVerifyOTPFail(message);
        }
    };
}
