/*
 * Runs one check off the main thread. It sends the token, the language and the function name, then
 * reports to the view on the main thread unless the activity is finishing.
 */
package com.seltevo.bss.viettelpos.v2.otp.asynctask;

import android.app.Activity;
import android.os.AsyncTask;

import com.seltevo.bss.viettelpos.v2.commons.BCCS.BCCSGateway;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.otp.view.GetByPassOtpView;
import com.seltevo.bss.viettelpos.v2.synchronization.XmlDomParse;

import org.w3c.dom.Element;

/**
 * Asks the back office whether the signed-in user may go without an OTP for the function
 * (pos2_checkByPassOtp): errorCode 0 lets the screen send the bypass marker instead of an OTP;
 * anything else, or no answer, keeps the OTP required.
 */
public class GetCheckByPassOtpAsyncTask extends AsyncTask<Void, Void, Element> {
    private final Activity activity;
    private final GetByPassOtpView view;
    private final String functionName;
    /**
     * Exception message from doInBackground; stays null when the send returned normally.
     */
    private String error;

    public GetCheckByPassOtpAsyncTask(Activity activity, GetByPassOtpView view, String functionName) {
        this.activity = activity;
        this.view = view;
        this.functionName = functionName;
    }

    @Override
    protected Element doInBackground(Void... params) {
        try {
            // Unlike the OTP operations, no number is sent, so the answer depends only on the
            // session token and the function.
            return new BCCSGateway().sendOperation("pos2_checkByPassOtp", "<ws:checkByPassOtp>"
                    + "<checkByPassOtpInput>"
                    + "<token>" + Session.token + "</token>"
                    + "<location>" + Session.codeLanguage + "</location>"
                    + "<functionName>" + functionName + "</functionName>"
                    + "</checkByPassOtpInput>"
                    + "</ws:checkByPassOtp>");
        } catch (Exception e) {
            // Any exception becomes a null result, which onPostExecute reports as a failure with
            // this message.
            error = e.getMessage();
            return null;
        }
    }

    @Override
    protected void onPostExecute(Element result) {
        // A finishing activity gets no callback, so nothing is shown on a closed screen.
        if (view == null || activity.isFinishing()) {
            return;
        }
        if (result == null) {
            // error is passed on as it is, so the message can be null.
            view.onGetByPassOtpFail(error);
            return;
        }
        XmlDomParse parse = new XmlDomParse();
        // description is read before the branch because both outcomes pass it on.
        String description = parse.getValue(result, "description");
        // Only the text 0 means the bypass is allowed; a missing errorCode counts as not allowed.
        if ("0".equals(parse.getValue(result, "errorCode"))) {
            view.onGetByPassOtpSuccess(description);
        } else {
            view.onGetByPassOtpFail(description);
        }
    }
}
