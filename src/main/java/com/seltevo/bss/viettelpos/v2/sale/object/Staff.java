/*
 * Serializable holder of the buyer of a sale, filled through setters or built from a SaleChannel
 * by convertToStaff. Every field may be null, unlike Shop's channel type, which defaults to -1.
 */
package com.seltevo.bss.viettelpos.v2.sale.object;

import java.io.Serializable;

/**
 * A channel (a staff member or collaborator that buys stock) chosen for a sale.
 */
public class Staff implements Serializable {
    /**
     * A Staff built by convertToStaff carries the channel's id here.
     */
    private Long staffId;
    private String staffCode;
    private String name;
    /**
     * Left null when not set, so code that compares it has to check for null first.
     */
    private Long channelTypeId;
    private String address;
    /** The id of the staff member's shop. */
    private String shopId;

    public Long getStaffId() {
        return staffId;
    }

    public void setStaffId(Long staffId) {
        this.staffId = staffId;
    }

    public String getStaffCode() {
        return staffCode;
    }

    public void setStaffCode(String staffCode) {
        this.staffCode = staffCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getChannelTypeId() {
        return channelTypeId;
    }

    public void setChannelTypeId(Long channelTypeId) {
        this.channelTypeId = channelTypeId;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }
}
