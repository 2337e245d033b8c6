/*
 * Runs one registration request off the main thread. onPreExecute shows the wait spinner on a
 * ViettelActivity. doInBackground builds the gateway request from the session token and the
 * subscriber's XML, sends it, and sorts the reply into a result string. onPostExecute then either
 * sends the user to sign-in or hands that string to the listener. The static error fields are
 * shared by every instance and reset when each run starts, so a screen should read them after its
 * own result arrives and before another task starts.
 */
package com.seltevo.bss.viettelpos.v2.commons.asynctask;

import android.app.Activity;
import android.os.AsyncTask;

import com.seltevo.bss.viettelpos.v2.commons.BCCS.BCCSGateway;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.commons.CommonOutput;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.commons.handlers.ItemValidateInformationRegister;
import com.seltevo.bss.viettelpos.v2.domain.model.RegisterSubscriberInformation;
import com.seltevo.bss.viettelpos.v2.sim.ViettelActivity;

/**
 * Registers the prepaid subscriber (pos2_registerSubscriberInformation). The listener gets
 * "SUCCESS"; "ERROR" when there was no answer or the gateway refused (registeredErrorCode: its
 * description, or ""); else the back office's message, which is also in registeredErrorCode, with
 * its details in registeredServerError. An expired session goes back to sign-in.
 */
public class RegisterSubscriberInformationAsyncTask extends AsyncTask<Void, Void, String> {

    public interface OnRegisterSubscriberInformationListener {
        void onRegisterSubscriberInformationResult(String result);
    }

    /**
     * Static, so it is shared by all tasks of this class. It holds the refusal text: the gateway's
     * description, the back office's message, or "".
     */
    public static String registeredErrorCode = "";
    /**
     * Filled only when the back office answered with a code other than "0"; it is "" after a
     * gateway failure or an exception.
     */
    public static String registeredServerError = "";
    private static final String TOKEN_INVALID = "TOKEN_INVALID";

    private final Activity activity;
    private final RegisterSubscriberInformation information;
    private OnRegisterSubscriberInformationListener listener;

    public RegisterSubscriberInformationAsyncTask(Activity activity, RegisterSubscriberInformation information) {
        this.activity = activity;
        this.information = information;
    }

    public void setOnRegisterSubscriberInformationListener(OnRegisterSubscriberInformationListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        if (activity instanceof ViettelActivity) {
            ((ViettelActivity) activity).showWaitProgress(activity);
        }
    }

    @Override
    protected String doInBackground(Void... params) {
        // Cleared first so that a value left by an earlier run never shows up in this run's
        // result.
        registeredErrorCode = "";
        registeredServerError = "";
        try {
            BCCSGateway gateway = new BCCSGateway();
            gateway.addValidateGateway("username", "aaf755716bede9f9");
            gateway.addValidateGateway("password", "aaf755716bede9f9");
            // The payload is the token followed by the subscriber's own XML, wrapped in the
            // operation's element and handed to the gateway together with the operation name.
            String input = gateway.buildInputGatewayWithRawData2("<ws:registerSubscriberInformation>"
                    + "<token>" + Session.token + "</token>" + information.toXml()
                    + "</ws:registerSubscriberInformation>", "pos2_registerSubscriberInformation");
            CommonOutput output = gateway.parseGWResponse(gateway.sendRequest(input,
                    "http://203.0.113.10:8861/BCCSGatewayWS?wsdl"));
            // A gateway-level error is any value other than "0", including null. In that case the
            // back office's own code is never parsed.
            if (!"0".equals(output.getError())) {
                registeredErrorCode = output.getDescription() == null ? "" : output.getDescription();
                return "ERROR";
            }
            ItemValidateInformationRegister.ValidateInformationRegisterItem item = ((ItemValidateInformationRegister)
                    CommonActivity.parseXMLHandler(new ItemValidateInformationRegister(), output.getOriginal())).getItem();
            // This check runs before the general non-zero test and ignores case, so an expired
            // session is told apart from other refusals. Its message is kept for the sign-in
            // screen.
            if ("TOKEN_INVALID".equalsIgnoreCase(item.getCode())) {
                registeredErrorCode = item.getMessage();
                return TOKEN_INVALID;
            }
            if (!"0".equals(item.getCode())) {
                registeredErrorCode = item.getMessage();
                registeredServerError = item.getDetails();
                // A refusal with an empty message falls back to "ERROR". For example, code "5"
                // with message "No stock" returns "No stock".
                return item.getMessage().isEmpty() ? "ERROR" : item.getMessage();
            }
            return "SUCCESS";
        } catch (Exception e) {
            // Any exception, such as a network, parsing or missing-item failure, ends as "ERROR"
            // with no text for the user.
            registeredErrorCode = "";
            return "ERROR";
        }
    }

    @Override
    protected void onPostExecute(String result) {
        // An expired session never reaches the listener. The spinner is hidden and the user is
        // sent to sign-in with the back office's message.
        if (TOKEN_INVALID.equals(result)) {
            // the session expired: back to sign-in
            if (activity instanceof ViettelActivity) {
                ((ViettelActivity) activity).hideWaitProgress();
            }
            CommonActivity.BackFromLogin(activity, registeredErrorCode);
            return;
        }
        // Without a listener the result is dropped. On every path other than the expired session,
        // hiding the wait spinner is left to the listener.
        if (listener != null) {
            listener.onRegisterSubscriberInformationResult(result);
        }
    }
}
