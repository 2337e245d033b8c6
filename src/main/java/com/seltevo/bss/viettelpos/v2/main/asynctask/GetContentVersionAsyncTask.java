/*
 * Asks the gateway for the content and status of a given app version and hands them to a listener.
 * doInBackground wraps buildRawData's XML in a gateway request, sends it and returns the raw
 * answer, or returns "" with the reason stored in errorMessage. onPostExecute then runs on the
 * main thread, reads the first "return" element and calls exactly one listener method. A non-empty
 * token in the answer replaces Session.token, so later requests carry it. The listener must be set
 * before the task finishes, or the answer is dropped.
 */
package com.seltevo.bss.viettelpos.v2.main.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.BCCS.BCCSGateway;
import com.seltevo.bss.viettelpos.v2.commons.CommonOutput;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.synchronization.XmlDomParse;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads what is new in a version of the app (pos2_getContentVersion): an HTML page and its status.
 */
public class GetContentVersionAsyncTask extends AsyncTask<Void, String, String> {

    public interface GetContentVersionAsyncTaskListener {
        void onGetContentVersionSuccessful(String content, String status);

        void onGetContentVersionFail(String errorCode, String description);
    }

    private static final String WS_CODE = "pos2_getContentVersion";

    private final Context context;
    private final String version;
    private GetContentVersionAsyncTaskListener listener;
    /**
     * Written in doInBackground and read in onPostExecute; AsyncTask runs onPostExecute after
     * doInBackground returns, so the value read is the last one set. It starts as "", so a
     * successful path leaves it empty.
     */
    private String errorMessage = "";

    public GetContentVersionAsyncTask(Context context, String version) {
        this.context = context;
        this.version = version;
    }

    public void setContentVersionAsyncTaskListener(GetContentVersionAsyncTaskListener listener) {
        this.listener = listener;
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            BCCSGateway input = new BCCSGateway();
            input.addValidateGateway("wscode", WS_CODE);
            input.addValidateGateway("username", "<BCCS_GW_USERNAME>");
            input.addValidateGateway("password", "<BCCS_GW_PASSWORD>");
            CommonOutput output = input.parseGWResponse(input.sendRequest(
                    input.buildInputGatewayWithRawData(buildRawData()),
                    "http://203.0.113.10:8861/BCCSGatewayWS?wsdl"));
            // The gateway's own error code must be "0"; any other code ends the request here, and
            // the description becomes the failure text.
            if (!"0".equals(output.getError())) {
                errorMessage = output.getDescription();
                return "";
            }
            return output.getOriginal();
        } catch (Exception e) {
            // getMessage() may return null; onPostExecute then falls back to the generic
            // no-response text.
            errorMessage = e.getMessage();
            return "";
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if (listener == null) {
            return;
        }
        // An empty result means failure whatever the cause. A gateway answer with error "0" but an
        // empty body also lands here, with errorMessage "", and so produces the generic message.
        if (result.isEmpty()) {
            listener.onGetContentVersionFail("", errorMessage == null || errorMessage.isEmpty()
                    ? context.getString(R.string.didn_get_response_from_server) : errorMessage);
            return;
        }
        XmlDomParse parse = new XmlDomParse();
        Document document = parse.getDomElement(result);
        NodeList nodeList = document == null ? null : document.getElementsByTagName("return");
        // An answer that does not parse (null document) and one without a return element are
        // treated the same way.
        if (nodeList == null || nodeList.getLength() == 0) {
            listener.onGetContentVersionFail("", context.getString(R.string.didn_get_response_from_server));
            return;
        }
        Element line = (Element) nodeList.item(0);
        String errorCode = parse.getValue(line, "errorCode");
        String token = parse.getValue(line, "token");
        // An empty token in the answer leaves the current Session.token in place.
        if (!token.isEmpty()) {
            Session.token = token;
        }
        if ("0".equals(errorCode)) {
            listener.onGetContentVersionSuccessful(parse.getValue(line, "content"), parse.getValue(line, "status"));
        } else {
            listener.onGetContentVersionFail(errorCode, parse.getValue(line, "description"));
        }
    }

    private String buildRawData() {
        // A null version is sent as an empty element. The token and language are read when
        // doInBackground runs, so the request carries the values current at that moment.
        return "<ws:getContentVersion>"
                + "<token>" + Session.token + "</token>"
                + "<location>" + Session.codeLanguage + "</location>"
                + "<version>" + (version == null ? "" : version) + "</version>"
                + "</ws:getContentVersion>";
    }
}
