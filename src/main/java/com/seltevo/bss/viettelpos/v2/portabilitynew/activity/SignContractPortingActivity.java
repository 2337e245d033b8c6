/*
 * Runs the fingerprint signing step of a number porting request. It reads a PortingObject from the
 * intent and shows a FingerPrintVerifyView; when the sign button is pressed it checks the capture,
 * device values and location, then sends either a prepaid connection request or a contract
 * signature through a presenter. Presenter callbacks open a success or billing screen based on the
 * same prepaid test. The scanner and the captured fingerprint are held in static fields of
 * FingerScannerFactory and FingerPrintScannerBase, so the lifecycle methods forward to them and
 * onCreate resets the shared capture. The image quality threshold is loaded in the background into
 * the static FingerPrint.IMAGE_QUALITY.
 */
package com.seltevo.bss.viettelpos.v2.portabilitynew.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.DeviceUtils;
import com.seltevo.bss.viettelpos.v2.commons.Utilities;
import com.seltevo.bss.viettelpos.v2.commons.helpers.MacAddressHelper;
import com.seltevo.bss.viettelpos.v2.fingerprint.ValidStaffToConnectAsyncTask;
import com.seltevo.bss.viettelpos.v2.infrastructure.dal.InfrastructureDB;
import com.seltevo.bss.viettelpos.v2.infrastructure.object.ApParamObj;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.BaseActivity;
import com.seltevo.bss.viettelpos.v2.portability.presenter.InputInformationPrepaidPresenter;
import com.seltevo.bss.viettelpos.v2.portability.presenter.SignContractPresenter;
import com.seltevo.bss.viettelpos.v2.portabilitynew.objects.PortingObject;
import com.seltevo.bss.viettelpos.v2.sim.logic.fingerprintscanner.FingerPrintScannerBase;
import com.seltevo.bss.viettelpos.v2.sim.logic.fingerprintscanner.FingerScannerFactory;
import com.seltevo.bss.viettelpos.v2.sim.logic.fingerprintscanner.NewFingerPrintScanner;
import com.seltevo.bss.viettelpos.v2.sim.model.fingerprint.FingerPrint;
import com.seltevo.bss.viettelpos.v2.view.FingerPrintVerifyView;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getListProduct.response.ProductResults;
import com.seltevo.bss.viettelpos.v2.ws_v3.ViettelException;
import com.google.android.gms.maps.model.LatLng;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Serves as the view for two presenters: SignContractPresenter on the contract path and
 * InputInformationPrepaidPresenter on the prepaid path. The callbacks onSignContractResponse and
 * goToPortingManagement both lead to moveToNextScreen.
 */
public class SignContractPortingActivity extends BaseActivity implements SignContractPresenter.SignContractView, FingerPrintVerifyView.OnActionFingerPrintVerifyViewListener, InputInformationPrepaidPresenter.InputInformationPrepaidView {

    @BindView(R.id.finger_view)
    protected FingerPrintVerifyView fingerPrintVerifyView;

    /**
     * Starts as an empty object so it is non-null before initData runs. initData replaces it with
     * the intent extra when a bundle is present.
     */
    private PortingObject selectedPorting = new PortingObject();

    /**
     * Kept so onStop can unsubscribe the quality lookup; it stays null until onCreate subscribes.
     */
    private Subscription imageQualitySubscription = null;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_contract_porting);
        ButterKnife.bind(this);

        // initData needs the view bound by ButterKnife.bind, so it runs after that and before the
        // scanner is set up.
        initData();
        FingerScannerFactory.getFingerPrintScanner(this, true);

        // The shared static fingerprint outlives this activity, so it is reset here before
        // anything is captured on this screen.
        FingerPrintScannerBase.FINGER_PRINT.reset();
        getImageFingerPrintQuality();
        FingerScannerFactory.createInstance();
    }


    /**
     * Both overloads hide the progress dialog before the base handling, one for each of the two
     * exception classes.
     */
    @Override
    public void handleExeption(ViettelException exception) {
        hideWaitProgress();
        super.handleExeption(exception);
    }

    @Override
    public void handleExeption(com.seltevo.bss.viettelpos.v2.ws_v2.ViettelException exception) {
        hideWaitProgress();
        super.handleExeption(exception);
    }

    @Override
    protected String getTitleScreen() {
        return getString(R.string.confirmation_fingerprint_v2);
    }


    /**
     * Expects the porting object under the "PORTING_OBJECT" key; with no extras the empty default
     * object is used. The DNI layout is hidden, so the DNI given to the view comes only from the
     * porting data.
     */
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            selectedPorting = (PortingObject) bundle.getSerializable("PORTING_OBJECT");
        }

        fingerPrintVerifyView.setTextButton(R.string.sign);
        fingerPrintVerifyView.initData(this, selectedPorting.getDni());
        fingerPrintVerifyView.setOnActionFingerPrintViewListener(this);
        fingerPrintVerifyView.setVisibilityDNILayout(View.GONE);
    }


    /**
     * Left empty: this screen does nothing with product updates from the prepaid view interface.
     */
    @Override
    public void updateProduct(ProductResults product) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // The factory resumes first, then the current scanner instance, which may be null if none
        // was created.
        FingerScannerFactory.onResume();
        if (FingerScannerFactory.fingerPrintScannerImp != null) {
            FingerScannerFactory.fingerPrintScannerImp.onResume();
        }
    }

    @Override
    public void onPause() {
        // The scanner is paused before the base class, the reverse of the order in onResume.
        if (FingerScannerFactory.fingerPrintScannerImp != null) {
            FingerScannerFactory.fingerPrintScannerImp.onPause();
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        FingerScannerFactory.onStop();
        // Unsubscribing stops the quality result from reaching the main-thread callback after the
        // activity has stopped.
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


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onSignContractResponse() {
        moveToNextScreen();
    }

    @Override
    public void onRightButtonClick(FingerPrint fingerPrint) {
        signContractActivity();
    }

    @Override
    public void goToPortingManagement() {
        moveToNextScreen();
    }

    /**
     * Starts ValidStaffToConnectAsyncTask without waiting for it. It then opens
     * SuccessfulOperationActivity for a prepaid plan or BillingCycleActivity otherwise, passing
     * the same porting object; this activity is not finished.
     */
    protected void moveToNextScreen() {
        ValidStaffToConnectAsyncTask validStaffToConnectAsyncTask = new ValidStaffToConnectAsyncTask(0);
        validStaffToConnectAsyncTask.execute();

        Intent intent;
        if (isPlanPrepaid()) {
            intent = new Intent(SignContractPortingActivity.this, SuccessfulOperationActivity.class);
            intent.putExtra("PORTING_OBJECT", selectedPorting);
        } else {
            intent = new Intent(SignContractPortingActivity.this, BillingCycleActivity.class);
            intent.putExtra("PORTING_OBJECT", selectedPorting);
        }
        startActivity(intent);
    }

    /**
     * The checks run in order: a captured image, a non-null encoded image and serial, a non-empty
     * encoded image, then location enabled. Each failure shows an alert and stops. Any exception
     * is printed and no request is sent.
     */
    protected void signContractActivity() {
        try {
            if (!FingerPrintScannerBase.FINGER_PRINT.isHaveFingerImage()) {
                Utilities.messageAlert(SignContractPortingActivity.this, getString(R.string.mbccs), getString(R.string.finger_not_capture),
                        getString(R.string.ok));
                return;
            } else if (!checkWsqAndSerialFingerPrint()) {
                return;
            }
            // dvsn is the scanner serial, which checkWsqAndSerialFingerPrint has already confirmed
            // is non-null.
            String dvsn = FingerPrintScannerBase.FINGER_PRINT.getSerial();


            // An empty wlan0 address is replaced by the fixed dash-separated value. Colons then
            // become dashes, so "12:34:56:78:9A:BC" is sent as "12-34-56-78-9A-BC".
            String wifiMacAddress = MacAddressHelper.getMACAddress("wlan0");
            if (wifiMacAddress.isEmpty()) {
                wifiMacAddress = "00-00-00-00-00-00";
            }
            wifiMacAddress = wifiMacAddress.replace(":", "-");
            String encodedImage = FingerPrintScannerBase.FINGER_PRINT.getEncodeBase64();
            String imeiDevice = DeviceUtils.getDeviceId(this);

            // This alert returns, so the flow stops when the encoded image is empty.
            if (encodedImage == null || encodedImage.isEmpty()) {
                this.show(getString(R.string.error), getString(R.string.finger_not_capture));
                return;
            }

            // These getPk bytes are passed only on the contract path; the prepaid call does not
            // use them.
            byte[] hash = FingerPrintScannerBase.FINGER_PRINT.getPk();

            if (!Utilities.isLocationEnabled(this)) {
                this.show(getString(R.string.error), getString(R.string.msg_turn_off_location));
                return;
            }
            // When no position is available, latitude 0 and longitude 0 are sent.
            LatLng latLng = Utilities.getLatLng(this);
            if (latLng == null) {
                latLng = new LatLng(0, 0);
            }

            // The prepaid call takes its data from the porting object and only the location from
            // here. The contract call sends the values gathered above, with an empty string before
            // the encoded image and the encoded image in two arguments.
            if (isPlanPrepaid()) {
                connectPrepaid(latLng);
            } else {
                SignContractPresenter mPresenter = new SignContractPresenter(this);
                mPresenter.signContract(selectedPorting.getTraceCode(), wifiMacAddress, dvsn, imeiDevice,
                        "", encodedImage, encodedImage, selectedPorting.getPortingRequestId(), selectedPorting.getPromotionId(),
                        selectedPorting.getCouponCode(), hash, latLng.latitude, latLng.longitude);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Collects the porting object's fields and passes them to connectPrepaidPortability, with an
     * empty string as the seventh argument. The device id comes from the porting object, not from
     * DeviceUtils as on the contract path.
     */
    private void connectPrepaid(LatLng latLng) {
        InputInformationPrepaidPresenter mPresenter = new InputInformationPrepaidPresenter(this);

        String traceCode = selectedPorting.getTraceCode();
        String department = selectedPorting.getDepartment();
        String districtId = selectedPorting.getDistrict();
        String portingRequestId = selectedPorting.getPortingRequestId();
        String productId = selectedPorting.getProductCode();
        String reasonId = selectedPorting.getReasonId();
        String province = selectedPorting.getProvince();
        String serial = selectedPorting.getSerialSim();
        String imeiDevice = selectedPorting.getImeiDevice();
        String promotionId = selectedPorting.getPromotionId();
        String couponCode = selectedPorting.getCouponCode();
        String areaCode = selectedPorting.getAreaCode();
        String coverage = selectedPorting.getCoverage();
        String coverageAgreement1 = selectedPorting.getCoverageAgreement1();
        String coverageAgreement2 = selectedPorting.getCoverageAgreement2();
        String allowReceiveAdvertisingSeltevo = selectedPorting.getAllowReceiveAdvertisingSeltevo();
        String allowReceiveAdvertising = selectedPorting.getAllowReceiveAdvertising();
        // Each coordinate defaults to 0 when latLng is null; the caller has already replaced a
        // null position with (0, 0).
        double latitude = 0d;
        if (latLng != null) {
            latitude = latLng.latitude;
        }
        double longitude = 0d;
        if (latLng != null) {
            longitude = latLng.longitude;
        }
        String portNumber = selectedPorting.getPortNumber();
        String allowReceiveWebProtection = selectedPorting.getAllowReceiveWebProtection();

        mPresenter.connectPrepaidPortability(traceCode, department, districtId, portingRequestId,
                productId, reasonId, "", province, serial, imeiDevice, promotionId,
                couponCode, areaCode, coverage, coverageAgreement1, coverageAgreement2,
                allowReceiveAdvertisingSeltevo, allowReceiveAdvertising, latitude, longitude, selectedPorting.getVasPackage(), portNumber, allowReceiveWebProtection);
    }

    /**
     * Only null values are rejected here. An empty encoded image passes this check and is caught
     * afterwards in signContractActivity.
     */
    protected boolean checkWsqAndSerialFingerPrint() {
        if (FingerPrintScannerBase.FINGER_PRINT.getEncodeBase64() == null || FingerPrintScannerBase.FINGER_PRINT.getSerial() == null) {
            this.show(getString(R.string.error), getString(R.string.error_validate_fingerprint));
            return false;
        }
        return true;
    }

    // Loads the fingerprint image quality threshold from the stored params, defaulting to 80
    private void getImageFingerPrintQuality() {
        // The param read runs on an io thread and the result is applied on the main thread to the
        // static IMAGE_QUALITY. For example, an entry named "finger_print" with value "65" sets
        // 65, because the name match ignores case; with no such entry the value is 80.
        imageQualitySubscription = rx.Observable.create(new rx.Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                InfrastructureDB infraDB = new InfrastructureDB(SignContractPortingActivity.this);
                int quality = 80;
                for (ApParamObj apparam : infraDB.getListParam()) {
                    if (apparam.getParName().equalsIgnoreCase("FINGER_PRINT")) {
                        // Only the first "FINGER_PRINT" entry counts. A non-numeric value throws
                        // inside the observable, and the error handler leaves IMAGE_QUALITY
                        // at its previous value.
                        quality = Integer.parseInt(apparam.getParValue());
                        break;
                    }
                }
                subscriber.onNext(quality);
                subscriber.onCompleted();
            }
        }).observeOn(
                AndroidSchedulers.mainThread()).
                subscribeOn(rx.schedulers.Schedulers.io()).
                subscribe(new rx.functions.Action1<Integer>() {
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

    /**
     * True when there is no porting object or its plan type id is "01". This one test picks both
     * the request that is sent and the next screen.
     */
    protected boolean isPlanPrepaid() {
        return selectedPorting == null || selectedPorting.getPlanTypeSeltevo().getId().equals("01");
    }
}
