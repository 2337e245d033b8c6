/*
 * Plain holder filled on the return screen and read once by ReturnWarrantyToCustomerPresenterImpl,
 * which sends every field. The ids are sent as decimal text and pkValue as Base64; any field left
 * null is sent as a null value.
 */
package com.seltevo.bss.viettelpos.v2.warranty.models;

/**
 * Returning a handset to its customer (pos2_returnWarrantyToCustomer): the request detail, the
 * customer's DNI and finger, and the device and scanner it was captured with.
 */
public class ReturnCustomerDataPackage {
    private String dni;
    /**
     * Together with warrantyRequestId it names the handset being returned; neither is checked
     * here, and a null id goes out as a null value.
     */
    private Long warrantyRequestDetailId;
    private Long warrantyRequestId;
    private String mac;
    private String imeiDevice;
    private String fingerScannerDeviceSerial;
    /**
     * Sent as it stands under the name wsqLeft, as is wsqRight; no encoding is applied to these
     * strings.
     */
    private String wsqLeft;
    private String wsqRight;
    /**
     * Raw bytes; they are turned into one-line Base64 only when the request is built, and null
     * stays null.
     */
    private byte[] pkValue;

    public String getDni() {
        return dni;
    }

    public void setDni(String dni) {
        this.dni = dni;
    }

    public Long getWarrantyRequestDetailId() {
        return warrantyRequestDetailId;
    }

    public void setWarrantyRequestDetailId(Long warrantyRequestDetailId) {
        this.warrantyRequestDetailId = warrantyRequestDetailId;
    }

    public Long getWarrantyRequestId() {
        return warrantyRequestId;
    }

    public void setWarrantyRequestId(Long warrantyRequestId) {
        this.warrantyRequestId = warrantyRequestId;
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

    public byte[] getPkValue() {
        return pkValue;
    }

    public void setPkValue(byte[] pkValue) {
        this.pkValue = pkValue;
    }
}
