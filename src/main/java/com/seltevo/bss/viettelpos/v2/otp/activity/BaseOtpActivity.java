/*
 * Gives OTP screens the shared answers of MnpOtpView. It hides the OTP row when the user may go
 * without it, focuses the field once a code is sent, runs the screen's operation once the code is
 * accepted, and clears the field for a new try when the code is refused. Subclasses supply how the
 * code is sent and checked and what the operation is; the ButterKnife binding fills in the views.
 */
package com.seltevo.bss.viettelpos.v2.otp.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.BaseActivity;
import com.seltevo.bss.viettelpos.v2.otp.presenter.BaseOtpPresenter;
import com.seltevo.bss.viettelpos.v2.otp.view.MnpOtpView;

/**
 * A screen whose operation is confirmed by an OTP: the OTP field and the button that sends one
 * (generateOTP). When the user may go without it (handleByPassOTP(true)) the OTP part is hidden;
 * otherwise the operation runs after the OTP typed is checked (processAfterVerifyOTPSuccess).
 */
public abstract class BaseOtpActivity<P extends BaseOtpPresenter> extends BaseActivity implements MnpOtpView {
    protected P mPresenter;
    /**
     * Last value given to handleByPassOTP; false until the bypass check answers.
     */
    protected boolean isByPassOTP;

    public Button btnGenerateOTP;
    public EditText etPinOtp;
    public View llOtp;

    protected abstract void processAfterVerifyOTPSuccess();

    protected abstract void verifyOTP();

    protected abstract void generateOTP();

    /**
     * Called by the generate button through the binding.
     */
    public void onClickGenerateOTP() {
        hideKeyboardFromView();
        generateOTP();
    }

    protected String getPinOTP() {
        // Trimmed, so a code typed with spaces around it is checked without them; null when the
        // field is not bound.
        return etPinOtp == null ? null : etPinOtp.getText().toString().trim();
    }

    /** Clears the OTP typed and lets the user ask for a new one. */
    protected void resetOTPState() {
        if (etPinOtp != null) {
            etPinOtp.setText("");
        }
        if (btnGenerateOTP != null) {
            btnGenerateOTP.setEnabled(true);
        }
    }

    @Override
    public void handleByPassOTP(boolean byPass) {
        isByPassOTP = byPass;
        if (llOtp != null) {
            // GONE rather than INVISIBLE, so the row takes no space when the OTP is skipped.
            llOtp.setVisibility(byPass ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onGenerateOTPSuccess(Integer expiredTime, Integer reuseTime) {
        if (etPinOtp != null) {
            etPinOtp.requestFocus();
        }
        show(getString(R.string.otp_sent_message));
    }

    @Override
    public void onGenerateOTPFail(String message) {
        show(getString(R.string.error), message);
    }

    @Override
    public void onVerifyOTPSuccess() {
        processAfterVerifyOTPSuccess();
    }

    @Override
    public void onVerifyOTPFail(String message) {
        // The refused code is cleared and the button is enabled again before the error is shown,
        // so the user can ask for a new code.
        resetOTPState();
        show(getString(R.string.error), message);
    }
}
