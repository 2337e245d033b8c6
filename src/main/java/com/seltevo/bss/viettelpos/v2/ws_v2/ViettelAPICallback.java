/*
 * Turns every Retrofit outcome into exactly one call of onSucess or onFail, then reports any error
 * message it gathered to crash reporting and the log. onResponse walks the answer envelope down to
 * its Result. It takes the gateway error code from there and, when that code is 0, the original
 * text. Every failure builds a ViettelException whose code is -1 unless a gateway or HTTP code is
 * known. onFailure handles calls that got no HTTP answer at all.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2;

import android.text.TextUtils;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.base.ViettelApplication;
import com.seltevo.bss.viettelpos.v2.commons.StringUtils;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.response.ResponseEnevelope;
import com.google.firebase.crash.FirebaseCrash;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * Reads the gateway's answer of a ws_v2 request: onSucess gets the operation's own answer
 * (original) when the gateway's error is 0; a gateway error, an HTTP error or a failed call reach
 * onFail.
 */
public abstract class ViettelAPICallback<T> implements Callback<T> {

    @Override
    @SuppressWarnings("all")
    public void onResponse(Call<T> call, Response<T> response) {
        // The code starts at -1, so a failure with no known gateway or HTTP code reports -1. The
        // message stays null on the success path.
        ViettelException viettelException = new ViettelException();
        viettelException.setErrorCode(-1);

        ResponseEnevelope responseEnevelope = null;
        try {
            responseEnevelope = (ResponseEnevelope) response.body();
        } catch (Exception e) {
            viettelException.setErrorMessage(TextUtils.isEmpty(e.getMessage()) ? StringUtils.getInstance().getString(R.string.cp_error_unknown) :
                    e.getMessage());
        }
        int errorCode = -1;
        try {
            // A null body, or any missing Body, Response or Result level, throws here. errorCode
            // then stays -1 and the exception's message, or the generic text, is kept.
            errorCode = responseEnevelope.getBody().getResponse().getResult().getError();
        } catch (Exception e) {
            viettelException.setErrorMessage(TextUtils.isEmpty(e.getMessage()) ? StringUtils.getInstance().getString(R.string.cp_error_unknown) :
                    e.getMessage());
        }
        // With the debug flag set, success is reported with an empty result before the status or
        // error code is checked, and nothing is reported.
        if (ViettelApplication.isDebug) {
            onSucess("");
            return;
        }
        // HTTP success
        if (response.isSuccessful()) {
            // errorCode == 0 -> correct case
            if (errorCode == 0) {
                // This runs only after the chain above succeeded. An empty original still fails,
                // with code -1.
                String original = responseEnevelope.getBody().getResponse().getResult().getOriginal();
                if (!TextUtils.isEmpty(original)) {
                    onSucess(original);
                } else {
                    viettelException.setErrorMessage("Original null. May be not override ?");
                    onFail(call, viettelException);
                }
            } else {
                // Example: error 5 with description "x" gives code 5 and message "x". A successful
                // HTTP answer whose envelope could not be read also lands here with -1, and its
                // earlier message is replaced by the generic text.
                viettelException.setErrorCode(errorCode);
                String gatewayMessage = null;
                try {
                    gatewayMessage = responseEnevelope.getBody().getResponse().getResult().getDescription();
                } catch (Exception e) {
                    // fall back to the generic message below
                }
                viettelException.setErrorMessage(TextUtils.isEmpty(gatewayMessage) ? StringUtils.getInstance().getString(R.string.cp_error_unknown) : gatewayMessage);
                onFail(call, viettelException);
            }
        } else {
            // Example: status 500 with message "Internal Server Error" gives code 500 and that
            // message. The envelope is ignored in this case.
            viettelException.setErrorCode(response.code());
            viettelException.setErrorMessage(TextUtils.isEmpty(response.message()) ? StringUtils.getInstance().getString(R.string.cp_error_unknown) :
                    response.message()); // http error message
            onFail(call, viettelException);
        }

        // Runs after onSucess or onFail has returned. Every failure path has set a message by this
        // point. Errors raised while reporting are printed, not rethrown.
        if (!TextUtils.isEmpty(viettelException.getErrorMessage())) {
            try {
                FirebaseCrash.report(new Exception(viettelException.getErrorMessage()));
                Timber.e(viettelException.getErrorMessage());
            } catch (Exception e) {
                System.err.println("Error in ViettelAPICallback -> " + e.getMessage());
            }
        }
    }

    @Override
    public final void onFailure(Call<T> call, Throwable t) {
        try {
            FirebaseCrash.report(t);
        } catch (Exception e) {
            System.out.println("Fail-> " + e.getMessage());
        }
        Timber.e(t);
        ViettelException viettelException = new ViettelException();
        viettelException.setErrorCode(-1);
        // The code is always -1 here. A throwable without a message gets the generic text.
        viettelException.setErrorMessage(TextUtils.isEmpty(t.getMessage()) ? StringUtils.getInstance().getString(R.string.cp_error_unknown) : t.getMessage());
        onFail(call, viettelException);
    }

    public abstract void onSucess(String result);

    public abstract void onFail(Call<T> call, ViettelException ex);
}
