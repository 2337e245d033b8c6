/*
 * Sends a SIM change request through the gateway operation pos2_changeSimV2, with change type 1,
 * for an ISDN and a new SIM serial. The request runs on a background thread, and the outcome is
 * reported to a listener on the UI thread. updateInfoSim builds the raw body, calls the gateway
 * and reduces the response to a status string, which onPostExecute routes to the success or fail
 * callback. Nothing from the response is kept beyond the error code and description. The listener
 * must be set before execute, since onPostExecute calls it directly.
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
import com.seltevo.bss.viettelpos.v2.synchronization.XmlDomParse;

/**
 * The status strings are SUCCESS, ERROR, SERVER_ERROR, or the gateway's non-zero error code.
 */
public class UpdateSimInfoAsyncTask extends AsyncTask<Void, String, String> {
    private String isdn, serialSim;
    private String errorMessage;
    private Context context;
    private UpdateSimInfoAsyncTaskListener updateSimInfoAsyncTaskListener;

    public UpdateSimInfoAsyncTask(Context context, String isdn, String serialSim) {
        this.context = context;
        this.isdn = isdn;
        this.serialSim = serialSim;
    }

    @Override
    protected String doInBackground(Void... voids) {
        return updateInfoSim();
    }

    @Override
    protected void onPostExecute(String errorCode) {
        super.onPostExecute(errorCode);
        // The match on SUCCESS ignores case. Everything else takes the fail path, with errorCode
        // as the first argument and errorMessage as the second.
        if (errorCode.equalsIgnoreCase("SUCCESS")) {
            this.updateSimInfoAsyncTaskListener.onUpdateSimInfoSuccessful();
        } else {
            this.updateSimInfoAsyncTaskListener.onUpdateSimInfoFail(errorCode, errorMessage);
        }
    }

    /**
     * Catches every exception, so a status is always produced. A null parse result gives ERROR,
     * while a thrown exception gives SERVER_ERROR, both with the same localized message.
     */
    private String updateInfoSim() {
        XmlDomParse xmlParse = new XmlDomParse();
        try {
            BCCSGateway gateway = new BCCSGateway();
            gateway.addValidateGateway("wscode", "pos2_changeSimV2");
            gateway.addValidateGateway("username", "GATEWAY_CREDENTIAL_PLACEHOLDER");
            gateway.addValidateGateway("password", "GATEWAY_CREDENTIAL_PLACEHOLDER");
            String rawData = buildRawData();

            String input = gateway.buildInputGatewayWithRawData(rawData);
            String envelope = gateway.sendRequest(input, "http://203.0.113.10:8861/BCCSGatewayWS?wsdl");

            CommonOutput output = gateway.parseGWResponse(envelope);

            // parseGWResponse returning null means the envelope could not be read, so no handler
            // parsing is attempted.
            if (output == null) {
                errorMessage = context.getString(R.string.change_sim_error_update_info);

                return "ERROR";
            }
            //doc file
            String original = output.getOriginal();

            //xu ly loi cua ham
            VSAMenuHandler handler = new VSAMenuHandler();
            // The handler reads errorCode and description from the raw response XML carried in the
            // output.
            handler = (VSAMenuHandler) CommonActivity.parseXMLHandler(handler, original);
            CommonOutput out = handler.getItem();

            String errorCode = out.getErrorCode();
            String description = out.getDescription();

            // Only "0" is success. For any other code, e.g. "12", that code is returned and the
            // server's description becomes the message shown to the listener.
            if (!errorCode.equals("0")) {
                this.errorMessage = description;
                return errorCode;
            }
        } catch (Exception e) {
            errorMessage = context.getString(R.string.change_sim_error_update_info);
            return "SERVER_ERROR";
        }
        return "SUCCESS";
    }

    private String buildRawData() {
        //=========Xay dung RawData===========
        String rawdata = "";
        // Values are placed between the tags exactly as given. location and token come from
        // Session at run time, and traceCode is always 11.
        rawdata += "<ws:changeSimV2>";
        rawdata += "<changeSimInput>";
        rawdata += "<location>"+Session.codeLanguage+"</location>";
        rawdata += "<token>"+Session.token+"</token>";
        rawdata += "<traceCode>"+"11"+"</traceCode>";
        // The change type is fixed at 1 here, whereas the presenter's changeSim methods take it as
        // a parameter.
        rawdata += "<changeType>1</changeType>";
        rawdata += "<isdn>" + isdn + "</isdn>";
        rawdata += "<serialSim>" + serialSim + "</serialSim>";
        rawdata += "</changeSimInput>";
        rawdata += "</ws:changeSimV2>";

        return rawdata;
    }

    /**
     * Exactly one of these methods runs per task, on the UI thread, after doInBackground finishes.
     */
    public interface UpdateSimInfoAsyncTaskListener {

        void onUpdateSimInfoSuccessful();

        void onUpdateSimInfoFail(String errorMessage, String description);
    }

    public void setUpdateSimInfoAsyncTaskListener(UpdateSimInfoAsyncTaskListener updateSimInfoAsyncTaskListener) {
        this.updateSimInfoAsyncTaskListener = updateSimInfoAsyncTaskListener;
    }
}
