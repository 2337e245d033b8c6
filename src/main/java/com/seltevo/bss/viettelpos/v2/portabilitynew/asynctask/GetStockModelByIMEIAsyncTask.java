/*
 * Looks up, on a background thread, the model of the handset with a given IMEI, and reports the
 * model name on the UI thread. The constructor fixes the IMEI and the trace code for the request.
 * doInBackground stores errorCode, description and modelName in fields, and onPostExecute maps
 * them to one listener callback. Set the listener before execute, because without it the result is
 * dropped.
 */
package com.seltevo.bss.viettelpos.v2.portabilitynew.asynctask;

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

import timber.log.Timber;

/**
 * Asks the back office which model the handset of an IMEI is (pos2_getStockModelByIMEI: the
 * handset must be in the staff member's stock). The listener hears the model's name, or the back
 * office's error code and description ("TOKEN_INVALID" for an expired session; an empty code when
 * no answer came).
 */
public class GetStockModelByIMEIAsyncTask extends AsyncTask<Void, Void, Void> {

    public interface GetStockModelByIMEIAsyncTaskListener {
        void onGetStockModelByIMEISuccessful(String modelName);

        void onGetStockModelByIMEIFail(String errorCode, String description);
    }

    private final Context context;
    private final String imei;
    private final String traceCode;
    private GetStockModelByIMEIAsyncTaskListener listener;
    private String errorCode;
    private String description;
    /**
     * Read only on success. It holds whatever the reply's modelName element carried.
     */
    private String modelName;

    public GetStockModelByIMEIAsyncTask(Context context, String imei, String traceCode) {
        this.context = context;
        this.imei = imei;
        this.traceCode = traceCode;
    }

    public void setStockModelByIMEIListener(GetStockModelByIMEIAsyncTaskListener listener) {
        this.listener = listener;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            BCCSGateway gateway = new BCCSGateway();
            gateway.addValidateGateway("username", "aaf755716bede9f9");
            gateway.addValidateGateway("password", "aaf755716bede9f9");
            gateway.addValidateGateway("wscode", "pos2_getStockModelByIMEI");
            // Every value supplied by the caller or the session goes through escape: a null
            // becomes an empty element and XML-special characters are encoded. The language code
            // is inserted as it is.
            String input = gateway.buildInputGatewayWithRawData("<ws:getStockModelByIMEI>"
                    + "<token>" + escape(Session.token) + "</token>"
                    + "<location>" + Session.codeLanguage + "</location>"
                    + "<traceCode>" + escape(traceCode) + "</traceCode>"
                    + "<imei>" + escape(imei) + "</imei>"
                    + "</ws:getStockModelByIMEI>");
            CommonOutput output = gateway.parseGWResponse(gateway.sendRequest(input, "http://203.0.113.10:8861/BCCSGatewayWS?wsdl"));
            // A gateway-level error stops here, before the body is parsed, and its code and text
            // reach the listener unchanged.
            if (!"0".equals(output.getError())) {
                errorCode = output.getError();
                description = output.getDescription();
                return null;
            }
            XmlDomParse parse = new XmlDomParse();
            Document document = parse.getDomElement(output.getOriginal());
            NodeList answers = document == null ? null : document.getElementsByTagName("return");
            // With no return element, errorCode stays null, which is the "no response" case in
            // onPostExecute.
            if (answers == null || answers.getLength() == 0) {
                return null;
            }
            Element answer = (Element) answers.item(0);
            // The body's errorCode decides the result. "0" is success; anything else, such as
            // "TOKEN_INVALID", is a failure with this description.
            errorCode = parse.getValue(answer, "errorCode");
            description = parse.getValue(answer, "description");
            modelName = parse.getValue(answer, "modelName");
        } catch (Exception e) {
            // Errors are logged and swallowed. An exception thrown before errorCode is set ends as
            // "no response".
            Timber.e(e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        if (listener == null) {
            return;
        }
        // An empty error code with the resource text tells the listener that no usable reply came.
        if (errorCode == null) {
            listener.onGetStockModelByIMEIFail("", context.getString(R.string.didn_get_response_from_server));
        } else if ("0".equals(errorCode)) {
            listener.onGetStockModelByIMEISuccessful(modelName);
        } else {
            listener.onGetStockModelByIMEIFail(errorCode, description);
        }
    }

    /**
     * Null becomes an empty string before XML-escaping, so a null IMEI is sent as <imei></imei>
     * rather than as the text "null".
     */
    private static String escape(String value) {
        return StringUtils.xmlEscapeText(value == null ? "" : value);
    }
}
