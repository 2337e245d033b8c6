/*
 * Holds one service type's line count and last sale date, all as text, filled in by
 * ListLastSellDate and shown by LastSellDateAdapter.
 */
package com.seltevo.bss.viettelpos.v2.mainscreen.activity.objects;

/**
 * The lines the staff member activated of one service type ("Prepaid" or "Postpaid"): how many, and
 * the date of the last (ISO form).
 */
public class LastSellDate {
    private String serviceType = "";
    /**
     * Kept as text, so LastSellDateAdapter shows it exactly as received.
     */
    private String total = "";
    /**
     * Formatted for display by NumberActiveAdapter.formatDate, which shows this text unchanged
     * when it is not a date.
     */
    private String lastSellDate = "";

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getLastSellDate() {
        return lastSellDate;
    }

    public void setLastSellDate(String lastSellDate) {
        this.lastSellDate = lastSellDate;
    }
}
