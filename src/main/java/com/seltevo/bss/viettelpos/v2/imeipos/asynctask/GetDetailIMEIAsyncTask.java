/*
 * Fetches the full details of one IMEI from the gateway's pos2_getDetailIMEIPoS service and
 * reports them to a listener, following the same flow as FindIMEIAsyncTask. doInBackground sends a
 * request built from Session.codeLanguage, Session.token, an optional traceCode and the IMEI, and
 * returns the raw reply text. onPostExecute reads ImeiPDV fields from that text with a DOM parser
 * and reads the error code separately with VSAMenuHandler. The listener must be set through
 * setGetDetailIMEIAsyncTaskListener before the task completes, because every outcome ends in
 * onGetDetailIMEISuccessful or onGetDetailIMEIFail.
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

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GetDetailIMEIAsyncTask extends AsyncTask<Void,String,String> {

    private GetDetailIMEIAsyncTaskListener getDetailIMEIAsyncTaskListener;
    private Context context;

    /**
     * imei is always written into the request, while traceCode is written only when validString
     * accepts it.
     */
    private String imei;
    private String traceCode;

    public GetDetailIMEIAsyncTask(Context context, String imei, String traceCode) {
        this.context = context;
        this.imei = imei;
        this.traceCode = traceCode;
    }


    @Override
    protected String doInBackground(Void... voids) {

        try {
            // The wscode and credential pairs are registered before the body from buildRawData is
            // wrapped and sent, and the getOriginal text of the parsed reply is handed to
            // onPostExecute.
            BCCSGateway BCCSGateway = new BCCSGateway();
            String wscodePromotionINF018 = "pos2_getDetailIMEIPoS";
            BCCSGateway.addValidateGateway("wscode", wscodePromotionINF018);
            BCCSGateway.addValidateGateway("username", "YOUR_GATEWAY_USERNAME");
            BCCSGateway.addValidateGateway("password", "YOUR_GATEWAY_PASSWORD");
            String rawData = buildRawData();
            String inputGW = BCCSGateway.buildInputGatewayWithRawData(rawData);
            String cmdResponse = BCCSGateway.sendRequest(inputGW, "http://203.0.113.10:8861/BCCSGatewayWS?wsdl");
            CommonOutput commonOutput = BCCSGateway.parseGWResponse(cmdResponse);
            // A null parse result and any caught exception both become an empty string, which
            // onPostExecute checks with validString before parsing.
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

        // Stops before parsing, so a failed request yields onGetDetailIMEIFail with an empty error
        // code and the msg_error_get_info_imei text.
        if(!StringUtils.validString(strOut)){
            errorResponseServer();
            return;
        }

        try {
            // Stays null unless a detailImei element is found, so a reply with error code "0" but
            // no details reaches the success callback as null.
            ImeiPDV imeiPDV = null;

            XmlDomParse xmlParser = new XmlDomParse();
            Document doc = xmlParser.getDomElement(strOut);
            NodeList nl = doc.getElementsByTagName("return");
            for (int i = 0; i < nl.getLength(); i++) {
                Element e = (Element) nl.item(i);

                // Every detailImei element overwrites imeiPDV, so only the last one across all
                // return elements is reported. With two entries, the first is parsed and then
                // dropped.
                NodeList nlImei = e.getElementsByTagName("detailImei");
                for (int j = 0; j < nlImei.getLength(); j++) {
                    Element eImei = (Element) nlImei.item(j);
                    String sImei = xmlParser.getValue(eImei, "imei");
                    String sCreatedDate = xmlParser.getValue(eImei, "createDate");
                    String sModel = xmlParser.getValue(eImei, "model");
                    String sStatus = xmlParser.getValue(eImei, "status");

                    imeiPDV = new ImeiPDV(sImei, sCreatedDate, sModel, sStatus);
                    // Thirteen tags beyond the four constructor fields are copied through setters.
                    // The tag names must match the reply exactly, for example commisionDate.
                    // PaymentImeiAdapter later shows rechargeDate and rechargeValue from such an
                    // object.
                    imeiPDV.setIsdn(xmlParser.getValue(eImei, "isdn"));
                    imeiPDV.setServiceType(xmlParser.getValue(eImei, "serviceType"));
                    imeiPDV.setActiveDate(xmlParser.getValue(eImei, "activeDate"));
                    imeiPDV.setCommisionDate(xmlParser.getValue(eImei, "commisionDate"));
                    imeiPDV.setCommisionRecharge(xmlParser.getValue(eImei, "commisionRecharge"));
                    imeiPDV.setCommisionRegister(xmlParser.getValue(eImei, "commisionRegister"));
                    imeiPDV.setRechargeComDate(xmlParser.getValue(eImei, "rechargeComDate"));
                    imeiPDV.setRechargeDate(xmlParser.getValue(eImei, "rechargeDate"));
                    imeiPDV.setRechargeValue(xmlParser.getValue(eImei, "rechargeValue"));
                    imeiPDV.setProductName(xmlParser.getValue(eImei, "productName"));
                    imeiPDV.setRegisterN(xmlParser.getValue(eImei, "registerN"));
                    imeiPDV.setRegisterN1(xmlParser.getValue(eImei, "registerN1"));
                    imeiPDV.setRegisterN2(xmlParser.getValue(eImei, "registerN2"));



                }

            }

            VSAMenuHandler vsaMenuHandler = new VSAMenuHandler();
            // A second, handler-based parse of the same text supplies the error code and
            // description that choose the callback.
            vsaMenuHandler = (VSAMenuHandler) CommonActivity.parseXMLHandler(vsaMenuHandler, strOut);

            CommonOutput commonOutput = vsaMenuHandler.getItem();


            if (commonOutput != null) {
                // Only the exact string "0" counts as success; any other code is passed on with
                // the server's description.
                if (commonOutput.getErrorCode().equals("0"))
                    getDetailIMEIAsyncTaskListener.onGetDetailIMEISuccessful(imeiPDV);
                else
                    getDetailIMEIAsyncTaskListener.onGetDetailIMEIFail(commonOutput.getErrorCode(), commonOutput.getDescription());
            } else {
                errorResponseServer();
            }

        }catch (Exception ex) {
            // Any exception from either parse or from a listener callback falls back to the
            // generic failure.
            errorResponseServer();
        }
    }

    /**
     * Writes location, token, the optional traceCode and then imei, in that order. With an empty
     * traceCode and imei "123", the input ends with the token element followed by
     * <imei>123</imei>.
     */
    private String buildRawData() {
        StringBuilder sbRawData = new StringBuilder();
        sbRawData.append("<ws:getDetailIMEIPoS>");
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

        sbRawData.append("<imei>");
            sbRawData.append(escapeXml(imei));
        sbRawData.append("</imei>");

        sbRawData.append("</input>");
        sbRawData.append("</ws:getDetailIMEIPoS>");

        return sbRawData.toString();
    }

    // Escapes markup characters so input values cannot alter the request XML
    private static String escapeXml(String value) {
        if (value == null) return null;
        // The ampersand goes first so that entities from the later replacements are not escaped
        // again, and a null value passes through as null.
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    private void errorResponseServer() {
        // The empty error code marks failures that carry no code from the server.
        getDetailIMEIAsyncTaskListener.onGetDetailIMEIFail("", context.getString(R.string.msg_error_get_info_imei));
    }

    /**
     * Both callbacks are invoked from onPostExecute, so they run on the UI thread.
     */
    public interface GetDetailIMEIAsyncTaskListener {

        void onGetDetailIMEISuccessful(ImeiPDV imeiPDV);
        void onGetDetailIMEIFail(String errorCode, String msg);
    }

    public void setGetDetailIMEIAsyncTaskListener(GetDetailIMEIAsyncTaskListener getDetailIMEIAsyncTaskListener) {
        this.getDetailIMEIAsyncTaskListener = getDetailIMEIAsyncTaskListener;
    }
}
