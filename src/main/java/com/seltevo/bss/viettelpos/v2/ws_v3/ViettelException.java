package com.seltevo.bss.viettelpos.v2.ws_v3;

/**
 * An error of a request sent through WSHelper: the HTTP or gateway code, or the operation's own
 * errorCode ("401" for an invalid token, "108" for an answer that can't be read).
 */
public class ViettelException extends Exception {
    private String errorCode;
    private String errorMessage;
    private String traceCode;
    private String detailError;

    public ViettelException() {
    }

    public ViettelException(String errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getTraceCode() {
        return traceCode;
    }

    public void setTraceCode(String traceCode) {
        this.traceCode = traceCode;
    }

    public String getDetailError() {
        return detailError;
    }

    public void setDetailError(String detailError) {
        this.detailError = detailError;
    }

    @Override
    public String getMessage() {
        return errorMessage;
    }
}
