/*
 * Holds one sale reason of a plan, filled through its setters, with its promotions attached as a
 * list. toString gives the name, or an empty text when the name is null.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getListProduct.response;

import java.util.List;

/**
 * A reason a plan is sold for (lstReason): its id, the sale service it is charged under, whether
 * it comes with a handset (whose IMEI is then asked) and its promotions. Shown by its name.
 */
public class ProductReason {
    private String code;
    private String name;
    private String reasonId;
    private String status;
    private String type;
    /**
     * A primitive, so it is false until set.
     */
    private boolean hasDevice;
    private String saleServiceCode;
    private List<Promotion> promotions;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getReasonId() {
        return reasonId;
    }

    public void setReasonId(String reasonId) {
        this.reasonId = reasonId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Boxes the primitive field, so despite the Boolean type the result is never null and unboxing
     * it cannot throw.
     */
    public Boolean isHasDevice() {
        return hasDevice;
    }

    public void setHasDevice(boolean hasDevice) {
        this.hasDevice = hasDevice;
    }

    public String getSaleServiceCode() {
        return saleServiceCode;
    }

    public void setSaleServiceCode(String saleServiceCode) {
        this.saleServiceCode = saleServiceCode;
    }

    public List<Promotion> getPromotions() {
        return promotions;
    }

    public void setPromotions(List<Promotion> promotions) {
        this.promotions = promotions;
    }

    @Override
    public String toString() {
        // Returns "" for a null name, so the entry never shows as null or "null".
        return name == null ? "" : name;
    }
}
