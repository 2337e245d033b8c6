/*
 * Builds the identity check request that binds the customer's document and fingerprints to the
 * staff member's device. The outer object is the envelope and the nested ReniecRawData is the
 * body. The constructor creates the body once and registers it with setRawData, and every setter
 * then writes straight into that same body. Setters may therefore be called in any order before
 * sending, and each call overwrites the earlier value. The session token and language are fixed
 * when the object is constructed.
 */
package com.seltevo.bss.viettelpos.v2.postpaidmigration.step4.pos2_validateReniecForConnectPostpaid.input;

import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.RawData;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.request.Input;
import com.thoughtworks.xstream.annotations.XStreamAlias;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Request of the identity (RENIEC) validation of the customer who signs the change of his postpaid
 * line, whose web service code is fixed to "pos2_validateReniecForConnectPostpaid" at
 * construction: his document and finger (wsqLeft, wsqRight, pkValue), the reader that took it and
 * the device and MAC of the staff member, and the promotion and coupon. The setters fill its raw
 * data; a null field is left out.
 */
public class validateReniecForConnectPostpaid extends Input {
    /**
     * Final and registered in the constructor, so the body the envelope sends is always this
     * object; replacing it through setRawData elsewhere would leave these setters writing to a
     * body that is no longer sent.
     */
    private final ReniecRawData reniecRawData = new ReniecRawData();

    public validateReniecForConnectPostpaid() {
        super();
        setWscode("pos2_validateReniecForConnectPostpaid");
        setRawData(reniecRawData);
    }

    /**
     * Writes the private field of the nested class directly, which Java allows from the enclosing
     * class; no copy or check is made.
     */
    public void setDni(String dni) {
        reniecRawData.dni = dni;
    }

    public void setImeiDevice(String imeiDevice) {
        reniecRawData.imeiDevice = imeiDevice;
    }

    public void setMac(String mac) {
        reniecRawData.mac = mac;
    }

    /**
     * Fingerprint data for each hand, passed as strings exactly as given; nothing here encodes or
     * checks them.
     */
    public void setWsqLeft(String wsqLeft) {
        reniecRawData.wsqLeft = wsqLeft;
    }

    public void setWsqRight(String wsqRight) {
        reniecRawData.wsqRight = wsqRight;
    }

    public void setPromotionId(String promotionId) {
        reniecRawData.promotionId = promotionId;
    }

    public void setCouponCode(String couponCode) {
        reniecRawData.couponCode = couponCode;
    }

    public void setPkValue(String pkValue) {
        reniecRawData.pkValue = pkValue;
    }

    public void setFingerScannerDeviceSerial(String fingerScannerDeviceSerial) {
        reniecRawData.fingerScannerDeviceSerial = fingerScannerDeviceSerial;
    }

    /** Raw data of pos2_validateReniecForConnectPostpaid: the session's token and language, then the fields. */
    @Root(name = "ws:validateReniecForConnectPostpaid")
    @XStreamAlias("ws:validateReniecForConnectPostpaid")
    public static class ReniecRawData extends RawData {
        /**
         * Both are read from Session when the outer constructor creates the body, not when the
         * setters run.
         */
        @Element(name = "token", required = false)
        private String token = Session.token;

        @Element(name = "location", required = false)
        private String location = Session.codeLanguage;

        @Element(name = "dni", required = false)
        private String dni;

        @Element(name = "imeiDevice", required = false)
        private String imeiDevice;

        @Element(name = "mac", required = false)
        private String mac;

        @Element(name = "fingerScannerDeviceSerial", required = false)
        private String fingerScannerDeviceSerial;

        @Element(name = "wsqLeft", required = false)
        private String wsqLeft;

        @Element(name = "wsqRight", required = false)
        private String wsqRight;

        @Element(name = "pkValue", required = false)
        private String pkValue;

        @Element(name = "promotionId", required = false)
        private String promotionId;

        @Element(name = "couponCode", required = false)
        private String couponCode;
    }
}
