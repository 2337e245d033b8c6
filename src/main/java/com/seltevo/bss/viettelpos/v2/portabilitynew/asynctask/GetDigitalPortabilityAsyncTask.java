/*
 * Fetches a document preview link from the gateway with operation pos2_previewDocumentMnpV2 and
 * hands it to a listener. doInBackground builds an XML body from the inputs and session values,
 * sends it, and returns the raw response text, or an empty string on any failure. onPostExecute
 * runs on the UI thread. It reads the link from the response's return elements, then parses the
 * same text with VSAMenuHandler to choose between the success and fail callbacks.
 * setDigitalPortabilityListener must be called before execute, because every outcome calls the
 * listener.
 */
package com.seltevo.bss.viettelpos.v2.portabilitynew.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.BCCS.BCCSGateway;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.commons.CommonOutput;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.commons.handlers.VSAMenuHandler;
import com.seltevo.bss.viettelpos.v2.synchronization.XmlDomParse;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GetDigitalPortabilityAsyncTask extends AsyncTask<Void, String, String> {
    private String dni;
    private String portingRequestId;
    private String serviceType;
    /**
     * Holds the link read from the last return element, and stays empty if the response has none.
     */
    private String urlFile = "";
    private GetDigitalPortabilityAsyncTaskListener listener;
    private Context context;

    public GetDigitalPortabilityAsyncTask(Context context, String dni, String portingRequestId, String serviceType) {
        this.context = context;
        this.dni = dni;
        this.portingRequestId = portingRequestId;
        this.serviceType = serviceType;
    }

    @Override
    protected String doInBackground(Void... aVoid) {
        // Any failure here, including a gateway error or a null session language, becomes an empty
        // string, which onPostExecute reports as no server response.
        try {
            BCCSGateway bccsGateway = new BCCSGateway();
            bccsGateway.addValidateGateway("wscode", "pos2_previewDocumentMnpV2");
            bccsGateway.addValidateGateway("username", "GATEWAY_USERNAME");
            bccsGateway.addValidateGateway("password", "GATEWAY_PASSWORD");
            String rawData = buildRawData();
            String original = bccsGateway.sendRequest(bccsGateway.buildInputGatewayWithRawData(rawData), "http://203.0.113.10:8861/BCCSGatewayWS?wsdl");
            CommonOutput output = bccsGateway.parseGWResponse(original);
            if (output == null) {
                return "";
            } else {
                // Returns the whole response text so onPostExecute can read both the link and the
                // error code from it.
                return output.getOriginal();
            }
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (result == null || result.isEmpty()) {
            //Lỗi
            errorResponseServer();
        } else {
            //Parse
            try {
                XmlDomParse parse = new XmlDomParse();
                Document document = parse.getDomElement(result);
                NodeList nl = document.getElementsByTagName("return");
                // If several return elements exist, each one overwrites urlFile, so the last one
                // wins.
                for (int i = 0; i < nl.getLength(); i++) {
                    Element e = (Element) nl.item(i);
                    urlFile = parse.getValue(e, "link");
                }

                VSAMenuHandler handler = new VSAMenuHandler();
                handler = (VSAMenuHandler) CommonActivity.parseXMLHandler(handler, result);
                // Trả output ra
                CommonOutput output = handler.getItem();
                // An error code other than "0" is passed on with the server's description. A null
                // error code throws here and is handled by the catch below with an empty code.
                if (output == null) {
                    errorResponseServer();
                } else if (!output.getErrorCode().equals("0")) {
                    listener.onGetDigitalPortabilityFail(output.getErrorCode(), output.getDescription());
                } else {
                    listener.onGetDigitalPortabilitySuccessful(urlFile);
                }
            } catch (Exception e) {
                // A parse failure is reported with an empty error code and the exception message.
                listener.onGetDigitalPortabilityFail("", e.getMessage());
            }
        }
    }

    private String buildRawData() {
        //tagDataXml
        StringBuilder rawData = new StringBuilder();
        String codeLanguage = Session.codeLanguage;
        // The language code "es" is sent as "fr", and any other value is sent unchanged.
        if (Session.codeLanguage.equalsIgnoreCase("es")) {
            codeLanguage = "fr";
        }
        // The dni and id are XML-escaped before being appended to the request.
        rawData.append("<ws:previewDocumentMnpV2>")
                .append("<viewContractInput>")
                .append("<location>").append(codeLanguage).append("</location>")
                .append("<token>").append(Session.token).append("</token>")
                .append("<traceCode>").append(1).append("</traceCode>")
                .append("<dni>").append(xmlEscape(dni)).append("</dni>")
                .append("<portingRequestId>").append(xmlEscape(portingRequestId)).append("</portingRequestId>")
                .append("<serviceType>").append(serviceType).append("</serviceType>")
                .append("</viewContractInput>")
                .append("</ws:previewDocumentMnpV2>");
        return rawData.toString();
    }

    private static String xmlEscape(String value) {
        // A null value stays null, and StringBuilder appends it as the text "null".
        return value == null ? null : TextUtils.htmlEncode(value);
    }

    private void errorResponseServer() {
        // Reports the shared no-response string resource with an empty error code.
        listener.onGetDigitalPortabilityFail("", context.getString(R.string.didn_get_response_from_server));
    }

    public void setDigitalPortabilityListener(GetDigitalPortabilityAsyncTaskListener listener) {
        this.listener = listener;
    }

    public interface GetDigitalPortabilityAsyncTaskListener {
        void onGetDigitalPortabilitySuccessful(String urlFile);

        void onGetDigitalPortabilityFail(String errorCode, String message);
    }
}
