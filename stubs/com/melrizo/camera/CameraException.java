// Stand-in for the Alcor camera SDK (a device SDK that can't be had): the SDK's camera error, an
// exception with an error code; the stand-in's codes are the negative values below.
package com.melrizo.camera;

public class CameraException extends Exception {

    /** The camera is not open: no USB permission, openDevice failed or it was never opened. */
    static final int ERROR_NOT_OPEN = -1;
    /** No stream to start: no video-streaming interface with a bulk-in endpoint, or no config. */
    static final int ERROR_NO_STREAM = -2;
    /** A USB transfer or interface claim failed. */
    static final int ERROR_TRANSFER = -3;
    /** Video was asked for before videoStart. */
    static final int ERROR_NOT_STARTED = -4;

    private final int mErrorCode;

    CameraException(int errorCode, String message) {
        super(message + " (" + errorCode + ")");
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
