/*
 * Asks the BCCS gateway whether a SIM serial and sale service are valid for a connection, then
 * reports the verdict to a listener. The constructor takes the ConnectPreObject whose fields
 * buildRawData serializes, together with the session token, the language, and the cell id and LAC
 * from Utilities. doInBackground returns the raw response, or an empty string on any failure.
 * onPostExecute parses it for the common result and chooses the done or failed callback. A
 * listener must be set before execution because both outcomes call it.
 */
package com.seltevo.bss.viettelpos.v2.connectprepaid.asyncTasks;

import android.content.Context;
import android.os.AsyncTask;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.BCCS.BCCSGateway;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.commons.CommonOutput;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.commons.Utilities;
import com.seltevo.bss.viettelpos.v2.commons.handlers.VSAMenuHandler;
import com.seltevo.bss.viettelpos.v2.connectprepaid.model.ConnectPreObject;

public class GetCheckValidResourceLinearAsysnTask extends AsyncTask<Void, String, String> {

    public interface GetValidateLinearListener {
        void onGetValidateDone(String errorCode);

        void onGetValidateFailed(String errorCode, String message);
    }

    private GetValidateLinearListener listener;
    private Context context;
    /**
     * Read on the worker thread when the request body is built.
     */
    private ConnectPreObject connectPreObject;

    public GetCheckValidResourceLinearAsysnTask(Context context, ConnectPreObject connectPreObject) {
        this.context = context;
        this.connectPreObject = connectPreObject;

    }

    @Override
    protected String doInBackground(Void... params) {
        String original = "";
        try {
            BCCSGateway bccsGateway = new BCCSGateway();
            bccsGateway.addValidateGateway("wscode", "pos2_checkValidResource");
            bccsGateway.addValidateGateway("username", "aaf755716bede9f9");
            bccsGateway.addValidateGateway("password", "aaf755716bede9f9");
            String input = bccsGateway.buildInputGatewayWithRawData(buildRawData());
            String response = bccsGateway.sendRequest(input, "http://203.0.113.10:8861/BCCSGatewayWS?wsdl");
            CommonOutput commonOutput = bccsGateway.parseGWResponse(response);
            if (commonOutput == null) {
                original = "";
            } else {
                original = commonOutput.getOriginal();
            }
        } catch (Exception e) {
        }
        return original;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // There is no empty-response check here, so an empty or unparseable result goes straight
        // to the handler parse, and any exception there is only printed with no callback.
        try {
            VSAMenuHandler vsaMenuHandler = new VSAMenuHandler();
            vsaMenuHandler = (VSAMenuHandler) CommonActivity.parseXMLHandler(vsaMenuHandler, result);
            CommonOutput commonOutput = vsaMenuHandler.getItem();
            if (commonOutput == null) {
                errorResponseServer();
            } else {
                if (!commonOutput.getErrorCode().equals("0")) {
                    listener.onGetValidateFailed(commonOutput.getErrorCode(), commonOutput.getDescription());
                } else {
                    // Reached only when the code equals 0, so done always receives the string 0.
                    listener.onGetValidateDone(commonOutput.getErrorCode());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String buildRawData() {
        String language = Session.codeLanguage.equalsIgnoreCase("es") ? "fr" : Session.codeLanguage;
        StringBuilder sb = new StringBuilder();
        sb.append("<ws:checkValidResource>");
        sb.append("<input>");
        sb.append("<location>").append(language).append("</location>");
        sb.append("<token>").append(Session.token).append("</token>");
        // The request carries the SIM serial, sale service code, reason, product and the
        // customer's DNI as idNo, each appended as-is without escaping.
        sb.append("<serialSim>").append(connectPreObject.getSerialSim()).append("</serialSim>");
        sb.append("<saleServiceCode>").append(connectPreObject.getSaleServiceCode()).append("</saleServiceCode>");
        // Cell id and LAC are read from Utilities each time the body is built, not when the task
        // is constructed.
        sb.append("<cellId>").append(Utilities.getCellId()).append("</cellId>");
        sb.append("<LAC>").append(Utilities.getLAC()).append("</LAC>");
        sb.append("<reasonId>").append(connectPreObject.getReasonId()).append("</reasonId>");
        sb.append("<saleServiceCode>").append(connectPreObject.getSaleServiceCode()).append("</saleServiceCode>");
        sb.append("<idNo>");
        sb.append(connectPreObject.getDni());
        sb.append("</idNo>");
        sb.append("<productCode>").append(connectPreObject.getProductCode()).append("</productCode>");

        sb.append("</input>");
        sb.append("</ws:checkValidResource>");

        return sb.toString();
    }

    private void errorResponseServer() {
        // A null result object is reported with an empty code and the exchange-points error
        // message.
        listener.onGetValidateFailed("", context.getString(R.string.msg_error_exchange_points));
    }

    public void setListener(GetValidateLinearListener listener) {
        this.listener = listener;
    }
}
