/*
 * Requests a document preview link from the gateway with operation pos2_previewDocumentMnp and
 * passes the outcome to a listener. In the background, doInBackground builds an XML body from the
 * constructor inputs plus the session token and language, sends it, and returns the raw response,
 * or an empty string when anything fails. Back on the UI thread, onPostExecute takes the link from
 * the return elements, then reads the error code through VSAMenuHandler to pick the callback.
 * setListener has to be called before execute, since every path ends in a listener call.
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

public class GetHandsetDigitalAsyncTask extends AsyncTask<Void, String, String> {
    private String dni;
    private String portingRequestId;
    private String serviceType;
    private Context context;
    /**
     * Stays null until setListener is called.
     */
    private GetHandsetDigitalAsyncTaskListener listener;

    public GetHandsetDigitalAsyncTask(Context context, String dni, String portingRequestId, String serviceType) {
        this.context = context;
        this.dni = dni;
        this.portingRequestId = portingRequestId;
        this.serviceType = serviceType;
    }

    @Override
    protected String doInBackground(Void... aVoid) {
        // Exceptions, such as a network error or a null session language, are turned into an empty
        // string, which later produces the no-response failure.
        try {
            BCCSGateway bccsGateway = new BCCSGateway();
            bccsGateway.addValidateGateway("wscode", "pos2_previewDocumentMnp");
            bccsGateway.addValidateGateway("username", "GATEWAY_USERNAME");
            bccsGateway.addValidateGateway("password", "GATEWAY_PASSWORD");
            String rawData = buildRawData();
            String original = bccsGateway.sendRequest(bccsGateway.buildInputGatewayWithRawData(rawData), "http://203.0.113.10:8861/BCCSGatewayWS?wsdl");
            CommonOutput output = bccsGateway.parseGWResponse(original);
            if (output == null) {
                return "";
            } else {
                // Returns the raw response so the same text can be parsed twice in onPostExecute.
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
                // Stays null when the response has no return element, so the success callback can
                // receive null.
                String urlFile = null;
                XmlDomParse parse = new XmlDomParse();
                Document document = parse.getDomElement(result);
                NodeList nl = document.getElementsByTagName("return");
                // Each return element overwrites the link, so only the last one counts.
                for (int i = 0; i < nl.getLength(); i++) {
                    Element e = (Element) nl.item(i);
                    urlFile = parse.getValue(e, "link");
                }

                VSAMenuHandler handler = new VSAMenuHandler();
                handler = (VSAMenuHandler) CommonActivity.parseXMLHandler(handler, result);
                // Trả output ra
                CommonOutput output = handler.getItem();
                // A missing output means no response. A code other than "0" fails with the
                // server's description, and a null code throws into the catch below.
                if (output == null) {
                    errorResponseServer();
                } else if (!output.getErrorCode().equals("0")) {
                    listener.onGetHandsetDigitalFail(output.getErrorCode(), output.getDescription());
                } else {
                    listener.onGetHandsetDigitalSuccessful(urlFile);
                }
            } catch (Exception e) {
                // Any parsing exception is reported with an empty code and its message.
                listener.onGetHandsetDigitalFail("", e.getMessage());
            }
        }
    }

    private String buildRawData() {
        //tagDataXml
        StringBuilder rawData = new StringBuilder();
        String codeLanguage = Session.codeLanguage;
        // The code "es" is replaced by "fr", and other codes pass through unchanged.
        if (Session.codeLanguage.equalsIgnoreCase("es")) {
            codeLanguage = "fr";
        }
        // The dni and id are XML-escaped before being appended to the request.
        rawData.append("<ws:previewDocumentMnp>")
                .append("<viewContractInput>")
                .append("<location>").append(codeLanguage).append("</location>")
                .append("<token>").append(Session.token).append("</token>")
                .append("<traceCode>").append(1).append("</traceCode>")
                .append("<dni>").append(xmlEscape(dni)).append("</dni>")
                .append("<portingRequestId>").append(xmlEscape(portingRequestId)).append("</portingRequestId>")
                .append("<serviceType>").append(serviceType).append("</serviceType>")
                .append("</viewContractInput>")
                .append("</ws:previewDocumentMnp>");
        return rawData.toString();
    }

    private static String xmlEscape(String value) {
        // HTML-encoding the text also escapes it for XML element content. Null is returned as is
        // and then appended as "null".
        return value == null ? null : TextUtils.htmlEncode(value);
    }

    private void errorResponseServer() {
        // Reports the shared no-response string resource with an empty error code.
        listener.onGetHandsetDigitalFail("", context.getString(R.string.didn_get_response_from_server));
    }

    public void setListener(GetHandsetDigitalAsyncTaskListener listener) {
        this.listener = listener;
    }


    public interface GetHandsetDigitalAsyncTaskListener {
        void onGetHandsetDigitalSuccessful(String urlFile);

        void onGetHandsetDigitalFail(String errorCode, String message);
    }
}
