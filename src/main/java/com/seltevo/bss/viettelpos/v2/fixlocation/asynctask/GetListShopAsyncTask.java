/*
 * Fetches the list of shops from the gateway service off the main thread and delivers them as
 * FixLocation objects to a GetListAsyncTaskListener. doInBackground sends the request built by
 * buildRawData and returns the raw response text, with an empty string meaning any failure.
 * onPostExecute on the UI thread builds the list from lstShop elements, reads the trace code, and
 * lets the response's error code choose the success or failure callback. A trace code stored in
 * FixLocationActivity.traceCode by a caller is sent with the next request, and the listener must
 * be set before execute.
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
import com.seltevo.bss.viettelpos.v2.fixlocation.interfaces.GetListAsyncTaskListener;
import com.seltevo.bss.viettelpos.v2.fixlocation.model.FixLocation;
import com.seltevo.bss.viettelpos.v2.fixlocation.model.SubFixLocation;
import com.seltevo.bss.viettelpos.v2.synchronization.XmlDomParse;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GetListShopAsyncTask extends AsyncTask<String, String, String> {
    /**
     * Null until setGetListAsyncTaskListener runs; every outcome of onPostExecute calls it.
     */
    private GetListAsyncTaskListener listener;
    private Context context;

    public GetListShopAsyncTask(Context context) {
        this.context = context;
    }

    @Override
    protected String doInBackground(String... strings) {
        // Exceptions are swallowed without logging and become the empty string, so network and
        // parse errors look the same to the UI.
        try {
            BCCSGateway bccsGateway = new BCCSGateway();
            bccsGateway.addValidateGateway("wscode", "pos2_getListShopFix");
            bccsGateway.addValidateGateway("username", "aaf755716bede9f9");
            bccsGateway.addValidateGateway("password", "aaf755716bede9f9");
            String xmlInput = bccsGateway.buildInputGatewayWithRawData(buildRawData());
            String rawOut = bccsGateway.sendRequest(xmlInput, "http://203.0.113.10:8861/BCCSGatewayWS?wsdl");
            CommonOutput out = bccsGateway.parseGWResponse(rawOut);

            if (out == null)
                return "";

            // This same raw string is parsed twice in onPostExecute: once for the shop list and
            // once for the error code.
            return out.getOriginal();

        } catch (Exception e) {
            return "";
        }
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // An empty result from doInBackground goes straight to errorResponseServer.
        if (s != null && !s.isEmpty()) {
            try {
                ArrayList<FixLocation> listLocation = new ArrayList<>();
                XmlDomParse xmlDomParse = new XmlDomParse();
                Document doc = xmlDomParse.getDomElement(s);
                NodeList nodeListResponse = doc.getElementsByTagName("return");
                // Overwritten for each return element, so the last one wins; null when the
                // response has none.
                String traceCode = null;
                for (int i = 0; i < nodeListResponse.getLength(); i++) {
                    Element elementItem = (Element) nodeListResponse.item(i);
                    traceCode = xmlDomParse.getValue(elementItem, "traceCode");
                    NodeList nodeListLocation = elementItem.getElementsByTagName("lstShop");
                    for (int j = 0; j < nodeListLocation.getLength(); j++) {
                        Element elementResponse = (Element) nodeListLocation.item(j);
                        // Shops have an address but no start date, so the constructor without a
                        // start date is used, with an empty sub-list to be filled by a later
                        // detail request.
                        String address = xmlDomParse.getValue(elementResponse, "address");
                        String code = xmlDomParse.getValue(elementResponse, "shopCode");
                        String name = xmlDomParse.getValue(elementResponse, "shopName");
                        // A non-numeric shopId throws here; the catch then reports failure with an
                        // empty code, and no partial list is delivered.
                        long id = Long.parseLong(xmlDomParse.getValue(elementResponse, "shopId"));
                        FixLocation fixLocation = new FixLocation(id, code, name, address, new ArrayList<SubFixLocation>());
                        listLocation.add(fixLocation);
                    }
                }
                // The error code is checked only after the list is built; a null parsed output is
                // treated like no response at all.
                VSAMenuHandler vsaMenuHandler = (VSAMenuHandler) CommonActivity.parseXMLHandler(new VSAMenuHandler(), s);
                CommonOutput commonOutput = vsaMenuHandler.getItem();
                if (commonOutput == null) {
                    errorResponseServer();
                    return;
                }

                // Only "0" means success; other codes, including TOKEN_INVALID, go to
                // onGetListFail with the server's description.
                if (!commonOutput.getErrorCode().equals("0")) {
                    listener.onGetListFail(commonOutput.getErrorCode(), commonOutput.getDescription());
                } else {
                    listener.onGetListSuccessful(listLocation, traceCode);
                }
            } catch (Exception e) {
                // Also catches exceptions thrown inside the listener's success callback, which
                // then causes a failure callback as well.
                listener.onGetListFail("", e.getMessage());
            }
        } else {
            errorResponseServer();
        }
    }

    /**
     * Builds the inner request body for getListShopFix; Session.codeLanguage must not be null
     * because equalsIgnoreCase is called on it.
     */
    private String buildRawData() {
        StringBuilder xml = new StringBuilder();
        xml.append("<ws:getListShopFix>");
        xml.append("<input>");
        {
            // A language of "es" in any case is sent as "fr"; other codes pass through unchanged,
            // e.g. "en" stays "en".
            xml.append("<location>").append(Session.codeLanguage.equalsIgnoreCase("es") ? "fr" : Session.codeLanguage).append("</location>"); // ngon ngu
            xml.append("<token>").append(Session.token).append("</token>"); // token dang nhap thanh cong
            // Omitted until a successful list call has stored a trace code.
            if (FixLocationActivity.traceCode != null) {
                xml.append("<traceCode>").append(FixLocationActivity.traceCode).append("</traceCode>");
            }
        }
        xml.append("</input>");
        xml.append("</ws:getListShopFix>");

        return xml.toString();
    }

    private void errorResponseServer() {
        listener.onGetListFail("", context.getString(R.string.didn_get_response_from_server));
    }

    public void setGetListAsyncTaskListener(GetListAsyncTaskListener listener) {
        this.listener = listener;
    }
}
