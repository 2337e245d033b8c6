/*
 * A checked exception with a message and an optional cause, so callers must handle codec failures
 * explicitly.
 */
package com.jalrolix.security.common;

/**
 * Checked error of the SIM toolkit codecs: a malformed message or a failed cipher call.
 */
public class StkException extends Exception {

    /**
     * A fixed version number for the Serializable contract that Exception carries.
     */
    private static final long serialVersionUID = 1L;

    public StkException(String message) {
        super(message);
    }

    public StkException(String message, Throwable cause) {
        super(message, cause);
    }
}
