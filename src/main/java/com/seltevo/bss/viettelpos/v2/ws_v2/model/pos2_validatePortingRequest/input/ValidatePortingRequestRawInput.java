/*
 * Collects the port-in validation fields that Simple XML writes as child elements, under the root
 * name createPortingRequestInput rather than a name matching the class. Every field except the two
 * session values has only a setter. Callers fill what applies and leave the rest null, which drops
 * those elements, and the setters may be called in any order.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_validatePortingRequest.input;

import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.thoughtworks.xstream.annotations.XStreamAlias;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The validation of a port-in request's customer (pos2_validatePortingRequest): the request, the
 * customer's DNI or RUC (with the representative's DNI for a company), the kind of line to connect,
 * the customer's finger with the reader and the device that took it, and where the staff member
 * is; the session's token and language go with them. A null field is left out.
 */
@Root(name = "createPortingRequestInput")
@XStreamAlias("createPortingRequestInput")
public class ValidatePortingRequestRawInput {
    /**
     * Copied from Session.token when the object is built, with no setter, so build the object
     * after sign-in.
     */
    @Element(name = "token", required = false)
    private String token = Session.token;

    /**
     * The language code from Session, fixed at construction and sent as location.
     */
    @Element(name = "location", required = false)
    private String location = Session.codeLanguage;

    @Element(name = "traceCode", required = false)
    private String traceCode;

    @Element(name = "portingRequestId", required = false)
    private String portingRequestId;

    /**
     * dniOrRuc and repreDni are plain text; nothing here checks their length or digits.
     */
    @Element(name = "dniOrRuc", required = false)
    private String dniOrRuc;

    @Element(name = "repreDni", required = false)
    private String repreDni;

    @Element(name = "destPaymentType", required = false)
    private String destPaymentType;

    @Element(name = "serviceType", required = false)
    private String serviceType;

    /**
     * mac and imeiDevice are sent as given, with no normalising of case or separators.
     */
    @Element(name = "mac", required = false)
    private String mac;

    @Element(name = "imeiDevice", required = false)
    private String imeiDevice;

    @Element(name = "fingerScannerDeviceSerial", required = false)
    private String fingerScannerDeviceSerial;

    /**
     * wsqLeft and wsqRight are stored as given, so the strings must already be in their final text
     * form; nothing here encodes them.
     */
    @Element(name = "wsqLeft", required = false)
    private String wsqLeft;

    @Element(name = "wsqRight", required = false)
    private String wsqRight;

    @Element(name = "pkValue", required = false)
    private String pkValue;

    /**
     * Coordinates are text, so the caller chooses the format. For example,
     * String.valueOf(-77.0428) is sent as -77.0428.
     */
    @Element(name = "latitude", required = false)
    private String latitude;

    @Element(name = "longitude", required = false)
    private String longitude;

    public void setTraceCode(String traceCode) {
        this.traceCode = traceCode;
    }

    public void setPortingRequestId(String portingRequestId) {
        this.portingRequestId = portingRequestId;
    }

    public void setDniOrRuc(String dniOrRuc) {
        this.dniOrRuc = dniOrRuc;
    }

    public void setRepreDni(String repreDni) {
        this.repreDni = repreDni;
    }

    public void setDestPaymentType(String destPaymentType) {
        this.destPaymentType = destPaymentType;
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

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
