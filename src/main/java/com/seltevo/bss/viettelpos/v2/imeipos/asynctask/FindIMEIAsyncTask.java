/*
 * Queries a remote gateway for the IMEIs that match optional filters and reports the result to a
 * listener on the UI thread. doInBackground builds an XML request from the constructor's filters
 * plus Session.codeLanguage and Session.token, sends it through BCCSGateway and returns the raw
 * reply text. onPostExecute parses that text twice: once with a DOM parser to collect ImeiPDV
 * entries and a traceCode, and once with VSAMenuHandler to read the error code. The listener must
 * be set through setFindIMEIAsyncTaskListener before the task completes, since every outcome,
 * including an empty or unparsable reply, ends in one of its two callbacks.
 */
package com.seltevo.bss.viettelpos.v2.imeipos.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.BCCS.BCCSGateway;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.commons.CommonOutput;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.commons.StringUtils;
import com.seltevo.bss.viettelpos.v2.commons.handlers.VSAMenuHandler;
import com.seltevo.bss.viettelpos.v2.imeipos.objects.ImeiPDV;
import com.seltevo.bss.viettelpos.v2.synchronization.XmlDomParse;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class FindIMEIAsyncTask extends AsyncTask<Void,String,String> {

    private FindIMEIAsyncTaskListener findIMEIAsyncTaskListener;
    private Context context;

    /**
     * These are optional filters, and buildRawData leaves out the element for any value that
     * StringUtils.validString rejects.
     */
    private String fromDate;
    private String toDate;
    private String status;
    private String traceCode;
    private String imei;

    public FindIMEIAsyncTask(Context context, String imei, String fromDate, String toDate, String status,String traceCode) {
        this.context = context;
        this.imei = imei;
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.status = status;
        this.traceCode = traceCode;
    }


    @Override
    protected String doInBackground(Void... voids) {

        try {
            // Builds a call to the pos2_findIMEIInList service. The wscode and credential pairs
            // are registered first, then the body from buildRawData is wrapped and sent, and the
            // getOriginal text of the parsed reply is what reaches onPostExecute.
            BCCSGateway BCCSGateway = new BCCSGateway();
            String wscodePromotionINF018 = "pos2_findIMEIInList";
            BCCSGateway.addValidateGateway("wscode", wscodePromotionINF018);
            BCCSGateway.addValidateGateway("username", "YOUR_GATEWAY_USERNAME");
            BCCSGateway.addValidateGateway("password", "YOUR_GATEWAY_PASSWORD");
            String rawData = buildRawData();
            String inputGW = BCCSGateway.buildInputGatewayWithRawData(rawData);
            String cmdResponse = BCCSGateway.sendRequest(inputGW, "http://203.0.113.10:8861/BCCSGatewayWS?wsdl");
            CommonOutput commonOutput = BCCSGateway.parseGWResponse(cmdResponse);
            // A null parse result and any caught exception both produce an empty string, which
            // onPostExecute checks with validString before it parses anything.
            if (commonOutput != null)
                return commonOutput.getOriginal();
            else
                return "";

        } catch (Exception ex) {
        }

        return "";
    }

    @Override
    protected void onPostExecute(String strOut) {
        super.onPostExecute(strOut);

        // Stops before XML parsing, so a failed request yields onFindIMEIPDVFail with an empty
        // error code and the localized msg_error_find_imei text.
        if(!StringUtils.validString(strOut)){
            errorResponseServer();
            return;
        }

        try{
            // The list is filled before the error code is known, and it reaches the listener only
            // when that code is "0".
            List<ImeiPDV> imeiList = new ArrayList<ImeiPDV>();



            XmlDomParse xmlParser = new XmlDomParse();
            Document doc = xmlParser.getDomElement(strOut);
            NodeList nl = doc.getElementsByTagName("return");
            // Shadows the traceCode field. With several return elements the last one's value wins,
            // and it stays null if there are none.
            String traceCode = null;
            for (int i = 0; i < nl.getLength(); i++) {
                Element e = (Element) nl.item(i);
                traceCode = xmlParser.getValue(e, "traceCode");

                // Each lstImei element under a return becomes one ImeiPDV holding imei,
                // createDate, model and status. Two return elements with 3 and 2 lstImei entries
                // give a list of 5.
                NodeList nlImei = e.getElementsByTagName("lstImei");
                for (int j = 0; j < nlImei.getLength(); j++) {
                    Element eImei = (Element) nlImei.item(j);
                    String sImei = xmlParser.getValue(eImei, "imei");
                    String sCreatedDate = xmlParser.getValue(eImei, "createDate");
                    String sModel = xmlParser.getValue(eImei, "model");
                    String sStatus = xmlParser.getValue(eImei, "status");

                    ImeiPDV imeiPDV = new ImeiPDV(sImei, sCreatedDate, sModel, sStatus);
                    imeiList.add(imeiPDV);
                }

            }

            VSAMenuHandler vsaMenuHandler = new VSAMenuHandler();
            // A second, handler-based parse of the same text supplies the error code and
            // description that decide which callback fires.
            vsaMenuHandler = (VSAMenuHandler) CommonActivity.parseXMLHandler(vsaMenuHandler, strOut);

            CommonOutput commonOutput = vsaMenuHandler.getItem();


            if (commonOutput != null) {
                // Only the exact string "0" counts as success; any other code is passed on with
                // the server's description.
                if (commonOutput.getErrorCode().equals("0"))
                    findIMEIAsyncTaskListener.onFindIMEIPDVList(imeiList, traceCode);
                else
                    findIMEIAsyncTaskListener.onFindIMEIPDVFail(commonOutput.getErrorCode(), commonOutput.getDescription());
            } else {
                errorResponseServer();
            }

        }catch (Exception ex) {
            // Any exception thrown by either parse or by a listener callback ends here and reports
            // the generic failure.
            errorResponseServer();
        }
    }

    /**
     * Writes location and token every time, then traceCode, imei, fromDate, toDate and status in
     * that fixed order, each one only when validString accepts it. For example, imei "A&B" and
     * status "1" with the other filters empty add <imei>A&amp;B</imei><status>1</status> and
     * nothing else.
     */
    private String buildRawData() {
        StringBuilder sbRawData = new StringBuilder();
        sbRawData.append("<ws:findIMEIInList>");
            sbRawData.append("<input>");
            sbRawData.append("<location>");
                // Spanish sessions are sent with the "fr" location code
                sbRawData.append(Session.codeLanguage.equalsIgnoreCase("es") ? "fr" : Session.codeLanguage);
            sbRawData.append("</location>");
            sbRawData.append("<token>");
                sbRawData.append(Session.token);
            sbRawData.append("</token>");
                if(StringUtils.validString(traceCode)) {
                    sbRawData.append("<traceCode>");
                        sbRawData.append(escapeXml(traceCode));
                    sbRawData.append("</traceCode>");
                }

                if(StringUtils.validString(imei)) {
                    sbRawData.append("<imei>");
                        sbRawData.append(escapeXml(imei));
                    sbRawData.append("</imei>");
                }

                if(StringUtils.validString(fromDate)) {
                    sbRawData.append("<fromDate>");
                        sbRawData.append(escapeXml(fromDate));
                    sbRawData.append("</fromDate>");
                }

                if(StringUtils.validString(toDate)) {
                    sbRawData.append("<toDate>");
                        sbRawData.append(escapeXml(toDate));
                    sbRawData.append("</toDate>");
                }

                if(StringUtils.validString(status)) {
                    sbRawData.append("<status>");
                        sbRawData.append(escapeXml(status));
                    sbRawData.append("</status>");
                }

            sbRawData.append("</input>");
        sbRawData.append("</ws:findIMEIInList>");

        return sbRawData.toString();
    }

    // Escapes markup characters so input values cannot alter the request XML
    private static String escapeXml(String value) {
        if (value == null) return null;
        // The ampersand is replaced first so that entities made by the later replacements are not
        // escaped twice: "<" becomes "&lt;", not "&amp;lt;". A null value passes through as null.
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    private void errorResponseServer() {
        // The empty error code marks failures that carry no code from the server.
        findIMEIAsyncTaskListener.onFindIMEIPDVFail("", context.getString(R.string.msg_error_find_imei));
    }

    /**
     * Both callbacks are invoked from onPostExecute, so they run on the UI thread.
     */
    public interface FindIMEIAsyncTaskListener {
        void onFindIMEIPDVList(List<ImeiPDV> imeiPDVList, String traceCode);
        void onFindIMEIPDVFail(String errorCode, String msg);
    }

    public void setFindIMEIAsyncTaskListener(FindIMEIAsyncTaskListener findIMEIAsyncTaskListener) {
        this.findIMEIAsyncTaskListener = findIMEIAsyncTaskListener;
    }
}
