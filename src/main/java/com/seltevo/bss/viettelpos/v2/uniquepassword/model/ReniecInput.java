/*
 * Plain mutable holder with no checks; every field starts null and is set one by one before the
 * request is built. UniquePasswordPresenterImpl.rawData reads each getter and writes the values as
 * elements of <reniecInput>, in the order dni, mac, imeiDevice, fingerScannerDeviceSerial,
 * wsqLeft, wsqRight.
 */
package com.seltevo.bss.viettelpos.v2.uniquepassword.model;

/**
 * The identity check (RENIEC) a unique-password request carries: the client's document, the
 * finger captured (WSQ in Base64, left and right) and the devices it was taken on.
 */
public class ReniecInput {
    /**
     * Sent as the dni element; no format is checked here.
     */
    private String dni;
    private String mac;
    private String imeiDevice;
    private String fingerScannerDeviceSerial;
    /**
     * Both captures are sent as given; nothing here checks that either one is present.
     */
    private String wsqLeft;
    private String wsqRight;

    public String getDni() {
        return dni;
    }

    public void setDni(String dni) {
        this.dni = dni;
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

    public String getFingerScannerDeviceSerial() {
        return fingerScannerDeviceSerial;
    }

    public void setFingerScannerDeviceSerial(String fingerScannerDeviceSerial) {
        this.fingerScannerDeviceSerial = fingerScannerDeviceSerial;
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
