/*
 * Holds the children of the createPortingRequestInput element for the porting-request validation
 * call, one String per child element. Every element is marked required = false, so a field left
 * null is just left out when Simple XML writes the body rather than causing a failure. Values go
 * in through plain setters and come back through matching getters. Nothing here checks, trims or
 * converts them, so any format rule has to be applied by whoever fills the object.
 */
package com.seltevo.bss.viettelpos.v2.portabilityupdate.validate.pos2_validatePortingRequestNew.input;

import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.RawData;
import com.thoughtworks.xstream.annotations.XStreamAlias;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@XStreamAlias(value = "createPortingRequestInput")
@Root(name = "createPortingRequestInput")
public class ValidatePortingRequestNewRawInput extends RawData {
    /**
     * The name strings are the exact wire names. Renaming a Java field does not matter, but
     * changing a name string changes the element the server receives.
     */
    @Element(name = "destPaymentType", required = false)
    private String destPaymentType;

    @Element(name = "dniOrRuc", required = false)
    private String dniOrRuc;

    @Element(name = "fingerScannerDeviceSerial", required = false)
    private String fingerScannerDeviceSerial;

    @Element(name = "imeiDevice", required = false)
    private String imeiDevice;

    @Element(name = "mac", required = false)
    private String mac;

    /**
     * The mixed casing passWord is part of the wire name and must be kept as it is.
     */
    @Element(name = "passWord", required = false)
    private String passWord;

    @Element(name = "pkValue", required = false)
    private String pkValue;

    /**
     * The ID is held as a String, so a caller with a numeric ID must convert it before setting it.
     */
    @Element(name = "portingRequestId", required = false)
    private String portingRequestId;

    @Element(name = "repreDni", required = false)
    private String repreDni;

    @Element(name = "serviceType", required = false)
    private String serviceType;

    @Element(name = "userName", required = false)
    private String userName;

    /**
     * This is set independently of wsqRight; nothing here requires both to be present.
     */
    @Element(name = "wsqLeft", required = false)
    private String wsqLeft;

    @Element(name = "wsqRight", required = false)
    private String wsqRight;

    /**
     * The accessors are not in field order, so read them by name rather than position.
     */
    public String getRepreDni() {
        return repreDni;
    }

    public void setRepreDni(String repreDni) {
        this.repreDni = repreDni;
    }

    public String getDestPaymentType() {
        return destPaymentType;
    }

    public void setDestPaymentType(String destPaymentType) {
        this.destPaymentType = destPaymentType;
    }

    public String getPortingRequestId() {
        return portingRequestId;
    }

    public void setPortingRequestId(String portingRequestId) {
        this.portingRequestId = portingRequestId;
    }

    public String getFingerScannerDeviceSerial() {
        return fingerScannerDeviceSerial;
    }

    public void setFingerScannerDeviceSerial(String fingerScannerDeviceSerial) {
        this.fingerScannerDeviceSerial = fingerScannerDeviceSerial;
    }


    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }


    public String getDniOrRuc() {
        return dniOrRuc;
    }

    public void setDniOrRuc(String dniOrRuc) {
        this.dniOrRuc = dniOrRuc;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getImeiDevice() {
        return imeiDevice;
    }

    public void setImeiDevice(String imeiDevice) {
        this.imeiDevice = imeiDevice;
    }


    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getWsqLeft() {
        return wsqLeft;
    }

    public void setWsqLeft(String wsqLeft) {
        this.wsqLeft = wsqLeft;
    }

    public String getWsqRight() {
        return wsqRight;
    }

    public void setWsqRight(String wsqRight) {
        this.wsqRight = wsqRight;
    }

    public String getPkValue() {
        return pkValue;
    }

    public void setPkValue(String pkValue) {
        this.pkValue = pkValue;
    }
}
