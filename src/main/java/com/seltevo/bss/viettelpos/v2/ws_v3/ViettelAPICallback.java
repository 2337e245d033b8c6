/*
 * Adapts Retrofit's Callback for replies wrapped in a ResponseEnevelope, reading an integer error
 * code and an original string through body, response and result. Subclasses implement only
 * onSuccess, which receives that original string, and onFail, which receives a ViettelException.
 * The exception carries the gateway code, the HTTP status or "-1".
 */
package com.seltevo.bss.viettelpos.v2.ws_v3;

import android.text.TextUtils;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.base.ViettelApplication;
import com.seltevo.bss.viettelpos.v2.commons.StringUtils;
import com.seltevo.bss.viettelpos.v2.ws_v3.model.base.response.ResponseEnevelope;
import com.google.firebase.crash.FirebaseCrash;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

abstract class ViettelAPICallback<T> implements Callback<T> {
    private static final String TAG = "WS_RESPONSE";

    @Override
    @SuppressWarnings("all")
    public void onResponse(Call<T> call, Response<T> response) {
        // Starts with code "-1", which is kept when the body cannot be read or the error is
        // missing.
        ViettelException viettelException = new ViettelException();
        viettelException.setErrorCode("-1");

        ResponseEnevelope responseEnevelope = null;
        try {
            // A body of another type throws ClassCastException here, which is caught and recorded
            // as the message.
            responseEnevelope = (ResponseEnevelope) response.body();
        } catch (Exception e) {
            viettelException.setErrorMessage(TextUtils.isEmpty(e.getMessage()) ? StringUtils.getInstance().getString(R.string.cp_error_unknown) :
                    e.getMessage());
        }
        int errorCode = -1;
        // A null body or any null step in the chain is caught and leaves errorCode at -1, so the
        // zero branch below, which walks the same chain again, is reached only after this read
        // succeeded.
        try {
            errorCode = responseEnevelope.getBody().getResponse().getResult().getError();
        } catch (Exception e) {
            viettelException.setErrorMessage(TextUtils.isEmpty(e.getMessage()) ? StringUtils.getInstance().getString(R.string.cp_error_unknown) :
                    e.getMessage());
        }
        // Debug builds always report success with an empty string, skipping every check and all
        // reporting.
        if (ViettelApplication.isDebug) {
            onSuccess("");
            return;
        }
        // HTTP success
        if (response.isSuccessful()) {
            // errorCode == 0 -> correct case
            if (errorCode == 0) {
                String original = responseEnevelope.getBody().getResponse().getResult().getOriginal();
                if (!TextUtils.isEmpty(original)) {
                    onSuccess(original);
                } else {
                    // Error 0 with an empty original still counts as a failure, sent with code
                    // "-1".
                    viettelException.setErrorMessage("Original null. May be not override ?");
                    onFail(call, viettelException);
                }
            } else {
                // A gateway error such as 5 becomes code "5", with the original text as message,
                // or the generic text when original is empty or unreadable.
                viettelException.setErrorCode(String.valueOf(errorCode));
                String originalErrorMessage = null;
                try {
                    originalErrorMessage = responseEnevelope.getBody().getResponse().getResult().getOriginal();
                } catch (Exception e) {
                    // fall back to the generic message below
                }
                viettelException.setErrorMessage(TextUtils.isEmpty(originalErrorMessage) ? StringUtils.getInstance().getString(R.string.cp_error_unknown) : originalErrorMessage); // ws error message
                onFail(call, viettelException);
            }
        } else {

            // A non-2xx status such as 500 becomes code "500", with the HTTP reason phrase or the
            // generic text.
            viettelException.setErrorCode(String.valueOf(response.code()));
            viettelException.setErrorMessage(TextUtils.isEmpty(response.message()) ? StringUtils.getInstance().getString(R.string.cp_error_unknown) :
                    response.message()); // http error message
            onFail(call, viettelException);
        }

        // Success sets no message and is never reported; each failure above sets one, so it is
        // sent to FirebaseCrash and Timber.
        if (!TextUtils.isEmpty(viettelException.getErrorMessage())) {
            try {
                FirebaseCrash.report(new Exception(viettelException.getErrorMessage()));
                Timber.e(viettelException.getErrorMessage());
            } catch (Exception e) {
                onFail(call, viettelException);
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
        onFail(call, new ViettelException("-1", t.getMessage()));
    }

    public abstract void onSuccess(String result);

    public abstract void onFail(Call<T> call, ViettelException ex);
}
