/*
 * Holds the two fields of the secret-code answer as plain strings. errorCode is kept as text, so
 * compare it as a string, not as a number.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_sendSecretCode.response;

/**
 * The secret-code answer: its description tells the user where the code was sent.
 */
public class SecretCode {
    private String errorCode;
    private String description;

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
