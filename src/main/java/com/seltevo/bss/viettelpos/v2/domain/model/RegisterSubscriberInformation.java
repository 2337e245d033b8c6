/*
 * Collects the registration's fields through setters, and toXml turns them into a run of XML
 * elements, one per field in a fixed order. Each value is passed through
 * StringUtils.xmlEscapeText. The string fields start empty and idType and vasPackage start null.
 * Every missing value is written as an empty element rather than left out, so the back office
 * always receives the same set of elements. Only the package's code leaves the VasPackage; its
 * name and amounts are not sent.
 */
package com.seltevo.bss.viettelpos.v2.domain.model;

/**
 * What the registration of a prepaid subscriber sends: the customer's document, the SIM (serial,
 * or isdn), plan, program and handset, promotion and coupon, VAS package, address area, the
 * consents to advertising, where the sale takes place and the trace code of the flow.
 */
public class RegisterSubscriberInformation {
    private String idNo = "";
    /**
     * A Long rather than a long, so that having no type is distinct from type 0; null is written
     * as an empty idType element.
     */
    private Long idType;
    private String isdn = "";
    private String serial = "";
    private String province = "";
    private String district = "";
    /**
     * The field is named precint, but toXml writes it as a precinct element.
     */
    private String precint = "";
    private String allowReceiveAdvertising = "";
    private String allowReceiveAdvertisingSeltevo = "";
    private String imeiHandset = "";
    private String productCode = "";
    private String programCode = "";
    private String promotionId = "";
    private String couponCode = "";
    private String traceCode = "";
    /**
     * Null means no package, and toXml then writes an empty vasCode element.
     */
    private VasPackage vasPackage;
    /**
     * The coordinates are kept as text and sent unchanged; they are empty when not set.
     */
    private String lat = "";
    private String lng = "";

    public String getIdNo() {
        return idNo;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public Long getIdType() {
        return idType;
    }

    public void setIdType(Long idType) {
        this.idType = idType;
    }

    public String getIsdn() {
        return isdn;
    }

    public void setIsdn(String isdn) {
        this.isdn = isdn;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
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

    public String getPrecint() {
        return precint;
    }

    public void setPrecint(String precint) {
        this.precint = precint;
    }

    public String getAllowReceiveAdvertising() {
        return allowReceiveAdvertising;
    }

    public void setAllowReceiveAdvertising(String allowReceiveAdvertising) {
        this.allowReceiveAdvertising = allowReceiveAdvertising;
    }

    public String getAllowReceiveAdvertisingSeltevo() {
        return allowReceiveAdvertisingSeltevo;
    }

    public void setAllowReceiveAdvertisingSeltevo(String allowReceiveAdvertisingSeltevo) {
        this.allowReceiveAdvertisingSeltevo = allowReceiveAdvertisingSeltevo;
    }

    public String getIMEIHandset() {
        return imeiHandset;
    }

    public void setIMEIHandset(String imeiHandset) {
        this.imeiHandset = imeiHandset;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getProgramCode() {
        return programCode;
    }

    public void setProgramCode(String programCode) {
        this.programCode = programCode;
    }

    public String getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(String promotionId) {
        this.promotionId = promotionId;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public String getTraceCode() {
        return traceCode;
    }

    public void setTraceCode(String traceCode) {
        this.traceCode = traceCode;
    }

    public VasPackage getVasPackage() {
        return vasPackage;
    }

    public void setVasPackage(VasPackage vasPackage) {
        this.vasPackage = vasPackage;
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

    /** The fields as the elements of the registration's raw data (no value: an empty element). */
    public String toXml() {
        // The result has no enclosing element, so the caller must place it inside the request's
        // own wrapper.
        StringBuilder xml = new StringBuilder();
        element(xml, "idNo", idNo);
        // For example, an idType of 3 becomes <idType>3</idType>, and null becomes
        // <idType></idType>.
        element(xml, "idType", idType == null ? "" : String.valueOf(idType));
        element(xml, "isdn", isdn);
        element(xml, "serial", serial);
        element(xml, "province", province);
        element(xml, "district", district);
        element(xml, "precinct", precint);
        element(xml, "allowReceiveAdvertising", allowReceiveAdvertising);
        element(xml, "allowReceiveAdvertisingSeltevo", allowReceiveAdvertisingSeltevo);
        element(xml, "imeiHandset", imeiHandset);
        element(xml, "productCode", productCode);
        element(xml, "programCode", programCode);
        element(xml, "promotionId", promotionId);
        element(xml, "couponCode", couponCode);
        // A package whose code is null also gives an empty element, through the null check in
        // element.
        element(xml, "vasCode", vasPackage == null ? "" : vasPackage.getVasCode());
        element(xml, "traceCode", traceCode);
        element(xml, "lat", lat);
        element(xml, "lng", lng);
        return xml.toString();
    }

    /**
     * Writes a start tag, the escaped value and an end tag. The name is written as given and only
     * the value is escaped, so names must be plain XML names.
     */
    private static void element(StringBuilder xml, String name, String value) {
        xml.append('<').append(name).append('>')
                .append(value == null ? "" : com.seltevo.bss.viettelpos.v2.commons.StringUtils.xmlEscapeText(value))
                .append("</").append(name).append('>');
    }
}
