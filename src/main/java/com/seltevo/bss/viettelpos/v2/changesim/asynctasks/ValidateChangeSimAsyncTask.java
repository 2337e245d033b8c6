/*
 * Runs the pos2_validateChangeSim check off the main thread. doInBackground builds the XML body
 * from the constructor values and the Session token. It sends the request through BCCSGateway and
 * reduces the answer to one code string. onPostExecute then calls the listener on the UI thread:
 * the success callback for "SUCCESS", otherwise the fail callback with that code and the stored
 * errorMessage. The listener must be set before execute.
 */
package com.seltevo.bss.viettelpos.v2.changesim.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.BCCS.BCCSGateway;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.commons.CommonOutput;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.commons.handlers.VSAMenuHandler;

/**
 * Asks the back office whether the subscriber's SIM may be changed by the staff member
 * (pos2_validateChangeSim): the subscriber, its service type and the staff member's Anypay balance.
 */
public class ValidateChangeSimAsyncTask extends AsyncTask<Void, String, String> {
    private long serviceTypeCode;
    private String subId, anyPayBalance;
    /**
     * Written on the background thread, read in onPostExecute. It is meaningful only when the
     * result is not "SUCCESS".
     */
    private String errorMessage;
    private Context context;
    private ValidateChangeSimAsyncTaskListener validateChangeSimAsyncTaskListener;

    public ValidateChangeSimAsyncTask(Context context, long serviceTypeCode, String subId, String anyPayBalance) {
        this.context = context;
        this.serviceTypeCode = serviceTypeCode;
        this.subId = subId;
        this.anyPayBalance = anyPayBalance;
    }

    @Override
    protected String doInBackground(Void... voids) {
        return validateChangeSim();
    }

    @Override
    protected void onPostExecute(String errorCode) {
        super.onPostExecute(errorCode);
        // The code compared here is never null: validateChangeSim always returns one of its string
        // codes.
        if (errorCode.equalsIgnoreCase("SUCCESS")) {
            this.validateChangeSimAsyncTaskListener.onValidateChangeSimSuccessful();
        } else {
            this.validateChangeSimAsyncTaskListener.onValidateChangeSimFail(errorCode, errorMessage);
        }
    }

    /**
     * Returns "SUCCESS" when the back office answers errorCode "0". It returns "ERROR" when the
     * response cannot be parsed into an output, and "SERVER_ERROR" for any exception. Otherwise it
     * returns the back office's own code. Example: errorCode "12" with some description makes this
     * return "12", and the fail callback receives that description.
     */
    private String validateChangeSim() {
        try {
            BCCSGateway gateway = new BCCSGateway();
            // The wscode value selects which back office operation the gateway calls.
            gateway.addValidateGateway("wscode", "pos2_validateChangeSim");
            gateway.addValidateGateway("username", "GATEWAY_CREDENTIAL_PLACEHOLDER");
            gateway.addValidateGateway("password", "GATEWAY_CREDENTIAL_PLACEHOLDER");
            String rawData = buildRawData();

            // The gateway wraps the raw XML body together with the validation fields added above
            // into the request it sends.
            String input = gateway.buildInputGatewayWithRawData(rawData);
            String envelope = gateway.sendRequest(input, "http://203.0.113.10:8861/BCCSGatewayWS?wsdl");

            CommonOutput output = gateway.parseGWResponse(envelope);

            if (output == null) {
                errorMessage = context.getString(R.string.change_sim_error_validate);
                return "ERROR";
            }
            // The original payload is a second XML document that VSAMenuHandler parses to get the
            // error code and description.
            String original = output.getOriginal();

            VSAMenuHandler handler = new VSAMenuHandler();
            handler = (VSAMenuHandler) CommonActivity.parseXMLHandler(handler, original);
            CommonOutput out = handler.getItem();

            String errorCode = out.getErrorCode();
            String description = out.getDescription();

            // A missing item or null error code throws here, and the catch below turns that into
            // "SERVER_ERROR".
            if (!errorCode.equals("0")) {
                this.errorMessage = description;
                return errorCode;
            }
        } catch (Exception e) {
            errorMessage = context.getString(R.string.change_sim_error_validate);
            return "SERVER_ERROR";
        }
        return "SUCCESS";
    }

    /**
     * The values are inserted as text exactly as they are. The language and token are read from
     * Session at the moment the request is built, so a token renewed in the meantime is used.
     */
    private String buildRawData() {
        String rawdata = "";
        rawdata += "<ws:validateChangeSim>";
        rawdata += "<validateChangeSimInput>";
        rawdata += "<location>" + Session.codeLanguage + "</location>";
        rawdata += "<token>" + Session.token + "</token>";
        // The long is written in plain decimal.
        rawdata += "<serviceTypeCode>" + serviceTypeCode + "</serviceTypeCode>";
        rawdata += "<subId>" + subId + "</subId>";
        rawdata += "<anypayBalance>" + anyPayBalance + "</anypayBalance>";
        rawdata += "</validateChangeSimInput>";
        rawdata += "</ws:validateChangeSim>";
        return rawdata;
    }

    /**
     * Both methods are called on the UI thread from onPostExecute.
     */
    public interface ValidateChangeSimAsyncTaskListener {

        void onValidateChangeSimSuccessful();

        void onValidateChangeSimFail(String errorCode, String message);
    }

    public void setValidateChangeSimAsyncTaskListener(ValidateChangeSimAsyncTaskListener validateChangeSimAsyncTaskListener) {
        this.validateChangeSimAsyncTaskListener = validateChangeSimAsyncTaskListener;
    }
}
