/*
 * Holds one order request as Simple XML writes it under makeRequestOrderInput. Every field is an
 * optional element with a plain getter and setter, so what is sent is exactly the set of non-null
 * fields. Nothing here checks that the fields fit together. Token and language are not part of
 * this object; MakeOrderRawData adds them around it. All fields are String or Double, which are
 * Serializable themselves, so the whole object can travel as an Intent extra.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_makeRequestOrder.input;

import java.io.Serializable;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/** An order request (telesale): the customer, where to deliver, the staff who delivers, the line asked for. */
@Root(name = "makeRequestOrderInput")
public class MakeOrderRawInput implements Serializable {
    /**
     * Sent as plain text; no format check of the identity number happens here.
     */
    @Element(name = "idNo", required = false)
    private String idNo;
    @Element(name = "fullName", required = false)
    private String fullName;
    @Element(name = "contactNumber", required = false)
    private String contactNumber;
    @Element(name = "email", required = false)
    private String email;
    @Element(name = "address", required = false)
    private String address;
    /**
     * The area is given both as a code and, through areaName, as text, and nothing keeps the two
     * consistent.
     */
    @Element(name = "areaCode", required = false)
    private String areaCode;
    @Element(name = "province", required = false)
    private String province;
    @Element(name = "district", required = false)
    private String district;
    @Element(name = "precinct", required = false)
    private String precinct;
    @Element(name = "areaName", required = false)
    private String areaName;
    @Element(name = "staffDelivery", required = false)
    private String staffDelivery;
    @Element(name = "staffInfor", required = false)
    private String staffInfor;
    /**
     * Sent as given; whether it names an existing request is left to the service.
     */
    @Element(name = "portingRequestId", required = false)
    private String portingRequestId;
    @Element(name = "portNumber", required = false)
    private String portNumber;
    @Element(name = "currentOperator", required = false)
    private String currentOperator;
    @Element(name = "currentTypeOfLine", required = false)
    private String currentTypeOfLine;
    /**
     * Boxed Double, so an unknown position stays null and is left out rather than sent as 0.0. lat
     * and lng are separate optional elements, and nothing here requires both to be present.
     */
    @Element(name = "lat", required = false)
    private Double lat;
    @Element(name = "lng", required = false)
    private Double lng;
    @Element(name = "deliveryNote", required = false)
    private String deliveryNote;
    /**
     * portType, requestOrderType and currentTypeOfLine are free strings with no fixed set of
     * values here, so an unexpected code passes through unchecked.
     */
    @Element(name = "portType", required = false)
    private String portType;
    @Element(name = "requestOrderType", required = false)
    private String requestOrderType;
    @Element(name = "productCode", required = false)
    private String productCode;

    public String getIdNo() {
        return idNo;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getPrecinct() {
        return precinct;
    }

    public void setPrecinct(String precinct) {
        this.precinct = precinct;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getStaffDelivery() {
        return staffDelivery;
    }

    public void setStaffDelivery(String staffDelivery) {
        this.staffDelivery = staffDelivery;
    }

    public String getStaffInfor() {
        return staffInfor;
    }

    public void setStaffInfor(String staffInfor) {
        this.staffInfor = staffInfor;
    }

    public String getPortingRequestId() {
        return portingRequestId;
    }

    public void setPortingRequestId(String portingRequestId) {
        this.portingRequestId = portingRequestId;
    }

    public String getPortNumber() {
        return portNumber;
    }

    public void setPortNumber(String portNumber) {
        this.portNumber = portNumber;
    }

    public String getCurrentOperator() {
        return currentOperator;
    }

    public void setCurrentOperator(String currentOperator) {
        this.currentOperator = currentOperator;
    }

    public String getCurrentTypeOfLine() {
        return currentTypeOfLine;
    }

    public void setCurrentTypeOfLine(String currentTypeOfLine) {
        this.currentTypeOfLine = currentTypeOfLine;
    }

    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public Double getLng() {
        return lng;
    }

    public void setLng(Double lng) {
        this.lng = lng;
    }

    public String getDeliveryNote() {
        return deliveryNote;
    }

    public void setDeliveryNote(String deliveryNote) {
        this.deliveryNote = deliveryNote;
    }

    public String getPortType() {
        return portType;
    }

    public void setPortType(String portType) {
        this.portType = portType;
    }

    public String getRequestOrderType() {
        return requestOrderType;
    }

    public void setRequestOrderType(String requestOrderType) {
        this.requestOrderType = requestOrderType;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }
}
