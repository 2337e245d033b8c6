/*
 * Fetches policy check details for a trace code and delivers them to a listener. The background
 * step sends the request and returns the response text, or "" with the exception message kept in
 * errorMessage. onPostExecute checks the server error code first, then builds one ConnectPreObject
 * per "return" element holding policyCheck1 and policyCheck2, and calls the success callback once
 * for each. An empty response reports failure with the stored message, which stays "" when the
 * gateway returned nothing without throwing.
 */
package com.seltevo.bss.viettelpos.v2.connectprepaid.asyncTasks;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.seltevo.bss.viettelpos.v2.commons.BCCS.BCCSGateway;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.commons.CommonOutput;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.commons.handlers.VSAMenuHandler;
import com.seltevo.bss.viettelpos.v2.connectprepaid.model.ConnectPreObject;
import com.seltevo.bss.viettelpos.v2.synchronization.XmlDomParse;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GetPolicyInforDetailAsynsTask extends AsyncTask<Void, String, String> {

    private GetPolicyInforDetailListener listener;
    private String traceCode = "";
    /**
     * Written on the background thread and read in onPostExecute; AsyncTask makes doInBackground's
     * writes visible to onPostExecute.
     */
    private String errorMessage = "";

    public GetPolicyInforDetailAsynsTask(String traceCode) {
        this.traceCode = traceCode;
    }

    @Override
    protected String doInBackground(Void... strings) {

        String response = "";
        try {
            BCCSGateway gate = new BCCSGateway();

            String wscode = "pos2_getPolicyInforDetail";

            gate.addValidateGateway("wscode", wscode);
            gate.addValidateGateway("username", "aaf755716bede9f9");
            gate.addValidateGateway("password", "aaf755716bede9f9");

            String rawData = buildRawData();

            String input = gate.buildInputGatewayWithRawData(rawData);
            String output = gate.sendRequest(input, "http://203.0.113.10:8861/BCCSGatewayWS?wsdl");

            CommonOutput commonOutput = gate.parseGWResponse(output);

            if (commonOutput == null) {
                return "";
            }

            response = commonOutput.getOriginal();

            // Logged only after a usable CommonOutput was obtained.
            Log.i("GetPolicyInforDetail : ", "Response" + response);
        } catch (Exception ex) {
            Log.e("GetPolicyInforDetail : ", "Error", ex);
            // Kept for the failure callback, because the empty response returned next carries no
            // reason.
            errorMessage = ex.getMessage();
        }

        return response;
    }

    @Override
    protected void onPostExecute(String response) {
        super.onPostExecute(response);

        // The empty string is the only failure signal from doInBackground; it covers both
        // exceptions and an unparsable gateway reply.
        if (!response.equalsIgnoreCase("")) {
            try {
                XmlDomParse parse = new XmlDomParse();
                // The DOM is built before the error code is checked, so malformed XML throws here
                // and is only printed, without any callback.
                Element element = parse.getDomElement(response).getDocumentElement();

                VSAMenuHandler responseHandler = (VSAMenuHandler) CommonActivity.parseXMLHandler(new
                        VSAMenuHandler(), response);
                CommonOutput output = responseHandler.getItem();

                // A nonzero code stops processing before any element is read, so the failure
                // callback fires once and success never fires.
                if (!output.getErrorCode().equals("0")) {

                    listener.onGetPolicyInforFailed(output.getErrorCode(), output.getDescription());
                    return;
                }

                NodeList nodelist = element.getElementsByTagName("return");

                // The success callback fires once per "return" element, each time with a new
                // object. Two elements give two calls, and zero elements give no callback at all.
                for (int i = 0; i < nodelist.getLength(); i++) {
                    Element e = (Element) nodelist.item(i);
                    ConnectPreObject obj = new ConnectPreObject();

                    String policyCheck1 = String.valueOf(parse.getValue(e, "policyCheck1"));
                    obj.setPolicyCheck1(policyCheck1);

                    String policyCheck2 = String.valueOf(parse.getValue(e, "policyCheck2"));
                    obj.setPolicyCheck2(policyCheck2);

                    if (listener != null) {
                        listener.onGetPolicyInforSuccess(obj);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (listener != null) {
            listener.onGetPolicyInforFailed("", errorMessage);
        }

    }

    private String buildRawData() {
        String lang = Session.codeLanguage;

        // Only Spanish is remapped, case-insensitively, so "ES" is sent as "fr"; every other
        // language is sent unchanged.
        if (lang.equalsIgnoreCase("es"))
            lang = "fr";

        StringBuilder sbd = new StringBuilder();

        sbd.append("<ws:getPolicyInforDetail>");
        sbd.append("<getPolicyInforDetail>");
        sbd.append("<location>").append(lang).append("</location>");
        sbd.append("<token>").append(Session.token).append("</token>");
        // A null traceCode is sent as the text "null", since String.valueOf runs before escaping.
        sbd.append("<traceCode>").append(TextUtils.htmlEncode(String.valueOf(traceCode))).append("</traceCode>");

        sbd.append("</getPolicyInforDetail>");
        sbd.append("</ws:getPolicyInforDetail>");

        return sbd.toString();
    }

    public void setListener(GetPolicyInforDetailListener listener) {
        this.listener = listener;
    }

    public interface GetPolicyInforDetailListener {

        void onGetPolicyInforSuccess(ConnectPreObject response);

        void onGetPolicyInforFailed(String errorCode, String message);
    }

}
