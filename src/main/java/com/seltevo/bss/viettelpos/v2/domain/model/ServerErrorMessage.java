/*
 * Plain holder with a getter and setter per field and no checks, so any field may be null.
 */
package com.seltevo.bss.viettelpos.v2.domain.model;

/**
 * A refusal the back office answered (errorCode not 0): its code, description, detail and trace
 * code, passed from an interactor to its screen's onError.
 */
public class ServerErrorMessage {
    private String errorCode;
    private String description;
    private String errorDetail;
    private String traceCode;

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getErrorDetail() {
        return errorDetail;
    }

    public void setErrorDetail(String errorDetail) {
        this.errorDetail = errorDetail;
    }

    public String getTraceCode() {
        return traceCode;
    }

    public void setTraceCode(String traceCode) {
        this.traceCode = traceCode;
    }

    /**
     * Blank text counts as no detail: null, "" and "   " give false, while " x " gives true, since
     * only the trimmed text is tested.
     */
    public boolean hasDetails() {
        return errorDetail != null && !errorDetail.trim().isEmpty();
    }
}
