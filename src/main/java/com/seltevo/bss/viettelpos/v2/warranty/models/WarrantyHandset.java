/*
 * One handset of a search answer, filled field by field by WarrantyHandsetHandler and shown by the
 * two handset adapters. Being Serializable lets a handset pass between screens. Every field is
 * taken from the answer except selected, which only the device sets.
 */
package com.seltevo.bss.viettelpos.v2.warranty.models;

import java.io.Serializable;

/**
 * A handset in warranty, as the warranty search (pos2_searchWarranty) lists it: the request and its
 * detail, the handset and the customer who left it; selected marks the rows picked on a screen.
 */
public class WarrantyHandset implements Serializable {
    /**
     * Filled from the warrantyRequestId element; null when that element is empty.
     */
    private Long warrantRequestId;
    /**
     * Null when its element is empty; a non-numeric value makes the handler throw before this is
     * set.
     */
    private Long warrantyRequestDetailId;
    private String imei;
    private String stockModelName;
    private String name;
    private String isdn;
    private String address;
    /**
     * Kept as the text the server sent; the adapters show it unchanged and nothing here parses it
     * as a date.
     */
    private String createDate;
    /**
     * Free text from the answer; WarrantyHandsetAdapter shows it as it came.
     */
    private String status;
    private String staffCode;
    /**
     * Starts false and is never filled from the answer; setSelected sets it and toggleSelection
     * flips it, and the one-choice adapter checks its radio button from it.
     */
    private boolean selected;

    public Long getWarrantRequestId() {
        return warrantRequestId;
    }

    public void setWarrantRequestId(Long warrantRequestId) {
        this.warrantRequestId = warrantRequestId;
    }

    public Long getWarrantyRequestDetailId() {
        return warrantyRequestDetailId;
    }

    public void setWarrantyRequestDetailId(Long warrantyRequestDetailId) {
        this.warrantyRequestDetailId = warrantyRequestDetailId;
    }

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

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStaffCode() {
        return staffCode;
    }

    public void setStaffCode(String staffCode) {
        this.staffCode = staffCode;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void toggleSelection() {
        selected = !selected;
    }
}
