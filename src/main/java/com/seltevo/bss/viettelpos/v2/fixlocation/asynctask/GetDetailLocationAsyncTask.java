/*
 * Fetches the saved locations of one shop or sale plan and reports them to a
 * GetDetailAsyncTaskListener. Subclasses only choose the gateway web-service code and the request
 * element name. doInBackground sends the request and returns the raw inner response. onPostExecute
 * parses that response on the UI thread, stores any traceCode in FixLocationActivity and calls
 * exactly one listener method, so the listener must be set before execute.
 */
package com.seltevo.bss.viettelpos.v2.fixlocation.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.BCCS.BCCSGateway;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.commons.CommonOutput;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.commons.handlers.VSAMenuHandler;
import com.seltevo.bss.viettelpos.v2.fixlocation.activities.FixLocationActivity;
import com.seltevo.bss.viettelpos.v2.fixlocation.interfaces.GetDetailAsyncTaskListener;
import com.seltevo.bss.viettelpos.v2.fixlocation.model.SubFixLocation;
import com.seltevo.bss.viettelpos.v2.synchronization.XmlDomParse;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.util.ArrayList;

/** The locations (lstLocation: name, latitude, longitude) of a shop or sale plan, by its id. */
public class GetDetailLocationAsyncTask extends AsyncTask<String, String, String> {
    private final Context context;
    private final String wsCode;
    private final String method;
    private final long id;
    private GetDetailAsyncTaskListener listener;

    /**
     * Only code in this package can call it; the two subclasses supply wsCode and method for the
     * shop and sale-plan cases.
     */
    GetDetailLocationAsyncTask(Context context, String wsCode, String method, long id) {
        this.context = context;
        this.wsCode = wsCode;
        this.method = method;
        this.id = id;
    }

    public void setGetDetailAsyncTaskListener(GetDetailAsyncTaskListener listener) {
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... strings) {
        try {
            BCCSGateway bccsGateway = new BCCSGateway();
            bccsGateway.addValidateGateway("wscode", wsCode);
            bccsGateway.addValidateGateway("username", "aaf755716bede9f9");
            bccsGateway.addValidateGateway("password", "aaf755716bede9f9");
            String xmlInput = bccsGateway.buildInputGatewayWithRawData(buildRawData());
            String rawOut = bccsGateway.sendRequest(xmlInput, "http://203.0.113.10:8861/BCCSGatewayWS?wsdl");
            CommonOutput out = bccsGateway.parseGWResponse(rawOut);
            // Any failure becomes an empty string, and a response with no inner body may give
            // null; onPostExecute treats both as no response.
            return out == null ? "" : out.getOriginal();
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // A null or empty result is reported as no response, before any parsing is tried.
        if (s == null || s.isEmpty()) {
            listener.onGetDetailFail(context.getString(R.string.didn_get_response_from_server));
            return;
        }
        try {
            ArrayList<SubFixLocation> list = new ArrayList<>();
            XmlDomParse xmlDomParse = new XmlDomParse();
            Document doc = xmlDomParse.getDomElement(s);
            NodeList nodeListResponse = doc.getElementsByTagName("return");
            // Every return element is scanned. Their locations are merged into one list, and a
            // later non-empty traceCode replaces an earlier one.
            for (int i = 0; i < nodeListResponse.getLength(); i++) {
                Element elementItem = (Element) nodeListResponse.item(i);
                String traceCode = xmlDomParse.getValue(elementItem, "traceCode");
                if (traceCode != null && !traceCode.isEmpty()) {
                    FixLocationActivity.traceCode = traceCode;
                }
                NodeList nodeList = elementItem.getElementsByTagName("lstLocation");
                for (int j = 0; j < nodeList.getLength(); j++) {
                    Element e = (Element) nodeList.item(j);
                    // A missing or non-numeric coordinate throws here, and the whole result fails
                    // with the exception's message before the error code is read.
                    list.add(new SubFixLocation(xmlDomParse.getValue(e, "name"),
                            Double.parseDouble(xmlDomParse.getValue(e, "latitude")),
                            Double.parseDouble(xmlDomParse.getValue(e, "longitude"))));
                }
            }
            // The error code is read from the same text after the locations, so any code other
            // than "0" discards the list already parsed.
            VSAMenuHandler vsaMenuHandler = (VSAMenuHandler) CommonActivity.parseXMLHandler(new VSAMenuHandler(), s);
            CommonOutput commonOutput = vsaMenuHandler.getItem();
            if (commonOutput == null) {
                listener.onGetDetailFail(context.getString(R.string.didn_get_response_from_server));
            } else if (!"0".equals(commonOutput.getErrorCode())) {
                listener.onGetDetailFail(commonOutput.getDescription());
            } else {
                // Success passes the id that was requested, not one read from the response.
                listener.onGetDetailSuccessful(id, list);
            }
        } catch (Exception e) {
            listener.onGetDetailFail(e.getMessage());
        }
    }

    private String buildRawData() {
        StringBuilder xml = new StringBuilder();
        // method names the element inside the ws prefix. For example, getDetailD2DShop yields
        // <ws:getDetailD2DShop>…</ws:getDetailD2DShop>.
        xml.append("<ws:").append(method).append(">");
        xml.append("<input>");
        // The language code "es", in any letter case, is sent as "fr"; any other code is sent
        // unchanged.
        xml.append("<location>").append(Session.codeLanguage.equalsIgnoreCase("es") ? "fr" : Session.codeLanguage).append("</location>");
        xml.append("<token>").append(Session.token).append("</token>");
        if (FixLocationActivity.traceCode != null) {
            xml.append("<traceCode>").append(FixLocationActivity.traceCode).append("</traceCode>");
        }
        xml.append("<id>").append(id).append("</id>");
        xml.append("</input>");
        xml.append("</ws:").append(method).append(">");
        return xml.toString();
    }
}
