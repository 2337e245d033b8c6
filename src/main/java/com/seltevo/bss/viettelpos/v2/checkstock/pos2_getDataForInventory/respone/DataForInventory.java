/*
 * Holds the single shop code of an inventory start as a plain string, null until setShopCode is
 * called.
 */
package com.seltevo.bss.viettelpos.v2.checkstock.pos2_getDataForInventory.respone;

/** What a stock inventory starts from (pos2_getDataForInventory): the code of the staff member's shop. */
public class DataForInventory {
    private String shopCode;

    public String getShopCode() {
        return shopCode;
    }

    public void setShopCode(String shopCode) {
        this.shopCode = shopCode;
    }
}
