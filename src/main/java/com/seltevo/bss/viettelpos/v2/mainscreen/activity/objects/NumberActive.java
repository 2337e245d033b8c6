/*
 * Holds one activated line as three strings, filled by ListNumberActive from the answer's
 * lstNumber children.
 */
package com.seltevo.bss.viettelpos.v2.mainscreen.activity.objects;

/**
 * A line the staff member activated: its number, the customer and when (ISO form).
 */
public class NumberActive {
    /**
     * Every field starts as "", so a missing child leaves an empty string rather than null.
     */
    private String isdn = "";
    private String custName = "";
    private String activeDate = "";

    public String getIsdn() {
        return isdn;
    }

    public void setIsdn(String isdn) {
        this.isdn = isdn;
    }

    public String getCustName() {
        return custName;
    }

    public void setCustName(String custName) {
        this.custName = custName;
    }

    public String getActiveDate() {
        return activeDate;
    }

    public void setActiveDate(String activeDate) {
        this.activeDate = activeDate;
    }
}
