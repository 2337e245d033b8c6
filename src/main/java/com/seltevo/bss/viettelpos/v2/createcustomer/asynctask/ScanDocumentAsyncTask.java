/*
 * Checks a scanned customer against the gateway on a background thread and copies the id and
 * status it returns into that same customer. doInBackground builds the check request from the
 * CustomerInfo and Session and returns the raw response, or "" on any failure. onPostExecute first
 * writes the customerId and status from every "return" element into the customer, then reads the
 * error code to pick the success or fail callback. setListener must be called before execute.
 */
package com.seltevo.bss.viettelpos.v2.createcustomer.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.BCCS.BCCSGateway;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.commons.CommonOutput;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.commons.StringUtils;
import com.seltevo.bss.viettelpos.v2.commons.handlers.VSAMenuHandler;
import com.seltevo.bss.viettelpos.v2.createcustomer.model.CustomerInfo;
import com.seltevo.bss.viettelpos.v2.synchronization.XmlDomParse;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ScanDocumentAsyncTask extends AsyncTask<String, String, String> {
    private Context context;
    private CustomerInfo customer;
    private ScanDocumentAsyncTaskListener listener;

    /**
     * Both callbacks run on the UI thread. On success the customer passed back carries the
     * customerId and status from the response.
     */
    public interface ScanDocumentAsyncTaskListener {
        void onScanDocumentSuccessful(CustomerInfo customer);

        void onScanDocumentFail(String errorCode, String message);
    }

    public ScanDocumentAsyncTask(Context context, CustomerInfo customer) {
        this.context = context;
        this.customer = customer;
    }

    @Override
    protected String doInBackground(String... strings) {
        try {
            BCCSGateway gateway = new BCCSGateway();
            // This wscode sends the body to the check operation instead of the create-or-update
            // one.
            gateway.addValidateGateway("wscode", "pos2_checkCustomerInfo");
            gateway.addValidateGateway("username", "aaf755716bede9f9");
            gateway.addValidateGateway("password", "aaf755716bede9f9");
            // Any exception in building, sending or parsing is swallowed below and turned into "".
            CommonOutput commonOutput = gateway.parseGWResponse(gateway.sendRequest(gateway.buildInputGatewayWithRawData(buildRawData()), "http://203.0.113.10:8861/BCCSGatewayWS?wsdl"));
            if (commonOutput != null) {
                return commonOutput.getOriginal();
            } else {
                return "";
            }
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        if (!StringUtils.validString(result)) {
            errorResponseServer();
            return;
        }

        try {
            // The response is parsed twice: once with DOM for the customer fields, then with
            // VSAMenuHandler for the error code.
            XmlDomParse parse = new XmlDomParse();
            NodeList itemList = parse.getDomElement(result).getElementsByTagName("return");
            // With several "return" elements the last one wins, because each pass overwrites the
            // same customer.
            for (int i = 0; i < itemList.getLength(); i++) {
                Element e = (Element) itemList.item(i);
                String customerId = parse.getValue(e, "customerId");
                // A missing or empty customerId is stored as 0. A non-numeric one throws
                // NumberFormatException, which the catch turns into the generic error.
                customer.setCustomerId(StringUtils.validString(customerId) ? Long.parseLong(customerId) : 0);
                // These writes happen before the error code is checked, so the customer is already
                // changed even when the fail callback follows.
                customer.setStatus(parse.getValue(e, "status"));
            }

            VSAMenuHandler handlerAdd = (VSAMenuHandler) CommonActivity.parseXMLHandler(new VSAMenuHandler(), result);
            if (handlerAdd == null) {
                errorResponseServer();
                return;
            }

            CommonOutput output = handlerAdd.getItem();
            if (output == null) {
                errorResponseServer();
                return;
            }

            // Only the code "0" is a success; any other code is passed on with the server's
            // description.
            if (!output.getErrorCode().equals("0")) {
                listener.onScanDocumentFail(output.getErrorCode(), output.getDescription());
            } else {
                listener.onScanDocumentSuccessful(customer);
            }
        } catch (Exception e) {
            errorResponseServer();
        }
    }

    /**
     * Unlike the create request, this body has no customerId and no image. It identifies the
     * customer only by document and personal data.
     */
    private String buildRawData() {
        StringBuilder builder = new StringBuilder();
        builder.append("<ws:checkCustomerInfo>");
        builder.append("<input>");
        builder.append("<location>");
        // "es" is sent as "fr"; every other language code is sent unchanged.
        builder.append(Session.codeLanguage.equalsIgnoreCase("es") ? "fr" : Session.codeLanguage);
        builder.append("</location>");
        builder.append("<token>");
        builder.append(Session.token);
        builder.append("</token>");
        builder.append("<isLogin>");
        builder.append(1);
        builder.append("</isLogin>");
        builder.append("<documentType>");
        builder.append(customer.getDocumentType());
        builder.append("</documentType>");
        builder.append("<numberDocument>");
        builder.append(escapeXml(customer.getDocumentNumber()));
        builder.append("</numberDocument>");
        builder.append("<lastName>");
        // Nullable fields are replaced with "" here because escapeXml in this class renders null
        // as the text null.
        builder.append(escapeXml(customer.getLastName() != null ? customer.getLastName() : ""));
        builder.append("</lastName>");
        builder.append("<firstName>");
        builder.append(escapeXml(customer.getFirstName() != null ? customer.getFirstName() : ""));
        builder.append("</firstName>");
        builder.append("<nationality>");
        builder.append(escapeXml(customer.getNational()));
        builder.append("</nationality>");
        builder.append("<sex>");
        builder.append(escapeXml(customer.getGender() != null ? customer.getGender() : ""));
        builder.append("</sex>");
        builder.append("<birthday>");
        // getBirthday may rewrite a stored yyMMdd value to yyyy-MM-dd before it is escaped.
        builder.append(escapeXml(customer.getBirthday() != null ? customer.getBirthday() : ""));
        builder.append("</birthday>");
        builder.append("<expireDate>");
        builder.append(escapeXml(customer.getExpirationDate() != null ? customer.getExpirationDate() : ""));
        builder.append("</expireDate>");
        builder.append("</input>");
        builder.append("</ws:checkCustomerInfo>");
        return builder.toString();
    }

    /**
     * No null check: String.valueOf(null) gives "null", so callers that can hold null pass ""
     * instead.
     */
    private static String escapeXml(Object value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    /**
     * An empty code marks a local or parse failure, as opposed to a code sent by the server.
     */
    private void errorResponseServer() {
        listener.onScanDocumentFail("", context.getString(R.string.error_message_parse_info_customer));
    }

    public void setListener(ScanDocumentAsyncTaskListener listener) {
        this.listener = listener;
    }
}
