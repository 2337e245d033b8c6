/*
 * Carries every value the price request sends. The object is built once, passed on as a
 * Serializable extra, filled further, and then written by Simple XML as productPriceInput. Every
 * field is an optional element, so what is sent depends only on which setters ran before
 * serialization. Token and location are taken from Session when the object is built, not when it
 * is sent. Many fields have only a setter here, so a value set on one screen can't be read back
 * through this class.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getProductPrice.input;

import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The postpaid line a customer asks for, as pos2_getProductPrice prices it: the port-in request
 * (or order) it belongs to, the customer's address (department, province, district codes), contact
 * data and populated-centre coverage filled in by the customer screen, then the plan, reason,
 * promotion, SIM and handset and the consents chosen on the subscriber screen, with the cell the
 * phone is in. It travels between those screens (extra PRODUCT_PRICE); a null field is left out.
 */
@Root(name = "productPriceInput")
@XStreamAlias("productPriceInput")
public class ProductPriceRawInput implements Serializable {
    /**
     * Copied from Session.token at construction. After Java deserialization the serialized value
     * is kept, because field initializers of a Serializable class are not run again, so a token
     * refreshed in Session later is not picked up.
     */
    @Element(name = "token", required = false)
    private String token = Session.token;

    /**
     * Taken from Session.codeLanguage in the same way, so the language sent is the one active when
     * the object was created.
     */
    @Element(name = "location", required = false)
    private String location = Session.codeLanguage;

    /**
     * One of the few fields with a getter as well as a setter, so its value can be read back after
     * it is set.
     */
    @Element(name = "traceCode", required = false)
    private String traceCode;

    /**
     * Nothing here requires exactly one of portingRequestId and orderId; both, one or neither may
     * be sent.
     */
    @Element(name = "portingRequestId", required = false)
    private String portingRequestId;

    @Element(name = "orderId", required = false)
    private String orderId;

    @Element(name = "address", required = false)
    private String address;

    @Element(name = "department", required = false)
    private String department;

    @Element(name = "province", required = false)
    private String province;

    @Element(name = "district", required = false)
    private String district;

    @Element(name = "receiveByEmail", required = false)
    private String receiveByEmail;

    @Element(name = "contactPhone", required = false)
    private String contactPhone;

    @Element(name = "noticeCharge", required = false)
    private String noticeCharge;

    @Element(name = "coverage", required = false)
    private String coverage;

    /**
     * The wire name comes from the annotation, so renaming the field alone leaves the element
     * coveragreAgreement1 unchanged; the same holds for every field here.
     */
    @Element(name = "coveragreAgreement1", required = false)
    private String coveragreAgreement1;

    @Element(name = "coveragreAgreement2", required = false)
    private String coveragreAgreement2;

    @Element(name = "productCode", required = false)
    private String productCode;

    /**
     * Boxed Long, so an unset offer stays null and is left out, whereas a primitive long would
     * always send 0.
     */
    @Element(name = "offerId", required = false)
    private Long offerId;

    @Element(name = "reason", required = false)
    private String reason;

    @Element(name = "promotion", required = false)
    private String promotion;

    @Element(name = "promotionId", required = false)
    private String promotionId;

    @Element(name = "couponCode", required = false)
    private String couponCode;

    @Element(name = "serialSim", required = false)
    private String serialSim;

    @Element(name = "imei", required = false)
    private String imei;

    /**
     * The consent values are strings, not booleans, so whatever text the caller sets is sent
     * unchanged.
     */
    @Element(name = "allowProtectData", required = false)
    private String allowProtectData;

    @Element(name = "allowReceiveAdvertisingSeltevo", required = false)
    private String allowReceiveAdvertisingSeltevo;

    @Element(name = "allowReceiveAdvertising", required = false)
    private String allowReceiveAdvertising;

    @Element(name = "allowReceiveInformation", required = false)
    private String allowReceiveInformation;

    @Element(name = "allowReceiveWebProtection", required = false)
    private String allowReceiveWebProtection;

    @Element(name = "cellId", required = false)
    private String cellId;

    /**
     * Sent as the upper-case element LAC and set through setLAC.
     */
    @Element(name = "LAC", required = false)
    private String lac;

    public String getTraceCode() {
        return traceCode;
    }

    public void setTraceCode(String traceCode) {
        this.traceCode = traceCode;
    }

    public String getPortingRequestId() {
        return portingRequestId;
    }

    public void setPortingRequestId(String portingRequestId) {
        this.portingRequestId = portingRequestId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getReceiveByEmail() {
        return receiveByEmail;
    }

    public void setReceiveByEmail(String receiveByEmail) {
        this.receiveByEmail = receiveByEmail;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public void setNoticeCharge(String noticeCharge) {
        this.noticeCharge = noticeCharge;
    }

    public String getCoverage() {
        return coverage;
    }

    public void setCoverage(String coverage) {
        this.coverage = coverage;
    }

    public String getCoveragreAgreement1() {
        return coveragreAgreement1;
    }

    public void setCoveragreAgreement1(String coveragreAgreement1) {
        this.coveragreAgreement1 = coveragreAgreement1;
    }

    public String getCoveragreAgreement2() {
        return coveragreAgreement2;
    }

    public void setCoveragreAgreement2(String coveragreAgreement2) {
        this.coveragreAgreement2 = coveragreAgreement2;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public void setOfferId(Long offerId) {
        this.offerId = offerId;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setPromotion(String promotion) {
        this.promotion = promotion;
    }

    public void setPromotionId(String promotionId) {
        this.promotionId = promotionId;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public void setSerialSim(String serialSim) {
        this.serialSim = serialSim;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setAllowProtectData(String allowProtectData) {
        this.allowProtectData = allowProtectData;
    }

    public String getAllowReceiveAdvertisingSeltevo() {
        return allowReceiveAdvertisingSeltevo;
    }

    public String getAllowReceiveAdvertising() {
        return allowReceiveAdvertising;
    }

    public void setAllowReceiveAdvertisingSeltevo(String allowReceiveAdvertisingSeltevo) {
        this.allowReceiveAdvertisingSeltevo = allowReceiveAdvertisingSeltevo;
    }

    public void setAllowReceiveAdvertising(String allowReceiveAdvertising) {
        this.allowReceiveAdvertising = allowReceiveAdvertising;
    }

    public void setAllowReceiveInformation(String allowReceiveInformation) {
        this.allowReceiveInformation = allowReceiveInformation;
    }

    public void setAllowReceiveWebProtection(String allowReceiveWebProtection) {
        this.allowReceiveWebProtection = allowReceiveWebProtection;
    }

    public void setCellId(String cellId) {
        this.cellId = cellId;
    }

    public void setLAC(String lac) {
        this.lac = lac;
    }
}
