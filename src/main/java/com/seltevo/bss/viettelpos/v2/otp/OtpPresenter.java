/*
 * Sends the two OTP operations to the back office off the main thread and reports each outcome to
 * an OtpView. getOtp and validateOtp each build an XML body from the session token, the language,
 * the number and the function name, then run it in a one-shot OtpTask. The task treats errorCode 0
 * as success and turns anything else, or no answer, into a failure message. The presenter keeps no
 * state between calls, and each call makes a new task.
 */
package com.seltevo.bss.viettelpos.v2.otp;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.BCCS.BCCSGateway;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.otp.view.OtpView;
import com.seltevo.bss.viettelpos.v2.synchronization.XmlDomParse;

import org.w3c.dom.Element;

/**
 * The OTP of a function: getOtp has the back office send a one-time code to a number
 * (pos2_getOtp), validateOtp checks the code typed (pos2_validateOtp). The function name tells
 * the back office what the code is for.
 */
public class OtpPresenter {
    private final Activity activity;
    private final OtpView view;
    private final String functionName;

    public OtpPresenter(Activity activity, OtpView view, String functionName) {
        this.activity = activity;
        this.view = view;
        this.functionName = functionName;
    }

    public void getOtp(final String isdn) {
        // The number is HTML-escaped so that characters such as < or & cannot break the XML;
        // String.valueOf turns a null number into the text null.
        new OtpTask("pos2_getOtp", "<ws:getOtp><getOtpInput>"
                + "<token>" + Session.token + "</token>"
                + "<location>" + Session.codeLanguage + "</location>"
                + "<isdn>" + TextUtils.htmlEncode(String.valueOf(isdn)) + "</isdn>"
                + "<functionName>" + functionName + "</functionName>"
                + "</getOtpInput></ws:getOtp>") {
            @Override
            void onSuccess(XmlDomParse parse, Element result) {
                // Both times arrive as text; seconds turns a missing or non-numeric value into 0,
                // so the view always receives a number.
                view.onGetOtpSuccess(seconds(parse.getValue(result, "expiredTime")),
                        seconds(parse.getValue(result, "reuseTime")));
            }

            @Override
            void onFail(String message) {
                view.onGetOtpFail(message);
            }
        }.execute();
    }

    public void validateOtp(final String isdn, final String otpCode) {
        new OtpTask("pos2_validateOtp", "<ws:validateOtp><validateOtpInput>"
                + "<token>" + Session.token + "</token>"
                + "<location>" + Session.codeLanguage + "</location>"
                + "<isdn>" + TextUtils.htmlEncode(String.valueOf(isdn)) + "</isdn>"
                + "<otpCode>" + TextUtils.htmlEncode(String.valueOf(otpCode)) + "</otpCode>"
                + "<functionName>" + functionName + "</functionName>"
                + "</validateOtpInput></ws:validateOtp>") {
            @Override
            void onSuccess(XmlDomParse parse, Element result) {
                // The view gets the description and token elements of the answer, as returned by
                // getValue.
                view.onValidateOtpSuccess(parse.getValue(result, "description"), parse.getValue(result, "token"));
            }

            @Override
            void onFail(String message) {
                view.onValidateOtpFail(message);
            }
        }.execute();
    }

    /**
     * Parses whole seconds and ignores surrounding spaces; any failure, a null value included,
     * gives 0. Example: " 120 " gives 120, and "2m" gives 0.
     */
    private static Integer seconds(String value) {
        try {
            return Integer.valueOf(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** Sends one operation; errorCode 0 is success, anything else hands on the description. */
    private abstract class OtpTask extends AsyncTask<Void, Void, Element> {
        private final String wscode;
        private final String rawData;
        /**
         * Message of the exception thrown by the send. It is set on the background thread and read
         * in onPostExecute, and stays null when the send did not throw.
         */
        private String error;

        OtpTask(String wscode, String rawData) {
            this.wscode = wscode;
            this.rawData = rawData;
        }

        @Override
        protected Element doInBackground(Void... params) {
            try {
                // Any exception ends in a null result; its message is kept for onPostExecute.
                return new BCCSGateway().sendOperation(wscode, rawData);
            } catch (Exception e) {
                error = e.getMessage();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Element result) {
            // No callback runs once the activity is finishing, so a closed screen is never
            // updated.
            if (view == null || activity.isFinishing()) {
                return;
            }
            if (result == null) {
                // A null result means the send threw or returned null; when there is no message,
                // the user sees the generic no-response text.
                onFail(TextUtils.isEmpty(error) ? activity.getString(R.string.didn_get_response_from_server) : error);
                return;
            }
            XmlDomParse parse = new XmlDomParse();
            // Only the exact text 0 counts as success; a missing errorCode is a failure.
            if ("0".equals(parse.getValue(result, "errorCode"))) {
                onSuccess(parse, result);
            } else {
                String description = parse.getValue(result, "description");
                // A failure with no description falls back to the generic unknown-error text.
                onFail(TextUtils.isEmpty(description) ? activity.getString(R.string.cp_error_unknown) : description);
            }
        }

        /**
         * Called on the main thread with the parsed answer, and only for errorCode 0.
         */
        abstract void onSuccess(XmlDomParse parse, Element result);

        abstract void onFail(String message);
    }
}
