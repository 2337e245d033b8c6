/*
 * Inner request element, written under the name connectPostpaidPortabilityInput and carrying ten
 * string fields, each mapped to a child element named exactly like the field. The getters and
 * setters only store and return values, with no checks or conversion. None of the @Element
 * annotations sets required=false, so Simple XML treats every one of these elements as mandatory.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_viewContractMigration.input;

import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.RawData;
import com.thoughtworks.xstream.annotations.XStreamAlias;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "connectPostpaidPortabilityInput")
@XStreamAlias("connectPostpaidPortabilityInput")
public class ViewContractMigrationRawInput extends RawData {
    /**
     * Each annotation name, not the Java field name, decides the element name, so renaming a field
     * alone leaves the wire format unchanged.
     */
    @Element(name = "dni")
    private String dni;

    @Element(name = "fingerScannerDeviceSerial")
    private String fingerScannerDeviceSerial;

    @Element(name = "imeiDevice")
    private String imeiDevice;

    @Element(name = "mac")
    private String mac;

    /**
     * The element name keeps the capital W of the field, and this value is held as a plain String
     * like every other field.
     */
    @Element(name = "passWord")
    private String passWord;

    @Element(name = "serialSim")
    private String serialSim;

    @Element(name = "subId")
    private String subId;

    @Element(name = "userName")
    private String userName;

    /**
     * wsqLeft and wsqRight are separate, independently set strings with no link between them in
     * this class.
     */
    @Element(name = "wsqLeft")
    private String wsqLeft;

    @Element(name = "wsqRight")
    private String wsqRight;

    public String getDni() {
        return dni;
    }

    public void setDni(String dni) {
        this.dni = dni;
    }

    public String getFingerScannerDeviceSerial() {
        return fingerScannerDeviceSerial;
    }

    public void setFingerScannerDeviceSerial(String fingerScannerDeviceSerial) {
        this.fingerScannerDeviceSerial = fingerScannerDeviceSerial;
    }

    public String getImeiDevice() {
        return imeiDevice;
    }

    public void setImeiDevice(String imeiDevice) {
        this.imeiDevice = imeiDevice;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public String getSerialSim() {
        return serialSim;
    }

    public void setSerialSim(String serialSim) {
        this.serialSim = serialSim;
    }

    public String getSubId() {
        return subId;
    }

    public void setSubId(String subId) {
        this.subId = subId;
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
}
