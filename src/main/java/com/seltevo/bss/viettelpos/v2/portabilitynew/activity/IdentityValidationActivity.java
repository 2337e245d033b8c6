/*
 * Captures the customer's fingerprint and validates their identity for a port-in, then continues
 * the porting in one of three ways. onCreate reads the PortingObject, resets the shared static
 * FINGER_PRINT capture and loads the image-quality setting from the local parameter table. The
 * confirm button runs onRightButtonClick, which checks the capture, stores the MAC address,
 * scanner serial, WSQ image, pk value and location in fields, and submits the validation. A
 * successful validation reaches submitValidateSuccessful: prepaid connects directly, postpaid with
 * a device IMEI opens the handset agreement screen, and other postpaid requests sign the contract
 * with the stored fields. When a connect or sign request completes, moveToNextScreen opens the
 * success screen or the billing-cycle screen.
 */
package com.seltevo.bss.viettelpos.v2.portabilitynew.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.DeviceUtils;
import com.seltevo.bss.viettelpos.v2.commons.StringUtils;
import com.seltevo.bss.viettelpos.v2.commons.Utilities;
import com.seltevo.bss.viettelpos.v2.commons.helpers.MacAddressHelper;
import com.seltevo.bss.viettelpos.v2.fingerprint.ValidStaffToConnectAsyncTask;
import com.seltevo.bss.viettelpos.v2.infrastructure.dal.InfrastructureDB;
import com.seltevo.bss.viettelpos.v2.infrastructure.object.ApParamObj;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.BaseActivity;
import com.seltevo.bss.viettelpos.v2.portability.presenter.InputInformationPrepaidPresenter;
import com.seltevo.bss.viettelpos.v2.portability.presenter.SignContractPresenter;
import com.seltevo.bss.viettelpos.v2.portability.presenter.ValidateCustomerPresenter;
import com.seltevo.bss.viettelpos.v2.portabilitynew.objects.PortingObject;
import com.seltevo.bss.viettelpos.v2.portabilityupdate.validate.ValidateCusPresenter;
import com.seltevo.bss.viettelpos.v2.sim.logic.fingerprintscanner.FingerPrintScannerBase;
import com.seltevo.bss.viettelpos.v2.sim.logic.fingerprintscanner.FingerScannerFactory;
import com.seltevo.bss.viettelpos.v2.sim.logic.fingerprintscanner.NewFingerPrintScanner;
import com.seltevo.bss.viettelpos.v2.sim.model.fingerprint.FingerPrint;
import com.seltevo.bss.viettelpos.v2.view.FingerPrintVerifyView;
import com.seltevo.bss.viettelpos.v2.ws_v2.ViettelException;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getCustInformation.response.CustomerInformation;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getListProduct.response.ProductResults;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_validatePortingRequest.response.ValidatePorting;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class IdentityValidationActivity extends BaseActivity implements FingerPrintVerifyView.OnActionFingerPrintVerifyViewListener,
        ValidateCustomerPresenter.ValidateCustomerView, InputInformationPrepaidPresenter.InputInformationPrepaidView,
        SignContractPresenter.SignContractView {

    /**
     * Màn hình xác thực vân tay
     */
    @BindView(R.id.finger_view)
    protected FingerPrintVerifyView fingerPrintVerifyView;

    /**
     * Read once from the PORTING_OBJECT extra and passed on unchanged to every later screen.
     */
    private PortingObject selectedPorting;

    /**
     * Set only in onRightButtonClick when location is enabled, falling back to (0, 0), and reused
     * by both connect requests.
     */
    private LatLng latLng;
    private String imeiDevice;
    private String fingerScannerDeviceSerial;
    /**
     * wsqLeft and wsqRight both hold the same Base64 capture and are read later by
     * connectPostpaid.
     */
    private String wsqLeft;
    private String wsqRight;
    private String macAddress;
    private byte[] pkValue;
    /**
     * Kept so onStop can cancel the pending quality load.
     */
    private Subscription imageQualitySubscription = null;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identity_validation);
        ButterKnife.bind(this);
        initData();
        // The scanner is set up and the static capture is reset before any reading starts, so a
        // capture left over from an earlier screen cannot pass the checks in onRightButtonClick.
        FingerScannerFactory.getFingerPrintScanner(this, true);
        FingerPrintScannerBase.FINGER_PRINT.reset();
        getImageFingerPrintQuality();
        FingerScannerFactory.createInstance();
    }

    private void initData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            selectedPorting = (PortingObject) extras.getSerializable("PORTING_OBJECT");
        }
        // Hands the customer's DNI to the fingerprint view; the DNI input row is then hidden
        // because the number already comes from the porting object.
        fingerPrintVerifyView.initData(this, selectedPorting.getDni());
        fingerPrintVerifyView.setOnActionFingerPrintViewListener(this);
        fingerPrintVerifyView.setVisibilityDNILayout(View.GONE);
        imeiDevice = DeviceUtils.getDeviceId(this);
    }

    @Override
    protected String getTitleScreen() {
        return getString(R.string.change_sim_title3_v2);
    }

    @Override
    public void onResume() {
        super.onResume();
        FingerScannerFactory.onResume();
        // The scanner instance is static and may not exist yet, so it is only resumed when it is
        // present.
        if (FingerScannerFactory.fingerPrintScannerImp != null) {
            FingerScannerFactory.fingerPrintScannerImp.onResume();
        }
        if (!isConnectPrepaid()) {
            actionbarConfigSimple(getSupportActionBar(), getString(R.string.change_sim_title3_post_v2));
        }
    }

    @Override
    public void onPause() {
        // The scanner is paused before the activity's own pause runs.
        if (FingerScannerFactory.fingerPrintScannerImp != null) {
            FingerScannerFactory.fingerPrintScannerImp.onPause();
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        FingerScannerFactory.onStop();
        // Unsubscribing stops a load still in progress from writing the quality value after the
        // screen has stopped.
        if (imageQualitySubscription != null) {
            imageQualitySubscription.unsubscribe();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the NewFingerPrintScanner implementation takes activity results, so other scanner
        // types never see them.
        if (FingerScannerFactory.fingerPrintScannerImp instanceof NewFingerPrintScanner) {
            ((NewFingerPrintScanner) FingerScannerFactory.fingerPrintScannerImp).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRightButtonClick(FingerPrint fingerPrint) {
        // The first guard needs an image to exist at all; checkWsqAndSerialFingerPrint then needs
        // a non-null encoding and serial.
        if (!FingerPrintScannerBase.FINGER_PRINT.isHaveFingerImage()) {
            Utilities.messageAlert(this, getString(R.string.mbccs), getString(R.string.finger_not_capture),
                    getString(R.string.ok));
            return;
        }

        //check wsq và serial finger print
        if (!checkWsqAndSerialFingerPrint()) {
            return;
        }

        fingerScannerDeviceSerial = FingerPrintScannerBase.FINGER_PRINT.getSerial();
        // An empty lookup falls back to a fixed all-zero address, and colons become dashes, so
        // "aa:bb:cc:dd:ee:ff" is sent as "aa-bb-cc-dd-ee-ff".
        macAddress = MacAddressHelper.getMACAddress("wlan0");
        if (macAddress.isEmpty()) {
            macAddress = "00-00-00-00-00-00";
        }
        macAddress = macAddress.replace(":", "-");

        String wsq2 = FingerPrintScannerBase.FINGER_PRINT.getEncodeBase64();
        // checkWsqAndSerialFingerPrint only rejects null, so this also catches an empty encoding.
        if (wsq2 == null || wsq2.isEmpty()) {
            this.show(getString(R.string.error), getString(R.string.finger_not_capture));
            return;
        }

        // One capture fills both the left and right image fields, which is what the postpaid sign
        // request sends later.
        wsqLeft = wsq2;
        wsqRight = wsqLeft;

        pkValue = FingerPrintScannerBase.FINGER_PRINT.getPk();

        // Validation is only submitted with location on; a failed position lookup is still allowed
        // and is sent as (0, 0).
        if (Utilities.isLocationEnabled(this)) {
            latLng = Utilities.getLatLng(this);
            if (latLng == null) {
                latLng = new LatLng(0, 0);
            }
            // The DNI is passed twice, as the customer id and as the signer id, and acsFlg takes
            // the id of the customer's current plan type.
            new ValidateCusPresenter(this).submitValidate(
                    selectedPorting.getTraceCode(),//traceCode chuỗi mã validate trả về
                    selectedPorting.getDni(),//DNI
                    selectedPorting.getDni(),//needSigner sổ GTTT của đầu số
                    selectedPorting.getPortingRequestId(),//requestId mã yêu cầu
                    selectedPorting.getCurrentPlanType().getId(),//acsFlg
                    macAddress,//macAddress
                    imeiDevice,//imeiDevice
                    wsq2,//wsqLeft
                    wsq2,//wsqRight
                    pkValue,//pkValue
                    latLng  //latLng
            );
        } else { // yêu cầu mở GPS lên
            this.show(getString(R.string.error), getString(R.string.msg_turn_off_location));
        }
    }

    /**
     * Returns false after showing the error, so the caller only has to return.
     */
    private boolean checkWsqAndSerialFingerPrint() {
        if (FingerPrintScannerBase.FINGER_PRINT.getEncodeBase64() == null
                || FingerPrintScannerBase.FINGER_PRINT.getSerial() == null) {
            this.show(getString(R.string.error), getString(R.string.error_validate_fingerprint));
            return false;
        }
        return true;
    }

    @Override
    public void navigateToPrepaid(ValidatePorting validatePorting, boolean isFallBack) {
        submitValidateSuccessful();
    }

    @Override
    public void navigateToSelectContract(ValidatePorting validatePorting, boolean isFallBack) {
        submitValidateSuccessful();
    }

    @Override
    public void navigateToPromotion(ValidatePorting validatePorting) {
        hideWaitProgress();
    }

    @Override
    public void onFailed() {
        hideWaitProgress();
        this.show(getString(R.string.error), getString(R.string.some_error_occurred));
    }

    @Override
    public void saveCustInfo(CustomerInformation custInfo) {

    }

    @Override
    public void updateProduct(ProductResults products) {

    }

    @Override
    public void goToPortingManagement() {
        moveToNextScreen();
    }

    @Override
    public void onSignContractResponse() {
        moveToNextScreen();
    }

    @Override
    public void handleExeption(ViettelException exception) {
        hideWaitProgress();
        super.handleExeption(exception);
    }

    @Override
    public void handleExeption(com.seltevo.bss.viettelpos.v2.ws_v3.ViettelException exception) {
        hideWaitProgress();
        super.handleExeption(exception);
    }

    private void getImageFingerPrintQuality() {
        // The parameter table is read on an io thread, and the value is delivered on the main
        // thread where it is written to the static FingerPrint.IMAGE_QUALITY.
        imageQualitySubscription = Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                InfrastructureDB infrastructureDB = new InfrastructureDB(IdentityValidationActivity.this);
                List<ApParamObj> lstParam = infrastructureDB.getListParam();
                // Default is 80 when no FINGER_PRINT parameter exists or its value is not numeric.
                int imageQuality = 80;
                for (ApParamObj param : lstParam) {
                    // The first FINGER_PRINT entry decides, with the name matched ignoring case:
                    // "65" gives 65, while "high" keeps 80 and the loop still stops; an empty list
                    // also gives 80.
                    if (param.getParName().equalsIgnoreCase("FINGER_PRINT")) {
                        try {
                            imageQuality = Integer.parseInt(param.getParValue());
                        } catch (NumberFormatException ignored) {
                        }
                        break;
                    }
                }
                subscriber.onNext(imageQuality);
                subscriber.onCompleted();
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer integer) {
                FingerPrint.IMAGE_QUALITY = integer;
            }
        });

    }

    private void submitValidateSuccessful() {
        // The plan type decides first; for postpaid, a valid device IMEI sends the user to the
        // handset agreement screen instead of signing here.
        if (isConnectPrepaid()) {
            connectPrepaid();
        } else {
            if (StringUtils.validString(selectedPorting.getImeiDevice())) {
                moveToHandsetDigitalScreen();
            } else {
                connectPostpaid();
            }
        }
    }

    private void connectPrepaid() {
        InputInformationPrepaidPresenter presenter = new InputInformationPrepaidPresenter(this);
        // The reason id is sent as a string and the model as an empty string; a missing location
        // is sent as 0.0 for both coordinates.
        presenter.connectPrepaidPortability(
                selectedPorting.getTraceCode(),//traceCode chuỗi mã validate trả về
                selectedPorting.getDepartment(),//department
                selectedPorting.getDistrict(),//district
                selectedPorting.getPortingRequestId(),//requestId mã yêu cầu
                selectedPorting.getProductCode(),//productCode
                selectedPorting.getReasonId(),//reasonId
                "",//model
                selectedPorting.getProvince(),//province
                selectedPorting.getSerialSim(),//serialSim
                selectedPorting.getImeiDevice(),//imeiDevice
                selectedPorting.getPromotionId(),//promotionId
                selectedPorting.getCouponCode(),//couponCode
                selectedPorting.getAreaCode(),//areaCode
                selectedPorting.getCoverage(),//coverage
                selectedPorting.getCoverageAgreement1(),//coverageAgreement1
                selectedPorting.getCoverageAgreement2(),//coverageAgreement2
                selectedPorting.getAllowReceiveAdvertisingSeltevo(),//allowReceiveAdvertisingSeltevo
                selectedPorting.getAllowReceiveAdvertising(),//allowReceiveAdvertisingPortalAndPartner
                latLng == null ? 0.0 : latLng.latitude,//latitude
                latLng == null ? 0.0 : latLng.longitude,//longitude
                selectedPorting.getVasPackage(),//throughputPackage
                selectedPorting.getPortNumber(),//msisdnThrough
                selectedPorting.getAllowReceiveWebProtection()//allowReceiveWebProtection
        );
    }

    private void connectPostpaid() {
        SignContractPresenter presenter = new SignContractPresenter(this);
        // Uses the MAC address, serial, images and pk value stored by onRightButtonClick, so it
        // must only run after a successful capture and validation. latLng is read directly because
        // validation is only submitted after latLng has been set.
        presenter.signContract(
                selectedPorting.getTraceCode(),       //traceCode chuỗi mã validate trả về
                macAddress,  //macAddress
                fingerScannerDeviceSerial,   //serialScanner
                imeiDevice, //imeiDevice
                "",         //docType
                wsqLeft,    //wsqLeft
                wsqRight,   //wsqRight
                selectedPorting.getPortingRequestId(), //requestId
                selectedPorting.getPromotionId(),//promotionId
                selectedPorting.getCouponCode(),//couponCode
                pkValue,    //pkValue
                latLng.latitude,   //latitude
                latLng.longitude   //longitude
        );

    }

    private void moveToNextScreen() {
        // The staff check task is started in the background and not awaited before the next screen
        // opens.
        ValidStaffToConnectAsyncTask validStaff = new ValidStaffToConnectAsyncTask(0);
        validStaff.execute();

        // Prepaid ends at the success screen; postpaid goes on to choose a billing cycle, and both
        // get the same porting object.
        if (isConnectPrepaid()) {
            Intent intent = new Intent(this, SuccessfulOperationActivity.class);
            intent.putExtra("PORTING_OBJECT", selectedPorting);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, BillingCycleActivity.class);
            intent.putExtra("PORTING_OBJECT", selectedPorting);
            startActivity(intent);
        }
    }

    private void moveToHandsetDigitalScreen() {
        Intent intent = new Intent(this, HandsetDigitalActivity.class);
        intent.putExtra("PORTING_OBJECT", selectedPorting);
        startActivity(intent);
    }

    private boolean isConnectPrepaid() {
        // Same rule as the contract screens: a null porting object counts as prepaid, otherwise
        // the plan type id must equal "01".
        return selectedPorting == null || selectedPorting.getPlanTypeSeltevo().getId().equals("01");
    }
}
