/*
 * Runs the fingerprint check of a SIM change and then submits the change. It reads the ChangeSim
 * from the "CHANGE_SIM" extra, prepares the shared fingerprint scanner, and loads the image
 * quality threshold from local parameters off the main thread. When the verify view's right button
 * is pressed, the capture is checked locally and sent to ValidateFingerprintSecondAsyncTask.
 * Success starts UpdateSimInfoAsyncTask, and its success opens step 6. A failure from either task
 * goes to validateOrUpdateFingerprintFail. The wait dialog opened on the button press stays up
 * across both tasks until one of these outcomes hides it.
 */
package com.seltevo.bss.viettelpos.v2.changesim.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.changesim.asynctasks.UpdateSimInfoAsyncTask;
import com.seltevo.bss.viettelpos.v2.changesim.entities.ChangeSim;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.commons.DeviceUtils;
import com.seltevo.bss.viettelpos.v2.commons.StringUtils;
import com.seltevo.bss.viettelpos.v2.commons.asynctask.ValidateFingerprintSecondAsyncTask;
import com.seltevo.bss.viettelpos.v2.infrastructure.dal.InfrastructureDB;
import com.seltevo.bss.viettelpos.v2.infrastructure.object.ApParamObj;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.BaseActivity;
import com.seltevo.bss.viettelpos.v2.sim.logic.fingerprintscanner.FingerPrintScannerBase;
import com.seltevo.bss.viettelpos.v2.sim.logic.fingerprintscanner.FingerScannerFactory;
import com.seltevo.bss.viettelpos.v2.sim.logic.fingerprintscanner.NewFingerPrintScanner;
import com.seltevo.bss.viettelpos.v2.sim.model.fingerprint.FingerPrint;
import com.seltevo.bss.viettelpos.v2.view.FingerPrintVerifyView;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ChangeSimStep5Activity extends BaseActivity implements FingerPrintVerifyView.OnActionFingerPrintVerifyViewListener, ValidateFingerprintSecondAsyncTask.OnValidateFingerSecondListener, UpdateSimInfoAsyncTask.UpdateSimInfoAsyncTaskListener {

    /**
     * Read from the "CHANGE_SIM" extra; initData calls getIdNo on it straight away, so the extra
     * must be present when the screen starts.
     */
    private ChangeSim changeSim;
    /**
     * Device id sent with every fingerprint validation request.
     */
    private String imeiDevice;
    /**
     * Kept so onStop can unsubscribe the quality lookup if it has not delivered yet.
     */
    private Subscription imageQualitySubscription = null;

    @BindView(R.id.finger_view)
    protected FingerPrintVerifyView fingerPrintVerifyView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_sim_step5);
        ButterKnife.bind(this);
        initData();
        FingerScannerFactory.getFingerPrintScanner(this, true);
        // FINGER_PRINT is a static capture shared through the scanner base class; resetting it
        // clears anything an earlier screen left there before this step's scan begins.
        FingerPrintScannerBase.FINGER_PRINT.reset();
        getImageFingerPrintQuality();
        FingerScannerFactory.createInstance();
    }

    private void initData() {

        changeSim = (ChangeSim) getIntent().getSerializableExtra("CHANGE_SIM");
        fingerPrintVerifyView.setTextButton();

        fingerPrintVerifyView.initData(this, changeSim.getIdNo());
        fingerPrintVerifyView.setOnActionFingerPrintViewListener(this);
        fingerPrintVerifyView.setVisibilityDNILayout(View.GONE);

        imeiDevice = DeviceUtils.getDeviceId(this);

    }

    @Override
    protected String getTitleScreen() {
        return getString(R.string.change_sim_title5);
    }

    @Override
    public void onResume() {
        super.onResume();
        FingerScannerFactory.onResume();
        // The factory's scanner may not exist, so each lifecycle forward is guarded against null.
        if (FingerScannerFactory.fingerPrintScannerImp != null)
            FingerScannerFactory.fingerPrintScannerImp.onResume();
    }

    @Override
    public void onPause() {
        if (FingerScannerFactory.fingerPrintScannerImp != null)
            FingerScannerFactory.fingerPrintScannerImp.onPause();
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        FingerScannerFactory.onStop();
        if (imageQualitySubscription != null) {
            imageQualitySubscription.unsubscribe();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a NewFingerPrintScanner takes activity results; other scanner types get nothing
        // from here.
        if (FingerScannerFactory.fingerPrintScannerImp instanceof NewFingerPrintScanner) {
            ((NewFingerPrintScanner) FingerScannerFactory.fingerPrintScannerImp).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onValidateSuccessful() {

        // The empty error code keeps this case out of the TOKEN_INVALID branch, so the user just
        // sees the update-info error dialog.
        if (changeSim == null) {
            validateOrUpdateFingerprintFail("", getString(R.string.change_sim_error_update_info));
            return;
        }

        // Only the ISDN and the new SIM serial are sent; the fingerprint was already accepted by
        // the validation task.
        UpdateSimInfoAsyncTask updateSimInfoAsyncTask = new UpdateSimInfoAsyncTask(this, changeSim.getIsdn(), changeSim.getSerialSim());
        updateSimInfoAsyncTask.setUpdateSimInfoAsyncTaskListener(this);
        updateSimInfoAsyncTask.execute();
    }

    @Override
    public void onValidateFailed(String errorCode, String errorDesc) {
        validateOrUpdateFingerprintFail(errorCode, errorDesc);
    }

    @Override
    public void onUpdateSimInfoSuccessful() {

        // Hides the dialog opened in onRightButtonClick, which stayed up through both the
        // validation and update tasks.
        hideWaitProgress();

        Intent intent = new Intent(this, ChangeSimStep6Activity.class);

        // Forwards the original extra from the incoming intent, not the changeSim field, so step 6
        // receives what this screen received.
        if (getIntent().hasExtra("CHANGE_SIM")) {
            intent.putExtra("CHANGE_SIM", getIntent().getSerializableExtra("CHANGE_SIM"));
        }

        startActivity(intent);
    }

    @Override
    public void onUpdateSimInfoFail(String errorCode, String errorDesc) {
        validateOrUpdateFingerprintFail(errorCode, errorDesc);
    }

    @Override
    public void onRightButtonClick(FingerPrint fingerPrint) {

        // The progress dialog opens before validation, so each early return below hides it first.
        showWaitProgress(ChangeSimStep5Activity.this);

        // The image and the scanner serial are both needed for validation; whichever check fails
        // first decides the message.
        if (!StringUtils.validString(fingerPrint.getEncodeBase64())) {
            hideWaitProgress();
            show(getString(R.string.error), getString(R.string.change_sim_wsq_image_empty));
            return;
        } else if (!StringUtils.validString(fingerPrint.getSerial())) {
            hideWaitProgress();
            show(getString(R.string.error), getString(R.string.change_sim_device_serial_empty));
            return;
        }

        // Validation is keyed by the customer's id number and this device's id, along with the
        // capture itself.
        ValidateFingerprintSecondAsyncTask validateFingerprintSecondAsyncTask = new ValidateFingerprintSecondAsyncTask(this, changeSim.getIdNo(), imeiDevice, fingerPrint);
        validateFingerprintSecondAsyncTask.setOnValidateFingerSecondListener(this);
        validateFingerprintSecondAsyncTask.execute();
    }

    private void validateOrUpdateFingerprintFail(String errorCode, String errorMessage) {

        hideWaitProgress();

        // Matched without regard to case; an invalid token sends the user back to login with the
        // message instead of showing a dialog.
        if ("TOKEN_INVALID".equalsIgnoreCase(errorCode)) {
            CommonActivity.BackFromLogin(ChangeSimStep5Activity.this, errorMessage);
        } else {
            show(getString(R.string.error), errorMessage);
        }

        // Every failure path clears the scanned image, so the user must scan again before
        // retrying.
        fingerPrintVerifyView.clearScanFingerImage();
    }

    private void getImageFingerPrintQuality() {

        // The parameter lookup runs on an io thread through subscribeOn, and the result is
        // delivered on the main thread through observeOn.
        imageQualitySubscription = Observable.create(new Observable.OnSubscribe<Integer>() {

            @Override
            public void call(Subscriber<? super Integer> subscriber) {

                // Default quality threshold, used when no FINGER_PRINT parameter exists or its
                // value is not numeric.
                int qualityImage = 80;
                InfrastructureDB infrastructureDB = new InfrastructureDB(ChangeSimStep5Activity.this);
                List<ApParamObj> listParam = infrastructureDB.getListParam();

                // The first parameter named FINGER_PRINT, in any case, wins because of the break.
                // For example, a value of "60" gives 60 and a value of "abc" gives 80.
                for (ApParamObj obj : listParam) {
                    if (obj.getParName().equalsIgnoreCase("FINGER_PRINT")) {
                        try {
                            qualityImage = Integer.parseInt(obj.getParValue());
                        } catch (NumberFormatException e) {
                            qualityImage = 80;
                        }
                        break;
                    }
                }

                subscriber.onNext(qualityImage);
                subscriber.onCompleted();
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Action1<Integer>() {

            @Override
            public void call(Integer result) {

                // Until this runs, IMAGE_QUALITY keeps whatever static value it held before, so an
                // early scan may use that older threshold.
                FingerPrint.IMAGE_QUALITY = result;
            }
        });
    }
}
