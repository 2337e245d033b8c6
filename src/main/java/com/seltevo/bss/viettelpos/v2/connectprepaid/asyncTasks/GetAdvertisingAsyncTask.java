/*
 * Fetches an advertising name from the BCCS gateway for the logged-in session and reports it
 * through a listener. doInBackground sends the request built by buildRawData and returns the raw
 * response, or an empty string when parsing yields null or any exception occurs. onPostExecute
 * maps empty input and a missing result object to a generic no-response failure, a non-zero error
 * code to a server failure, and everything else to success. The listener must be set through
 * setGetListAsyncTaskListener before execution, because every outcome calls it directly.
 */
package com.seltevo.bss.viettelpos.v2.connectprepaid.asyncTasks;

import android.content.Context;
import android.os.AsyncTask;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.BCCS.BCCSGateway;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.commons.CommonOutput;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.commons.handlers.VSAMenuHandler;
import com.seltevo.bss.viettelpos.v2.synchronization.XmlDomParse;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GetAdvertisingAsyncTask extends AsyncTask<Void, String, String> {
    public interface GetGetAdvertisingListener {
        void onGetAdvertisingSuccess(String name);

        void onGetAdvertisingFailed(String errorCode, String message);
    }

    private GetGetAdvertisingListener listener;
    /**
     * Used only to read the localized no-response message.
     */
    private Context context;


    public GetAdvertisingAsyncTask(Context context) {
        this.context = context;
    }

    @Override
    protected String doInBackground(Void... voids) {
        String original = "";
        try {
            BCCSGateway bccsGateway = new BCCSGateway();
            bccsGateway.addValidateGateway("wscode", "pos2_getAdvertisingFilterWeb");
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
        // Exceptions are swallowed, so network and parse errors reach onPostExecute as an empty
        // string and end in the generic failure.
        return original;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        if (s == null || s.isEmpty()) {
            errorResponseServer();
        } else {
            try {
                String name = "";
                XmlDomParse xmlDomParse = new XmlDomParse();
                Element rootElement = xmlDomParse.getDomElement(s).getDocumentElement();
                NodeList nodeList = rootElement.getElementsByTagName("return");
                // Each return element overwrites name, so the last one wins; with none, success is
                // reported with an empty name.
                for (int i = 0; i < nodeList.getLength(); i++) {
                    Element element = (Element) nodeList.item(i);
                    name = String.valueOf(xmlDomParse.getValue(element, "name"));

                }
                VSAMenuHandler vsaMenuHandler = new VSAMenuHandler();
                vsaMenuHandler = (VSAMenuHandler) CommonActivity.parseXMLHandler(vsaMenuHandler, s);

                CommonOutput commonOutput = vsaMenuHandler.getItem();
                if (commonOutput == null) {
                    errorResponseServer();
                } else {
                    // Only the exact string 0 counts as success.
                    if (!commonOutput.getErrorCode().equals("0")) {
                        listener.onGetAdvertisingFailed(commonOutput.getErrorCode(), commonOutput.getDescription());
                    } else {
                        listener.onGetAdvertisingSuccess(name);
                    }
                }
            }catch (Exception e){
                // Any parse or callback exception becomes a failure with an empty code and the
                // exception message.
                listener.onGetAdvertisingFailed("", e.getMessage());
            }
        }
    }

    private String buildRawData() {
        // Same language rule as the sibling requests: es becomes fr, and any other code is sent
        // unchanged.
        String language = Session.codeLanguage.equalsIgnoreCase("es") ? "fr" : Session.codeLanguage;
        StringBuilder sb = new StringBuilder();
        sb.append("<ws:getAdvertisingFilterWeb>");
        sb.append("<getAdvertisingFilterWeb>");
        // isLogin is always 1 and traceCode is always empty in this request.
        sb.append("<isLogin>").append(1).append("</isLogin>");
        sb.append("<location>");
        sb.append(language);
        sb.append("</location>");
        sb.append("<token>");
        sb.append(Session.token);
        sb.append("</token>");
        sb.append("<traceCode>");
        sb.append("");
        sb.append("</traceCode>");
        sb.append("</getAdvertisingFilterWeb>");
        sb.append("</ws:getAdvertisingFilterWeb>");
        return sb.toString();
    }

    private void errorResponseServer() {
        listener.onGetAdvertisingFailed("", context.getString(R.string.didn_get_response_from_server));
    }

    public void setGetListAsyncTaskListener(GetGetAdvertisingListener listener) {
        this.listener = listener;
    }
}
