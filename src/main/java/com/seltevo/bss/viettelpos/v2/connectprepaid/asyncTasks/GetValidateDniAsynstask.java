/*
 * Checks an identity document number against a gateway web service and reports the verdict to a
 * listener. doInBackground builds the request body with buildRawData, wraps and sends it through
 * BCCSGateway, and returns the raw response text, or an empty string on any exception.
 * onPostExecute runs on the UI thread and reads every "return" element of the XML reply: an
 * errorCode of "0" reports success, and any other code reports failure with its description. The
 * listener must be set through setListener before the task finishes, or the results are dropped.
 */
package com.seltevo.bss.viettelpos.v2.connectprepaid.asyncTasks;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.BCCS.BCCSGateway;
import com.seltevo.bss.viettelpos.v2.commons.CommonOutput;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.commons.StringUtils;
import com.seltevo.bss.viettelpos.v2.synchronization.XmlDomParse;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GetValidateDniAsynstask  extends AsyncTask<Void,String,String>{

    Context context;
    String traceCode = "";
    String idNo = "";
    private GetValidateDniListener listener;

    public GetValidateDniAsynstask(Context context, String traceCode, String idNo) {
        this.context = context;
        this.traceCode = traceCode;
        this.idNo = idNo;
    }

    /**
     * Runs off the UI thread, so it only builds and sends the request; the listener is called
     * later in onPostExecute.
     */
    @Override
    protected String doInBackground(Void... voids) {
        String strResult = "";
        try {
            BCCSGateway bccsGateway = new BCCSGateway();
            bccsGateway.addValidateGateway("wscode", "pos2_validateDniToConnectPrepaid");
            bccsGateway.addValidateGateway("username", "aaf755716bede9f9");
            bccsGateway.addValidateGateway("password", "aaf755716bede9f9");
            String rawData = buildRawData();
            String input = bccsGateway.buildInputGatewayWithRawData(rawData);
            String url = "http://203.0.113.10:8861/BCCSGatewayWS?wsdl";
            String result = bccsGateway.sendRequest(input, url);
            CommonOutput output = bccsGateway.parseGWResponse(result);
            // Every failure, whether a null parsed output or a thrown exception, becomes an empty
            // string, so no exception reaches the caller and onPostExecute never reports success
            // for it.
            strResult = output == null ? "" : output.getOriginal();
        } catch (Exception ex) {
            strResult = "";
        }
        return strResult;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);

        // A rejected result goes to the generic failure message; it does not reach the XML parsing
        // below.
        if (!StringUtils.validString(s)) {
            errorResponseServer();
            return;
        }
        if (!s.equalsIgnoreCase("")) {
            try {
                XmlDomParse xmlParser = new XmlDomParse();
                Document doc = xmlParser.getDomElement(s);

                NodeList nl = doc.getElementsByTagName("return");

                // One callback fires for each "return" element, so two elements give two callbacks
                // and none gives no callback at all.
                for (int i = 0; i < nl.getLength(); i++) {

                    Element e = (Element) nl.item(i);

                    // String.valueOf turns a missing value into the text "null", so errorCode is
                    // never null here and a missing code falls into the failure branch.
                    String errorCode = String.valueOf(xmlParser.getValue(e, "errorCode"));
                    if (errorCode != null && errorCode.equals("0")) {

                        if(listener != null)
                        {
                            listener.onGetValidateDone(errorCode);
                        }
                    }
                    else
                    {
                        String description = String.valueOf(xmlParser.getValue(e, "description"));
                        if (listener != null)
                        {
                            listener.onGetValidateFailed(errorCode, description);
                        }
                    }
                }

            } catch (Exception ex) {
                // Parse errors are only printed, and the listener is not told.
                ex.printStackTrace();
            }
        }
    }

    private String buildRawData()
    {
        StringBuilder xml = new StringBuilder();

        xml.append("<ws:validateDniToConnectPrepaid>");
        xml.append("<input>");
        // The Spanish language code is sent as "fr"; any other code is passed unchanged, so
        // Session.codeLanguage must not be null.
        xml.append("<location>").append(Session.codeLanguage.equalsIgnoreCase("es") ? "fr" : Session.codeLanguage).append("</location>");
        xml.append("<token>").append(Session.token).append("</token>");
        // If the value is null, escapeXml returns null and StringBuilder appends the text "null".
        xml.append("<traceCode>").append(escapeXml(traceCode)).append("</traceCode>");
        xml.append("<idNo>").append(escapeXml(idNo)).append("</idNo>");
        // The document type is always sent as 1, whatever the number passed in.
        xml.append("<idType>").append(1).append("</idType>");

        xml.append("</input>");
        xml.append("</ws:validateDniToConnectPrepaid>");
        return xml.toString();
    }

    // escapes values before they are embedded in the request XML
    private static String escapeXml(String value) {
        return value == null ? null : TextUtils.htmlEncode(value);
    }

    /**
     * Failure is reported with an empty error code and a message from resources, so the listener
     * can tell it apart from a server-side code.
     */
    private void errorResponseServer() {

        if (listener != null) {
            listener.onGetValidateFailed("", context.getString(R.string.msg_error_validate_dni_failed));
        }
    }

    public void setListener(GetValidateDniListener listener) {
        this.listener = listener;
    }

    /**
     * onGetValidateDone always receives "0", and onGetValidateFailed receives either the server
     * code and description or an empty code.
     */
    public interface GetValidateDniListener {
        void onGetValidateDone(String error_code);
        void onGetValidateFailed(String error_code, String msg);

    }

}
