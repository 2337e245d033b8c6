/*
 * Sends one customer record to the gateway as a create-or-update request on a background thread
 * and reports the result to a listener on the UI thread. doInBackground turns the CustomerInfo and
 * the Session language and token into an XML body, sends it, and returns the raw response text, or
 * "" on any failure. onPostExecute treats "" as a failure, parses the XML for an error code, and
 * calls exactly one listener method. setListener must be called before execute, because every path
 * in onPostExecute calls the listener without a null check.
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

public class CreateOrUpdateCustomerAsyncTask extends AsyncTask<String, String, String> {
    private Context context;
    private CustomerInfo customer;
    private CreateCustomerAsyncTaskListener listener;

    /**
     * Both callbacks run on the UI thread. The fail callback gets either the server's own code and
     * description, or an empty code with a local message.
     */
    public interface CreateCustomerAsyncTaskListener {
        void onCreateCustomerSuccessful(CustomerInfo customer);

        void onCreateCustomerFail(String errorCode, String message);
    }

    public CreateOrUpdateCustomerAsyncTask(Context context, CustomerInfo customer) {
        this.context = context;
        this.customer = customer;
    }

    /**
     * The varargs are ignored. A null parse result and any thrown exception both collapse to "",
     * which onPostExecute reads as a failure.
     */
    @Override
    protected String doInBackground(String... strings) {
        try {
            BCCSGateway gateway = new BCCSGateway();
            // The wscode entry selects which gateway operation the body in buildRawData is sent
            // to.
            gateway.addValidateGateway("wscode", "pos2_createOrUpdateCustomerInfo");
            gateway.addValidateGateway("username", "aaf755716bede9f9");
            gateway.addValidateGateway("password", "aaf755716bede9f9");
            // The raw body is wrapped in the gateway envelope, sent, and parsed. getOriginal keeps
            // the full response XML for onPostExecute to parse again on the UI thread.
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

        // An empty or invalid result means the request or parsing failed in the background. It
        // gets the generic message, not a server code.
        if (!StringUtils.validString(result)) {
            errorResponseServer();
            return;
        }

        try {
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

            // Only the code "0" counts as success. Any other code is passed on with the server's
            // description, and a missing code ends up in the catch below.
            if (!output.getErrorCode().equals("0")) {
                listener.onCreateCustomerFail(output.getErrorCode(), output.getDescription());
            } else {
                // The listener gets the same customer instance it was built from; nothing in the
                // response is copied into it.
                listener.onCreateCustomerSuccessful(customer);
            }
        } catch (Exception e) {
            errorResponseServer();
        }
    }

    /**
     * The element names and their nesting make up the request contract with the gateway, so
     * renaming or reordering them changes what the service receives.
     */
    private String buildRawData() {
        StringBuilder builder = new StringBuilder();
        builder.append("<ws:createOrUpdateCustomerInfo>");
        builder.append("<input>");
        builder.append("<location>");
        // "es" is sent as "fr" (case-insensitive) and every other language code is sent unchanged,
        // e.g. "en" stays "en".
        builder.append(Session.codeLanguage.equalsIgnoreCase("es") ? "fr" : Session.codeLanguage);
        builder.append("</location>");
        builder.append("<token>");
        builder.append(Session.token);
        builder.append("</token>");
        builder.append("<isLogin>");
        builder.append(1);
        builder.append("</isLogin>");
        builder.append("<customerId>");
        // The customer id and document type are primitive longs, so they are appended unescaped.
        // The id is 0 unless something has set it.
        builder.append(customer.getCustomerId());
        builder.append("</customerId>");
        builder.append("<documentType>");
        builder.append(customer.getDocumentType());
        builder.append("</documentType>");
        builder.append("<numberDocument>");
        // Each text field goes through escapeXml, so a null field becomes an empty element rather
        // than the text null.
        builder.append(escapeXml(customer.getDocumentNumber()));
        builder.append("</numberDocument>");
        builder.append("<lastName>");
        builder.append(escapeXml(customer.getLastName()));
        builder.append("</lastName>");
        builder.append("<firstName>");
        builder.append(escapeXml(customer.getFirstName()));
        builder.append("</firstName>");
        builder.append("<nationality>");
        builder.append(escapeXml(customer.getNational()));
        builder.append("</nationality>");
        builder.append("<sex>");
        builder.append(escapeXml(customer.getGender()));
        builder.append("</sex>");
        builder.append("<birthday>");
        // getBirthday and getExpirationDate may rewrite a stored yyMMdd value to yyyy-MM-dd while
        // this body is built.
        builder.append(escapeXml(customer.getBirthday()));
        builder.append("</birthday>");
        builder.append("<imageBase64>");
        // Only this request carries the image; the check request in ScanDocumentAsyncTask has no
        // image element.
        builder.append(escapeXml(customer.getImageBase()));
        builder.append("</imageBase64>");
        builder.append("<expireDate>");
        builder.append(escapeXml(customer.getExpirationDate()));
        builder.append("</expireDate>");
        builder.append("</input>");
        builder.append("</ws:createOrUpdateCustomerInfo>");
        return builder.toString();
    }

    /**
     * Maps null to "" and HTML-encodes everything else, e.g. "A&B" becomes "A&amp;B", so user text
     * cannot break the XML structure.
     */
    private static String escapeXml(Object value) {
        return value == null ? "" : TextUtils.htmlEncode(String.valueOf(value));
    }

    /**
     * The empty error code lets the listener tell a local or parse failure apart from a code sent
     * by the server.
     */
    private void errorResponseServer() {
        listener.onCreateCustomerFail("", context.getString(R.string.msg_upload_image_channel_fail));
    }

    public void setListener(CreateCustomerAsyncTaskListener listener) {
        this.listener = listener;
    }
}
