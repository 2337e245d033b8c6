/*
 * Requests ad detail text for a trace code from the BCCS gateway and hands the result to a
 * listener. doInBackground builds the SOAP body with buildRawData, sends it and keeps the raw
 * original response; any exception is stored in requestException. onPostExecute then runs on the
 * UI thread: a stored exception becomes a failure callback, while a non-empty response is parsed
 * for return elements and then checked for a non-zero error code. setListener should be called
 * before execute, since the success and exception callbacks are skipped when no listener is set.
 */
package com.seltevo.bss.viettelpos.v2.connectprepaid.asyncTasks;

import android.os.AsyncTask;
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

public class GetAdsInforDetailAsynstask extends AsyncTask<Void, String, String> {

    public interface GetAdsInforDetailListener {
        void onGetAdsInforSuccess(ConnectPreObject connectPreObject);

        void onGetAdsInforFailed(String errorCode, String message);
    }

    private String traceCode = "";
    private GetAdsInforDetailListener listener;
    /**
     * Set only on the worker thread and read in onPostExecute; non-null means the request never
     * produced a usable response.
     */
    private Exception requestException;

    public GetAdsInforDetailAsynstask(String traceCode) {
        this.traceCode = traceCode;
    }

    @Override
    protected String doInBackground(Void... voids) {
        String original = "";
        try {
            BCCSGateway bccsGateway = new BCCSGateway();
            bccsGateway.addValidateGateway("wscode", "pos2_getAdsInforDetail");
            bccsGateway.addValidateGateway("username", "aaf755716bede9f9");
            bccsGateway.addValidateGateway("password", "aaf755716bede9f9");
            String input = bccsGateway.buildInputGatewayWithRawData(buildRawData());
            String response = bccsGateway.sendRequest(input, "http://203.0.113.10:8861/BCCSGatewayWS?wsdl");
            CommonOutput commonOutput = bccsGateway.parseGWResponse(response);
            Log.d("GetAdsInforDetail", response);
            // A null parse result yields an empty string, which onPostExecute treats as nothing to
            // report, so no callback fires.
            if (commonOutput == null) {
                original = "";
            } else {
                original = commonOutput.getOriginal();
            }

        } catch (Exception e) {
            Log.e("GetAdsInforDetail", "request failed", e);
            requestException = e;
        }
        return original;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        if (requestException != null) {
            if (listener != null) {
                // Exceptions carry no server error code, so an empty code is reported together
                // with the exception message.
                listener.onGetAdsInforFailed("", requestException.getMessage());
            }
            return;
        }
        if (!s.equalsIgnoreCase("")) {
            try {
                XmlDomParse xmlDomParse = new XmlDomParse();
                Element rootElement = xmlDomParse.getDomElement(s).getDocumentElement();
                NodeList nodeList = rootElement.getElementsByTagName("return");

                // One success callback fires per return element, each with a fresh
                // ConnectPreObject that holds only the two ad detail fields; with no return
                // element, no success callback fires.
                for (int i = 0; i < nodeList.getLength(); i++) {
                    Element element = (Element) nodeList.item(i);
                    ConnectPreObject connectPreObject = new ConnectPreObject();
                    String adsDetail1 = String.valueOf(xmlDomParse.getValue(element, "adsDetail1"));
                    String adsDetail2 = String.valueOf(xmlDomParse.getValue(element, "adsDetail2"));

                    connectPreObject.setAdsDetail1(adsDetail1);
                    connectPreObject.setAdsDetail2(adsDetail2);

                    if (listener != null) {
                        listener.onGetAdsInforSuccess(connectPreObject);
                    }
                }
                VSAMenuHandler handler = new VSAMenuHandler();
                // The error code is checked only after the success callbacks, so a response with
                // return elements and a non-zero code reaches both callbacks.
                handler = (VSAMenuHandler) CommonActivity.parseXMLHandler(handler, s);
                CommonOutput commonOutput = handler.getItem();
                if (!commonOutput.getErrorCode().equals("0")) {
                    listener.onGetAdsInforFailed(commonOutput.getErrorCode(), commonOutput.getDescription());
                }
            } catch (Exception e) {
                // Parse failures are only printed; the listener hears nothing in that case.
                e.printStackTrace();
            }
        }
    }


    private String buildRawData() {
        // A session language of es, compared case-insensitively, is sent as fr; any other code is
        // sent unchanged.
        String language = Session.codeLanguage.equalsIgnoreCase("es") ? "fr" : Session.codeLanguage;
        StringBuilder sb = new StringBuilder();
        sb.append("<ws:getAdsInforDetail>");
        sb.append("<getAdsInforDetail>");
        sb.append("<location>").append(language).append("</location>");
        sb.append("<token>").append(Session.token).append("</token>");
        sb.append("<traceCode>");
            sb.append(traceCode);
        sb.append("</traceCode>");
        sb.append("</getAdsInforDetail> ");
        sb.append("</ws:getAdsInforDetail>");


        return sb.toString();
    }

    public void setListener(GetAdsInforDetailListener listener) {
        this.listener = listener;
    }

}
