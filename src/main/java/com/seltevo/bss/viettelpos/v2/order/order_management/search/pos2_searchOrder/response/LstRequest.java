/*
 * Holds one order record from an order-search response, filled from XML through XStream aliases
 * and Simple XML @Element annotations. Besides plain accessors, it derives display text: Spanish
 * labels for order type, line type and id type; dates reformatted to dd/MM/yy HH:mm; and a
 * combined details line. Entries in map reach mapConvert only when convertMapValue is called, so
 * the name getters depend on that call. sortRequestOrderFee regroups the fee details by type and
 * replaces the stored list.
 */
package com.seltevo.bss.viettelpos.v2.order.order_management.search.pos2_searchOrder.response;

import android.text.TextUtils;

import com.seltevo.bss.viettelpos.v2.commons.DateTimeUtils;
import com.seltevo.bss.viettelpos.v2.order.ecormmercer.response.MapEntryConvert;
import com.seltevo.bss.viettelpos.v2.order.order_management.object.ReqOrderFeeDetail;
import com.seltevo.bss.viettelpos.v2.order.order_management.object.RequestOrderAdditional;
import com.google.android.gms.common.util.CollectionUtils;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simpleframework.xml.Element;

/**
 * The alias maps an XML element named lstRequest onto this class for XStream.
 */
@XStreamAlias("lstRequest")
public class LstRequest implements Serializable {
    private String contactNumber;
    private String province;
    private boolean isCancelable;
    private boolean isDniChangable;

    @Element(name = "activeType")
    private String activeType;

    @Element(name = "assignedDatetime")
    private String assignedDatetime;


    @Element(name = "fullName")
    private String fullName;
    @Element(name = "idNo")
    private String idNo;
    private String idType;
    @Element(name = "isConsulta")
    private String isConsulta;
    private String payMethod;
    private String saleOrderAmountTax;
    private String orderType;
    @Element(name = "portNumber")
    private String portNumber;
    @Element(name = "portType")
    private String portType;
    @Element(name = "currentTypeOfLine")
    private String currentTypeOfLine;
    @Element(name = "requestOrderCode")
    private String requestOrderCode;
    @Element(name = "requestOrderId")
    private String requestOrderId;
    /**
     * Starts as an empty string, so a fresh object reports no order type instead of null;
     * setRequestOrderType can still store null.
     */
    @Element(name = "requestOrderType")
    private String requestOrderType = "";

    @Element(name = "receiveStaffCode")
    private String receiveStaffCode;
    private String portingRequestId;


    private String remainTime;
    private String workingTime;
    private String address;
    private String contactEmail;

    private String district;
    private String precinct;

    private String shopCode;
    private String status;
    private String streetName;
    private String userCreate;
    private String shopName;
    private String startDatetime;
    private String home;
    private String currentOperator;
    private String lastUpdateDatetime;
    private String portProduct;
    private String portReason;
    @Element(name = "mnpStatus")
    private String mnpStatus;

    private String description;
    private String connectStaffCode;
    private String assignStaffCode;

    @Element(name = "endDatetime")
    private String endDatetime;
    @Element(name = "issueDatetime")
    private String issueDatetime;

    @Element(name = "deliveryNote")
    private String deliveryNote;

    /**
     * Raw flag read by getShowDeliveryCode and written by setShowDeliveryCode; only the text "1",
     * in any case, hides the delivery code.
     */
    @Element(name = "isByPassRequestOrder")
    private String isByPassRequestOrder;
    /**
     * Lookup table filled by convertMapValue from map; it stays null until that method runs with a
     * non-empty map.
     */
    private Map<String, String> mapConvert;
    /**
     * Raw key/value entries as read from the XML, turned into mapConvert on demand.
     */
    @XStreamAlias("map")
    List<MapEntryConvert> map;
    @XStreamImplicit
    private List<RequestOrderAdditional> lstReqOrderAdd;
    @XStreamImplicit
    private List<ReqOrderFeeDetail> lstReqOrderFeeDetail;

    /**
     * Turns null into "" so callers can compare or concatenate the status without a null check.
     */
    public String getMnpStatus() {
        if(TextUtils.isEmpty(this.mnpStatus))
            return "";
        else
            return mnpStatus;
    }

    public String getRequestOrderId() {
	    return requestOrderId;
    }

    public void setRequestOrderId(String requestOrderId) {
	    this.requestOrderId = requestOrderId;
    }

    public String getRequestOrderType() {
        return requestOrderType;
    }

    /**
     * Maps codes case-sensitively: "MNP" gives "Porta" and "NEW" gives "Nuevo", while any other
     * code, such as "mnp", passes through unchanged. A null or empty value is returned as it is,
     * so null stays null.
     */
    public String getRequestOrderTypeName() {
        if(TextUtils.isEmpty(requestOrderType))
            return requestOrderType;
        switch (requestOrderType){
            case "MNP":
                return "Porta";
            case "NEW":
                return "Nuevo";
            default:
                return requestOrderType;
        }
    }

    public void setRequestOrderType(String mRequestOrderType) {
        this.requestOrderType = mRequestOrderType;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public boolean isCancelable() {
        return isCancelable;
    }

    public void setCancelable(boolean cancelable) {
        isCancelable = cancelable;
    }

    public boolean isDniChangable() {
        return isDniChangable;
    }

    public void setDniChangable(boolean dniChangable) {
        isDniChangable = dniChangable;
    }

    public String getAssignedDatetime() {
        return assignedDatetime;
    }

    public void setAssignedDatetime(String assignedDatetime) {
        this.assignedDatetime = assignedDatetime;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getIdNo() {
        return idNo;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public String getIsConsulta() {
        return isConsulta;
    }

    public void setIsConsulta(String consulta) {
        isConsulta = consulta;
    }

    public String getPortNumber() {
        return portNumber;
    }

    public void setPortNumber(String portNumber) {
        this.portNumber = portNumber;
    }

    public String getPortType() {
        return portType;
    }

    public void setPortType(String portType) {
        this.portType = portType;
    }

    public String getRequestOrderCode() {
        return requestOrderCode;
    }

    public void setRequestOrderCode(String requestOrderCode) {
        this.requestOrderCode = requestOrderCode;
    }

    public String getReceiveStaffCode() {
        return receiveStaffCode;
    }

    public void setReceiveStaffCode(String receiveStaffCode) {
        this.receiveStaffCode = receiveStaffCode;
    }

    public String getPortingRequestId() {
        return portingRequestId;
    }

    public void setPortingRequestId(String portingRequestId) {
        this.portingRequestId = portingRequestId;
    }

    public String getRemainTime() {
        return remainTime;
    }

    public void setRemainTime(String remainTime) {
        this.remainTime = remainTime;
    }

    public String getWorkingTime() {
        return workingTime;
    }

    public void setWorkingTime(String workingTime) {
        this.workingTime = workingTime;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCurrentTypeOfLine() {
        return currentTypeOfLine;
    }

    public void setCurrentTypeOfLine(String currentTypeOfLine) {
        this.currentTypeOfLine = currentTypeOfLine;
    }

    public String getContactEmail() {
        return contactEmail;
    }

    public void setContactEmail(String contactEmail) {
        this.contactEmail = contactEmail;
    }

    public String getPrecinct() {
        return precinct;
    }

    public void setPrecinct(String precinct) {
        this.precinct = precinct;
    }

    public String getShopCode() {
        return shopCode;
    }

    public void setShopCode(String shopCode) {
        this.shopCode = shopCode;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStreetName() {
        return streetName;
    }

    public void setStreetName(String streetName) {
        this.streetName = streetName;
    }

    public String getUserCreate() {
        return userCreate;
    }

    public void setUserCreate(String userCreate) {
        this.userCreate = userCreate;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getStartDatetime() {
        return startDatetime;
    }

    public void setStartDatetime(String startDatetime) {
        this.startDatetime = startDatetime;
    }

    public String getHome() {
        return home;
    }

    public void setHome(String home) {
        this.home = home;
    }

    public String getIdType() {
        return idType;
    }

    public void setIdType(String idType) {
        this.idType = idType;
    }

    public String getCurrentOperator() {
        return currentOperator;
    }

    public void setCurrentOperator(String currentOperator) {
        this.currentOperator = currentOperator;
    }

    public String getLastUpdateDatetime() {
        return lastUpdateDatetime;
    }

    public void setLastUpdateDatetime(String lastUpdateDatetime) {
        this.lastUpdateDatetime = lastUpdateDatetime;
    }

    public String getPortProduct() {
        return portProduct;
    }

    public void setPortProduct(String portProduct) {
        this.portProduct = portProduct;
    }

    public String getPortReason() {
        return portReason;
    }

    public void setPortReason(String portReason) {
        this.portReason = portReason;
    }

    public String getConnectStaffCode() {
        return connectStaffCode;
    }

    public void setConnectStaffCode(String connectStaffCode) {
        this.connectStaffCode = connectStaffCode;
    }

    public String getAssignStaffCode() {
        return assignStaffCode;
    }

    public void setAssignStaffCode(String assignStaffCode) {
        this.assignStaffCode = assignStaffCode;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    /**
     * Reads portType, not currentTypeOfLine: "1" gives "Prepago", "2" gives "Postpago", other
     * values pass through, and null or empty gives "".
     */
    public String getTypeOfLine() {
        if(TextUtils.isEmpty(this.portType))
            return "";
        switch (portType) {
            case "1":
                return "Prepago";
            case "2":
                return "Postpago";
            default:
                return portType;
        }
    }

    public String getDeliveryNote() {
        return deliveryNote;
    }

    public void setDeliveryNote(String deliveryNote) {
        this.deliveryNote = deliveryNote;
    }

    /**
     * Defaults to showing: null gives true, "0" gives true, and "1" or any other case of "1" gives
     * false.
     */
    public boolean getShowDeliveryCode(){
        if (isByPassRequestOrder == null) return true;
        return !isByPassRequestOrder.equalsIgnoreCase("1");
    }

    /**
     * Stores the raw flag text rather than a boolean; passing "1" makes getShowDeliveryCode return
     * false.
     */
    public void setShowDeliveryCode(String byPassRequestOrder) {
        this.isByPassRequestOrder = byPassRequestOrder;
    }

    public String getActiveType() {
        return activeType;
    }

    public void setActiveType(String activeType) {
        this.activeType = activeType;
    }

    /**
     * Returns null before convertMapValue has built the table, and also when the key is absent
     * from it.
     */
    public String getActiveTypeName(){
        if(mapConvert == null) return null;
        return mapConvert.get("activeTypeName");
    }

    public String getPayMethodName() {
        if (mapConvert == null) return null;
        return mapConvert.get("payMethodNameEs");
    }

    /**
     * Builds a new HashMap from map, skipping null entries and entries with a null or empty key.
     * With duplicate keys the later entry wins, because put overwrites. If map is null or empty it
     * returns early and leaves any earlier mapConvert unchanged.
     */
    public void convertMapValue() {
        if(CollectionUtils.isEmpty(map)){
            return;
        }
        // Each successful call replaces the whole table, so keys from an earlier map do not
        // survive.
        mapConvert = new HashMap<>();
        for (MapEntryConvert mapEntryConvert : map){
            if(mapEntryConvert == null) continue;
            if(TextUtils.isEmpty(mapEntryConvert.getKey()))
                continue;
            mapConvert.put(mapEntryConvert.getKey(), mapEntryConvert.getValue());
        }
    }

    /**
     * Returns null for an empty assigned date; otherwise DateTimeUtils reformats it, and the input
     * format it accepts is decided there.
     */
    public String getDateTimeAssignDisplay(){
        if(TextUtils.isEmpty(this.assignedDatetime)){
            return null;
        }
        return DateTimeUtils.convertDateToAnotherFormat(this.assignedDatetime, "dd/MM/yy HH:mm");
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getSaleOrderAmountTax() {
        return saleOrderAmountTax;
    }

    public void setSaleOrderAmountTax(String saleOrderAmountTax) {
        this.saleOrderAmountTax = saleOrderAmountTax;
    }

    public String getPayMethod() {
        return payMethod;
    }

    public void setPayMethod(String payMethod) {
        this.payMethod = payMethod;
    }

    /**
     * Appends each part only when it is non-empty: contact number + " - ", id type label + ":", id
     * number + " - ", order type name + " - ", and line type. Example: contactNumber "999", idType
     * "1", idNo "123", requestOrderType "MNP", portType "2" gives "999 - DNI:123 - Porta -
     * Postpago". With no line type the text ends in " - ".
     */
    public String getDetails(){
        StringBuilder message = new StringBuilder();
        if (!TextUtils.isEmpty(this.contactNumber)) {
            message.append(this.contactNumber).append(" - ");
        }
        // This local holds the display label and shadows the idType field within the method.
        String idType = this.getIdTypeDisplay();
        if (!TextUtils.isEmpty(idType)) {
            message.append(idType).append(":");
        }
        if (!TextUtils.isEmpty(idNo)){
            message.append(this.idNo).append(" - ");
        }
        if(!TextUtils.isEmpty(this.getRequestOrderTypeName())){
            message.append(this.getRequestOrderTypeName()).append(" - ");

        }
        if( !TextUtils.isEmpty(this.getTypeOfLine())){
            message.append(this.getTypeOfLine());
        }
        return message.toString();
    }

    /**
     * Same rule as the assigned date: an empty issue date gives null, and anything else is
     * reformatted to dd/MM/yy HH:mm.
     */
    public String getIssueDatetimeDisplay() {
        if(TextUtils.isEmpty(this.issueDatetime)){
            return null;
        }
        return DateTimeUtils.convertDateToAnotherFormat(this.issueDatetime, "dd/MM/yy HH:mm");
    }

    public String getIssueDatetime() {
        return issueDatetime;
    }

    public void setIssueDatetime(String issueDatetime) {
        this.issueDatetime = issueDatetime;
    }

    public String getEndDatetime() {
        return endDatetime;
    }

    public void setEndDatetime(String endDatetime) {
        this.endDatetime = endDatetime;
    }

    /**
     * The delivery time shown is taken from endDatetime.
     */
    public String getDeliveryDateTime(){
        if(TextUtils.isEmpty(endDatetime)){
            return null;
        }
        return DateTimeUtils.convertDateToAnotherFormat(endDatetime, "dd/MM/yy HH:mm");
    }

    /**
     * Returns null for an empty idType. The numeric codes 1, 2, 3, 4 and 7 map to "DNI", "CE",
     * "RUC", "PP" and "PTP". Any other number returns the raw text, so "5" gives "5".
     */
    public String getIdTypeDisplay(){
        if(TextUtils.isEmpty(this.idType))
            return null;
        // Starts at 0, which no case matches, so text that fails to parse, such as "A" or " 1",
        // falls to the default and comes back unchanged.
        int idTypeInt = 0;
        try {
            idTypeInt = Integer.parseInt(this.idType);
        } catch (NumberFormatException ignored){
        }
        switch (idTypeInt){
            case 1:
                return "DNI";
            case 2:
                return "CE";
            case 3:
                return "RUC";
            case 4:
                return "PP";
            case 7:
                return "PTP";
            default:
                return this.idType;
        }
    }

    /**
     * Regroups fees as all MAIN, then all ADD, then all DELIVER, keeping the original order inside
     * each group. Entries that are null, have an empty type, or have any other type, including
     * lowercase "main", are left out. Example: [ADD a, MAIN b, X c, MAIN d] becomes [b, d, a]. A
     * null or empty list is left as it is.
     */
    public void sortRequestOrderFee() {
        if(CollectionUtils.isEmpty(this.lstReqOrderFeeDetail)){
            return;
        }
        List<ReqOrderFeeDetail> listAuditFeeMain = new ArrayList<>();
        List<ReqOrderFeeDetail> listAuditFeeAdd = new ArrayList<>();
        List<ReqOrderFeeDetail> listAuditFeeDeliver = new ArrayList<>();
        for (ReqOrderFeeDetail reqOrderFeeDetail :
             lstReqOrderFeeDetail) {
            if( reqOrderFeeDetail == null || TextUtils.isEmpty(reqOrderFeeDetail.getType()))
                continue;
            switch (reqOrderFeeDetail.getType()){
                case "MAIN":
                    listAuditFeeMain.add(reqOrderFeeDetail);
                    break;
                case "ADD":
                    listAuditFeeAdd.add(reqOrderFeeDetail);
                    break;
                case "DELIVER":
                    listAuditFeeDeliver.add( reqOrderFeeDetail);
                    break;
            }
        }

        List<ReqOrderFeeDetail> listResult = new ArrayList<>();
        // The order of these three addAll calls sets the group order of the result.
        listResult.addAll(listAuditFeeMain);
        listResult.addAll(listAuditFeeAdd);
        listResult.addAll(listAuditFeeDeliver);

        // The field now points to a new list, so a list obtained earlier from
        // getLstReqOrderFeeDetail keeps the old order.
        lstReqOrderFeeDetail = listResult;

    }

    public List<RequestOrderAdditional> getLstReqOrderAdd() {
        return lstReqOrderAdd;
    }

    public void setLstReqOrderAdd(List<RequestOrderAdditional> lstReqOrderAdd) {
        this.lstReqOrderAdd = lstReqOrderAdd;
    }

    public List<ReqOrderFeeDetail> getLstReqOrderFeeDetail() {
        return lstReqOrderFeeDetail;
    }

    public void setLstReqOrderFeeDetail(List<ReqOrderFeeDetail> lstReqOrderFeeDetail) {
        this.lstReqOrderFeeDetail = lstReqOrderFeeDetail;
    }

    /**
     * Joins the handsetCode and handsetName entries of mapConvert as "code - name", and returns ""
     * when mapConvert is null. A missing key is appended by StringBuilder as the text "null".
     */
    public String getHandsetInfor(){
        StringBuilder stringBuilder = new StringBuilder();
        if(mapConvert != null){
            stringBuilder.append(mapConvert.get("handsetCode")).append(" - ").append(mapConvert.get("handsetName"));
        }
        return stringBuilder.toString();
    }
}
