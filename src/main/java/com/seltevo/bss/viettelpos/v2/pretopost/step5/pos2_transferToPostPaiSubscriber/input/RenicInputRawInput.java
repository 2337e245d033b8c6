/*
 * Is the nested element of the final migration call under TransToPostPaidSubRaw. Every setter
 * stores its argument as given, and nothing is validated or derived. Only latitude and longitude
 * are typed as numbers; the rest travel as text.
 */
package com.seltevo.bss.viettelpos.v2.pretopost.step5.pos2_transferToPostPaiSubscriber.input;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The customer's signature, which the identity registry (RENIEC) checks: his document and finger
 * (left and right captures, the reader's serial, the pk value), the device that took it (MAC,
 * IMEI), where the staff member is, and the trace code, service type, promotion and coupon of the
 * sale. A null field is left out.
 */
@Root(name = "renicInput")
@XStreamAlias("renicInput")
public class RenicInputRawInput {
    @Element(name = "traceCode", required = false)
    private String traceCode;

    @Element(name = "dni", required = false)
    private String dni;

    @Element(name = "serviceType", required = false)
    private String serviceType;

    @Element(name = "mac", required = false)
    private String mac;

    @Element(name = "imeiDevice", required = false)
    private String imeiDevice;

    @Element(name = "fingerScannerDeviceSerial", required = false)
    private String fingerScannerDeviceSerial;

    /**
     * The two finger captures travel as strings inside the XML, so the caller must already have
     * turned them into text.
     */
    @Element(name = "wsqLeft", required = false)
    private String wsqLeft;

    @Element(name = "wsqRight", required = false)
    private String wsqRight;

    /**
     * pkValue is sent exactly as set; nothing here derives or checks it.
     */
    @Element(name = "pkValue", required = false)
    private String pkValue;

    @Element(name = "promotionId", required = false)
    private String promotionId;

    @Element(name = "couponCode", required = false)
    private String couponCode;

    /**
     * Doubles, so the serializer writes their decimal text, e.g. -12.05 becomes "-12.05". A null
     * coordinate is left out like the text fields.
     */
    @Element(name = "latitude", required = false)
    private Double latitude;

    @Element(name = "longitude", required = false)
    private Double longitude;

    public void setTraceCode(String traceCode) {
        this.traceCode = traceCode;
    }

    public void setDni(String dni) {
        this.dni = dni;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setImeiDevice(String imeiDevice) {
        this.imeiDevice = imeiDevice;
    }

    public void setFingerScannerDeviceSerial(String fingerScannerDeviceSerial) {
        this.fingerScannerDeviceSerial = fingerScannerDeviceSerial;
    }

    public void setWsqLeft(String wsqLeft) {
        this.wsqLeft = wsqLeft;
    }

    public void setWsqRight(String wsqRight) {
        this.wsqRight = wsqRight;
    }

    public void setPkValue(String pkValue) {
        this.pkValue = pkValue;
    }

    public void setPromotionId(String promotionId) {
        this.promotionId = promotionId;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }
}
