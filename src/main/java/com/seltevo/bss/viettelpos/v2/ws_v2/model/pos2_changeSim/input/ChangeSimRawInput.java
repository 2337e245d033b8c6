/*
 * Fields of a SIM change request, each written as a child of changeSimInput. token and location
 * fill themselves from the session. Every other field stays null, and so is left out, until its
 * setter runs. The fingerprint and device fields have setters only.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_changeSim.input;

import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.thoughtworks.xstream.annotations.XStreamAlias;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The change of a subscriber's SIM: the number and its owner's document, the kind of change, the
 * serial of the new SIM, and the owner's fingerprint with the reader and the device that took it;
 * the session's token and language go with them. A null field is left out.
 */
@Root(name = "changeSimInput")
@XStreamAlias("changeSimInput")
public class ChangeSimRawInput {
    /**
     * Copied from Session when the object is built. Build it after the session's token is set so
     * the current one is sent.
     */
    @Element(name = "token", required = false)
    private String token = Session.token;

    @Element(name = "location", required = false)
    private String location = Session.codeLanguage;

    /**
     * Sent as text; no check is made here on which kinds of change are allowed.
     */
    @Element(name = "changeType", required = false)
    private String changeType;

    @Element(name = "dni", required = false)
    private String dni;

    @Element(name = "isdn", required = false)
    private String isdn;

    @Element(name = "serialSim", required = false)
    private String serialSim;

    /**
     * This field and the five below have no getters. Once set, they are seen only in the written
     * request, and ChangeSimRawData.toString cannot reach them.
     */
    @Element(name = "fingerScannerDeviceSerial", required = false)
    private String fingerScannerDeviceSerial;

    @Element(name = "imeiDevice", required = false)
    private String imeiDevice;

    @Element(name = "mac", required = false)
    private String mac;

    @Element(name = "pkValue", required = false)
    private String pkValue;

    @Element(name = "wsqLeft", required = false)
    private String wsqLeft;

    @Element(name = "wsqRight", required = false)
    private String wsqRight;

    public String getChangeType() {
        return changeType;
    }

    public void setChangeType(String changeType) {
        this.changeType = changeType;
    }

    public String getDni() {
        return dni;
    }

    public void setDni(String dni) {
        this.dni = dni;
    }

    public String getIsdn() {
        return isdn;
    }

    public void setIsdn(String isdn) {
        this.isdn = isdn;
    }

    public String getSerialSim() {
        return serialSim;
    }

    public void setSerialSim(String serialSim) {
        this.serialSim = serialSim;
    }

    public void setFingerScannerDeviceSerial(String fingerScannerDeviceSerial) {
        this.fingerScannerDeviceSerial = fingerScannerDeviceSerial;
    }

    public void setImeiDevice(String imeiDevice) {
        this.imeiDevice = imeiDevice;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setPkValue(String pkValue) {
        this.pkValue = pkValue;
    }

    public void setWsqLeft(String wsqLeft) {
        this.wsqLeft = wsqLeft;
    }

    public void setWsqRight(String wsqRight) {
        this.wsqRight = wsqRight;
    }
}
