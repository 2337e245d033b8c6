/*
 * Holds the answer's four values as strings with getters and setters. passwordChanged carries the
 * result code listed above, while traceCode, errorCode and description report the status of the
 * call itself.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_forgotPassword.response;

/**
 * The forgot-password answer: "0" changed, "1" refused, "2" wrong secret code, "3" password not accepted.
 */
public class ForgotPassword {
    /**
     * Compare as strings, e.g. "0".equals(getPasswordChanged()). A missing value is null, which
     * matches none of the codes.
     */
    private String passwordChanged;
    /**
     * The service's trace code, passed through unchanged.
     */
    private String traceCode;
    private String errorCode;
    private String description;

    public String getPasswordChanged() {
        return passwordChanged;
    }

    public void setPasswordChanged(String passwordChanged) {
        this.passwordChanged = passwordChanged;
    }

    public String getTraceCode() {
        return traceCode;
    }

    public void setTraceCode(String traceCode) {
        this.traceCode = traceCode;
    }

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
}
