/*
 * Fetches the full detail record of one sales channel from the gateway and writes it onto the
 * Staff object the caller supplied. doInBackground builds a viewDetailPOS request from the Session
 * language and token, the shared trace code and the staff's code and id, sends it, and hands the
 * raw response text to onPostExecute. On the UI thread, onPostExecute reads staff, owner, revenue
 * and image fields from the XML. It then reads the server error code in a second parse and calls
 * exactly one of the listener's two callbacks.
 */
package com.seltevo.bss.viettelpos.v2.channel.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.channel.activity.ChannelManagementActivity;
import com.seltevo.bss.viettelpos.v2.channel.object.OwnerChannel;
import com.seltevo.bss.viettelpos.v2.commons.BCCS.BCCSGateway;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.commons.CommonOutput;
import com.seltevo.bss.viettelpos.v2.commons.DateTimeUtils;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.commons.StringUtils;
import com.seltevo.bss.viettelpos.v2.commons.handlers.VSAMenuHandler;
import com.seltevo.bss.viettelpos.v2.main.object.Staff;
import com.seltevo.bss.viettelpos.v2.sim.model.area.Area;
import com.seltevo.bss.viettelpos.v2.sim.model.area.database.AreaDAL;
import com.seltevo.bss.viettelpos.v2.synchronization.XmlDomParse;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GetDetailChannelAsyncTask extends AsyncTask<String, String, String> {
    private Context context;
    private Staff staff;
    /**
     * Not set by the constructor; setDetailChannelAsyncTaskListener must be called before the task
     * completes, because every outcome of onPostExecute, including the empty-response path, calls
     * it.
     */
    GetDetailChannelAsyncTaskListener listener;

    /**
     * The Staff reference is kept as given, so every field parsed in onPostExecute lands on the
     * caller's own object.
     */
    public GetDetailChannelAsyncTask(Context context, Staff staff) {
        this.context = context;
        this.staff = staff;
    }

    /**
     * One of the two callbacks runs per completed task, from onPostExecute; errorCode is an empty
     * string when the failure came from a missing response or a parsing exception rather than from
     * the server.
     */
    public interface GetDetailChannelAsyncTaskListener {

        void onGetDetailChannelSuccessful(Staff staff, ArrayList<String> listImage, String traceCode);

        void onFinishedGetChannelFail(String errorCode, String description);

    }

    public void setDetailChannelAsyncTaskListener(GetDetailChannelAsyncTaskListener listener) {
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... arSt) {
        try {
            BCCSGateway input = new BCCSGateway();

            // The wscode picks the gateway service, and the body from buildRawData must be the
            // matching viewDetailPOS operation.
            input.addValidateGateway("wscode", "pos2_viewDetailPOS");
            input.addValidateGateway("username", "YOUR_GATEWAY_USERNAME");
            input.addValidateGateway("password", "YOUR_GATEWAY_PASSWORD");

            String rawData = buildRawData();

            String envelope = input.buildInputGatewayWithRawData(rawData);
            String response = input.sendRequest(envelope, "http://203.0.113.10:8861/BCCSGatewayWS?wsdl");
            CommonOutput output = input.parseGWResponse(response);

            if (output == null) {
                return "";
            } else {
                // The original text is parsed twice in onPostExecute: once as a DOM for the data
                // and once through VSAMenuHandler for the error code.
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

        // Null or empty means doInBackground failed or got no parsed output, so the generic
        // no-response message is sent without any parsing.
        if (original == null || original.isEmpty()) {
            errorResponseServer();
            return;
        }

        try {
            ArrayList<String> lstImage = new ArrayList<>();
            String traceCode = null;

            XmlDomParse xml = new XmlDomParse();
            Document doc = xml.getDomElement(original);
            NodeList returnNodeList = doc.getElementsByTagName("return");
            // Every return element and every posDetail inside it is visited; with several, the
            // staff fields and traceCode keep the last values seen, while image names pile up
            // across all of them.
            for (int i = 0; i < returnNodeList.getLength(); i++) {
                Element e = (Element) returnNodeList.item(i);
                traceCode = xml.getValue(e, "traceCode");

                NodeList posDetailNodeList = e.getElementsByTagName("posDetail");
                for (int i1 = 0; i1 < posDetailNodeList.getLength(); i1++) {

                    Element item = (Element) posDetailNodeList.item(i1);

                    staff.setAddressStaff(xml.getValue(item, "address"));
                    staff.setNameStaff(xml.getValue(item, "name"));
                    staff.setIdUser_no(xml.getValue(item, "idNumber"));

                    String strStaffType = xml.getValue(item, "idType");
                    // When validString rejects the text the type becomes 0; otherwise parseLong
                    // must succeed, or its NumberFormatException ends in the outer catch.
                    staff.setStaffType(StringUtils.validString(strStaffType) ? Long.parseLong(strStaffType) : 0);

                    staff.setTel(xml.getValue(item, "tel"));
                    staff.setBirthDay(xml.getValue(item, "birthday"));
                    staff.setIssueDate(xml.getValue(item, "idIssueDate"));
                    staff.setStreet(xml.getValue(item, "streetName"));
                    staff.setUrbanization(xml.getValue(item, "streetBlockName"));
                    staff.setNoLot(xml.getValue(item, "home"));

                    // Latitude and longitude have no fallback, so any value parseDouble rejects,
                    // including an empty one, sends the whole result to the fail callback with the
                    // exception message.
                    double latitude = Double.parseDouble(xml.getValue(item, "latitude"));
                    staff.setX(latitude);

                    double longitude = Double.parseDouble(xml.getValue(item, "longitude"));
                    staff.setY(longitude);

                    staff.setAreaCode(xml.getValue(item, "areaCode"));
                    staff.setIsdnAgent(xml.getValue(item, "simMultifunction"));
                    String strVisitCount = xml.getValue(item, "visitNum");
                    long visitCount = StringUtils.validString(strVisitCount) ? Long.parseLong(strVisitCount) : 0;
                    staff.setVisitNum(visitCount);
                    staff.setAvailBalance(xml.getValue(item, "availBalance"));
                    staff.setLocationRef(xml.getValue(item, "locationRef"));
                    String status = xml.getValue(item, "status");
                    staff.setStatus(status);
                    String channelTypeId = xml.getValue(item, "channelTypeId");
                    staff.setChannelTypeId(StringUtils.validString(channelTypeId) ? Long.parseLong(channelTypeId) : 0);

                    String shopCode = xml.getValue(item, "shopCode");
                    staff.setShopCode(shopCode);

                    String subChannelCode = xml.getValue(item, "childChannel");
                    staff.setSubChannelCode(subChannelCode);

                    staff.setSignDocument(xml.getValue(item, "signDocument"));

                    // The area is looked up in the local database by the code just stored; when no
                    // row matches, province is left as it was and no address is built.
                    Area area = AreaDAL.queryAreaByCode(context, staff.getAreaCode());
                    if (area != null) {
                        staff.setProvince(area.getName());

                        // An address is built from parts only when the server sent none that
                        // validString accepts: home 12, street Main, block B and area full name
                        // Centre give "12 - Main - B - Centre".
                        if (!StringUtils.validString(staff.getAddressStaff())) {
                            String home = staff.getNoLot();
                            String street = staff.getStreet();
                            String streetBlockName = staff.getUrbanization();
                            String province = area.getFullName();
                            String addressStaff = home + " - " + street + " - " + streetBlockName + " - " + province;
                            staff.setAddressStaff(addressStaff);
                        }
                    }

                    //NGUOI DAI DIEN
                    OwnerChannel ownerChannel = new OwnerChannel();
                    // The owner's fields come from the Cust tags, except birthday, which reads the
                    // same tag used for the staff birthday above.
                    String idTypeCust = xml.getValue(item, "idTypeCust");
                    ownerChannel.setIdType(StringUtils.validString(idTypeCust) ? Long.parseLong(idTypeCust) : 0);
                    ownerChannel.setIdNo(xml.getValue(item, "dniCust"));
                    ownerChannel.setPhone(xml.getValue(item, "telCust"));
                    ownerChannel.setEmail(xml.getValue(item, "emailCust"));
                    ownerChannel.setBirthday(xml.getValue(item, "birthday"));
                    ownerChannel.setName(xml.getValue(item, "nameContract"));
                    ownerChannel.setIssueDate(xml.getValue(item, "registryCust"));
                    ownerChannel.setExpireDate(xml.getValue(item, "expireCust"));

                    staff.setOwnerChannel(ownerChannel);

                    // Each listStaff entry overwrites totalRevenue and maxSaleTransDate, so the
                    // last entry wins; revenue is skipped when its tag is empty, but the date is
                    // converted for every entry.
                    NodeList listStaffNodeList = item.getElementsByTagName("listStaff");
                    for (int i2 = 0; i2 < listStaffNodeList.getLength(); i2++) {
                        Element listStaff = (Element) listStaffNodeList.item(i2);

                        String totalRevenue = xml.getValue(listStaff, "totalRevenue");
                        if (!TextUtils.isEmpty(totalRevenue)) {
                            double revenue = Double.parseDouble(totalRevenue);
                            staff.setTotalRevenue(revenue);
                        }

                        String maxSaleTransDate = xml.getValue(listStaff, "maxSaleTransDate");
                        staff.setMaxSaleTransDate(DateTimeUtils.convertDate(maxSaleTransDate));
                    }

                    // Image entries are taken as the raw text of each lstImage node, skipping
                    // those validString rejects, and the list reaches the listener only on
                    // success.
                    NodeList lstImageNodeList = item.getElementsByTagName("lstImage");
                    for (int i3 = 0; i3 < lstImageNodeList.getLength(); i3++) {
                        Node lstImageNode = lstImageNodeList.item(i3);
                        String itemImage = lstImageNode.getTextContent();
                        if (StringUtils.validString(itemImage)) {
                            lstImage.add(itemImage);
                        }
                    }
                    String approveStatus = xml.getValue(item, "approveStatus");
                    staff.setApproveStatus(approveStatus);
                    String approveNote = xml.getValue(item, "approveNote");
                    staff.setApproveNote(approveNote);
                }
            }

            // The staff fields above are already written before this check, so a non-zero error
            // code still leaves the caller's Staff changed.
            VSAMenuHandler handlerSpinner = (VSAMenuHandler) CommonActivity.parseXMLHandler(new VSAMenuHandler(), original);
            CommonOutput output = handlerSpinner.getItem();

            if (output == null) {
                errorResponseServer();
            } else {
                // Only the string "0" counts as success; any other code goes to the fail callback
                // with the server's description.
                if (!output.getErrorCode().equals("0")) {
                    listener.onFinishedGetChannelFail(output.getErrorCode(), output.getDescription());
                } else {
                    listener.onGetDetailChannelSuccessful(staff, lstImage, traceCode);
                }
            }
        } catch (Exception e) {
            // Parse and conversion exceptions are reported with an empty error code and the
            // exception message, which can be null.
            listener.onFinishedGetChannelFail("", e.getMessage());
        }
    }

    /**
     * The input elements go in a fixed order: location, token, optional traceCode, staffCode,
     * staffId.
     */
    private String buildRawData() {
        StringBuilder rawData = new StringBuilder();
        rawData.append("<ws:viewDetailPOS>");

        rawData.append("<input>");

        rawData.append("<location>");
        // A session language of es, in any letter case, is sent as fr; every other code is sent
        // unchanged.
        String codeLanguage = Session.codeLanguage.equalsIgnoreCase("es") ? "fr" : Session.codeLanguage;
        rawData.append(codeLanguage);
        rawData.append("</location>");

        rawData.append("<token>");
        rawData.append(Session.token);
        rawData.append("</token>");

        // The trace code is a static field on ChannelManagementActivity, read by all three tasks;
        // the element is left out entirely while it is null.
        if (ChannelManagementActivity.traceCode != null) {
            rawData.append("<traceCode>");
            rawData.append(ChannelManagementActivity.traceCode);
            rawData.append("</traceCode>");
        }

        rawData.append("<staffCode>");
        rawData.append(staff.getStaffCode());
        rawData.append("</staffCode>");

        rawData.append("<staffId>");
        rawData.append(staff.getStaffId());
        rawData.append("</staffId>");

        rawData.append("</input>");

        rawData.append("</ws:viewDetailPOS>");
        return rawData.toString();
    }

    private void errorResponseServer() {
        // Covers both an empty response and a null handler result, always with an empty error code
        // and a localized message.
        listener.onFinishedGetChannelFail("", context.getString(R.string.didn_get_response_from_server));
    }

}
