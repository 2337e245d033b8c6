/*
 * Three strings set through setters, kept as received with no conversion. startDateTime stays
 * text, not a date.
 */
package com.seltevo.bss.viettelpos.v2.checkrecharge.pos2_searchActiveButNotRechargeIsdn.respone;

/**
 * One lstNumber of the answer: a number activated and not recharged since, its customer and when
 * it was activated. The fields are read by their names, so a field's name is its element's.
 */
public class CustomerNotRechargeIsdn {
    private String isdn;
    private String cusName;
    private String startDateTime;

    public String getIsdn() {
        return isdn;
    }

    public void setIsdn(String isdn) {
        this.isdn = isdn;
    }

    public String getCusName() {
        return cusName;
    }

    public void setCusName(String cusName) {
        this.cusName = cusName;
    }

    public String getStartDateTime() {
        return startDateTime;
    }

    public void setStartDateTime(String startDateTime) {
        this.startDateTime = startDateTime;
    }
}
