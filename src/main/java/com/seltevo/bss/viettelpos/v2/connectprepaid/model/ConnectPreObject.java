/*
 * Serializable data holder for one prepaid connection request: the customer document, SIM,
 * product, policy and advertising choices, and location fields. It has no logic beyond getters and
 * setters. Being Serializable lets the whole object travel between screens in an Intent or Bundle.
 */
package com.seltevo.bss.viettelpos.v2.connectprepaid.model;

import java.io.Serializable;

/**
 * The setters store values as given, with no validation, so any field may hold null or an empty
 * string after a set.
 */
public class ConnectPreObject implements Serializable {
    /**
     * Fields that start as "" read back as empty rather than null until they are set. serialSim,
     * errorCode and the fields below that have no initializer start as null.
     */
    private String dni = "";
    private String serialSim;
    private String productName = "";
    private String numberPhone = "";
    private String imeiDevice = "";
    private String productCode = "";
    private String policyCheck1 = "";
    private String policyCheck2 = "";
    /**
     * errorCode starts as null, unlike most other String fields here, so code reading it must
     * handle null.
     */
    private String errorCode;
    private String adsDetail1 = "";
    private String adsDetail2 = "";
    private String planInformation = "";
    private String isdn = "";
    private String activeDate = "";
    private String custName = "";
    /**
     * The numeric ids are boxed Long values, so they are null until set, and unboxing them before
     * that throws a NullPointerException.
     */
    private Long reasonId;
    private Long planId;
    /**
     * traceCode has no default, so it stays null until set.
     */
    private String traceCode;
    /**
     * ads and partnerAds are boxed Longs as well, so the same null rule applies.
     */
    private Long ads;
    private Long partnerAds;
    /**
     * The address and location fields all start as null, unlike the product and policy fields
     * above, which start as "".
     */
    private String province;
    private String district;
    private String precinct;
    private String address;
    private String saleServiceCode;
    /**
     * The getter and setter keep the field's upper-case name.
     */
    private String LAC;
    /**
     * The coordinates are kept as strings, so any parsing is left to whoever reads them.
     */
    private String lat;
    private String lng;
    /**
     * Starts as "", so it reads as empty rather than null if it is never set.
     */
    private String allowReceiveWebProtection = "";

    /**
     * An explicit no-argument constructor leaves every field at its default, so callers fill the
     * object through the setters.
     */
    public ConnectPreObject() {
    }


    public String getDni() {
        return dni;
    }

    public void setDni(String dni) {
        this.dni = dni;
    }

    public String getSerialSim() {
        return serialSim;
    }

    public void setSerialSim(String serialSim) {
        this.serialSim = serialSim;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getNumberPhone() {
        return numberPhone;
    }

    public void setNumberPhone(String numberPhone) {
        this.numberPhone = numberPhone;
    }

    public String getImeiDevice() {
        return imeiDevice;
    }

    public void setImeiDevice(String imeiDevice) {
        this.imeiDevice = imeiDevice;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getPolicyCheck1() {
        return policyCheck1;
    }

    public void setPolicyCheck1(String policyCheck1) {
        this.policyCheck1 = policyCheck1;
    }

    public String getPolicyCheck2() {
        return policyCheck2;
    }

    public void setPolicyCheck2(String policyCheck2) {
        this.policyCheck2 = policyCheck2;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getAdsDetail1() {
        return adsDetail1;
    }

    public void setAdsDetail1(String adsDetail1) {
        this.adsDetail1 = adsDetail1;
    }

    public String getAdsDetail2() {
        return adsDetail2;
    }

    public void setAdsDetail2(String adsDetail2) {
        this.adsDetail2 = adsDetail2;
    }

    public String getPlanInformation() {
        return planInformation;
    }

    public void setPlanInformation(String planInformation) {
        this.planInformation = planInformation;
    }

    public String getIsdn() {
        return isdn;
    }

    public void setIsdn(String isdn) {
        this.isdn = isdn;
    }

    public String getActiveDate() {
        return activeDate;
    }

    public void setActiveDate(String activeDate) {
        this.activeDate = activeDate;
    }

    public String getCustName() {
        return custName;
    }

    public void setCustName(String custName) {
        this.custName = custName;
    }

    public Long getReasonId() {
        return reasonId;
    }

    public void setReasonId(Long reasonId) {
        this.reasonId = reasonId;
    }

    public Long getPlanId() {
        return planId;
    }

    public void setPlanId(Long planId) {
        this.planId = planId;
    }

    public String getTraceCode() {
        return traceCode;
    }

    public void setTraceCode(String traceCode) {
        this.traceCode = traceCode;
    }

    public Long getAds() {
        return ads;
    }

    public void setAds(Long ads) {
        this.ads = ads;
    }

    public Long getPartnerAds() {
        return partnerAds;
    }

    public void setPartnerAds(Long partnerAds) {
        this.partnerAds = partnerAds;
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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getSaleServiceCode() {
        return saleServiceCode;
    }

    public void setSaleServiceCode(String saleServiceCode) {
        this.saleServiceCode = saleServiceCode;
    }

    public String getLAC() {
        return LAC;
    }

    public void setLAC(String LAC) {
        this.LAC = LAC;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getAllowReceiveWebProtection() {
        return allowReceiveWebProtection;
    }

    public void setAllowReceiveWebProtection(String allowReceiveWebProtection) {
        this.allowReceiveWebProtection = allowReceiveWebProtection;
    }
}
