/*
 * Captures a fingerprint with a scanner from FingerScannerFactory, then sends the ClientInfo
 * received under "INFO" to UpdateClientInfoAsyncTask. A wait dialog stays up until the task
 * reports through onUpdateInformationSuccess or onUpdateInformationFail. Scanner state is static
 * on FingerScannerFactory and FingerPrintScannerBase, so it is shared with other screens. For that
 * reason each lifecycle step is forwarded to it, and initFinger resets the shared capture on every
 * creation. The capture is only checked here, never passed to the task directly. If the scanner
 * fails to start, it is destroyed and the factory is given an empty scanner with a load-library
 * error status.
 */
package com.seltevo.bss.viettelpos.v2.customerinfo.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.customerinfo.AsyncTasks.UpdateClientInfoAsyncTask;
import com.seltevo.bss.viettelpos.v2.customerinfo.entities.ClientInfo;
import com.seltevo.bss.viettelpos.v2.customerinfo.listeners.UpdateInformationListener;
import com.seltevo.bss.viettelpos.v2.portability.activities.BaseFingerPrint;
import com.seltevo.bss.viettelpos.v2.sim.logic.fingerprintscanner.EmptyFingerPrintScanner;
import com.seltevo.bss.viettelpos.v2.sim.logic.fingerprintscanner.FingerPrintScannerBase;
import com.seltevo.bss.viettelpos.v2.sim.logic.fingerprintscanner.FingerScannerFactory;
import com.seltevo.bss.viettelpos.v2.sim.logic.fingerprintscanner.NewFingerPrintScanner;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import io.fabric.sdk.android.Fabric;

public class FingerPrintUpdateActivity extends BaseFingerPrint implements BaseFingerPrint.IFingerPrintCallBack, UpdateInformationListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    private static final String TAG = "FingerPrintUpdateActivity";

    private ClientInfo clientInfo;

    private Button btnSubmit;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fabric is set up before initFinger, whose error path logs through Fabric.getLogger().
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_finger_print_update);
        // Wires the btnSubmit click to LoginValidationByFingerPrint through
        // FingerPrintUpdateActivity_ViewBinding.
        ButterKnife.bind(this);

        initFinger();

        try {
            // If the extra is missing, clientInfo stays null and is handed to the task as is on
            // submit.
            clientInfo = (ClientInfo) this.getIntent().getExtras().get("INFO");
        } catch (Exception e) {
        }
    }

    /**
     * Submits only when the shared capture has non-empty Base64 data. A null FINGER_PRINT, a null
     * encoding or an empty string all show finger_not_capture instead.
     */
    @OnClick(R.id.btnSubmit)
    public void LoginValidationByFingerPrint() {
        if (FingerPrintScannerBase.FINGER_PRINT == null ||
                FingerPrintScannerBase.FINGER_PRINT.getEncodeBase64() == null ||
                FingerPrintScannerBase.FINGER_PRINT.getEncodeBase64().isEmpty()) {
            show(getString(R.string.finger_not_capture));
            return;
        } else {

            // The dialog is shown before the task starts, and both listener callbacks hide it
            // again.
            showWaitProgress(this, getString(R.string.validating_user));
            new UpdateClientInfoAsyncTask(this).execute(clientInfo);
        }
    }

    private void initFinger() {
        mViewFingerPrint = (ImageView) findViewById(R.id.view_finger_print);

        // The return value is ignored; the scanner is read back later through the static
        // fingerPrintScannerImp.
        FingerScannerFactory.getFingerPrintScanner(this);
        // FINGER_PRINT is static and shared across screens, so it is reset before any capture on
        // this screen.
        FingerPrintScannerBase.FINGER_PRINT.reset();
        getImageFingerPrintQuality();

        try {
            FingerScannerFactory.fingerPrintScannerImp.onCreate();

        } catch (Throwable e) {
            try {
                Fabric.getLogger().e(TAG, e.getMessage());
            } catch (Exception e1) {
                // Reached only if Fabric logging itself throws; the message of that second
                // exception is logged instead.
                Log.e("Error", e1.getMessage());
            }

            try {
                FingerScannerFactory.fingerPrintScannerImp.onDestroy();
            } catch (Throwable e1) {
                // String.valueOf turns a null message into the text "null" before it is logged.
                Log.e("Error", String.valueOf(e1.getMessage()));
            }

            // Runs after the failed scanner is torn down, so later lifecycle calls go to the
            // factory's empty scanner.
            FingerScannerFactory.createEmptyFingerPrint(EmptyFingerPrintScanner.STATUS.LOAD_LIBRARY_ERROR);

        }
    }

    /**
     * Left empty: a capture does not start the update, which waits for the submit button.
     */
    @Override
    public void callAPIAfterCapture(boolean isSuccess) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FingerScannerFactory.destroy();
    }

    @Override
    public void onStop() {
        super.onStop();
        FingerScannerFactory.onStop();
    }


    @Override
    public void onPause() {
        // Pause is forwarded before super.onPause, and resume after super.onResume; both are
        // skipped when no scanner is set.
        if (FingerScannerFactory.fingerPrintScannerImp != null)
            FingerScannerFactory.fingerPrintScannerImp.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        FingerScannerFactory.onResume();
        if (FingerScannerFactory.fingerPrintScannerImp != null)
            FingerScannerFactory.fingerPrintScannerImp.onResume();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a NewFingerPrintScanner receives activity results; other scanner types do not.
        if (FingerScannerFactory.fingerPrintScannerImp instanceof NewFingerPrintScanner) {
            ((NewFingerPrintScanner) FingerScannerFactory.fingerPrintScannerImp).onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * The Google API connection callbacks are all empty.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onUpdateInformationSuccess() {
        hideWaitProgress();
        show(getString(R.string.alert),getString(R.string.update_information_success));
    }

    @Override
    public void onUpdateInformationFail(String msgRes) {
        hideWaitProgress();

        // A null or empty message from the task falls back to didn_get_response_from_server.
        if (msgRes != null && !msgRes.isEmpty()) {
            show(getString(R.string.error), msgRes);
        } else {
            show(getString(R.string.error), this.getString(R.string.didn_get_response_from_server));
        }
    }
}
