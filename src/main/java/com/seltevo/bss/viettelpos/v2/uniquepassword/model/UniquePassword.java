/*
 * Mutable holder with no validation; all fields start null. UniquePasswordPresenterImpl.rawData
 * calls getters on reniecInput, so it must be set before the request is sent, and the string
 * fields are escaped there as they are.
 */
package com.seltevo.bss.viettelpos.v2.uniquepassword.model;

/**
 * A request for a subscriber's unique password (pos2_changePassword): the number, the e-mail the
 * password goes to, the identity check of the holder and the trace code.
 */
public class UniquePassword {
    /**
     * The nested identity check, sent inside its own <reniecInput> element.
     */
    private ReniecInput reniecInput;
    private String traceCode;
    private String isdn;
    private String email;

    public ReniecInput getReniecInput() {
        return reniecInput;
    }

    public void setReniecInput(ReniecInput reniecInput) {
        this.reniecInput = reniecInput;
    }

    public String getTraceCode() {
        return traceCode;
    }

    public void setTraceCode(String traceCode) {
        this.traceCode = traceCode;
    }

    public String getIsdn() {
        return isdn;
    }

    public void setIsdn(String isdn) {
        this.isdn = isdn;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
