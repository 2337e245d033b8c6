/*
 * Fetches visit statistics per channel type for one cycle and month, for a dashboard.
 * doInBackground sends a getPosVisitDashboardData request with the Session language and token, the
 * shared trace code, the cycle type and month, and returns the raw response or an empty string.
 * onPostExecute builds one ChannelTypeDashboard per channelTypeList element, picks up the update
 * time and trace code, then checks the server error code before calling the listener.
 */
package com.seltevo.bss.viettelpos.v2.channel.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.channel.activity.ChannelManagementActivity;
import com.seltevo.bss.viettelpos.v2.channel.object.ChannelTypeDashboard;
import com.seltevo.bss.viettelpos.v2.commons.BCCS.BCCSGateway;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.commons.CommonOutput;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.commons.handlers.VSAMenuHandler;
import com.seltevo.bss.viettelpos.v2.synchronization.XmlDomParse;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GetVisitChanelDashboardAsyncTask extends AsyncTask<String, String, String> {
    private Context context;
    private String cycleType;
    private String month;
    /**
     * Must be set before the task completes, since every outcome of onPostExecute calls it.
     */
    GetVisitChannelDashboardAsyncTaskListener listener;

    /**
     * cycleType and month are placed into the request exactly as given, with no format check here.
     */
    public GetVisitChanelDashboardAsyncTask(Context context, String cycleType, String month) {
        this.context = context;
        this.cycleType = cycleType;
        this.month = month;
    }

    public interface GetVisitChannelDashboardAsyncTaskListener {

        void onGetVisitChannelDashboardSuccessful(ArrayList<ChannelTypeDashboard> arrChannelDashboard, String updateDate, String traceCode);

        void onFinishedGetChannelDashboardFail(String errorCode, String description);

    }

    public void setVisitChannelDashboardAsyncTaskListener(GetVisitChannelDashboardAsyncTaskListener listener) {
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... arSt) {
        try {
            BCCSGateway input = new BCCSGateway();

            input.addValidateGateway("wscode", "pos2_getPosVisitDashboardData");
            input.addValidateGateway("username", "YOUR_GATEWAY_USERNAME");
            input.addValidateGateway("password", "YOUR_GATEWAY_PASSWORD");

            String rawData = buildRawData();

            String envelope = input.buildInputGatewayWithRawData(rawData);
            String response = input.sendRequest(envelope, "http://203.0.113.10:8861/BCCSGatewayWS?wsdl");
            CommonOutput output = input.parseGWResponse(response);

            if (output == null) {
                return "";
            } else {
                return output.getOriginal();
            }
        } catch (Exception e) {
            // Any failure is reported as an empty response
        }
        return "";
    }

    @Override
    protected void onPostExecute(String original) {
        super.onPostExecute(original);

        // The response is logged before the empty check, so a failed call logs the text "null" or
        // an empty line.
        Log.d("VisitDashboard", "onPostExecute: " + original);
        if (original == null || original.isEmpty()) {
            errorResponseServer();
            return;
        }

        try {
            ArrayList<ChannelTypeDashboard> arrChannelDashboard = new ArrayList<>();
            String updateDate = "";
            String traceCode = null;

            XmlDomParse xml = new XmlDomParse();
            Document doc = xml.getDomElement(original);
            NodeList returnNodeList = doc.getElementsByTagName("return");
            // Channel types from every return element go into one list, while traceCode and
            // updateDate keep the values from the last return.
            for (int i = 0; i < returnNodeList.getLength(); i++) {
                Element e = (Element) returnNodeList.item(i);
                traceCode = xml.getValue(e, "traceCode");

                NodeList channelTypeListNode = e.getElementsByTagName("channelTypeList");
                for (int j = 0; j < channelTypeListNode.getLength(); j++) {

                    Element channelTypeItem = (Element) channelTypeListNode.item(j);

                    ChannelTypeDashboard channelTypeDashboard = new ChannelTypeDashboard();
                    channelTypeDashboard.setChannelType(xml.getValue(channelTypeItem, "channelType"));
                    channelTypeDashboard.setChannelTypeName(xml.getValue(channelTypeItem, "channelTypeName"));
                    // The four counts are parsed with parseInt and no fallback, so any value it
                    // rejects, an empty one included, fails the whole result through the outer
                    // catch.
                    channelTypeDashboard.setTargetCodes(Integer.parseInt(xml.getValue(channelTypeItem, "targetCodes")));
                    channelTypeDashboard.setTargetTimes(Integer.parseInt(xml.getValue(channelTypeItem, "targetTimes")));
                    channelTypeDashboard.setVisitedCodes(Integer.parseInt(xml.getValue(channelTypeItem, "visitedCodes")));
                    channelTypeDashboard.setVisitedTimes(Integer.parseInt(xml.getValue(channelTypeItem, "visitedTimes")));
                    channelTypeDashboard.setUpdatedDate(xml.getValue(channelTypeItem, "updatedDate"));

                    arrChannelDashboard.add(channelTypeDashboard);
                }
                // Read once per return element after its channel types; with no return element,
                // updateDate stays "" and traceCode null.
                updateDate = xml.getValue(e, "updatedDateTime");
            }

            VSAMenuHandler handlerSpinner = (VSAMenuHandler) CommonActivity.parseXMLHandler(new VSAMenuHandler(), original);
            CommonOutput output = handlerSpinner.getItem();

            if (output == null) {
                errorResponseServer();
            } else {
                // Only the string "0" is success; otherwise the server code and description go to
                // the fail callback.
                if (!output.getErrorCode().equals("0")) {
                    listener.onFinishedGetChannelDashboardFail(output.getErrorCode(), output.getDescription());
                } else {
                    listener.onGetVisitChannelDashboardSuccessful(arrChannelDashboard, updateDate, traceCode);
                }
            }
        } catch (Exception e) {
            // Parse errors carry an empty error code and the exception message, which can be null.
            listener.onFinishedGetChannelDashboardFail("", e.getMessage());
        }
    }

    private String buildRawData() {
        StringBuilder rawData = new StringBuilder();
        rawData.append("<ws:getPosVisitDashboardData>");

        rawData.append("<input>");

        rawData.append("<location>");
        // A session language of es, in any letter case, is sent as fr.
        String codeLanguage = Session.codeLanguage.equalsIgnoreCase("es") ? "fr" : Session.codeLanguage;
        rawData.append(codeLanguage);
        rawData.append("</location>");

        rawData.append("<token>");
        rawData.append(Session.token);
        rawData.append("</token>");

        // Left out while the shared static trace code is null.
        if (ChannelManagementActivity.traceCode != null) {
            rawData.append("<traceCode>");
            rawData.append(ChannelManagementActivity.traceCode);
            rawData.append("</traceCode>");
        }

        // cycleType and monthYear follow the optional traceCode and close the input.
        rawData.append("<cycleType>");
        rawData.append(cycleType);
        rawData.append("</cycleType>");

        rawData.append("<monthYear>");
        rawData.append(month);
        rawData.append("</monthYear>");

        rawData.append("</input>");

        rawData.append("</ws:getPosVisitDashboardData>");
        return rawData.toString();
    }

    private void errorResponseServer() {
        // Shared by the empty-response and null-handler paths, always with an empty error code.
        listener.onFinishedGetChannelDashboardFail("", context.getString(R.string.didn_get_response_from_server));
    }

}
