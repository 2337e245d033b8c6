/*
 * Collects a fingerprint signature and submits it with the port-in. onCreate reads the request
 * data from the intent or the saved state, resets the shared finger and gets the scanner ready.
 * onClickSignContract checks the finger, the device id, location and the MAC before calling the
 * presenter, and onSignContractResponse runs ValidStaffToConnectAsyncTask and ends the screen.
 * onSaveInstanceState writes the values back under the keys onCreate reads, so a recreated screen
 * keeps them. The scanner pauses, resumes, stops and is destroyed along with the activity through
 * FingerScannerFactory.
 */
package com.seltevo.bss.viettelpos.v2.portability.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.commons.DeviceUtils;
import com.seltevo.bss.viettelpos.v2.commons.Utilities;
import com.seltevo.bss.viettelpos.v2.commons.helpers.MacAddressHelper;
import com.seltevo.bss.viettelpos.v2.fingerprint.ValidStaffToConnectAsyncTask;
import com.seltevo.bss.viettelpos.v2.portability.presenter.SignContractPresenter;
import com.seltevo.bss.viettelpos.v2.sim.logic.fingerprintscanner.EmptyFingerPrintScanner;
import com.seltevo.bss.viettelpos.v2.sim.logic.fingerprintscanner.FingerPrintScannerBase;
import com.seltevo.bss.viettelpos.v2.sim.logic.fingerprintscanner.FingerScannerFactory;
import com.google.android.gms.maps.model.LatLng;

/**
 * The customer signs the contract he has read (ViewContractActivity) with his finger: the
 * capture button takes it from the reader, the sign button sends it with the port-in request
 * (extra PORTING_REQUEST, the request's id) through the presenter, and once the line is connected
 * callToFirstScreen tells so and opens the billing of the new line (BillingInformation, its
 * transaction). Subclasses put in their own presenter (the same signContract call, another
 * operation) and their own end (callToFirstScreen, or their view's callback).
 */
public class SignContractActivity extends BaseFingerPrint implements SignContractPresenter.SignContractView {

    @BindView(R.id.tvSignDni)
    TextView tvDni;
    @BindView(R.id.ivSignFingerPrint)
    ImageView ivFingerPrint;

    protected SignContractPresenter presenter;
    protected String dni;
    protected String traceCode;
    protected String portingRequestId;
    protected String promotionId;
    protected String couponCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_contract);
        ButterKnife.bind(this);
        // Lets BaseFingerPrint show the captured finger in this screen's image.
        mViewFingerPrint = ivFingerPrint;

        // Saved state comes first, so values saved before a recreation are not replaced by the
        // first intent's extras.
        Bundle extras = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
        if (extras != null) {
            // Each value is cast to String; a missing key gives null.
            dni = (String) extras.getSerializable("RUC_DNI");
            traceCode = (String) extras.getSerializable("traceCode");
            portingRequestId = (String) extras.getSerializable("PORTING_REQUEST");
            promotionId = (String) extras.getSerializable("INTENT_PROMOTION_ID");
            couponCode = (String) extras.getSerializable("INTENT_PROMOTION_COUPON_CODE");
        }
        tvDni.setText(dni);

        // a finger captured on an earlier screen is not this signature
        FingerScannerFactory.getFingerPrintScanner(this);
        FingerPrintScannerBase.FINGER_PRINT.reset();
        // The quality threshold is read before the scanner starts, so every capture on this screen
        // uses it.
        getImageFingerPrintQuality();
        // Throwable is caught, so Errors as well as exceptions from the start leave an empty
        // scanner with LOAD_LIBRARY_ERROR; onClickCapture passes that scanner on to onCapture.
        try {
            FingerScannerFactory.fingerPrintScannerImp.onCreate();
        } catch (Throwable ex) {
            FingerScannerFactory.createEmptyFingerPrint(EmptyFingerPrintScanner.STATUS.LOAD_LIBRARY_ERROR);
        }

        presenter = new SignContractPresenter(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("RUC_DNI", dni);
        outState.putSerializable("traceCode", traceCode);
        outState.putSerializable("PORTING_REQUEST", portingRequestId);
        outState.putSerializable("INTENT_PROMOTION_ID", promotionId);
        outState.putSerializable("INTENT_PROMOTION_COUPON_CODE", couponCode);
    }

    @Override
    protected String getTitleScreen() {
        return getString(R.string.text_sign_contract);
    }

    @OnClick(R.id.btnSignContract)
    public void onClickSignContract() {
        // The checks run in order and stop at the first failure: a captured finger, its encoded
        // image and reader serial, the device id, then location switched on.
        if (!FingerPrintScannerBase.FINGER_PRINT.isHaveFingerImage()) {
            show(getString(R.string.error), getString(R.string.finger_not_capture));
            return;
        }
        String wsq = FingerPrintScannerBase.FINGER_PRINT.getEncodeBase64();
        String serial = FingerPrintScannerBase.FINGER_PRINT.getSerial();
        // An empty serial passes; only a null serial fails.
        if (TextUtils.isEmpty(wsq) || serial == null) {
            show(getString(R.string.error), getString(R.string.error_validate_fingerprint));
            return;
        }
        String imei = DeviceUtils.getDeviceId(this);
        if (TextUtils.isEmpty(imei)) {
            show(getString(R.string.error), getString(R.string.warning_empty_serial_team));
            return;
        }
        if (!Utilities.isLocationEnabled(this)) {
            show(getString(R.string.error), getString(R.string.msg_turn_off_location));
            return;
        }
        String mac = MacAddressHelper.getMACAddress("wlan0");
        if (TextUtils.isEmpty(mac)) {
            // When no Wi-Fi MAC can be read, a fixed all-zero address in the same format is sent
            // instead.
            mac = "00-00-00-00-00-00";
        }
        // Colons become dashes. Example: aa:bb:cc:dd:ee:ff becomes aa-bb-cc-dd-ee-ff.
        mac = mac.replace(":", "-");
        // With no known position, null latitude and longitude are sent; the check above only
        // requires location to be switched on.
        LatLng latLng = Utilities.getLatLng(this);
        // one capture signs for both hands
        presenter.signContract(traceCode, mac, serial, imei, "", wsq, wsq, portingRequestId, promotionId, couponCode,
                FingerPrintScannerBase.FINGER_PRINT.getPk(),
                latLng == null ? null : latLng.latitude, latLng == null ? null : latLng.longitude);
    }

    @Override
    public void onSignContractResponse() {
        // ValidStaffToConnectAsyncTask runs in the background while the success dialog opens; its
        // outcome is not waited for here.
        new ValidStaffToConnectAsyncTask(0).execute();
        callToFirstScreen();
    }

    /** The line is connected: says so, then shows the billing of its transaction. */
    protected void callToFirstScreen() {
        // Returns early when isActivityActive is false, so no dialog or billing screen is opened.
        if (!isActivityActive) {
            return;
        }
        // Any dialog still open is dismissed first, because the same field holds the success
        // dialog.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Read before the dialog is shown, so the billing screen gets the id the presenter held
        // when the signing answer came.
        final String transId = presenter.getTransId();
        dialog = CommonActivity.createAlertDialog(this, getString(R.string.sign_contract_success), "");
        // The billing screen opens on dismiss, however the dialog is closed, and this screen then
        // finishes so Back does not return to the signature.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                Intent intent = new Intent(SignContractActivity.this, BillingInformation.class);
                intent.putExtra("TRANS_ID", transId);
                startActivity(intent);
                finish();
            }
        });
        dialog.show();
    }

    @Override
    public void onPause() {
        // The scanner pauses before the activity does, and in onResume it resumes only after the
        // activity has.
        if (FingerScannerFactory.fingerPrintScannerImp != null) {
            FingerScannerFactory.fingerPrintScannerImp.onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The factory resumes first, then the scanner it holds.
        FingerScannerFactory.onResume();
        if (FingerScannerFactory.fingerPrintScannerImp != null) {
            FingerScannerFactory.fingerPrintScannerImp.onResume();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            FingerScannerFactory.onStop();
        } catch (Exception e) {
            // the reader may already be gone
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            FingerScannerFactory.destroy();
        } catch (Exception e) {
            // the reader may already be gone
        }
    }
}
