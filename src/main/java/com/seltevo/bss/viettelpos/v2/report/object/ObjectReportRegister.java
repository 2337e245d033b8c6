/*
 * Holds one registration report as three text values with plain getters and setters; nothing is
 * parsed or checked, so each value stays null until its setter is called.
 */
package com.seltevo.bss.viettelpos.v2.report.object;

/**
 * The user's registration report for a day: registrations that day, in its month, and the money
 * of the account.
 */
public class ObjectReportRegister {
    private String numOfDay;
    private String numOfMonth;
    /**
     * The money value is a string, so any money formatting is up to whoever shows it.
     */
    private String cost;

    public String getNumOfDay() {
        return numOfDay;
    }

    public void setNumOfDay(String numOfDay) {
        this.numOfDay = numOfDay;
    }

    public String getNumOfMonth() {
        return numOfMonth;
    }

    public void setNumOfMonth(String numOfMonth) {
        this.numOfMonth = numOfMonth;
    }

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }
}
