/*
 * Searches AnyPay transactions by code through the BCCS gateway for ListTransActivity.
 * doInBackground sends an XML request and returns the raw reply, or an empty string.
 * onPostExecute, on the UI thread, extracts one AnyPayTransItem and the boundDate, then checks the
 * common error code before calling the listener. The listener must be set with
 * setGetAnypayTransactionsAsyncTaskListener before execute, since every outcome is delivered
 * there.
 */
package com.seltevo.bss.viettelpos.v2.cancelanypay.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.cancelanypay.model.AnyPayTransItem;
import com.seltevo.bss.viettelpos.v2.commons.BCCS.BCCSGateway;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.commons.CommonOutput;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.commons.handlers.VSAMenuHandler;
import com.seltevo.bss.viettelpos.v2.synchronization.XmlDomParse;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GetAnypayTransactionsAsyncTask extends AsyncTask<Void, String, String> {

    private GetAnypayTransactionsAsyncTaskListener listener;
    private Context context;
    /**
     * Search text typed by the user; it is empty on the first load.
     */
    private String transcode;

    public GetAnypayTransactionsAsyncTask(Context context, String transcode) {
        this.context = context;
        this.transcode = transcode;
    }

    /**
     * Any exception becomes an empty string, so onPostExecute reports no response instead of the
     * background thread failing.
     */
    @Override
    protected String doInBackground(Void... voids) {
        try {
            BCCSGateway gateway = new BCCSGateway();
            gateway.addValidateGateway("wscode", "pos2_getAnypayTransactions");
            gateway.addValidateGateway("username", "GATEWAY_USERNAME_PLACEHOLDER");
            gateway.addValidateGateway("password", "GATEWAY_PASSWORD_PLACEHOLDER");
            String raw = buildRawData();
            String inputGateway = gateway.buildInputGatewayWithRawData(raw);
            String URL = "http://203.0.113.10";
            // The port and path are appended to the base address; the detail task calls the same
            // endpoint.
            String resultString = gateway.sendRequest(inputGateway, URL + ":8861/BCCSGatewayWS?wsdl");
            CommonOutput output = gateway.parseGWResponse(resultString);

            if (output == null) {
                return "";
            }
            return output.getOriginal();

        } catch (Exception e) {
            return "";
        }
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        if (s != null && !s.isEmpty()) {
            try {
                AnyPayTransItem item = null;
                // Starts empty, so a reply without a return element makes the activity hide its
                // date banner.
                String boundDate = "";
                XmlDomParse parse = new XmlDomParse();
                NodeList nodes = parse.getDomElement(s).getElementsByTagName("return");
                for (int i = 0; i < nodes.getLength(); i++) {
                    Element e = (Element) nodes.item(i);
                    // Read from each return element in turn, so when there are several the last
                    // one wins.
                    boundDate = parse.getValue(e, "boundDate");

                    NodeList child = e.getElementsByTagName("anypayTransList");
                    // Each anypayTransList entry replaces item, so only the last one is kept; with
                    // no entries, item stays null and the activity shows its no-data state.
                    for (int j = 0; j < child.getLength(); j++) {
                        // Values are read from the enclosing "return" element
                        String amount = parse.getValue(e, "amount");
                        String createDate = parse.getValue(e, "createDate");
                        String status = parse.getValue(e, "status");
                        String statusName = parse.getValue(e, "statusName");
                        String transCode = parse.getValue(e, "transCode");
                        String transTypeName = parse.getValue(e, "transTypeName");

                        item = new AnyPayTransItem(amount, createDate, status, statusName, transCode, transTypeName);
                    }
                }
                // Parse list module
                VSAMenuHandler menuHandler = (VSAMenuHandler) CommonActivity.parseXMLHandler(new VSAMenuHandler(), s);

                CommonOutput commonOutput = menuHandler.getItem();
                if (commonOutput == null) {
                    errorResponseServer();
                } else {
                    // Only "0" counts as success; any other code, including TOKEN_INVALID, which
                    // the activity handles, goes to the fail callback with the server's text.
                    if (!commonOutput.getErrorCode().equals("0")) {
                        listener.onGetAnypayTransactionsFail(commonOutput.getErrorCode(), commonOutput.getDescription());
                    } else {
                        listener.onGetAnypayTransactionsSuccessful(item, boundDate);
                    }
                }
            } catch (Exception e) {
                // Exceptions during parsing, such as those from a malformed reply, are reported
                // with an empty error code.
                listener.onGetAnypayTransactionsFail("", e.getMessage());
            }
        } else {
            errorResponseServer();
        }
    }

    public void setGetAnypayTransactionsAsyncTaskListener(GetAnypayTransactionsAsyncTaskListener listener) {
        this.listener = listener;
    }

    private void errorResponseServer() {
        listener.onGetAnypayTransactionsFail("", context.getString(R.string.didn_get_response_from_server));
    }

    /**
     * Uses the same common fields as the detail request, but wrapped in an input element, with
     * roles placed before the transaction code; the saved menu defaults to an empty string.
     */
    private String buildRawData() {
        String s;

        String savedMenu = context.getSharedPreferences("smartphone_preferences", Context.MODE_PRIVATE).
                getString("savemenu", "");

        s = "<ws:getAnypayTransactions>" +
                "<input>" +
                "<location>" + (Session.codeLanguage.equalsIgnoreCase("es") ? "fr" : Session.codeLanguage) + "</location>" +
                "<token>" + Session.token + "</token>" +
                "<traceCode>" + 1 + "</traceCode>" +
                "<roles>" + savedMenu + "</roles>" +
                // The search text is user input, so it is escaped before going into the XML request
                "<transCode>" + (transcode == null ? null : TextUtils.htmlEncode(transcode)) + "</transCode>" +
                "</input>" +
                "</ws:getAnypayTransactions>";
        return s;
    }

    /**
     * Callbacks run on the UI thread from onPostExecute; trans can be null on success when the
     * reply lists no transaction.
     */
    public interface GetAnypayTransactionsAsyncTaskListener {
        void onGetAnypayTransactionsSuccessful(AnyPayTransItem trans, String boundDate);

        void onGetAnypayTransactionsFail(String errorCode, String descr);
    }
}
