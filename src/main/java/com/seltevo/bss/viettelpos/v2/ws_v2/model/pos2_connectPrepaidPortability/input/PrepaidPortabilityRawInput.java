/*
 * Fields of a prepaid port-in connection request, written as children of
 * connectPrepaidPortabilityInput. The class is write-only: it has setters and no getters, so its
 * values leave only through serialization. token and location fill themselves from the session.
 * Every other field starts null and is left out until set, and vasPackage nests an element of its
 * own.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_connectPrepaidPortability.input;

import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.thoughtworks.xstream.annotations.XStreamAlias;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The prepaid line a number ported in is connected on: the port-in request (or order) and the
 * trace code of its validation, the plan, reason and promotion, the customer's area, the SIM (and
 * handset) serials, the populated centre and its coverage, the consents, the VAS package, where
 * the staff member is and the cell the phone is in; the session's token and language go with
 * them. A null field is left out.
 */
@Root(name = "connectPrepaidPortabilityInput")
@XStreamAlias("connectPrepaidPortabilityInput")
public class PrepaidPortabilityRawInput {
    /**
     * Taken from Session when the object is built. If the session's token changes afterwards, this
     * request still carries the old one, so build it just before sending.
     */
    @Element(name = "token", required = false)
    private String token = Session.token;

    /**
     * The session's language code, captured at the same moment as token.
     */
    @Element(name = "location", required = false)
    private String location = Session.codeLanguage;

    /**
     * Written in its own element, unlike the transient trace code that RawData keeps. Only a value
     * set here through setTraceCode reaches the gateway.
     */
    @Element(name = "traceCode", required = false)
    private String traceCode;

    /**
     * portingRequestId and orderId are separate elements. Nothing here makes them exclusive, so
     * setting both sends both.
     */
    @Element(name = "portingRequestId", required = false)
    private String portingRequestId;

    @Element(name = "orderId", required = false)
    private String orderId;

    @Element(name = "isdn", required = false)
    private String isdn;

    @Element(name = "productCode", required = false)
    private String productCode;

    @Element(name = "reason", required = false)
    private String reason;

    @Element(name = "promotion", required = false)
    private String promotion;

    /**
     * promotion and promotionId are independent elements; setting one does not fill the other.
     */
    @Element(name = "promotionId", required = false)
    private String promotionId;

    @Element(name = "couponCode", required = false)
    private String couponCode;

    @Element(name = "department", required = false)
    private String department;

    @Element(name = "province", required = false)
    private String province;

    @Element(name = "district", required = false)
    private String district;

    @Element(name = "serialSim", required = false)
    private String serialSim;

    /**
     * May stay null, and is then simply not written.
     */
    @Element(name = "serialHandset", required = false)
    private String serialHandset;

    @Element(name = "ccpp", required = false)
    private String ccpp;

    @Element(name = "coverage", required = false)
    private String coverage;

    /**
     * The element names coveragreAgreement1 and coveragreAgreement2 are sent as spelled. Renaming
     * an annotation changes the element the gateway receives; renaming only the field does not.
     */
    @Element(name = "coveragreAgreement1", required = false)
    private String coveragreAgreement1;

    @Element(name = "coveragreAgreement2", required = false)
    private String coveragreAgreement2;

    /**
     * The consent flags are strings, written as the caller gives them, with no conversion from
     * booleans here.
     */
    @Element(name = "allowReceiveAdvertisingSeltevo", required = false)
    private String allowReceiveAdvertisingSeltevo;

    @Element(name = "allowReceiveAdvertising", required = false)
    private String allowReceiveAdvertising;

    @Element(name = "allowReceiveWebProtection", required = false)
    private String allowReceiveWebProtection;

    /**
     * The coordinates are text, so the caller's formatting, such as precision and decimal
     * separator, goes out unchanged.
     */
    @Element(name = "latitude", required = false)
    private String latitude;

    @Element(name = "longitude", required = false)
    private String longitude;

    @Element(name = "cellId", required = false)
    private String cellId;

    /**
     * The element is the upper-case LAC, while the field is lac and its setter is setLAC. A search
     * by element name finds only this annotation.
     */
    @Element(name = "LAC", required = false)
    private String lac;

    @Element(name = "cellIdNew", required = false)
    private String cellIdNew;

    /**
     * A nested element whose children come from VasPackageRawInput's own annotations; null leaves
     * the whole vasPackage element out.
     */
    @Element(name = "vasPackage", required = false)
    private VasPackageRawInput vasPackage;

    public void setTraceCode(String traceCode) {
        this.traceCode = traceCode;
    }

    public void setPortingRequestId(String portingRequestId) {
        this.portingRequestId = portingRequestId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setIsdn(String isdn) {
        this.isdn = isdn;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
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

    public void setDepartment(String department) {
        this.department = department;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setSerialSim(String serialSim) {
        this.serialSim = serialSim;
    }

    public void setSerialHandset(String serialHandset) {
        this.serialHandset = serialHandset;
    }

    public void setCcpp(String ccpp) {
        this.ccpp = ccpp;
    }

    public void setCoverage(String coverage) {
        this.coverage = coverage;
    }

    public void setCoveragreAgreement1(String coveragreAgreement1) {
        this.coveragreAgreement1 = coveragreAgreement1;
    }

    public void setCoveragreAgreement2(String coveragreAgreement2) {
        this.coveragreAgreement2 = coveragreAgreement2;
    }

    public void setAllowReceiveAdvertisingSeltevo(String allowReceiveAdvertisingSeltevo) {
        this.allowReceiveAdvertisingSeltevo = allowReceiveAdvertisingSeltevo;
    }

    public void setAllowReceiveAdvertising(String allowReceiveAdvertising) {
        this.allowReceiveAdvertising = allowReceiveAdvertising;
    }

    public void setAllowReceiveWebProtection(String allowReceiveWebProtection) {
        this.allowReceiveWebProtection = allowReceiveWebProtection;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setCellId(String cellId) {
        this.cellId = cellId;
    }

    public void setLAC(String lac) {
        this.lac = lac;
    }

    public void setCellIdNew(String cellIdNew) {
        this.cellIdNew = cellIdNew;
    }

    public void setVasPackage(VasPackageRawInput vasPackage) {
        this.vasPackage = vasPackage;
    }
}
