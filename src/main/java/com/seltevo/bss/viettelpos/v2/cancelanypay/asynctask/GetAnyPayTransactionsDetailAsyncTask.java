/*
 * Fetches the details of one AnyPay transaction by code from the BCCS gateway and passes them to a
 * listener. doInBackground builds an XML request from the session token, the language and the
 * saved role menu, sends it, and returns the raw reply, or an empty string on any failure.
 * onPostExecute, on the UI thread, reads the transaction fields into a DetailCancelTransResponse.
 * It then reads the common result with VSAMenuHandler and reports success only when the error code
 * is "0". setListener must be called before execute, because every outcome goes to the listener.
 */
package com.seltevo.bss.viettelpos.v2.cancelanypay.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.cancelanypay.model.DetailCancelTransResponse;
import com.seltevo.bss.viettelpos.v2.commons.BCCS.BCCSGateway;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.commons.CommonOutput;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.commons.handlers.VSAMenuHandler;
import com.seltevo.bss.viettelpos.v2.synchronization.XmlDomParse;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GetAnyPayTransactionsDetailAsyncTask extends AsyncTask<Void, String, String> {

    /**
     * Receives every result and is used without a check, so it must be set before the task runs.
     */
    private GetDetailAnypayTransactionsAsyncTaskListener listener;
    private String transcode;
    private Context context;

    public GetAnyPayTransactionsDetailAsyncTask(String transcode, Context context) {
        this.transcode = transcode;
        this.context = context;
    }

    public void setListener(GetDetailAnypayTransactionsAsyncTaskListener listener) {
        this.listener = listener;
    }

    /**
     * Runs off the UI thread; any exception, including a network failure, becomes an empty string,
     * which onPostExecute treats as no response.
     */
    @Override
    protected String doInBackground(Void... voids) {
        try {
            BCCSGateway gateway = new BCCSGateway();
            gateway.addValidateGateway("wscode", "pos2_getAnypayTransactionDetail");
            gateway.addValidateGateway("username", "GATEWAY_USERNAME_PLACEHOLDER");
            gateway.addValidateGateway("password", "GATEWAY_PASSWORD_PLACEHOLDER");
            String raw = buildRawData();
            String inputGateway = gateway.buildInputGatewayWithRawData(raw);
            String resultString = gateway.sendRequest(inputGateway, "http://203.0.113.10:8861/BCCSGatewayWS?wsdl");
            CommonOutput output = gateway.parseGWResponse(resultString);
            // A reply the gateway cannot parse yields null and is handled the same way as no
            // reply.
            if (output == null) {
                return "";
            }
            // This text is what onPostExecute parses twice: once as a DOM tree and once through
            // VSAMenuHandler.
            return output.getOriginal();

        } catch (Exception e) {
            return "";
        }
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // Null or empty means doInBackground failed or got nothing back; the listener then gets
        // the generic no-response message.
        if (s != null && !s.isEmpty()) {
            try {
                //Parse object chi tiet cua giao dich huy
                DetailCancelTransResponse detailCancelTransResponse = null;
                XmlDomParse parse = new XmlDomParse();
                NodeList nodes = parse.getDomElement(s).getElementsByTagName("return");
                // Stays empty unless the status is "5", so only cancelled transactions carry a
                // cancel date.
                String cancel_date = "";
                for (int i = 0; i < nodes.getLength(); i++) {
                    Element e = (Element) nodes.item(i);
                    NodeList child = e.getElementsByTagName("transAnypayDetail");
                    // A new response is built for each transAnypayDetail entry, so when there are
                    // several only the last is kept; when there are none, detail stays null and a
                    // success still reports null.
                    for (int j = 0; j < child.getLength(); j++) {
                        // Values are read from the enclosing "return" element
                        String transAmount = parse.getValue(e, "amountDisplay");
                        String status = parse.getValue(e, "status");
                        // "5" is the same code that ListTransActivity shows as cancelled.
                        if (status.equals("5")) {
                            //Neu giao dich bi huy
                            cancel_date = parse.getValue(e, "cancelledDateTime");
                        }
                        String feeDisplay = parse.getValue(e, "feeDisplay");
                        String refundDisplay = parse.getValue(e, "refundDisplay");

                        String sourceMsisdn = parse.getValue(e, "sourceMsisdn");
                        String targetBalanceDisplay = parse.getValue(e, "targetBalanceDisplay");
                        String targetMsisdn = parse.getValue(e, "targetMsisdn");
                        String transType = parse.getValue(e, "transType");
                        String feePercentage = parse.getValue(e, "feePercentage");

                        detailCancelTransResponse = new DetailCancelTransResponse(transcode, transType, sourceMsisdn,
                                targetMsisdn, transAmount, targetBalanceDisplay, feeDisplay, refundDisplay, status,
                                cancel_date, feePercentage);
                    }
                }

                // Parse list module
                VSAMenuHandler menuHandler = (VSAMenuHandler) CommonActivity.parseXMLHandler(
                        new VSAMenuHandler(), s);

                CommonOutput commonOutput = menuHandler.getItem();
                // A missing common output means the reply had no result block that could be
                // recognised.
                if (commonOutput == null) {
                    errorResponseServer();
                } else {
                    // Any code other than "0" goes to the listener with the server's description,
                    // and the parsed detail is dropped.
                    if (!commonOutput.getErrorCode().equals("0")) {
                        listener.onGetDetailAnypayTransactionsFail(commonOutput.getErrorCode(), commonOutput.getDescription());
                    } else {
                        listener.onGetDetailAnypayTransactionsSuccessful(detailCancelTransResponse);
                    }
                }
            } catch (Exception e) {
                // Parsing errors are reported with an empty error code and the exception message.
                listener.onGetDetailAnypayTransactionsFail("", e.getMessage());
            }

        } else {
            errorResponseServer();
        }
    }

    /**
     * Used both for an empty reply and for a missing result block; the empty error code means
     * callers that check for specific codes will not match it.
     */
    private void errorResponseServer() {
        listener.onGetDetailAnypayTransactionsFail("", context.getString(R.string.didn_get_response_from_server));
    }

    /**
     * Request body: the session language, with "es" sent as "fr"; the session token; a fixed trace
     * code of 1; the transaction code; and the roles string saved under savemenu, which is empty
     * when nothing is stored.
     */
    private String buildRawData() {
        String s;

        String savedMenu = context.getSharedPreferences("smartphone_preferences", Context.MODE_PRIVATE).
                getString("savemenu", "");

        s = "<ws:getAnypayTransactionDetail>" +
                "<commonInput>" +
                "<location>" + (Session.codeLanguage.equalsIgnoreCase("es") ? "fr" : Session.codeLanguage) + "</location>" +
                "<token>" + Session.token + "</token>" +
                "<traceCode>" + 1 + "</traceCode>" +
                "</commonInput>" +

                "<transCode>" + transcode + "</transCode>" +
                "<roles>" + savedMenu + "</roles>" +
                "</ws:getAnypayTransactionDetail>";
        return s;
    }


    /**
     * Both methods are called on the UI thread from onPostExecute.
     */
    public interface GetDetailAnypayTransactionsAsyncTaskListener {
        void onGetDetailAnypayTransactionsSuccessful(DetailCancelTransResponse detail);

        void onGetDetailAnypayTransactionsFail(String errorCode, String descr);
    }
}
