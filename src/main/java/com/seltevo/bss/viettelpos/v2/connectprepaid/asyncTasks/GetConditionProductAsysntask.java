/*
 * Loads plan condition text for a plan id and trace code from the BCCS gateway and passes it to a
 * listener. doInBackground sends the body built by buildRawData and returns the raw response,
 * falling back to an empty string on a null result or any exception. onPostExecute rejects invalid
 * strings and missing result objects with a generic failure and reports a non-zero error code as a
 * server failure. Only when the code is 0 does it walk the return elements. A listener must be set
 * before execution, since the failure paths call it unconditionally.
 */
package com.seltevo.bss.viettelpos.v2.connectprepaid.asyncTasks;

import android.content.Context;
import android.os.AsyncTask;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.BCCS.BCCSGateway;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.commons.CommonOutput;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.commons.StringUtils;
import com.seltevo.bss.viettelpos.v2.commons.handlers.VSAMenuHandler;
import com.seltevo.bss.viettelpos.v2.synchronization.XmlDomParse;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GetConditionProductAsysntask extends AsyncTask<Void, String, String> {

    public interface GetConditionProductListener {
        void onGetConditionProductSuccess(String planInformation);

        void onGetConditionProductFailed(String errorCode, String message);
    }

    private String traceCode = "";
    private GetConditionProductListener listener;
    private String planId;
    private Context context;

    /**
     * planId is sent as the plan element and traceCode as traceCode; neither is checked, so a null
     * is appended as the text null.
     */
    public GetConditionProductAsysntask(Context context, String planId, String traceCode) {
        this.context = context;
        this.planId = planId;
        this.traceCode = traceCode;
    }

    @Override
    protected String doInBackground(Void... params) {
        String original = "";
        try {
            BCCSGateway bccsGateway = new BCCSGateway();
            bccsGateway.addValidateGateway("wscode", "pos2_getConditionProduct");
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

        // Swallowed exceptions leave original empty, which onPostExecute turns into the generic
        // failure.
        return original;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        if (!StringUtils.validString(s)) {
            errorResponseServer();
        } else {
            try {
                XmlDomParse xmlDomParse = new XmlDomParse();
                Element rootElement = xmlDomParse.getDomElement(s).getDocumentElement();
                // The return elements are collected here but used only after the error code check
                // passes.
                NodeList nodeList = rootElement.getElementsByTagName("return");

                VSAMenuHandler vsaMenuHandler = new VSAMenuHandler();
                vsaMenuHandler = (VSAMenuHandler) CommonActivity.parseXMLHandler(vsaMenuHandler, s);
                CommonOutput commonOutput = vsaMenuHandler.getItem();
                if (commonOutput == null) {
                    errorResponseServer();
                } else {
                    if (!commonOutput.getErrorCode().equals("0")) {
                        listener.onGetConditionProductFailed(commonOutput.getErrorCode(), commonOutput.getDescription());
                    } else {
                        // One success callback fires per return element, in document order; a
                        // valid response with no return element produces no callback at all.
                        for (int i = 0; i < nodeList.getLength(); i++) {
                            Element element = (Element) nodeList.item(i);
                            String planInformation = String.valueOf(xmlDomParse.getValue(element, "planInformation"));
                            if (listener != null) {
                                listener.onGetConditionProductSuccess(planInformation);
                            }

                        }
                    }
                }
            } catch (Exception e) {
                // Parse errors are only printed, leaving the caller without a callback.
                e.printStackTrace();
            }
        }
    }

    private String buildRawData() {
        // Unlike the sibling tasks, the session language is sent unchanged, so es stays es.
        String language = Session.codeLanguage;
        StringBuilder sb = new StringBuilder();
        sb.append("<ws:getConditionProduct>");
        sb.append("<getConditionProduct>");
        sb.append("<location>");
        sb.append(language);
        sb.append("</location>");
        sb.append("<token>");
        sb.append(Session.token);
        sb.append("</token>");
        sb.append("<traceCode>");
        sb.append(traceCode);
        sb.append("</traceCode>");
        sb.append("<plan>");
        sb.append(planId);
        sb.append("</plan>");
        sb.append("</getConditionProduct>");
        sb.append("</ws:getConditionProduct>");
        return sb.toString();
    }

    private void errorResponseServer() {
        // Uses the same exchange-points message string as the resource check task for its generic
        // failure.
        listener.onGetConditionProductFailed("", context.getString(R.string.msg_error_exchange_points));
    }

    public void setListener(GetConditionProductListener listener) {
        this.listener = listener;
    }

}
