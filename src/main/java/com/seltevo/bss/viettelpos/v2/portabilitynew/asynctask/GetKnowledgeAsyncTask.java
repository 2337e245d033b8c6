/*
 * Calls the back-office service once on a background thread and turns the XML reply into a list of
 * KnowledgeObject. doInBackground fills the fields errorCode, description and knowledge.
 * onPostExecute then runs on the UI thread, reads those fields and picks one of the two listener
 * callbacks. Call setKnowledgeListener before execute, because a null listener makes onPostExecute
 * drop the result. The results live in fields, so each instance serves one run, and AsyncTask
 * itself refuses a second execute.
 */
package com.seltevo.bss.viettelpos.v2.portabilitynew.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.BCCS.BCCSGateway;
import com.seltevo.bss.viettelpos.v2.commons.CommonOutput;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.commons.StringUtils;
import com.seltevo.bss.viettelpos.v2.portabilitynew.objects.KnowledgeObject;
import com.seltevo.bss.viettelpos.v2.synchronization.XmlDomParse;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Loads the statements of the declaration of knowledge a port-in customer accepts
 * (pos2_getKnowledge: knowledge elements of id and content) for the terms dialog of
 * LineInformationActivity. The listener hears the statements, or the back office's error code and
 * description ("TOKEN_INVALID" for an expired session; an empty code when no answer came).
 */
public class GetKnowledgeAsyncTask extends AsyncTask<Void, Void, Void> {

    public interface GetKnowledgeAsyncTaskListener {
        void onGetKnowledgeSuccessful(List<KnowledgeObject> listData);

        void onGetKnowledgeFail(String errorCode, String description);
    }

    private final Context context;
    private GetKnowledgeAsyncTaskListener listener;
    /**
     * Filled only in doInBackground. On success it is handed to the listener as this same list.
     */
    private final List<KnowledgeObject> knowledge = new ArrayList<>();
    /**
     * Stays null when no reply was parsed or an exception came first, and onPostExecute reads null
     * as "no answer".
     */
    private String errorCode;
    private String description;

    public GetKnowledgeAsyncTask(Context context) {
        this.context = context;
    }

    public void setKnowledgeListener(GetKnowledgeAsyncTaskListener listener) {
        this.listener = listener;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            BCCSGateway gateway = new BCCSGateway();
            gateway.addValidateGateway("username", "aaf755716bede9f9");
            gateway.addValidateGateway("password", "aaf755716bede9f9");
            gateway.addValidateGateway("wscode", "pos2_getKnowledge");
            // The token is XML-escaped so characters such as & or < cannot break the request, and
            // a null token is sent as an empty element.
            String input = gateway.buildInputGatewayWithRawData("<ws:getKnowledge>"
                    + "<token>" + StringUtils.xmlEscapeText(Session.token == null ? "" : Session.token) + "</token>"
                    + "<location>" + Session.codeLanguage + "</location>"
                    + "</ws:getKnowledge>");
            CommonOutput output = gateway.parseGWResponse(gateway.sendRequest(input, "http://203.0.113.10:8861/BCCSGatewayWS?wsdl"));
            // An error from the gateway layer ends the run with the gateway's own code and text.
            // The reply body is read only after the gateway reports "0".
            if (!"0".equals(output.getError())) {
                errorCode = output.getError();
                description = output.getDescription();
                return null;
            }
            XmlDomParse parse = new XmlDomParse();
            Document document = parse.getDomElement(output.getOriginal());
            NodeList answers = document == null ? null : document.getElementsByTagName("return");
            // With no return element, errorCode stays null, which onPostExecute reports as no
            // response.
            if (answers == null || answers.getLength() == 0) {
                return null;
            }
            Element answer = (Element) answers.item(0);
            // The service's own code decides the outcome. The knowledge items are collected
            // whatever the code is, but the listener receives them only when the code is "0".
            errorCode = parse.getValue(answer, "errorCode");
            description = parse.getValue(answer, "description");
            NodeList items = answer.getElementsByTagName("knowledge");
            for (int i = 0; i < items.getLength(); i++) {
                Element item = (Element) items.item(i);
                knowledge.add(new KnowledgeObject(parse.getValue(item, "id"), parse.getValue(item, "content")));
            }
        } catch (Exception e) {
            // Any failure is only logged. Fields set before the failure stay as they are, so
            // onPostExecute decides from errorCode alone.
            Timber.e(e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        if (listener == null) {
            return;
        }
        // The null check comes before the "0" test. Null means nothing usable came back, so an
        // empty code is passed with the text from resources.
        if (errorCode == null) {
            listener.onGetKnowledgeFail("", context.getString(R.string.didn_get_response_from_server));
        } else if ("0".equals(errorCode)) {
            listener.onGetKnowledgeSuccessful(knowledge);
        } else {
            listener.onGetKnowledgeFail(errorCode, description);
        }
    }
}
