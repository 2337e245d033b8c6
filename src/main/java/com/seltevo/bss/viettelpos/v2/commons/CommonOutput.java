/*
 * Holds one gateway answer in plain mutable fields with no checks or defaults. A parser fills it
 * through the setters and the handlers read it through the getters, so any field the answer lacked
 * stays null.
 */
package com.seltevo.bss.viettelpos.v2.commons;

/**
 * One gateway answer. error, description and original come from the gateway's own envelope
 * (original is the operation's answer as XML); errorCode, description and token from the
 * operation's return element, as the handlers read it.
 */
public class CommonOutput {
    private String error;
    private String description;
    private String original;
    /**
     * errorCode sits beside error: error is the gateway's own verdict on the call, while errorCode
     * is what the operation itself returned, so a call can succeed at the gateway and still carry
     * an operation error.
     */
    private String errorCode;
    private String token;

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getOriginal() {
        return original;
    }

    public void setOriginal(String original) {
        this.original = original;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
