/*
 * Fetches a policy text from the BCCS gateway on a background thread and hands it to a listener on
 * the UI thread. doInBackground builds an XML request body from Session values and the trace code,
 * sends it, and returns the raw response. It returns an empty string instead when the output is
 * null or any exception is thrown. onPostExecute parses that response and passes the information
 * text of the last return element, or an empty string, to GetPolicyListener.onGetPolicyDone.
 */
package com.seltevo.bss.viettelpos.v2.migratepostnew.step3;

import android.os.AsyncTask;
import android.util.Log;

import com.seltevo.bss.viettelpos.v2.commons.BCCS.BCCSGateway;
import com.seltevo.bss.viettelpos.v2.commons.CommonOutput;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.synchronization.XmlDomParse;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GetPolicyAsync extends AsyncTask<Void, String, String> {
    private String traceCode;
    private GetPolicyListener listener;

    public GetPolicyAsync(String traceCode, GetPolicyListener listener) {
        this.traceCode = traceCode;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(Void... voids) {
        String original;
        try {
            BCCSGateway gateway = new BCCSGateway();
            gateway.addValidateGateway("wscode", "pos2_getInformationMigratePost");
            gateway.addValidateGateway("username", "YOUR_GATEWAY_USERNAME");
            gateway.addValidateGateway("password", "YOUR_GATEWAY_PASSWORD");

            String input = buildRawData();

            // Building, sending and parsing are chained, so a failure in any of them reaches the
            // catch below and gives an empty result instead of an exception.
            CommonOutput output = gateway.parseGWResponse(gateway.sendRequest(gateway.buildInputGatewayWithRawData(input), "http://203.0.113.10:8861/BCCSGatewayWS?wsdl"));
            if (output == null) {
                return "";
            }
            original = output.getOriginal();
            Log.i("Response", original);
        } catch (Exception ex) {
            original = "";
        }
        return original;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);

        String policy = "";
        // An empty response means the request failed or returned nothing, so parsing is skipped
        // and the listener gets an empty string.
        if (!s.equalsIgnoreCase("")) {
            try {
                XmlDomParse parse = new XmlDomParse();
                Element element = parse.getDomElement(s).getDocumentElement();
                NodeList nl = element.getElementsByTagName("return");
                // Each matching element overwrites policy, so when there are several return
                // elements only the last one's information value is delivered.
                for (int i = 0; i < nl.getLength(); i++) {
                    Element e = (Element) nl.item(i);
                    policy = String.valueOf(parse.getValue(e, "information"));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (listener != null) {
                    listener.onGetPolicyDone(policy);
                }
            }
        } else {
            listener.onGetPolicyDone("");
        }

    }

    /**
     * Values are joined by plain string concatenation, so they go into the XML body exactly as
     * held in Session and traceCode.
     */
    private String buildRawData() {
        String input = "<ws:getInformationMigratePost>";
        input += "<getInformationMigratePost>";
        input += "<isLogin>1</isLogin>";
        // A Session.codeLanguage of "es" is sent as "fr"; every other code is sent unchanged.
        input += "<location>" + (Session.codeLanguage.equalsIgnoreCase("es") ? "fr" : Session.codeLanguage) + "</location>";
        input += "<token>" + Session.token + "</token>";
        input += "<traceCode>" + traceCode + "</traceCode>";
        input += "</getInformationMigratePost>";
        input += "</ws:getInformationMigratePost>";
        return input;
    }

    /**
     * Called once per task on the UI thread with the policy text, which may be empty.
     */
    public interface GetPolicyListener {
        void onGetPolicyDone(String s);
    }
}
