/*
 * Holds one promotion read from an lstPromotion element, filled by readPromotion in ProductResults
 * through the setters. Every value is the raw element text, so staDate is a string that is never
 * parsed as a date here.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getListProduct.response;

/**
 * A promotion of a reason a plan is sold for (lstPromotion).
 */
public class Promotion {
    private String description;
    private String name;
    private String promProgramCode;
    private String staDate;
    /**
     * Status of the promotion itself, kept apart from the status of the reason that encloses it.
     */
    private String status;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPromProgramCode() {
        return promProgramCode;
    }

    public void setPromProgramCode(String promProgramCode) {
        this.promProgramCode = promProgramCode;
    }

    public String getStaDate() {
        return staDate;
    }

    public void setStaDate(String staDate) {
        this.staDate = staDate;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
