/*
 * Holds one channel filled through setters. Its convertToStaff turns the channel into the Staff
 * that a sale uses as its buyer, so a channel picked from the list can be sold to like any staff
 * member.
 */
package com.seltevo.bss.viettelpos.v2.sale.object;

/**
 * A channel (a point of sale managed as staff) of the user's shop, as the channel list gives it.
 */
public class SaleChannel {
    private Long channelId;
    private String channelCode;
    private String channelName;
    private Long channelTypeId;

    public Long getChannelId() {
        return channelId;
    }

    public void setChannelId(Long channelId) {
        this.channelId = channelId;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public Long getChannelTypeId() {
        return channelTypeId;
    }

    public void setChannelTypeId(Long channelTypeId) {
        this.channelTypeId = channelTypeId;
    }

    /** The channel as the buyer of a sale. */
    public Staff convertToStaff() {
        // Copies the id, code, name and channel type across field for field; the new Staff's
        // address and shopId stay null. The channel's id becomes the staff id, so any lookup of
        // the buyer by staff id gets the channel id.
        Staff staff = new Staff();
        staff.setStaffId(channelId);
        staff.setStaffCode(channelCode);
        staff.setName(channelName);
        staff.setChannelTypeId(channelTypeId);
        return staff;
    }
}
