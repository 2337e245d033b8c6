/*
 * A scanner without a reader. getSerial is always empty, and every capture calls onErrorExecute at
 * once, without onPreExecute, with a message chosen by the status the scanner was built with.
 */
package com.seltevo.bss.viettelpos.v2.sim.logic.fingerprintscanner;

import android.app.Activity;

import com.seltevo.bss.viettelpos.v2.R;

/**
 * The reader that stands in when there is none to use: no device attached, or its library did not
 * load. A capture fails with the reason.
 */
public class EmptyFingerPrintScanner extends FingerPrintScannerBase {
    public enum STATUS {
        DEVICE_NOT_FOUND, LOAD_LIBRARY_ERROR
    }

    private final STATUS status;

    public EmptyFingerPrintScanner(Activity activity, STATUS status) {
        super(activity);
        this.status = status;
    }

    public STATUS getStatus() {
        return status;
    }

    @Override
    public String getSerial() {
        return "";
    }

    @Override
    public void onCapture(CaptureFingerListener listener) {
        // Runs synchronously on the caller's thread; any status other than DEVICE_NOT_FOUND gets
        // the library-load message.
        listener.onErrorExecute(activity.getString(status == STATUS.DEVICE_NOT_FOUND
                ? R.string.error_usb_device_not_found_and_go_back : R.string.error_could_not_load_fp_library));
    }
}
