/*
 * Runs one finger capture for a screen. onClickCapture takes the scanner that FingerScannerFactory
 * holds in a static field and refuses when none is loaded or no device was found. Otherwise it
 * clears the image, runs the capture and reports the outcome to the callback.
 * getImageFingerPrintQuality sets the app-wide quality threshold from local settings, and activity
 * results are passed on to NewFingerPrintScanner. A capture made before any scanner was created
 * ends in the load-library error.
 */
package com.seltevo.bss.viettelpos.v2.portability.activities;

import android.content.Intent;
import android.widget.ImageView;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.infrastructure.dal.InfrastructureDB;
import com.seltevo.bss.viettelpos.v2.infrastructure.object.ApParamObj;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.BaseActivity;
import com.seltevo.bss.viettelpos.v2.sim.logic.fingerprintscanner.EmptyFingerPrintScanner;
import com.seltevo.bss.viettelpos.v2.sim.logic.fingerprintscanner.FingerPrintScannerBase;
import com.seltevo.bss.viettelpos.v2.sim.logic.fingerprintscanner.FingerScannerFactory;
import com.seltevo.bss.viettelpos.v2.sim.logic.fingerprintscanner.NewFingerPrintScanner;
import com.seltevo.bss.viettelpos.v2.sim.model.fingerprint.FingerPrint;

/**
 * Base of the screens that capture a finger: the capture button (btnCapture) takes a finger from
 * the reader, shows it in mViewFingerPrint and tells the screen whether it succeeded.
 */
public abstract class BaseFingerPrint extends BaseActivity {

    /**
     * Told true after a capture succeeds and false after it fails, so a screen can go on once it
     * has a finger.
     */
    public interface IFingerPrintCallBack {
        void callAPIAfterCapture(boolean isSuccess);
    }

    protected ImageView mViewFingerPrint;
    /**
     * Optional; with none set, a capture only updates the image.
     */
    private IFingerPrintCallBack fingerPrintCallBack;

    public void setFingerPrintCallBack(IFingerPrintCallBack fingerPrintCallBack) {
        this.fingerPrintCallBack = fingerPrintCallBack;
    }

    public void onClickCapture() {
        // Read at each click, so a scanner replaced since the screen opened is the one used.
        FingerPrintScannerBase scanner = FingerScannerFactory.fingerPrintScannerImp;
        if (scanner == null) {
            show(getString(R.string.error), getString(R.string.error_could_not_load_fp_library));
            return;
        }
        // Only an empty scanner whose status is DEVICE_NOT_FOUND gets its own message here; empty
        // scanners with other statuses still reach onCapture.
        if (scanner instanceof EmptyFingerPrintScanner
                && ((EmptyFingerPrintScanner) scanner).getStatus() == EmptyFingerPrintScanner.STATUS.DEVICE_NOT_FOUND) {
            show(getString(R.string.error), getString(R.string.error_usb_device_not_found_and_go_back));
            return;
        }
        scanner.onCapture(new FingerPrintScannerBase.CaptureFingerListener() {
            @Override
            public void onPreExecute() {
                if (mViewFingerPrint != null) {
                    // The old image is cleared first, so a failed capture does not leave an
                    // earlier finger on the screen.
                    mViewFingerPrint.setImageBitmap(null);
                }
            }

            @Override
            public void onPostExecute(FingerPrint fingerPrint) {
                if (mViewFingerPrint != null) {
                    // mViewFingerPrint is optional; a subclass that never sets it still gets the
                    // callback.
                    mViewFingerPrint.setImageBitmap(fingerPrint.getFingerPrintBmp());
                }
                if (fingerPrintCallBack != null) {
                    fingerPrintCallBack.callAPIAfterCapture(true);
                }
            }

            @Override
            public void onErrorExecute(String message) {
                show(getString(R.string.error), message);
                if (fingerPrintCallBack != null) {
                    fingerPrintCallBack.callAPIAfterCapture(false);
                }
            }
        });
    }

    /** The screen's title: the activity's label in the manifest (a screen may name its own). */
    @Override
    protected String getTitleScreen() {
        return String.valueOf(getTitle());
    }

    /** The least capture quality is the ap_param FINGER_PRINT of the local database (80 without it). */
    protected void getImageFingerPrintQuality() {
        // Default used when there is no FINGER_PRINT row or its value is not a whole number.
        // Example: parValue "60" gives 60, and "high" keeps 80.
        int quality = 80;
        for (ApParamObj param : new InfrastructureDB(this).getListParam()) {
            // The name matches in any case, and only the first matching row counts.
            if ("FINGER_PRINT".equalsIgnoreCase(param.getParName())) {
                try {
                    quality = Integer.parseInt(param.getParValue());
                } catch (NumberFormatException ignored) {
                }
                break;
            }
        }
        // A static field, so the threshold holds for every later capture, not only on this screen.
        FingerPrint.IMAGE_QUALITY = quality;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only NewFingerPrintScanner receives activity results; other scanners never see them.
        if (FingerScannerFactory.fingerPrintScannerImp instanceof NewFingerPrintScanner) {
            ((NewFingerPrintScanner) FingerScannerFactory.fingerPrintScannerImp).onActivityResult(requestCode, resultCode, data);
        }
    }
}
