/*
 * Holds the identity-check values that AddRegVasPresenterImpl writes, in a fixed order, into the
 * reniecInput element of the registration body. The string fields are appended as they are. Only
 * pkValue is encoded first.
 */
package com.seltevo.bss.viettelpos.v2.saleaddon.model;

/**
 * The identity check sent with an add-on sale: the customer's document, the finger captures and
 * the reader's serial and public key, and the device (IMEI, MAC) they were taken on.
 */
public class ReniecInput {
    private String mac;
    private String imeiDevice;
    private String fingerScannerDeviceSerial;
    private String dni;
    /**
     * The left and right captures are appended to the body unchanged, so they must already be held
     * as text.
     */
    private String wsqLeft;
    private String wsqRight;
    /**
     * Raw bytes, not text: the request carries them as Base64 with no line breaks, and a null
     * array is sent as an empty element.
     */
    private byte[] pkValue;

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

    public String getFingerScannerDeviceSerial() {
        return fingerScannerDeviceSerial;
    }

    public void setFingerScannerDeviceSerial(String fingerScannerDeviceSerial) {
        this.fingerScannerDeviceSerial = fingerScannerDeviceSerial;
    }

    public String getDni() {
        return dni;
    }

    public void setDni(String dni) {
        this.dni = dni;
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

    public byte[] getPkValue() {
        return pkValue;
    }

    public void setPkValue(byte[] pkValue) {
        this.pkValue = pkValue;
    }
}
