/*
 * Requests a digital contract for a staff member through the BCCS gateway and returns a link to a
 * listener. The constructor captures the staff details. doInBackground posts a getDigitalContract
 * body built from those details, Session values and the shared trace code, and returns the
 * gateway's original reply or an empty string. onPostExecute reads the link from the reply's
 * return elements, checks the error code through VSAMenuHandler, and calls the listener with
 * either the link or the failure.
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
import com.seltevo.bss.viettelpos.v2.synchronization.XmlDomParse;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GetContractChannelAsyncTask extends AsyncTask<Void, String, String> {

    private Context context;
    private String staffIdNo;
    private String staffFullName;
    private String staffLocation;
    private String staffPhoneContact;
    /**
     * Sent as isGenerateToFtp, written as true or false.
     */
    private boolean isGenerateToFtp;
    /**
     * Must be set through setGetContractChannelListener before the task completes, since every
     * outcome calls it.
     */
    private GetContractChannelAsyncTaskListener listener;

    public GetContractChannelAsyncTask(Context context, String staffIdNo, String staffFullName, String staffLocation, String staffPhoneContact, boolean isGenerateToFtp) {
        this.context = context;
        this.staffIdNo = staffIdNo;
        this.staffFullName = staffFullName;
        this.staffPhoneContact = staffPhoneContact;
        this.staffLocation = staffLocation;
        this.isGenerateToFtp = isGenerateToFtp;
    }

    @Override
    protected String doInBackground(Void... voids) {
        String string = "";
        try {
            BCCSGateway bccsGateway = new BCCSGateway() ;
            bccsGateway.addValidateGateway("wscode","pos2_getDigitalContract");
            bccsGateway.addValidateGateway("username", "<gateway-username>");
            bccsGateway.addValidateGateway("password","<gateway-password>");

            string = buildRawData();
            string = bccsGateway.buildInputGatewayWithRawData(string);
            string = bccsGateway.sendRequest(string,"http://203.0.113.10:8861/BCCSGatewayWS?wsdl");

            CommonOutput out = bccsGateway.parseGWResponse(string);
            // A null gateway parse and any exception both produce an empty string, which
            // onPostExecute reports through errorResponseServer.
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
        // A null or empty reply skips parsing and reports the fixed contract-fail text.
        if (result == null || result.isEmpty()){
            errorResponseServer();
            return;
        }
        // Stays null when the reply has no return element, and success then delivers a null link.
        String mLink = null;
        try {
            XmlDomParse parse = new XmlDomParse();
            Document doc = parse.getDomElement(result);
            NodeList nodeList = doc.getElementsByTagName("return");

            for(int i = 0; i < nodeList.getLength(); i++) {
                Element element = (Element) nodeList.item(i);
                // When there are several return elements, the last link wins.
                mLink = parse.getValue(element, "link");
            }

            VSAMenuHandler handler = (VSAMenuHandler) CommonActivity.parseXMLHandler(new VSAMenuHandler(), result);
            CommonOutput out = handler.getItem();
            if (out == null) {
                errorResponseServer();
                return;
            }
            // Any code other than "0" is passed to the fail callback with the server's code and
            // description.
            if (!out.getErrorCode().equals("0")) {
                listener.onGetContractChannelFail(out.getErrorCode(), out.getDescription());
                return;
            }
            listener.onGetContractChannelSuccessful(mLink);
        }catch (Exception e){
            // On an exception, the listener gets an empty code plus the exception's message, which
            // may be null.
            listener.onGetContractChannelFail("",e.getMessage());
        }
    }

    private String buildRawData() {
        StringBuilder sb = new StringBuilder();
        sb.append("<ws:getDigitalContract>");
        sb.append("<input>");
        {
            sb.append("<location>");
            {
                // "es" is sent as "fr", and other language codes are sent unchanged.
                // Session.codeLanguage must not be null.
                sb.append(Session.codeLanguage.equalsIgnoreCase("es") ? "fr":Session.codeLanguage);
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

            // staffIdNo and staffFullName are always sent, and String.valueOf writes a null as the
            // text null. Phone and location are added only when validString accepts them.
            sb.append("<staffIdNo>");
            {
                sb.append(TextUtils.htmlEncode(String.valueOf(staffIdNo)));
            }
            sb.append("</staffIdNo>");

            sb.append("<staffFullName>");
            {
                sb.append(TextUtils.htmlEncode(String.valueOf(staffFullName)));
            }
            sb.append("</staffFullName>");

            if (StringUtils.validString(staffPhoneContact)) {
                sb.append("<staffPhoneContact>");
                {
                    sb.append(TextUtils.htmlEncode(staffPhoneContact));
                }
                sb.append("</staffPhoneContact>");
            }

            if (StringUtils.validString(staffLocation)) {
                sb.append("<staffLocation>");
                {
                    sb.append(TextUtils.htmlEncode(staffLocation));
                }
                sb.append("</staffLocation>");
            }

            sb.append("<isGenerateToFtp>");
            {
                sb.append(isGenerateToFtp);
            }
            sb.append("</isGenerateToFtp>");

        }
        sb.append("</input>");
        sb.append("</ws:getDigitalContract>");

        return sb.toString();
    }

    /**
     * Fixed message_get_contract_fail text with an empty error code, used for an empty reply or a
     * missing error block.
     */
    private void errorResponseServer() {
        String error = context.getString(R.string.message_get_contract_fail);
        listener.onGetContractChannelFail("", error);
    }

    public void setGetContractChannelListener(GetContractChannelAsyncTaskListener listener) {
        this.listener = listener;
    }

    public interface GetContractChannelAsyncTaskListener {
        void onGetContractChannelSuccessful(String link);

        void onGetContractChannelFail(String errorCode, String description);
    }
}
