/*
 * Holds one dealer filled through setters. Its channelTypeId is never null: it is -1 until set,
 * and becomes -1 again whenever null is given.
 */
package com.seltevo.bss.viettelpos.v2.sale.object;

import java.io.Serializable;

/**
 * A dealer: a shop below the user's that buys stock, with its channel type (which sets its prices).
 */
public class Shop implements Serializable {
    private Long shopId;
    private String shopCode;
    private String name;
    /**
     * -1 marks "no channel type", so code that reads this field can compare it without checking
     * for null.
     */
    private Long channelTypeId = -1L;

    public Long getShopId() {
        return shopId;
    }

    public void setShopId(Long shopId) {
        this.shopId = shopId;
    }

    public String getShopCode() {
        return shopCode;
    }

    public void setShopCode(String shopCode) {
        this.shopCode = shopCode;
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
        // For example, setChannelTypeId(null) stores -1 and setChannelTypeId(3L) stores 3.
        this.channelTypeId = channelTypeId == null ? -1L : channelTypeId;
    }
}
