/*
 * Sends the registration data to be checked and reports only "SUCCESS" or "ERROR", with an
 * exception holding the reason. doInBackground resets the static error texts and sends the token
 * and the register's XML through the gateway. When an answer comes, it parses the answer into an
 * item kept on the task, which onPostExecute reads. Unlike RegisterSubscriberInformationAsyncTask,
 * an expired session gets no special handling here; it arrives as an ordinary refusal whose code
 * is not "0".
 */
package com.seltevo.bss.viettelpos.v2.commons.asynctask;

import android.os.AsyncTask;

import com.seltevo.bss.viettelpos.v2.commons.BCCS.BCCSGateway;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.commons.CommonOutput;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.commons.handlers.ItemValidateInformationRegister;
import com.seltevo.bss.viettelpos.v2.domain.model.RegisterSubscriberInformation;

/**
 * Asks the back office whether the SIM may be registered to the customer with the plan chosen
 * (pos2_validateInformationRegister). On "SUCCESS" the listener first gets the customer's full
 * name and the SIM's number (onSetData). A refusal leaves its message in errorCodeToRead and its
 * details in serverError.
 */
public class ValidateInformationRegisterAsyncTask extends AsyncTask<Void, Void, String> {

    public interface OnValidateInformationRegisterListener {
        void onValidateInformationRegisterResult(String status, Exception error);

        void onSetData(String... values);
    }

    /**
     * Static and shared by every instance. It holds the back office's refusal message and stays ""
     * for gateway failures and exceptions.
     */
    public static String errorCodeToRead = "";
    /**
     * Static like errorCodeToRead. It is filled only together with it, from the item's details.
     */
    public static String serverError = "";

    private final RegisterSubscriberInformation register;
    private OnValidateInformationRegisterListener listener;
    /**
     * Null on success. Otherwise its message is the gateway description, the back office's
     * message, or the caught exception itself.
     */
    private Exception error;
    /**
     * Set only once the gateway has answered "0". onPostExecute reads it only for "SUCCESS", when
     * it is known to be set.
     */
    private ItemValidateInformationRegister.ValidateInformationRegisterItem item;

    public ValidateInformationRegisterAsyncTask(RegisterSubscriberInformation register) {
        this.register = register;
    }

    public void setOnValidateInformationRegisterListener(OnValidateInformationRegisterListener listener) {
        this.listener = listener;
    }

    @Override
    protected String doInBackground(Void... params) {
        // Cleared before each run so that a screen never reads an earlier run's refusal.
        errorCodeToRead = "";
        serverError = "";
        try {
            BCCSGateway gateway = new BCCSGateway();
            gateway.addValidateGateway("username", "aaf755716bede9f9");
            gateway.addValidateGateway("password", "aaf755716bede9f9");
            String input = gateway.buildInputGatewayWithRawData2("<ws:validateInformationRegister>"
                    + "<token>" + Session.token + "</token>" + register.toXml()
                    + "</ws:validateInformationRegister>", "pos2_validateInformationRegister");
            CommonOutput output = gateway.parseGWResponse(gateway.sendRequest(input,
                    "http://203.0.113.10:8861/BCCSGatewayWS?wsdl"));
            // A gateway failure fills only error and leaves the static texts empty.
            if (!"0".equals(output.getError())) {
                error = new Exception(output.getDescription());
                return "ERROR";
            }
            item = ((ItemValidateInformationRegister) CommonActivity.parseXMLHandler(
                    new ItemValidateInformationRegister(), output.getOriginal())).getItem();
            if (!"0".equals(item.getCode())) {
                errorCodeToRead = item.getMessage();
                serverError = item.getDetails();
                error = new Exception(item.getMessage());
                return "ERROR";
            }
            return "SUCCESS";
        } catch (Exception e) {
            // The exception itself is handed to the listener, so its type and message survive.
            error = e;
            return "ERROR";
        }
    }

    @Override
    protected void onPostExecute(String status) {
        if (listener == null) {
            return;
        }
        // onSetData always comes before the result callback, so the screen has the name and number
        // by the time it learns of success.
        if ("SUCCESS".equals(status)) {
            listener.onSetData(item.getFullName(), item.getIsdn());
        }
        // Called for every status; error is null when the status is "SUCCESS".
        listener.onValidateInformationRegisterResult(status, error);
    }
}
