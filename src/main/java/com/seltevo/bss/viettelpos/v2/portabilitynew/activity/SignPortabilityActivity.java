/*
 * Collects a customer fingerprint for a porting request and checks it with
 * ValidateFingerprintSecondAsyncTask, using the request's DNI and this device's id. Pressing sign
 * shows a progress dialog and rejects an empty encoded image or serial, then starts the task. On
 * success the line or customer information screen opens; on failure the dialog is hidden, the
 * error is reported and the scanned image is cleared. The scanner and the captured fingerprint are
 * held in static fields of FingerScannerFactory and FingerPrintScannerBase, so the lifecycle
 * methods forward to them, and the image quality threshold is loaded in the background.
 */
package com.seltevo.bss.viettelpos.v2.portabilitynew.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.commons.DeviceUtils;
import com.seltevo.bss.viettelpos.v2.commons.StringUtils;
import com.seltevo.bss.viettelpos.v2.commons.asynctask.ValidateFingerprintSecondAsyncTask;
import com.seltevo.bss.viettelpos.v2.infrastructure.dal.InfrastructureDB;
import com.seltevo.bss.viettelpos.v2.infrastructure.object.ApParamObj;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.BaseActivity;
import com.seltevo.bss.viettelpos.v2.portabilitynew.objects.PortingObject;
import com.seltevo.bss.viettelpos.v2.sim.logic.fingerprintscanner.FingerPrintScannerBase;
import com.seltevo.bss.viettelpos.v2.sim.logic.fingerprintscanner.FingerScannerFactory;
import com.seltevo.bss.viettelpos.v2.sim.logic.fingerprintscanner.NewFingerPrintScanner;
import com.seltevo.bss.viettelpos.v2.sim.model.fingerprint.FingerPrint;
import com.seltevo.bss.viettelpos.v2.view.FingerPrintVerifyView;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class SignPortabilityActivity extends BaseActivity
        implements
        FingerPrintVerifyView.OnActionFingerPrintVerifyViewListener,
        ValidateFingerprintSecondAsyncTask.OnValidateFingerSecondListener {

    @BindView(R.id.finger_view)
    protected FingerPrintVerifyView fingerPrintVerifyView;

    /**
     * Empty default until initData replaces it with the "PORTING_OBJECT" extra.
     */
    private PortingObject selectedPorting = new PortingObject();
    /**
     * Read once in initData and reused for every validation attempt on this screen.
     */
    private String imeiDevice;
    private Subscription imageQualitySubscription = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_fingerprint);
        ButterKnife.bind(this);

        // initData needs the bound view, so it runs after ButterKnife.bind. The shared fingerprint
        // is reset before the quality lookup and before the factory instance is created.
        initData();
        FingerScannerFactory.getFingerPrintScanner(this, true);
        FingerPrintScannerBase.FINGER_PRINT.reset();
        getImageFingerPrintQuality();
        FingerScannerFactory.createInstance();
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            selectedPorting = (PortingObject) bundle.getSerializable("PORTING_OBJECT");
        }

        fingerPrintVerifyView.setTextButton(R.string.sign);
        fingerPrintVerifyView.initData(this, selectedPorting.getDni());
        fingerPrintVerifyView.setOnActionFingerPrintViewListener(this);
        fingerPrintVerifyView.setVisibilityDNILayout(View.GONE);

        imeiDevice = DeviceUtils.getDeviceId(this);
    }

    @Override
    protected String getTitleScreen() {
        return getString(R.string.portability_request_signature);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The factory resumes first, then the current scanner if one exists; onPause pauses that
        // scanner before the base class.
        FingerScannerFactory.onResume();
        if (FingerScannerFactory.fingerPrintScannerImp != null) {
            FingerScannerFactory.fingerPrintScannerImp.onResume();
        }
    }

    @Override
    public void onPause() {
        if (FingerScannerFactory.fingerPrintScannerImp != null) {
            FingerScannerFactory.fingerPrintScannerImp.onPause();
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        FingerScannerFactory.onStop();
        // Stops the quality result from reaching the main-thread callback once the activity has
        // stopped.
        if (imageQualitySubscription != null) {
            imageQualitySubscription.unsubscribe();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a NewFingerPrintScanner receives activity results here.
        if (FingerScannerFactory.fingerPrintScannerImp instanceof NewFingerPrintScanner) {
            ((NewFingerPrintScanner) FingerScannerFactory.fingerPrintScannerImp).onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Hides the dialog shown in onRightButtonClick before opening the next screen; this activity
     * is not finished.
     */
    @Override
    public void onValidateSuccessful() {
        hideWaitProgress();
        moveInformationScreen();
    }

    @Override
    public void onValidateFailed(String errorCode, String errorDesc) {
        validateOrUpdateFingerprintFail(errorCode, errorDesc);
    }

    @Override
    public void onRightButtonClick(FingerPrint fingerPrint) {

        // The progress dialog is shown before the checks; the error paths below hide it before
        // returning.
        showWaitProgress(this);

        // The image is checked before the serial, so when both fail only the image error is shown.
        if (!StringUtils.validString(fingerPrint.getEncodeBase64())) {
            hideWaitProgress();
            this.show(getString(R.string.error), getString(R.string.change_sim_wsq_image_empty));
            return;
        }
        if (!StringUtils.validString(fingerPrint.getSerial())) {
            hideWaitProgress();
            this.show(getString(R.string.error), getString(R.string.change_sim_device_serial_empty));
            return;
        }
        // The task receives the DNI from the porting object, the cached device id and the captured
        // fingerprint. Its result comes back through onValidateSuccessful or onValidateFailed.
        ValidateFingerprintSecondAsyncTask vfs = new ValidateFingerprintSecondAsyncTask(this, selectedPorting.getDni(), imeiDevice, fingerPrint);
        vfs.setOnValidateFingerSecondListener(this);
        vfs.execute();
    }

    /**
     * Plan type id "01" opens LineInformationActivity and any other id opens
     * CustomerInformationActivity; both receive the porting object.
     */
    private void moveInformationScreen() {
        Intent intent;
        if (selectedPorting.getPlanTypeSeltevo().getId().equals("01")) {
            intent = new Intent(this, LineInformationActivity.class);
        } else {
            intent = new Intent(this, CustomerInformationActivity.class);
        }
        intent.putExtra("PORTING_OBJECT", selectedPorting);

        startActivity(intent);
    }

    /**
     * The code match ignores case, so "token_invalid" also sends the user back to login with the
     * description; any other code shows the description as an error. The scanned image is cleared
     * in both cases.
     */
    private void validateOrUpdateFingerprintFail(String errorCode, String errorDesc) {
        hideWaitProgress();
        if ("TOKEN_INVALID".equalsIgnoreCase(errorCode)) {
            CommonActivity.BackFromLogin(this, errorDesc);
        } else {
            this.show(getString(R.string.error), errorDesc);
        }
        fingerPrintVerifyView.clearScanFingerImage();
    }

    // Loads the fingerprint image quality threshold from the stored params, defaulting to 80
    private void getImageFingerPrintQuality() {
        // The param read runs on an io thread and the result is written on the main thread into
        // the static FingerPrint.IMAGE_QUALITY. For example, a "FINGER_PRINT" value of "90" sets
        // 90; with no such entry the value is 80.
        imageQualitySubscription = rx.Observable.create(new rx.Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                InfrastructureDB infraDB = new InfrastructureDB(SignPortabilityActivity.this);
                int quality = 80;
                for (ApParamObj apparam : infraDB.getListParam()) {
                    if (apparam.getParName().equalsIgnoreCase("FINGER_PRINT")) {
                        // Only the first "FINGER_PRINT" entry counts. A non-numeric value throws
                        // inside the observable, and the error handler keeps the old value.
                        quality = Integer.parseInt(apparam.getParValue());
                        break;
                    }
                }
                subscriber.onNext(quality);
                subscriber.onCompleted();
            }
        }).observeOn(
                AndroidSchedulers.mainThread()).
                subscribeOn(rx.schedulers.Schedulers.io())
                .subscribe(new rx.functions.Action1<Integer>() {
                    @Override
                    public void call(Integer quality) {
                        FingerPrint.IMAGE_QUALITY = quality;
                    }
                }, new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // IMAGE_QUALITY keeps its previous value.
                    }
                });
    }
}
