/*
 * Carries the fields of a registry identity check. The caller fills them through the setters and
 * places the object into ValidateReniecRawData with setInput. Simple XML writes each field as a
 * child element of validateReniecInput, and XStream reads the same names. All values are plain
 * strings, so the fingerprint images must already be Base64 text when they are set.
 */
package com.seltevo.bss.viettelpos.v2.promoter.checkin.pos2_validateReniec.input;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The identity check against the registry: DNI, both fingerprints (WSQ, Base64), the scanner and
 * device that took them and the scanner key; isLogin "1" marks a check made at sign-in. Every
 * element is optional and left out when null.
 */
@Root(name = "validateReniecInput")
@XStreamAlias("validateReniecInput")
public class ValidateReniecRawInput {
    @Element(name = "dni", required = false)
    private String dni;

    @Element(name = "isLogin", required = false)
    private String isLogin;

    @Element(name = "fingerScannerDeviceSerial", required = false)
    private String fingerScannerDeviceSerial;

    @Element(name = "mac", required = false)
    private String mac;

    /**
     * The two images travel in separate elements, wsqLeft and wsqRight, so setting only one of
     * them sends only that one.
     */
    @Element(name = "wsqLeft", required = false)
    private String wsqLeft;

    @Element(name = "wsqRight", required = false)
    private String wsqRight;

    @Element(name = "imeiDevice", required = false)
    private String imeiDevice;

    @Element(name = "pkValue", required = false)
    private String pkValue;

    /**
     * No setter checks or trims its value, so whatever the caller passes is what gets sent.
     */
    public void setDni(String dni) {
        this.dni = dni;
    }

    public void setIsLogin(String isLogin) {
        this.isLogin = isLogin;
    }

    public void setFingerScannerDeviceSerial(String fingerScannerDeviceSerial) {
        this.fingerScannerDeviceSerial = fingerScannerDeviceSerial;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setWsqLeft(String wsqLeft) {
        this.wsqLeft = wsqLeft;
    }

    public void setWsqRight(String wsqRight) {
        this.wsqRight = wsqRight;
    }

    public void setImeiDevice(String imeiDevice) {
        this.imeiDevice = imeiDevice;
    }

    public void setPkValue(String pkValue) {
        this.pkValue = pkValue;
    }
}
