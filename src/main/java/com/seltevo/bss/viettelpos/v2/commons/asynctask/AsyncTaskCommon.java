/*
 * Runs one gateway call off the main thread and reports its outcome on the main thread.
 * doInBackground collects the parameters, escapes them and wraps them in the operation's element
 * inside the gateway envelope. It then sends the request and reduces the answer to a code and
 * description pair, or to null when there is no usable answer. onPostExecute picks the listener
 * callback from that pair. The three abstract hooks run on the background thread.
 */
package com.seltevo.bss.viettelpos.v2.commons.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.BCCS.BCCSGateway;
import com.seltevo.bss.viettelpos.v2.commons.CommonOutput;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.commons.StringUtils;
import com.seltevo.bss.viettelpos.v2.synchronization.XmlDomParse;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.util.LinkedHashMap;
import java.util.Map;

import timber.log.Timber;

/**
 * One gateway operation whose answer is only done or refused: a subclass names the gateway code
 * (getBccsGWCode, e.g. "pos2_x"), the operation's element (getWSCode, "x") and its fields
 * (appendParams); the session's token and language go with them. The listener hears
 * onHandleApiSuccess for errorCode "0", else onHandleApiFailure with the back office's code and
 * description; a request that gets no answer fails with the no-answer message.
 */
public abstract class AsyncTaskCommon extends AsyncTask<Void, Void, String[]> {
    protected final Context context;
    /**
     * Optional; if it is unset when the task finishes, the outcome is dropped.
     */
    private HandleApiResponseListener listener;

    public AsyncTaskCommon(Context context) {
        this.context = context;
    }

    public void setListener(HandleApiResponseListener listener) {
        this.listener = listener;
    }

    protected abstract String getBccsGWCode();

    protected abstract String getWSCode();

    protected abstract void appendParams(Map<String, Object> params);

    @Override
    protected String[] doInBackground(Void... voids) {
        try {
            // Insertion order is kept, so token and location lead and the subclass's fields follow
            // in the order appendParams puts them. Reusing a key replaces its value in place.
            Map<String, Object> params = new LinkedHashMap<>();
            params.put("token", Session.token);
            params.put("location", Session.codeLanguage);
            appendParams(params);
            Map<String, Object> escaped = new LinkedHashMap<>();
            for (Map.Entry<String, Object> param : params.entrySet()) {
                // A null value goes out as an empty element. Any other value becomes its
                // String.valueOf text, passed through xmlEscapeText before it enters the XML.
                escaped.put(param.getKey(), param.getValue() == null ? "" : StringUtils.xmlEscapeText(String.valueOf(param.getValue())));
            }
            BCCSGateway gateway = new BCCSGateway();
            gateway.addValidateGateway("username", "aaf755716bede9f9");
            gateway.addValidateGateway("password", "aaf755716bede9f9");
            gateway.addValidateGateway("wscode", getBccsGWCode());
            // With getWSCode "x", the body is <ws:x>…</ws:x> around the escaped fields.
            String input = gateway.buildInputGatewayWithRawData("<ws:" + getWSCode() + ">"
                    + BCCSGateway.buildXMLFromHashmap(escaped) + "</ws:" + getWSCode() + ">");
            CommonOutput output = gateway.parseGWResponse(gateway.sendRequest(input, "http://203.0.113.10:8861/BCCSGatewayWS?wsdl"));
            // A gateway-level error returns its own code and description at once, without parsing
            // the body.
            if (!"0".equals(output.getError())) {
                return new String[]{output.getError(), output.getDescription()};
            }
            XmlDomParse parse = new XmlDomParse();
            Document document = parse.getDomElement(output.getOriginal());
            NodeList answers = document == null ? null : document.getElementsByTagName("return");
            // No document, or no return element, counts as no answer, the same as an exception.
            if (answers == null || answers.getLength() == 0) {
                return null;
            }
            Element answer = (Element) answers.item(0);
            // Only the first return element is read; its errorCode decides success in
            // onPostExecute.
            return new String[]{parse.getValue(answer, "errorCode"), parse.getValue(answer, "description")};
        } catch (Exception e) {
            Timber.e(e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(String[] result) {
        if (listener == null) {
            return;
        }
        if (result == null) {
            // An empty code with the no-answer text stands for both exceptions and missing
            // answers.
            listener.onHandleApiFailure("", context.getString(R.string.didn_get_response_from_server));
        } else if ("0".equals(result[0])) {
            listener.onHandleApiSuccess();
        } else {
            listener.onHandleApiFailure(result[0], result[1]);
        }
    }
}
