/*
 * Holds one subscriber record from the recharge search reply, bound by XStream to an isdnInfor
 * element whose children take the field names. The class only stores and returns values, with no
 * checks or derived results.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_searchIsdnRecharge.response;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("isdnInfor")
public class SearchIsdnRecharge {

    private String isdn;
    private String custName;
    private String dni;
    private String serviceType;
    private String productCode;
    /**
     * Kept as the raw text from the reply; no date parsing happens here.
     */
    private String activeDate;
    private String actStatus;
    /**
     * Stored as a string rather than a boolean, so whatever text the reply carries is kept
     * unchanged.
     */
    private String isControl;
    /**
     * Primitive, so a missing element leaves 0 instead of null, and the element text must parse as
     * an int.
     */
    private int idType;
    private String actStatusCode;
    /**
     * Like idType but 64-bit: a missing element means 0, never null.
     */
    private long serviceTypeCode;
    private String subId;

    public String getSubId() {
        return subId;
    }

    public void setSubId(String subId) {
        this.subId = subId;
    }



    public String getIsdn() {
        return isdn;
    }

    public void setIsdn(String isdn) {
        this.isdn = isdn;
    }

    public String getDni() {
        return dni;
    }

    public void setDni(String dni) {
        this.dni = dni;
    }

    public String getCustName() {
        return custName;
    }

    public void setCustName(String custName) {
        this.custName = custName;
    }

    /**
     * The accessor pair is named servicesType but reads and writes serviceType; XStream binds by
     * field, so the element name stays serviceType.
     */
    public String getServicesType() {
        return serviceType;
    }

    public void setServicesType(String servicesType) {
        this.serviceType = servicesType;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getActiveDate() {
        return activeDate;
    }

    public void setActiveDate(String activeDate) {
        this.activeDate = activeDate;
    }

    public String getActStatus() {
        return actStatus;
    }

    public void setActStatus(String actStatus) {
        this.actStatus = actStatus;
    }

    public String getIsControl() {
        return isControl;
    }

    public void setIsControl(String isControl) {
        this.isControl = isControl;
    }

    public int getIdType() {
        return idType;
    }

    public void setIdType(int idType) {
        this.idType = idType;
    }

    public String getActStatusCode() {
        return actStatusCode;
    }

    public void setActStatusCode(String actStatusCode) {
        this.actStatusCode = actStatusCode;
    }

    public long getServiceTypeCode() {
        return serviceTypeCode;
    }

    public void setServiceTypeCode(long serviceTypeCode) {
        this.serviceTypeCode = serviceTypeCode;
    }
}
