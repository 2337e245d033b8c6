/*
 * Collects one reception across two screens; being Serializable lets the whole package pass from
 * the first screen to the second. ReceiveWarrantyPresenterImpl reads every field, in a fixed
 * order, as name and value pairs. Unset fields stay null and are sent as null values.
 */
package com.seltevo.bss.viettelpos.v2.warranty.models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * What receiving a handset for warranty sends (pos2_receiveWarranty): the customer and the handset
 * of ReceiveStepOneActivity, then the attachments, the fault and its photo (Base64 JPEG) of
 * ReceiveStepTwoActivity.
 */
public class CustomerDataPackage implements Serializable {
    /** The attachment type of a handset: which accessories may come with it. */
    public static final long ATTACHMENT_TYPE_HANDSET = 1L;

    private String imei;
    private String stockModelName;
    private String name;
    private String isdn;
    private String address;
    private String dni;
    /**
     * Starts as ATTACHMENT_TYPE_HANDSET; it is sent as decimal text, and a null set here is sent
     * as a null value rather than the text "null".
     */
    private Long attachmentTypeId = ATTACHMENT_TYPE_HANDSET;
    /**
     * Has no setter: callers add ids to the list getAttachmentId returns, and each entry becomes
     * one attachmentId pair, so a duplicate is sent twice.
     */
    private ArrayList<Long> attachmentId = new ArrayList<>();
    private String errorDescription;
    /**
     * Stays null when no photo was taken, and is then sent as a null dataFile.
     */
    private String dataFile;

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getStockModelName() {
        return stockModelName;
    }

    public void setStockModelName(String stockModelName) {
        this.stockModelName = stockModelName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIsdn() {
        return isdn;
    }

    public void setIsdn(String isdn) {
        this.isdn = isdn;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDni() {
        return dni;
    }

    public void setDni(String dni) {
        this.dni = dni;
    }

    public Long getAttachmentTypeId() {
        return attachmentTypeId;
    }

    public void setAttachmentTypeId(Long attachmentTypeId) {
        this.attachmentTypeId = attachmentTypeId;
    }

    /**
     * Returns the live list, not a copy; adding to it changes what will be sent.
     */
    public ArrayList<Long> getAttachmentId() {
        return attachmentId;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    public void setErrorDescription(String errorDescription) {
        this.errorDescription = errorDescription;
    }

    public String getDataFile() {
        return dataFile;
    }

    public void setDataFile(String dataFile) {
        this.dataFile = dataFile;
    }
}
