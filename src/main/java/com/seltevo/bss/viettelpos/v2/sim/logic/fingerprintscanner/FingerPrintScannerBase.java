/*
 * The scanner contract. Screens forward their life-cycle calls to the no-op hooks here, and
 * subclasses implement getSerial and onCapture, which report through a CaptureFingerListener.
 */
package com.seltevo.bss.viettelpos.v2.sim.logic.fingerprintscanner;

import android.app.Activity;

import com.seltevo.bss.viettelpos.v2.sim.model.fingerprint.FingerPrint;

/**
 * A fingerprint reader as the screens use it: it follows the screen's life cycle and captures one
 * finger into FINGER_PRINT, the capture every screen reads and sends.
 */
public abstract class FingerPrintScannerBase {
    /** The last finger captured, shared by the screens of a flow. */
    public static final FingerPrint FINGER_PRINT = new FingerPrint();

    public interface CaptureFingerListener {
        void onPreExecute();

        void onPostExecute(FingerPrint fingerPrint);

        void onErrorExecute(String message);
    }

    /**
     * The screen the scanner was made for; subclasses use it for system services and message
     * strings.
     */
    protected final Activity activity;

    protected FingerPrintScannerBase(Activity activity) {
        this.activity = activity;
    }

    public void onCreate() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    /** The serial of the reader, or "" when none is attached. */
    public abstract String getSerial();

    /**
     * Implementations end each capture with a single call to onPostExecute or onErrorExecute.
     */
    public abstract void onCapture(CaptureFingerListener listener);
}
