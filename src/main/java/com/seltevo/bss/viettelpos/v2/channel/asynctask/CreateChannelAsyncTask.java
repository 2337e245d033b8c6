/*
 * Sends a create-channel request for one Staff through the BCCS gateway and reports the outcome to
 * a listener. doInBackground builds an XML body from the Staff, Session values and the shared
 * ChannelManagementActivity.traceCode, then wraps and posts it. It returns the gateway's original
 * reply text, or an empty string on any failure. onPostExecute runs on the main thread: it copies
 * the fields of each returned staff element back into the same Staff object, then reads the error
 * code through VSAMenuHandler and calls the listener. The listener must be set before the task
 * completes, since every outcome goes to it.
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
import com.seltevo.bss.viettelpos.v2.commons.Utilities;
import com.seltevo.bss.viettelpos.v2.commons.handlers.VSAMenuHandler;
import com.seltevo.bss.viettelpos.v2.main.object.Staff;
import com.seltevo.bss.viettelpos.v2.synchronization.XmlDomParse;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CreateChannelAsyncTask extends AsyncTask<String, String, String> {
    private Context mContext;
    /**
     * This Staff both supplies the request fields and receives the server's values in
     * onPostExecute, and the same instance is handed to the success callback.
     */
    private Staff staff;

    /**
     * This stays null until setCreateChannelListener is called, and every result path dereferences
     * it.
     */
    private CreateChannelAsyncTaskListener createChannelListener;

    public CreateChannelAsyncTask(Context mContext, Staff staff) {
        this.mContext = mContext;
        this.staff = staff;
    }

    @Override
    protected String doInBackground(String... strings) {
        String string = "";

        try {
            BCCSGateway bccsGateway = new BCCSGateway() ;
            bccsGateway.addValidateGateway("wscode","pos2_createChannelPOS");
            bccsGateway.addValidateGateway("username", "<gateway-username>");
            bccsGateway.addValidateGateway("password","<gateway-password>");

            // The order matters: the raw body is built first, then wrapped with the wscode and
            // credentials added above, then posted. Each step feeds its string into the next.
            string = buildRawData();
            string = bccsGateway.buildInputGatewayWithRawData(string);
            string = bccsGateway.sendRequest(string,"http://203.0.113.10:8861/BCCSGatewayWS?wsdl");

            CommonOutput out = bccsGateway.parseGWResponse(string);
            // A null parse result and any exception both become an empty string, which
            // onPostExecute treats as no usable reply.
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

        // Empty or invalid text, as judged by StringUtils.validString, skips parsing and reports
        // the generic create-fail message with an empty error code.
        if (!StringUtils.validString(result)){
            errorResponseServer();
            return;
        }

        try {
            XmlDomParse parse;
            parse = new XmlDomParse();
            Document doc = parse.getDomElement(result);
            // The same result is parsed twice. This DOM pass extracts the data, and the
            // VSAMenuHandler pass below extracts the error code.
            NodeList nodeList = doc.getElementsByTagName("return");

            String traceCode = null;
            for(int i = 0; i < nodeList.getLength(); i++) {
                Element element = (Element) nodeList.item(i);

                // When there are several return elements, the traceCode of the last one is kept
                // and passed on.
                traceCode = parse.getValue(element, "traceCode");
                NodeList nodeListDetail = element.getElementsByTagName("staff");

                for(int j = 0; j < nodeListDetail.getLength(); j++) {

                    Element elementDetail = (Element) nodeListDetail.item(j);

                    // Fields are written into the caller's Staff before the error code is checked,
                    // so the object can change even when the fail callback is reached.
                    staff.setStaffCode(parse.getValue(elementDetail, "staffCode"));
                    // staffId has no null check, so a missing or non-numeric value throws and the
                    // catch below reports the generic failure.
                    staff.setStaffId(Long.parseLong(parse.getValue(elementDetail, "staffId")));
                    staff.setNameStaff(parse.getValue(elementDetail, "name"));

                    String channelTypeId = parse.getValue(elementDetail, "channelTypeId");
                    // Optional numeric fields fall back to 0 when the value is null. For example,
                    // no channelTypeId gives 0, while "12" gives 12.
                    staff.setChannelTypeId(channelTypeId != null ? Long.parseLong(channelTypeId) : 0);

                    String staffOwnerId = parse.getValue(elementDetail, "staffOwnerId");
                    staff.setStaffOwnerId(staffOwnerId != null ? Long.parseLong(staffOwnerId) : 0);

                    staff.setStatus(parse.getValue(elementDetail, "status"));

                    String address = parse.getValue(elementDetail, "address");
                    staff.setAddressStaff(address);

                    String idNo = parse.getValue(elementDetail, "idNo");
                    staff.setIdUser_no(idNo);

                    String staffType = parse.getValue(elementDetail, "idType");
                    // Unlike the fields above, idType is tested with validString, so an empty
                    // value also maps to 0 instead of reaching parseLong.
                    staff.setStaffType(StringUtils.validString(staffType) ? Long.parseLong(staffType) : 0);

                    staff.setTel(parse.getValue(elementDetail, "tel"));
                    staff.setBirthDay(parse.getValue(elementDetail, "birthday"));
                    staff.setIssueDate(parse.getValue(elementDetail, "idIssueDate"));

                    staff.setStreet(parse.getValue(elementDetail, "streetName"));
                    staff.setUrbanization(parse.getValue(elementDetail, "streetBlockName"));

                    String x = parse.getValue(elementDetail, "x");
                    // x and y become the coordinates, or 0 when absent. buildRawData sends x back
                    // as latitude and y as longitude.
                    staff.setX(x != null ? Double.parseDouble(x) : 0);

                    String y = parse.getValue(elementDetail, "y");
                    staff.setY(y != null ? Double.parseDouble(y) : 0);

                    String areaCode = parse.getValue(elementDetail, "areaCode");
                    staff.setAreaCode(areaCode);

                    String isdnAgent = parse.getValue(elementDetail, "simMultiFunc");
                    staff.setIsdnAgent(isdnAgent);
                    staff.setIdNo_Date(parse.getValue(elementDetail, "createDate"));

                    String shopId = parse.getValue(elementDetail, "shopId");
                    staff.setShopId(shopId != null ? Long.parseLong(shopId) : 0);
                }
            }


            VSAMenuHandler handler = (VSAMenuHandler) CommonActivity.parseXMLHandler(new VSAMenuHandler(), result);
            CommonOutput out = handler.getItem();
            if (out == null) {
                errorResponseServer();
                return;
            }
            // Any code other than "0" is passed on with the server's code and description. Only
            // "0" continues to the success callback.
            if (!out.getErrorCode().equals("0")) {
                createChannelListener.onCreateChannelFail(out.getErrorCode(), out.getDescription());
                return;
            }
            // On success the listener gets the same Staff instance, now holding the server's
            // values, plus the last traceCode, which is null if the reply had no return element.
            createChannelListener.onCreateChannelSuccessful(staff, traceCode);
        }catch (Exception e){
            errorResponseServer();
        }

    }


    /**
     * Builds the createChannelPOS body by string concatenation. Text values go through
     * TextUtils.htmlEncode so that characters such as < and & do not break the XML, while numeric
     * fields are appended raw. String.valueOf turns a null field into the text null, so those
     * elements are always present.
     */
    private String buildRawData() {


        StringBuilder sb = new StringBuilder();
        sb.append("<ws:createChannelPOS>");
        sb.append("<input>");
        {
            sb.append("<location>");
            {
                // The language code "es" is sent as "fr", and any other code is sent unchanged.
                // Session.codeLanguage must not be null, because equalsIgnoreCase is called on it.
                sb.append(Session.codeLanguage.equalsIgnoreCase("es") ? "fr" : Session.codeLanguage);
            }
            sb.append("</location>");
            sb.append("<token>");
            {
                sb.append(Session.token);
            }
            sb.append("</token>");

            // traceCode is a static value shared with ChannelManagementActivity, and this element
            // is left out until it has a value.
            if (ChannelManagementActivity.traceCode != null) {
                sb.append("<traceCode>");
                {
                    sb.append(ChannelManagementActivity.traceCode);
                }
                sb.append("</traceCode>");
            }

            sb.append("<areaCode>");
            {
                sb.append(TextUtils.htmlEncode(String.valueOf(staff.getAreaCode())));
            }
            sb.append("</areaCode>");

            sb.append("<birthDay>");
            {
                sb.append(TextUtils.htmlEncode(String.valueOf(staff.getBirthDay())));
            }
            sb.append("</birthDay>");

            sb.append("<contactNo>");
            {
                sb.append(TextUtils.htmlEncode(String.valueOf(staff.getTel())));
            }
            sb.append("</contactNo>");

            sb.append("<documentNo>");
            {
                sb.append(TextUtils.htmlEncode(String.valueOf(staff.getIdUser_no())));
            }
            sb.append("</documentNo>");

            sb.append("<documentType>");
            {
                sb.append(staff.getStaffType());
            }
            sb.append("</documentType>");

            sb.append("<latitude>");
            {
                sb.append(staff.getX());
            }
            sb.append("</latitude>");

            sb.append("<longitude>");
            {
                sb.append(staff.getY());
            }
            sb.append("</longitude>");

            sb.append("<locationRef>");
            {
                sb.append(TextUtils.htmlEncode(String.valueOf(staff.getLocationRef())));
            }
            sb.append("</locationRef>");

            sb.append("<lot>");
            {
                sb.append(TextUtils.htmlEncode(String.valueOf(staff.getNoLot())));
            }
            sb.append("</lot>");

            sb.append("<nameOfChannel>");
            {
                sb.append(TextUtils.htmlEncode(String.valueOf(staff.getNameStaff())));
            }
            sb.append("</nameOfChannel>");

            sb.append("<simMultifunc>");
            {
                sb.append(TextUtils.htmlEncode(String.valueOf(staff.getIsdnAgent())));
            }
            sb.append("</simMultifunc>");

            sb.append("<street>");
            {
                sb.append(TextUtils.htmlEncode(String.valueOf(staff.getStreet())));
            }
            sb.append("</street>");

            sb.append("<urbanization>");
            {
                sb.append(TextUtils.htmlEncode(String.valueOf(staff.getUrbanization())));
            }
            sb.append("</urbanization>");

            sb.append("<childChannel>");
            {
                sb.append(TextUtils.htmlEncode(String.valueOf(staff.getSubChannelCode())));
            }
            sb.append("</childChannel>");

            sb.append("<channelTypeId>");
            {
                sb.append(staff.getChannelTypeId());
            }
            sb.append("</channelTypeId>");

            // signDocument is sent only when valid, and it must then parse as an integer.
            // Otherwise parseInt throws, the request is never sent, and the task reports the
            // generic failure. For example, "1" with a non-empty image path also adds that file as
            // Base64, while "0" or an empty path adds only signDocument.
            if (StringUtils.validString(staff.getSignDocument())){
                sb.append("<signDocument>");
                {
                    sb.append(TextUtils.htmlEncode(String.valueOf(staff.getSignDocument())));
                }
                sb.append("</signDocument>");

                int sign =Integer.parseInt(staff.getSignDocument());
                if ( 1 == sign && StringUtils.validString(staff.getImgPath())){
                    String base64 = Utilities.convertFileToBase64(staff.getImgPath());
                    // An empty conversion result leaves out documentBase64, while signDocument
                    // stays in the body.
                    if (StringUtils.validString(base64)){
                        sb.append("<documentBase64>");
                        {
                            sb.append(base64);
                        }
                        sb.append("</documentBase64>");
                    }
                }
            }

            // getOwnerChannel() is called for each owner field with no null check, so a Staff
            // without an owner makes the build throw. Birthday, idNo, idType and name are always
            // sent. Email, expireDate, issueDate and phone are sent only when valid.
            sb.append("<ownerChannelInput>");
            {
                sb.append("<birthdayOwner>");
                {
                    sb.append(TextUtils.htmlEncode(String.valueOf(staff.getOwnerChannel().getBirthday())));
                }
                sb.append("</birthdayOwner>");

                String email = staff.getOwnerChannel().getEmail();
                if (StringUtils.validString(email)){
                    sb.append("<email>");
                    {
                        sb.append(TextUtils.htmlEncode(email));
                    }
                    sb.append("</email>");
                }

                String expireDate = staff.getOwnerChannel().getExpireDate();
                if (StringUtils.validString(expireDate)){
                    sb.append("<expireDate>");
                    {
                        sb.append(TextUtils.htmlEncode(expireDate));
                    }
                    sb.append("</expireDate>");
                }

                String issueDate = staff.getOwnerChannel().getIssueDate();
                if (StringUtils.validString(issueDate)){
                    sb.append("<issueDate>");
                    {
                        sb.append(TextUtils.htmlEncode(issueDate));
                    }
                    sb.append("</issueDate>");
                }

                sb.append("<idNoOwner>");
                {
                    sb.append(TextUtils.htmlEncode(String.valueOf(staff.getOwnerChannel().getIdNo())));
                }
                sb.append("</idNoOwner>");

                sb.append("<idTypeOwner>");
                {
                    sb.append(TextUtils.htmlEncode(String.valueOf(staff.getOwnerChannel().getIdType())));
                }
                sb.append("</idTypeOwner>");

                sb.append("<nameOwner>");
                {
                    sb.append(TextUtils.htmlEncode(String.valueOf(staff.getOwnerChannel().getName())));
                }
                sb.append("</nameOwner>");

                String phone = staff.getOwnerChannel().getPhone();
                if(StringUtils.validString(phone)){
                    sb.append("<phone>");
                    {
                        sb.append(TextUtils.htmlEncode(phone));
                    }
                    sb.append("</phone>");
                }
            }
            sb.append("</ownerChannelInput>");

        }
        sb.append("</input>");
        sb.append("</ws:createChannelPOS>");


        return sb.toString();
    }

    /**
     * Reports the fixed msg_create_pos_channel_fail text with an empty error code, which sets
     * these failures apart from codes sent by the server.
     */
    private void errorResponseServer() {
        String error = mContext.getString(R.string.msg_create_pos_channel_fail);
        createChannelListener.onCreateChannelFail("", error);
    }

    public void setCreateChannelListener(CreateChannelAsyncTaskListener listener) {
        this.createChannelListener = listener;
    }

    /**
     * Both callbacks arrive on the main thread, from onPostExecute.
     */
    public interface CreateChannelAsyncTaskListener {
        void onCreateChannelSuccessful(Staff staff, String traceCode);

        void onCreateChannelFail(String errorCode, String description);
    }

}
