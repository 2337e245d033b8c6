/*
 * Sends request order codes to the gateway operation pos2_createBankCodeForTransactionCoD and
 * reports the outcome to a CreateTransactionAsyncTaskListener. setLstRequestCode must be called
 * before execute, because buildRawData reads the list inside doInBackground. doInBackground
 * returns the original XML of the response. onPostExecute parses it with VSAMenuHandler: error
 * code "0" means success, any other code is passed on with its description, and every other
 * failure becomes onFailed with two empty strings.
 */
package com.seltevo.bss.viettelpos.v2.delivermanagement.asynctask;

import android.content.Context;
import android.util.Log;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.BCCS.BCCSGateway;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.commons.CommonOutput;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.commons.handlers.VSAMenuHandler;

import io.fabric.sdk.android.services.concurrency.AsyncTask;

import java.util.ArrayList;
import java.util.List;

public class CreateBankTransactionAsyncTask extends AsyncTask<String, String, String> {

    private CreateTransactionAsyncTaskListener listener;
    private Context mContext;
    private List<String> lstRequestCode = new ArrayList<>();

    public interface CreateTransactionAsyncTaskListener {

        void onSuccessful(String messages);

        void onFailed(String errorCode, String message);
    }

    public CreateBankTransactionAsyncTask(CreateTransactionAsyncTaskListener listener, Context mContext) {
        this.listener = listener;
        this.mContext = mContext;
    }

    @Override
    protected String doInBackground(String... params) {
        // Any exception here is caught and turned into the return value below, including one from
        // a null Session.codeLanguage inside buildRawData.
        try {
            BCCSGateway gateway = new BCCSGateway();
            gateway.addValidateGateway("wscode", "pos2_createBankCodeForTransactionCoD");
            gateway.addValidateGateway("username", "aaf755716bede9f9");
            gateway.addValidateGateway("password", "aaf755716bede9f9");
            String inputGateway = gateway.buildInputGatewayWithRawData(buildRawData());
            String rawData = gateway.sendRequest(inputGateway, "http://203.0.113.10:8861/BCCSGatewayWS?wsdl");
            CommonOutput output = gateway.parseGWResponse(rawData);
            Log.d("CreateBankTransaction", rawData);
            if (output == null) {
                // An empty result makes onPostExecute report failure without parsing anything.
                return "";
            } else {
                return output.getOriginal();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            // A single space is not empty, so this result passes the early empty check in
            // onPostExecute and goes on to the XML parsing step.
            return " ";
        }
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (result == null || result.isEmpty()) {
            errorResponseServer();
            return;
        }
        try {

            VSAMenuHandler vsaMenuHandler = (VSAMenuHandler) CommonActivity
                    .parseXMLHandler(new VSAMenuHandler(), result);


            CommonOutput output = vsaMenuHandler.getItem();
            if (output == null) {
                errorResponseServer();
                return;
            }
            // Only the exact code "0" counts as success. A null error code throws here, and the
            // catch below handles it as a server error. The listener is called without a null
            // check, so the constructor must receive one.
            if (!output.getErrorCode().equals("0")) {
                listener.onFailed(output.getErrorCode(), output.getDescription());
                return;
            }
            listener.onSuccessful(mContext.getResources().getString(R.string.create_sale_trans_success));

        } catch (Exception e) {
            errorResponseServer();
        }
    }

    private String buildRawData() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("<ws:createBankCodeForTransactionCoD>");
        stringBuilder.append("<input>");

        stringBuilder.append("<location>");
        String localeLanguage = Session.codeLanguage;

        // A session language of "es", in any case, is sent as "fr"; every other value is sent
        // unchanged.
        if (localeLanguage.equalsIgnoreCase("es")) {
            localeLanguage = "fr";
        }
        stringBuilder.append(localeLanguage);

        stringBuilder.append("</location>");

        stringBuilder.append("<token>");
        stringBuilder.append(Session.token);
        stringBuilder.append("</token>");

        // Adds one requestOrderCode element per code, in list order. An empty list sends no such
        // element at all.
        for (String requestCode : lstRequestCode) {
            stringBuilder.append("<requestOrderCode>");
            stringBuilder.append(requestCode);
            stringBuilder.append("</requestOrderCode>");
        }

        stringBuilder.append("</input>");
        stringBuilder.append("</ws:createBankCodeForTransactionCoD>");
        return stringBuilder.toString();
    }

    private void errorResponseServer() {
        listener.onFailed("", "");
    }

    /**
     * Stores the caller's list itself rather than a copy.
     */
    public void setLstRequestCode(List<String> lstRequestCode) {
        this.lstRequestCode = lstRequestCode;
    }
}
