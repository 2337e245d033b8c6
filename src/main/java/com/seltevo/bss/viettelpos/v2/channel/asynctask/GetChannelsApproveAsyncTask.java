/*
 * Fetches the list of channels waiting for approval through the BCCS gateway and hands it to a
 * listener. doInBackground sends a getListPOSWaitApprove body built from the constructor's search
 * options, Session values and the shared trace code. It returns the gateway's original reply, or
 * an empty string on failure. onPostExecute builds a new Staff for each listApprovePOS element,
 * then checks the error code through VSAMenuHandler before reporting either the list with the
 * trace code or the failure.
 */
package com.seltevo.bss.viettelpos.v2.channel.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.channel.activity.ChannelManagementActivity;
import com.seltevo.bss.viettelpos.v2.commons.BCCS.BCCSGateway;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.commons.CommonOutput;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.commons.StringUtils;
import com.seltevo.bss.viettelpos.v2.commons.handlers.VSAMenuHandler;
import com.seltevo.bss.viettelpos.v2.main.object.Staff;
import com.seltevo.bss.viettelpos.v2.synchronization.XmlDomParse;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GetChannelsApproveAsyncTask extends AsyncTask<String, String, String> {
    private Context context;
    /**
     * Sent as isSearchInferior, written as true or false.
     */
    private boolean isInferior;
    private String keySearch;
    private String shopCode;
    /**
     * Only a value above 0 adds the shop filter in buildRawData.
     */
    private long shopId;
    private GetChannelsApproveAsyncTaskListener channelsApproveListener;

    public GetChannelsApproveAsyncTask(Context context, boolean isInferior, String keySearch, long shopId, String shopCode) {
        this.context = context;
        this.isInferior = isInferior;
        this.keySearch = keySearch;
        this.shopCode = shopCode;
        this.shopId = shopId;
    }

    @Override
    protected String doInBackground(String... strings) {
        String string = "";

        try {
            BCCSGateway bccsGateway = new BCCSGateway() ;
            bccsGateway.addValidateGateway("wscode","pos2_getListPOSWaitApprove");
            bccsGateway.addValidateGateway("username", "<gateway-username>");
            bccsGateway.addValidateGateway("password","<gateway-password>");

            string = buildRawData();
            string = bccsGateway.buildInputGatewayWithRawData(string);
            string = bccsGateway.sendRequest(string,"http://203.0.113.10:8861/BCCSGatewayWS?wsdl");

            CommonOutput out = bccsGateway.parseGWResponse(string);
            if (out == null) {
                string = "";
            } else {
                string = out.getOriginal();
            }
            return  string;
        }catch (Exception e){
            return "";
        }
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // Here only a null or empty reply counts as no reply, whereas the create task uses
        // validString.
        if (result == null || result.isEmpty()){
            errorResponseServer();
            return;
        }
        try {
            ArrayList<Staff> staffArrayList = new ArrayList<>();
            XmlDomParse parse = new XmlDomParse();
            Document doc = parse.getDomElement(result);
            NodeList nodeList = doc.getElementsByTagName("return");

            String traceCode = null;
            for(int i = 0; i < nodeList.getLength(); i++) {
                Element element = (Element) nodeList.item(i);

                traceCode = parse.getValue(element, "traceCode");

                // The lookup runs on doc, so it covers every listApprovePOS element in the reply,
                // whichever return element is current.
                NodeList nodeListDetail = doc.getElementsByTagName("listApprovePOS");
                for(int j = 0; j < nodeListDetail.getLength(); j++) {
                    Element nodeDetail = (Element) nodeListDetail.item(j);

                    Staff staff = new Staff();
                    // staffId, latitude and longitude are parsed without null checks. A single
                    // missing or non-numeric value throws and drops the whole list through the
                    // catch below.
                    staff.setStaffId(Long.parseLong(parse.getValue(nodeDetail, "staffId")));
                    staff.setNameStaff(parse.getValue(nodeDetail, "name"));
                    staff.setStaffCode(parse.getValue(nodeDetail, "staffCode"));
                    staff.setIdNo_Date(parse.getValue(nodeDetail, "createDate"));

                    String status = parse.getValue(nodeDetail, "approveStatus");
                    staff.setStatus(status);
                    // The row's shopCode is stored in staffOwnerCode.
                    staff.setStaffOwnerCode(parse.getValue(nodeDetail, "shopCode"));

                    String x = parse.getValue(nodeDetail, "latitude");
                    // Latitude goes into x and longitude into y, the same mapping the create task
                    // uses.
                    staff.setX(Double.parseDouble(x));

                    String y = parse.getValue(nodeDetail, "longitude");
                    staff.setY(Double.parseDouble(y));

                    staffArrayList.add(staff);

                }
            }

            VSAMenuHandler handler = (VSAMenuHandler) CommonActivity.parseXMLHandler(new VSAMenuHandler(), result);
            CommonOutput out = handler.getItem();
            if (out == null) {
                errorResponseServer();
                return;
            }
            // Any code other than "0" reaches the fail callback with the server's code and
            // description.
            if (!out.getErrorCode().equals("0")) {
                channelsApproveListener.onGetListChannelApproveFail(out.getErrorCode(), out.getDescription());
                return;
            }
            channelsApproveListener.onGetListChannelApproveSuccessful(staffArrayList, traceCode);

        }catch (Exception e){
            // Exceptions here report an empty code with the exception's message, which may be
            // null, rather than the fixed no-response text.
            channelsApproveListener.onGetListChannelApproveFail("",e.getMessage());
        }

    }

    private String buildRawData() {
        StringBuilder sb = new StringBuilder();
        sb.append("<ws:getListPOSWaitApprove>");
        sb.append("<input>");
        {
            sb.append("<location>");
            {
                // "es" is sent as "fr", and other language codes are sent as they are.
                sb.append(Session.codeLanguage.equalsIgnoreCase("es")?"fr":Session.codeLanguage);
            }
            sb.append("</location>");

            sb.append("<token>");
            {
                sb.append(Session.token);
            }
            sb.append("</token>");

            if (ChannelManagementActivity.traceCode != null) {
                sb.append("<traceCode>");
                {
                    sb.append(ChannelManagementActivity.traceCode);
                }
                sb.append("</traceCode>");
            }

            sb.append("<isSearchInferior>");
            {
                sb.append(isInferior);
            }
            sb.append("</isSearchInferior>");

            // The search term is sent only when validString accepts it, and it is encoded for XML.
            if (StringUtils.validString(keySearch)) {
                sb.append("<searchString>");
                sb.append(TextUtils.htmlEncode(keySearch));
                sb.append("</searchString>");
            }

            // For example, shopId 0 sends neither shopCode nor shopId. shopId 42 with a null
            // shopCode sends shopCode as the text null and shopId as 42.
            if (shopId > 0) {
                sb.append("<shopCode>");
                {
                    sb.append(TextUtils.htmlEncode(String.valueOf(shopCode)));
                }
                sb.append("</shopCode>");

                sb.append("<shopId>");
                {
                    sb.append(shopId);
                }
                sb.append("</shopId>");
            }
        }
        sb.append("</input>");
        sb.append("</ws:getListPOSWaitApprove>");

        return sb.toString();
    }

    /**
     * Uses the didn_get_response_from_server text with an empty error code.
     */
    private void errorResponseServer() {
        String error = context.getString(R.string.didn_get_response_from_server);
        channelsApproveListener.onGetListChannelApproveFail("", error);
    }

    public void setGetChannelsApproveAsyncTaskListener(GetChannelsApproveAsyncTaskListener listener) {
        this.channelsApproveListener = listener;
    }

    public interface GetChannelsApproveAsyncTaskListener {
        void onGetListChannelApproveSuccessful(ArrayList<Staff> listApproveChannel, String traceCode);

        void onGetListChannelApproveFail(String errorCode, String description);
    }
}
