/*
 * Fetches one month's planned and actual channel visits from the gateway service on a background
 * thread and hands them to a listener on the UI thread. doInBackground builds an XML request body,
 * sends it through BCCSGateway, and returns the original response text, or an empty string on any
 * failure. onPostExecute walks the response's return elements into a plan list and a visited list.
 * It then reads the status separately through VSAMenuHandler and calls exactly one listener
 * method. The listener must be set before execute, because every outcome path calls it.
 */
package com.seltevo.bss.viettelpos.v2.channel.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.channel.activity.ChannelManagementActivity;
import com.seltevo.bss.viettelpos.v2.channel.object.PlanCalendar;
import com.seltevo.bss.viettelpos.v2.channel.object.VisitedCalendar;
import com.seltevo.bss.viettelpos.v2.commons.BCCS.BCCSGateway;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.commons.CommonOutput;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.commons.handlers.VSAMenuHandler;
import com.seltevo.bss.viettelpos.v2.synchronization.XmlDomParse;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GetVisitChanelPlanAsyncTask extends AsyncTask<String, String, String> {
    private Context context;
    private String month;
    GetVisitChannelPlanAsyncTaskListener listener;

    public GetVisitChanelPlanAsyncTask(Context context, String month) {
        this.context = context;
        this.month = month;
    }

    @Override
    protected String doInBackground(String... args) {
        try {
            // The body carries the session language, the token, the optional trace code and the
            // month; see buildRawData.
            String rawData = buildRawData();
            BCCSGateway gatewayForValidateChannel = new BCCSGateway();
            gatewayForValidateChannel.addValidateGateway("wscode", "pos2_getPosPlanVisitChannel");
            gatewayForValidateChannel.addValidateGateway("username", "aaf755716bede9f9");
            gatewayForValidateChannel.addValidateGateway("password", "aaf755716bede9f9");
            // Only the original text of the parsed gateway output reaches onPostExecute. A null
            // output or any thrown exception collapses to "", which onPostExecute reports as no
            // response.
            String requestResult = gatewayForValidateChannel.sendRequest(gatewayForValidateChannel
                    .buildInputGatewayWithRawData(rawData), "http://203.0.113.10:8861/BCCSGatewayWS?wsdl");
            CommonOutput out = gatewayForValidateChannel.parseGWResponse(requestResult);
            return out != null ? out.getOriginal() : "";
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        Log.d("VisitPlanTask", "onPostExecute: " + result);
        // An empty result covers both a failed request and a null original, and the listener gets
        // the localized no-response message with an empty code.
        if (result == null || result.isEmpty()) {
            errorResponseServer();
            return;
        }
        try {
            ArrayList<PlanCalendar> listPlanCalendar = new ArrayList<>();
            ArrayList<VisitedCalendar> listVisitedCalendar = new ArrayList<>();
            PlanCalendar planCalendar;
            VisitedCalendar visitedCalendar;
            // traceCode stays null when the response has no return element. With several return
            // elements, the last one's value wins, while plan and visited entries from all of them
            // pile into the same two lists.
            String traceCode = null;

            XmlDomParse parser = new XmlDomParse();
            NodeList nl = parser.getDomElement(result).getElementsByTagName("return");
            for (int k = 0; k < nl.getLength(); k++) {
                Element e = (Element) nl.item(k);

                // get traceCode
                traceCode = parser.getValue(e, "traceCode");

                // get listPlan
                NodeList nlPlanning = e.getElementsByTagName("planningList");
                for (int i = 0; i < nlPlanning.getLength(); i++) {
                    Element e1 = (Element) nlPlanning.item(i);
                    planCalendar = new PlanCalendar();
                    planCalendar.setDateTime(parser.getValue(e1, "dateTime"));
                    planCalendar.setTimes(parser.getValue(e1, "times"));
                    listPlanCalendar.add(planCalendar);
                }

                // get listVisited
                NodeList nlVisit = e.getElementsByTagName("visitedList");
                for (int j = 0; j < nlVisit.getLength(); j++) {
                    Element e1 = (Element) nlVisit.item(j);
                    visitedCalendar = new VisitedCalendar();
                    visitedCalendar.setDateTime(parser.getValue(e1, "dateTime"));
                    visitedCalendar.setTimes(parser.getValue(e1, "times"));
                    listVisitedCalendar.add(visitedCalendar);
                }
            }

            // The lists are built before the status is checked, so a nonzero error code discards
            // them. The status comes from a second parse of the same text.
            VSAMenuHandler vsaMenuHandler = (VSAMenuHandler) CommonActivity.parseXMLHandler(new VSAMenuHandler(),
                    result);
            CommonOutput out = vsaMenuHandler.getItem();
            if (out == null) {
                errorResponseServer();
                return;
            }

            // Any code other than "0" is forwarded with the server's description. A null code
            // throws here and is reported by the catch below.
            if (!out.getErrorCode().equals("0")) {
                listener.onFinishedGetChannelDashboardFail(out.getErrorCode(), out.getDescription());
                return;
            }
            listener.onGetVisitChannelDashboardSuccessful(listPlanCalendar, listVisitedCalendar, traceCode);
        } catch (Exception e) {
            // Parse failures reach the listener with an empty code and the raw exception message,
            // not the localized string used for an empty result.
            listener.onFinishedGetChannelDashboardFail("", e.getMessage());
        }
    }

    private String buildRawData() {
        StringBuilder lastRawData = new StringBuilder();
        lastRawData.append("<ws:getPosPlanVisitChannel>");
        lastRawData.append("<input>");
        // A language code of "es", in any case, is sent as "fr"; every other session code is sent
        // unchanged.
        lastRawData.append("<location>").append(Session.codeLanguage.equalsIgnoreCase("es") ? "fr" : Session.codeLanguage).append("</location>");
        lastRawData.append("<token>").append(Session.token).append("</token>");
        if (ChannelManagementActivity.traceCode != null) {
            // The trace code from the channel screen is sent only when non-null, and it is
            // appended without HTML encoding.
            lastRawData.append("<traceCode>").append(ChannelManagementActivity.traceCode).append("</traceCode>");
        }
        // String.valueOf turns a null month into the text "null" before htmlEncode escapes
        // characters such as < and &.
        lastRawData.append("<strDate>").append(TextUtils.htmlEncode(String.valueOf(month))).append("</strDate>");
        lastRawData.append("</input>");
        lastRawData.append("</ws:getPosPlanVisitChannel>");

        return lastRawData.toString();
    }

    /**
     * Handle error cannot response data from viettelpos server
     */
    private void errorResponseServer() {
        // Needs the Context passed to the constructor to load the message.
        listener.onFinishedGetChannelDashboardFail("", context.getString(R.string.didn_get_response_from_server));
    }

    public void setVisitChannelPlanAsyncTaskListener(GetVisitChannelPlanAsyncTaskListener visitChannelPlanAsyncTaskListener) {
        this.listener = visitChannelPlanAsyncTaskListener;
    }

    public interface GetVisitChannelPlanAsyncTaskListener {
        void onGetVisitChannelDashboardSuccessful(ArrayList<PlanCalendar> listPlanCalendar,
                                                  ArrayList<VisitedCalendar> listVisitedCalendar, String traceCode);
        void onFinishedGetChannelDashboardFail(String errorCode, String errorMessage);
    }
}
