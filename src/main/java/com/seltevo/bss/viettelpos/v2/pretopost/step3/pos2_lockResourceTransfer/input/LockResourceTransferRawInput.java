/*
 * Collects everything the lock needs in one flat element under LockResourceTransferRawData.
 * Nothing is checked or derived here: each setter stores its argument as given, and the caller
 * decides which fields are filled. Every value, coordinates included, is typed as text.
 */
package com.seltevo.bss.viettelpos.v2.pretopost.step3.pos2_lockResourceTransfer.input;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * What the prepaid line is migrated with: the line (its trace code, number, owner's document and
 * customer id), the postpaid plan and reason, the SIM (serial, IMSI) and the handset sold with
 * it, the customer's consents ("1" yes, "0" no), contact and populated-centre coverage, the
 * promotion and coupon, and where the staff member is (lat, lng). A null field is left out.
 */
@Root(name = "lockResourceTransferInput")
@XStreamAlias("lockResourceTransferInput")
public class LockResourceTransferRawInput {
    /**
     * Identifies the line together with isdn just below. Both are written when set, and neither is
     * derived from the other here.
     */
    @Element(name = "traceCode", required = false)
    private String traceCode;

    @Element(name = "isdn", required = false)
    private String isdn;

    @Element(name = "idNo", required = false)
    private String idNo;

    @Element(name = "custId", required = false)
    private String custId;

    @Element(name = "productCode", required = false)
    private String productCode;

    @Element(name = "reasonId", required = false)
    private String reasonId;

    /**
     * SIM serial and IMSI are separate fields, and either may be sent without the other. The
     * activity's SIM field holds a serial: the line's own serial for the reason that keeps the
     * SIM, or one the staff member typed or scanned.
     */
    @Element(name = "simSerial", required = false)
    private String simSerial;

    @Element(name = "simImsi", required = false)
    private String simImsi;

    /**
     * Left null when no handset is sold, so no deviceSerial element appears.
     */
    @Element(name = "deviceSerial", required = false)
    private String deviceSerial;

    /**
     * The consent flags are strings, not booleans, and are written exactly as set. Give "1" or "0"
     * as the existing comment states; a null flag sends nothing rather than "0".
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

    /**
     * Contact email and phone are free text, passed through unchanged.
     */
    @Element(name = "contactEmail", required = false)
    private String contactEmail;

    @Element(name = "contactPhone", required = false)
    private String contactPhone;

    /**
     * coverage and the two agreement fields carry the populated-centre answers as text. The field
     * names, spelling included, are the element names written, so a rename would change the XML.
     */
    @Element(name = "coverage", required = false)
    private String coverage;

    @Element(name = "coveragreAgreement1", required = false)
    private String coveragreAgreement1;

    @Element(name = "coveragreAgreement2", required = false)
    private String coveragreAgreement2;

    /**
     * Promotion and coupon repeat what the plan-list and payment requests can carry. Nothing here
     * ties them together, so the caller keeps them consistent.
     */
    @Element(name = "promotionId", required = false)
    private String promotionId;

    @Element(name = "couponCode", required = false)
    private String couponCode;

    /**
     * Unlike the Double latitude and longitude of the signature input, these are text. The caller
     * formats the coordinates and so chooses how many decimals are sent.
     */
    @Element(name = "lat", required = false)
    private String lat;

    @Element(name = "lng", required = false)
    private String lng;

    public void setTraceCode(String traceCode) {
        this.traceCode = traceCode;
    }

    public void setIsdn(String isdn) {
        this.isdn = isdn;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public void setCustId(String custId) {
        this.custId = custId;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public void setReasonId(String reasonId) {
        this.reasonId = reasonId;
    }

    public void setSimSerial(String simSerial) {
        this.simSerial = simSerial;
    }

    public void setSimImsi(String simImsi) {
        this.simImsi = simImsi;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public void setAllowProtectData(String allowProtectData) {
        this.allowProtectData = allowProtectData;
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

    public void setContactEmail(String contactEmail) {
        this.contactEmail = contactEmail;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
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

    public void setPromotionId(String promotionId) {
        this.promotionId = promotionId;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }
}
