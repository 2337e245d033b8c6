/*
 * Asks the gateway service, off the UI thread, to validate a new sales channel described by a
 * Staff object, and reports the outcome to a listener. buildRawData serializes the staff fields
 * and the nested owner details into an XML body. doInBackground sends that body and returns the
 * original response text, or "" on failure. onPostExecute pulls the trace code out with a DOM
 * parse and reads the status with VSAMenuHandler. On success it passes the same Staff back, so the
 * caller can continue with it. Every failure, parse exceptions included, ends in
 * onValidateChannelFail, so the listener must be set before execute.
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

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ValidateChannelAsyncTask extends AsyncTask<String, String, String> {
    private Context mContext;
    /**
     * This object is used both to build the request and as the success payload. buildRawData calls
     * getOwnerChannel() many times and needs it to be non-null. A null owner throws inside
     * doInBackground and becomes an empty result.
     */
    private Staff staff;
    private ValidateChannelAsyncTaskListener validateChannelListener;

    public ValidateChannelAsyncTask(Context mContext, Staff staff) {
        this.mContext = mContext;
        this.staff = staff;
    }

    @Override
    protected String doInBackground(String... args) {
        try {
            String rawData = buildRawData();
            BCCSGateway gatewayForValidateChannel = new BCCSGateway();
            gatewayForValidateChannel.addValidateGateway("wscode", "pos2_validateCreateChannel");
            gatewayForValidateChannel.addValidateGateway("username", "aaf755716bede9f9");
            gatewayForValidateChannel.addValidateGateway("password", "aaf755716bede9f9");
            String requestResult = gatewayForValidateChannel.sendRequest(gatewayForValidateChannel
                    .buildInputGatewayWithRawData(rawData), "http://203.0.113.10:8861/BCCSGatewayWS?wsdl");
            CommonOutput out = gatewayForValidateChannel.parseGWResponse(requestResult);
            // Returns "" for a null gateway output or for any exception, including one thrown
            // while building the body.
            return out != null ? out.getOriginal() : "";
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // Results that fail StringUtils.validString, such as the "" returned on failure, go to the
        // generic failure message.
        if (!StringUtils.validString(result)) {
            errorResponseServer();
            return;
        }
        try {
            //parse traceCode
            String traceCode = null;
            XmlDomParse parser = new XmlDomParse();
            NodeList nl = parser.getDomElement(result).getElementsByTagName("return");
            // When there are several return elements, the last traceCode wins. It stays null when
            // there are none.
            for (int k = 0; k < nl.getLength(); k++) {
                Element e = (Element) nl.item(k);
                traceCode = parser.getValue(e, "traceCode");
            }

            // The status is read by a second, separate parse of the same response text.
            VSAMenuHandler vsaMenuHandler = (VSAMenuHandler) CommonActivity.parseXMLHandler(new VSAMenuHandler(),
                    result);
            CommonOutput out = vsaMenuHandler.getItem();
            if (out == null) {
                errorResponseServer();
                return;
            }

            // A nonzero code is forwarded with the server's description rather than the generic
            // message.
            if (!out.getErrorCode().equals("0")) {
                validateChannelListener.onValidateChannelFail(out.getErrorCode(), out.getDescription());
                return;
            }

            // Hands back the Staff given to the constructor, together with the new trace code. The
            // trace code may be null if the response had no return element.
            validateChannelListener.onValidateChannelSuccessful(staff, traceCode);
        } catch (Exception e) {
            // Exceptions, including a null error code, are reported with the generic
            // create-channel message, not the exception text.
            errorResponseServer();
        }
    }

    private String buildRawData() {
        StringBuilder lastRawData = new StringBuilder();
        lastRawData.append("<ws:validateCreateChannel>");
        lastRawData.append("<input>");
        lastRawData.append("<location>").append(Session.codeLanguage.equalsIgnoreCase("es") ? "fr" : Session.codeLanguage).append("</location>");
        lastRawData.append("<token>").append(Session.token).append("</token>");
        // The trace code is appended without encoding, unlike the staff fields below.
        if (ChannelManagementActivity.traceCode != null) {
            lastRawData.append("<traceCode>").append(ChannelManagementActivity.traceCode).append("</traceCode>");
        }
        // Every field in this block is always emitted. A null value goes through xmlText and is
        // sent as the text "null"; for example, a null area code gives <areaCode>null</areaCode>.
        lastRawData.append("<areaCode>").append(xmlText(staff.getAreaCode())).append("</areaCode>");
        lastRawData.append("<birthDay>").append(xmlText(staff.getBirthDay())).append("</birthDay>");
        lastRawData.append("<contactNo>").append(xmlText(staff.getTel())).append("</contactNo>");
        lastRawData.append("<documentNo>").append(xmlText(staff.getIdUser_no())).append("</documentNo>");
        lastRawData.append("<documentType>").append(xmlText(staff.getStaffType())).append("</documentType>");
        // Latitude is taken from getX and longitude from getY.
        lastRawData.append("<latitude>").append(xmlText(staff.getX())).append("</latitude>");
        lastRawData.append("<longitude>").append(xmlText(staff.getY())).append("</longitude>");
        lastRawData.append("<locationRef>").append(xmlText(staff.getLocationRef())).append("</locationRef>");
        lastRawData.append("<lot>").append(xmlText(staff.getNoLot())).append("</lot>");
        lastRawData.append("<nameOfChannel>").append(xmlText(staff.getNameStaff())).append("</nameOfChannel>");
        lastRawData.append("<simMultifunc>").append(xmlText(staff.getIsdnAgent())).append("</simMultifunc>");
        lastRawData.append("<street>").append(xmlText(staff.getStreet())).append("</street>");
        lastRawData.append("<urbanization>").append(xmlText(staff.getUrbanization())).append("</urbanization>");
        lastRawData.append("<childChannel>").append(xmlText(staff.getSubChannelCode())).append("</childChannel>");
        lastRawData.append("<channelTypeId>").append(xmlText(staff.getChannelTypeId())).append("</channelTypeId>");
        // add signature
        if (StringUtils.validString(staff.getSignDocument())) {
            lastRawData.append("<signDocument>").append(xmlText(staff.getSignDocument())).append("</signDocument>");
        }

        lastRawData.append("<ownerChannelInput>");
        // The owner's birthday, ID number, ID type and name are always sent. Email, expiry date,
        // issue date and phone are written only when they pass validString, so a missing value
        // drops the element instead of sending "null".
        lastRawData.append("<birthdayOwner>").append(xmlText(staff.getOwnerChannel().getBirthday())).append("</birthdayOwner>");
        String email = staff.getOwnerChannel().getEmail();
        if (StringUtils.validString(email)) {
            lastRawData.append("<email>").append(xmlText(email)).append("</email>");
        }

        String expireDate = staff.getOwnerChannel().getExpireDate();
        if (StringUtils.validString(expireDate)) {
            lastRawData.append("<expireDate>").append(xmlText(expireDate)).append("</expireDate>");
        }

        String issueDate = staff.getOwnerChannel().getIssueDate();
        if (StringUtils.validString(issueDate)) {
            lastRawData.append("<issueDate>").append(xmlText(issueDate)).append("</issueDate>");
        }

        lastRawData.append("<idNoOwner>").append(xmlText(staff.getOwnerChannel().getIdNo())).append("</idNoOwner>");
        lastRawData.append("<idTypeOwner>").append(xmlText(staff.getOwnerChannel().getIdType())).append("</idTypeOwner>");
        lastRawData.append("<nameOwner>").append(xmlText(staff.getOwnerChannel().getName())).append("</nameOwner>");
        String phone = staff.getOwnerChannel().getPhone();
        if (StringUtils.validString(phone)) {
            lastRawData.append("<phone>").append(xmlText(phone)).append("</phone>");
        }

        // add signature
        if (StringUtils.validString(staff.getSignDocument())) {
            lastRawData.append("<signDocument>").append(xmlText(staff.getSignDocument())).append("</signDocument>");
        }

        lastRawData.append("</ownerChannelInput>");
        lastRawData.append("</input>");
        lastRawData.append("</ws:validateCreateChannel>");

        return lastRawData.toString();
    }

    /**
     * Converts with String.valueOf and then HTML-escapes the result. For example, "A&B" becomes
     * "A&amp;B", and null becomes "null".
     */
    private static String xmlText(Object value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    /**
     * Handle error cannot response data from viettelpos server
     */
    private void errorResponseServer() {
        // Used for an empty result, a missing status and parse exceptions alike, always with an
        // empty error code.
        validateChannelListener.onValidateChannelFail("", mContext.getString(R.string.msg_create_pos_channel_fail));
    }

    public void setValidateChannelListener(ValidateChannelAsyncTaskListener validateChannelListener) {
        this.validateChannelListener = validateChannelListener;
    }

    public interface ValidateChannelAsyncTaskListener {
        void onValidateChannelSuccessful(Staff staff, String traceCode);

        void onValidateChannelFail(String errorCode, String description);
    }
}
