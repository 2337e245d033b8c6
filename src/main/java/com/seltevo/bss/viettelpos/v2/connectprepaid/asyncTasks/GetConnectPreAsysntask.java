/*
 * Sends a prepaid mobile connection request through the gateway on a background thread and reports
 * the outcome to a listener on the UI thread. doInBackground builds an XML body from the
 * ConnectPreObject it was given, the session language and token, and the device's network details.
 * It wraps that body with the gateway's wscode and login fields and returns the response text.
 * onPostExecute copies isdn, activeDate and custName from the reply back into that same object,
 * then reads the error code through VSAMenuHandler and calls either the done or the failed
 * callback. setListener has to run before execute, because every result path calls the listener.
 */
package com.seltevo.bss.viettelpos.v2.connectprepaid.asyncTasks;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.BCCS.BCCSGateway;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.commons.CommonOutput;
import com.seltevo.bss.viettelpos.v2.commons.NetworkUtils;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.commons.StringUtils;
import com.seltevo.bss.viettelpos.v2.commons.Utilities;
import com.seltevo.bss.viettelpos.v2.commons.handlers.VSAMenuHandler;
import com.seltevo.bss.viettelpos.v2.connectprepaid.model.ConnectPreObject;
import com.seltevo.bss.viettelpos.v2.synchronization.XmlDomParse;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GetConnectPreAsysntask extends AsyncTask<Void, String, String> {

    /**
     * The initial object is replaced by the constructor, so the caller's instance is both the
     * request input and the place where onPostExecute writes the returned isdn, activeDate and
     * custName.
     */
    private ConnectPreObject connectPreObject = new ConnectPreObject();
    private Context context;
    private GetConnectPreListener listener;

    public GetConnectPreAsysntask(Context context, ConnectPreObject obj) {
        this.context = context;
        this.connectPreObject = obj;
    }

    @Override
    protected String doInBackground(Void... args) {

        // Stays empty when any step in the try throws, and onPostExecute treats the empty string
        // as a server error.
        String response = "";
        try {
            BCCSGateway gate = new BCCSGateway();

            String wscode = "pos2_connectPrepaid";

            // The wscode selects which gateway service handles the raw body built below.
            gate.addValidateGateway("wscode", wscode);
            gate.addValidateGateway("username", "aaf755716bede9f9");
            gate.addValidateGateway("password", "aaf755716bede9f9");

            // Built on the background thread; it reads the static Session fields and queries the
            // context for network and cell details.
            String rawData = buildRawData();
            String input = gate.buildInputGatewayWithRawData(rawData);
            String output = gate.sendRequest(input, "http://203.0.113.10:8861/BCCSGatewayWS?wsdl");
            CommonOutput commonOutput = gate.parseGWResponse(output);

            Log.d("GetConnectPreAsysntask", output);

            // A reply the gateway parser cannot turn into a CommonOutput returns the same empty
            // string as an exception does.
            if (commonOutput == null) {

                return "";
            }

            response = commonOutput.getOriginal();
        } catch (Exception ex) {

        }

        return response;
    }

    @Override
    protected void onPostExecute(String response) {
        super.onPostExecute(response);

        // Responses rejected by StringUtils.validString go straight to the generic exchange error,
        // with no XML parsing.
        if (!StringUtils.validString(response)) {

            errorResponseServer();
            return;
        }

        try {
            XmlDomParse parse = new XmlDomParse();

            Element element = parse.getDomElement(response).getDocumentElement();

            NodeList nodeList = element.getElementsByTagName("return");
            // Each "return" element overwrites the same three fields, so the last one wins; with
            // none, the object keeps its request values. String.valueOf turns a null value into
            // the text "null".
            for (int i = 0; i < nodeList.getLength(); i++) {
                Element el = (Element) nodeList.item(i);
                String ISDN = String.valueOf(parse.getValue(el, "isdn"));
                connectPreObject.setIsdn(ISDN);

                String activeDate = String.valueOf(parse.getValue(el, "activeDate"));
                connectPreObject.setActiveDate(activeDate);

                String customerName = String.valueOf(parse.getValue(el, "custName"));
                connectPreObject.setCustName(customerName);
            }

            // The same response is parsed a second time for its error code. The object has already
            // been updated above, so it may carry returned values even when the failed callback
            // fires.
            VSAMenuHandler responseHandler = (VSAMenuHandler) CommonActivity.parseXMLHandler(new
                    VSAMenuHandler(), response);
            CommonOutput output = responseHandler.getItem();

            if (output == null) {

                errorResponseServer();
            } else {
                // Only the code "0" counts as success; any other code is forwarded together with
                // the server's description.
                if (!output.getErrorCode().equals("0")) {

                    listener.onGetConnectPreFailed(output.getErrorCode(), output.getDescription());
                } else {
                    listener.onGetConnectPreDone(connectPreObject);
                }
            }

        } catch (Exception e) {
            // Parsing failures are only printed, so in that case neither callback fires.
            e.printStackTrace();
        }
    }

    /**
     * Every value taken from connectPreObject passes through escapeXml. The session language,
     * token, cell id, LAC, network type and IMSI are appended as they are.
     */
    private String buildRawData() {

        StringBuilder sbd = new StringBuilder();

        String lang = Session.codeLanguage;
        String token = Session.token;

        sbd.append("<ws:connectPrepaidMobile>");
        sbd.append("<input>");

        sbd.append("<location>").append(lang).append("</location>");
        sbd.append("<token>").append(token).append("</token>");

        sbd.append("<ads>").append(escapeXml(connectPreObject.getAds())).append("</ads>");
        sbd.append("<partnerAds>").append(escapeXml(connectPreObject.getPartnerAds())).append("</partnerAds>");
        sbd.append("<idNo>").append(escapeXml(connectPreObject.getDni())).append("</idNo>");

        // Always sent as 1, whatever kind of id the object holds.
        int idType = 1;
        sbd.append("<idType>").append(idType).append("</idType>");

        sbd.append("<province>").append(escapeXml(connectPreObject.getProvince())).append("</province>");
        sbd.append("<district>").append(escapeXml(connectPreObject.getDistrict())).append("</district>");
        sbd.append("<precinct>").append(escapeXml(connectPreObject.getPrecinct())).append("</precinct>");

        sbd.append("<planId>").append(escapeXml(connectPreObject.getPlanId())).append("</planId>");
        sbd.append("<productCode>").append(escapeXml(connectPreObject.getProductCode())).append("</productCode>");
        sbd.append("<reasonId>").append(escapeXml(connectPreObject.getReasonId())).append("</reasonId>");

        sbd.append("<serialSim>").append(escapeXml(connectPreObject.getSerialSim())).append("</serialSim>");
        sbd.append("<saleServiceCode>").append(escapeXml(connectPreObject.getSaleServiceCode())).append("</saleServiceCode>");
        sbd.append("<address>").append(escapeXml(connectPreObject.getAddress())).append("</address>");

        sbd.append("<cellId>").append(Utilities.getCellId()).append("</cellId>");
        sbd.append("<LAC>").append(Utilities.getLAC()).append("</LAC>");

        sbd.append("<lat>").append(escapeXml(connectPreObject.getLat())).append("</lat>");
        sbd.append("<lng>").append(escapeXml(connectPreObject.getLng())).append("</lng>");

        sbd.append("<allowReceiveWebProtection>").append(escapeXml(connectPreObject.getAllowReceiveWebProtection())).append("</allowReceiveWebProtection>");

        // A generic "MOBILE" connection is replaced by the mobile generation string, so the switch
        // below can pick a reader. For example, MOBILE on an LTE network yields "4G", and the 4G
        // cell id is read.
        String typeNetwork = NetworkUtils.getConnectNetWorkType(context);

        if (typeNetwork.equalsIgnoreCase("MOBILE")) {
            typeNetwork = NetworkUtils.getMobileNetworkType(context);
        }

        sbd.append("<typeNetwork>").append(typeNetwork).append("</typeNetwork>");

        String inputCellNew;

        switch (typeNetwork) {
            case "4G":
                inputCellNew = Utilities.getCellId4G(context);

                // A null cell id is replaced by "" so that the text "null" does not appear in the
                // element.
                if (inputCellNew == null) {
                    inputCellNew = "";
                }
                sbd.append("<inputCellNewFollowNetwork>").append(inputCellNew).append("</inputCellNewFollowNetwork>");

                break;

            case "3G":
                inputCellNew = Utilities.getCellId3G(context);

                if (inputCellNew == null) {
                    inputCellNew = "";
                }
                sbd.append("<inputCellNewFollowNetwork>").append(inputCellNew).append("</inputCellNewFollowNetwork>");

                break;

            // Wi-Fi and any other type still send the element, left empty, so the body always has
            // the same set of tags.
            default:
                sbd.append("<inputCellNewFollowNetwork>").append("").append("</inputCellNewFollowNetwork>");
                break;
        }

        sbd.append("<imsi>").append(Utilities.getIMSI(context)).append("</imsi>");
        sbd.append("<traceCode>").append(escapeXml(connectPreObject.getTraceCode())).append("</traceCode>");

        sbd.append("</input>");
        sbd.append("</ws:connectPrepaidMobile>");

        return sbd.toString();
    }

    /**
     * String.valueOf turns null into the text "null" before encoding; htmlEncode escapes <, >, &,
     * and quotes, so "A&B" becomes "A&amp;B".
     */
    private static String escapeXml(Object value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    /**
     * An empty error code marks a local or transport failure, as distinct from a code returned by
     * the server.
     */
    private void errorResponseServer() {

        listener.onGetConnectPreFailed("", context.getString(R.string.msg_error_exchange_points));
    }

    public void setListener(GetConnectPreListener listener) {
        this.listener = listener;
    }

    /**
     * Both callbacks run on the UI thread, because they are only invoked from onPostExecute.
     */
    public interface GetConnectPreListener {

        void onGetConnectPreDone(ConnectPreObject connectPreObject);

        void onGetConnectPreFailed(String errorCode, String message);
    }
}
