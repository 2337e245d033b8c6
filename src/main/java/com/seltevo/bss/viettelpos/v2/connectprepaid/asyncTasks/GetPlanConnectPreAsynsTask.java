/*
 * Fetches the explanation text for one plan id and hands it to a listener. All network and parsing
 * work happens in getPlanConnectPre on the background thread, which returns the planInformation
 * value of the last "return" element. Any exception, or a null gateway result, yields "".
 * onPostExecute passes that string to onSuccessful even when it is empty; onPlanFail is reached
 * only when onSuccessful itself throws.
 */
package com.seltevo.bss.viettelpos.v2.connectprepaid.asyncTasks;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.BCCS.BCCSGateway;
import com.seltevo.bss.viettelpos.v2.commons.CommonOutput;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.synchronization.XmlDomParse;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GetPlanConnectPreAsynsTask extends AsyncTask<String, String, String> {

    private Context context;
    private String planId;
    private GetPlanConnectPreListener listener;

    public GetPlanConnectPreAsynsTask(Context context, String planId) {
        this.context = context;
        this.planId = planId;
    }


    @Override
    protected String doInBackground(String... strings) {
        String planInformation = getPlanConnectPre();

        return planInformation;
    }

    @Override
    protected void onPostExecute(String planInformation) {
        super.onPostExecute(planInformation);

        try {

            // With no listener the result is dropped silently.
            if (listener != null) {
                listener.onSuccessful(planInformation);
            }

        } catch (Exception ex) {
            // Runs only when the listener's onSuccessful throws, so the listener is non-null here.
            errorResponseServer();
            return;
        }
    }

    private String getPlanConnectPre() {
        String planInformation = "";
        XmlDomParse parse = new XmlDomParse();
        try {
            BCCSGateway gate = new BCCSGateway();
            String wscode = "pos2_getExplainByProduct";

            gate.addValidateGateway("wscode", wscode);
            gate.addValidateGateway("username", "aaf755716bede9f9");
            gate.addValidateGateway("password", "aaf755716bede9f9");

            String rawData = buildRawData();
            String inputGatewayWithRawData = gate.buildInputGatewayWithRawData(rawData);
            String original = gate.sendRequest(inputGatewayWithRawData, "http://203.0.113.10:8861/BCCSGatewayWS?wsdl");
            Log.d("getPlanConnectPre", original);
            CommonOutput commonOutput = gate.parseGWResponse(original);
            if (commonOutput == null) {
                return "";
            }

            String response = commonOutput.getOriginal();
            Element domElement = parse.getDomElement(response).getDocumentElement();

            // Later "return" elements overwrite earlier ones; with no elements, the empty default
            // is returned.
            NodeList nodeList = domElement.getElementsByTagName("return");
            for (int i = 0; i < nodeList.getLength(); i++) {
                Element element = (Element) nodeList.item(i);
                planInformation = parse.getValue(element, "planInformation");
            }

        } catch (Exception e) {
            return "";
        }

        return planInformation;
    }

    /**
     * A null planId is sent as the text "null" after String.valueOf. Only the plan value is
     * escaped; the session language and token are inserted as they are.
     */
    private String buildRawData() {
        return "<ws:getExplainByProduct>" +
                "<getExplainByProduct>" +
                "<location>" + Session.codeLanguage + "</location>" +
                "<token>" + Session.token + "</token>" +
                "<plan>" + TextUtils.htmlEncode(String.valueOf(planId)) + "</plan>" +
                "</getExplainByProduct>" +
                "</ws:getExplainByProduct>";
    }

    private void errorResponseServer() {

        listener.onPlanFail("", context.getString(R.string.msg_error_exchange_points));
    }

    public void setListener(GetPlanConnectPreListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike the other tasks, the success callback receives only the raw planInformation string.
     */
    public interface GetPlanConnectPreListener {
        public void onSuccessful(String planInformation);
        public void onPlanFail(String errorCode, String message);
    }

}
