/*
 * Carries an error code and message out of answer handling. Both start unset, and the message
 * comes only from setErrorMessage.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2;

/**
 * An error answer of the back office as CDATAParser reads it: 401 for an invalid token, 108 when
 * the code is not a number.
 */
public class ViettelException extends Exception {
    private int errorCode;
    private String errorMessage;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /**
     * Returns errorMessage because the superclass's own message is always null: the implicit
     * constructor passes none.
     */
    @Override
    public String getMessage() {
        return errorMessage;
    }
}
