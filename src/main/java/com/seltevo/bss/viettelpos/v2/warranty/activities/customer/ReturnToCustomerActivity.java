/*
 * Lets staff hand a handset back to its customer after checking who they are. It shows the handset
 * record passed in by the launching intent, captures a fingerprint through the scanner held by
 * FingerScannerFactory, and takes a DNI that is typed or scanned with the camera. Pressing the
 * return button gathers the device MAC address, the device id, the captured template and the
 * scanner serial, checks them, and passes a ReturnCustomerDataPackage to the presenter. The
 * presenter answers through the View callbacks, which close the progress dialog and then open the
 * success screen or show an alert. Scanner state lives in static fields shared through
 * FingerScannerFactory and FingerPrintScannerBase.FINGER_PRINT, so each lifecycle method passes
 * its call on to them.
 */
package com.seltevo.bss.viettelpos.v2.warranty.activities.customer;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.commons.Constant;
import com.seltevo.bss.viettelpos.v2.commons.DeviceUtils;
import com.seltevo.bss.viettelpos.v2.commons.StringUtils;
import com.seltevo.bss.viettelpos.v2.commons.helpers.MBCCSAnalyzer;
import com.seltevo.bss.viettelpos.v2.commons.helpers.MBCCSLogger;
import com.seltevo.bss.viettelpos.v2.commons.helpers.MacAddressHelper;
import com.seltevo.bss.viettelpos.v2.domain.executor.impl.ThreadExecutor;
import com.seltevo.bss.viettelpos.v2.domain.model.ServerErrorMessage;
import com.seltevo.bss.viettelpos.v2.portability.activities.BaseFingerPrint;
import com.seltevo.bss.viettelpos.v2.sim.FullScannerActivity;
import com.seltevo.bss.viettelpos.v2.sim.logic.fingerprintscanner.EmptyFingerPrintScanner;
import com.seltevo.bss.viettelpos.v2.sim.logic.fingerprintscanner.FingerPrintScannerBase;
import com.seltevo.bss.viettelpos.v2.sim.logic.fingerprintscanner.FingerScannerFactory;
import com.seltevo.bss.viettelpos.v2.sim.logic.fingerprintscanner.NewFingerPrintScanner;
import com.seltevo.bss.viettelpos.v2.sim.model.fingerprint.FingerPrint;
import com.seltevo.bss.viettelpos.v2.threading.MainThreadImpl;
import com.seltevo.bss.viettelpos.v2.warranty.activities.WarrantySuccessActivity;
import com.seltevo.bss.viettelpos.v2.warranty.models.ReturnCustomerDataPackage;
import com.seltevo.bss.viettelpos.v2.warranty.models.WarrantyHandset;
import com.seltevo.bss.viettelpos.v2.warranty.presenters.ReturnWarrantyToCustomerPresenter;
import com.seltevo.bss.viettelpos.v2.warranty.presenters.impl.ReturnWarrantyToCustomerPresenterImpl;
import com.google.firebase.crash.FirebaseCrash;

public class ReturnToCustomerActivity extends BaseFingerPrint implements ReturnWarrantyToCustomerPresenter.View {
    public static final String TAG = "ReturnToCustomerActivity";
    private Button mCaptureButton;
    private Button mReturnButton;
    private ReturnWarrantyToCustomerPresenter mReturnPresenter;
    private WarrantyHandset mWarrantyHandset;
    private ImageView mFingerPrintImage;
    private EditText mDniEditText;
    /**
     * Request code given to startActivityForResult in scanDNI and matched again in
     * onActivityResult to pick out the DNI scan result.
     */
    private final int SCAN_DNI = 104;
    private ProgressDialog mProgressDialog;
    private String mMac = "";
    private String mImei = "";
    /**
     * Left and right both get the same encoded template in validateCustomer. canContinue requires
     * both to be non-empty.
     */
    private String mWsqLeft = "";
    private String mWsqRight = "";
    private String mFingerScannerDeviceSerial = "";
    /**
     * Value read from FINGER_PRINT together with the template and sent unchanged in the data
     * package.
     */
    private byte[] pkValue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_return_to_customer);

        // Needs the content view to be set first, and the launching intent must carry a
        // WarrantyHandset under the "warranty" extra, because it is read straight away.
        loadUpCustomer();

        mFingerPrintImage = (ImageView) findViewById(R.id.fingerPrintImageView);
        mCaptureButton = (Button) findViewById(R.id.btnCapture);
        mCaptureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickCapture();
            }
        });
        mReturnButton = (Button) findViewById(R.id.returnHandsetToCustomerButton);
        mReturnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                returnHandsetToCustomer();
            }
        });
        // After this call the code reads the scanner from the static
        // FingerScannerFactory.fingerPrintScannerImp, so every later scanner call in this screen
        // goes through that shared instance.
        FingerScannerFactory.getFingerPrintScanner(this);
        // Resets the shared FINGER_PRINT before the scanner starts, so the template, pk and serial
        // read when the handset is returned come from a capture made on this screen.
        FingerPrintScannerBase.FINGER_PRINT.reset();
        getImageFingerPrintQuality();
        try{
            // Catches Throwable, not only Exception, so errors raised while the scanner starts are
            // caught too. On failure the scanner is torn down, and an empty scanner with
            // LOAD_LIBRARY_ERROR status takes its place, which onClickCapture checks for.
            FingerScannerFactory.fingerPrintScannerImp.onCreate();
        }catch (Throwable t) {
            try{
                FingerScannerFactory.fingerPrintScannerImp.onDestroy();
            }catch (Throwable nt) {
                if(Constant.WRITE_LOG_FILE) {
                    MBCCSLogger.getInstance().writeToLog(TAG, nt.getMessage());
                }
            }
            FingerScannerFactory.createEmptyFingerPrint(EmptyFingerPrintScanner.STATUS.LOAD_LIBRARY_ERROR);
        }
        mProgressDialog = new ProgressDialog(this);

        mProgressDialog.setIndeterminate(true);
        // Not cancelable, so the user cannot dismiss it while the request runs. Only hideProgress,
        // called from every presenter callback, closes it.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage(getString(R.string.wait));


        mDniEditText = (EditText) findViewById(R.id.warrantyDniEditText);
        findViewById(R.id.warranty_scan_dni_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scanDNI();
            }
        });

        // Built with a thread executor, a main-thread handle and this activity as the View. All
        // results come back through the callbacks below.
        mReturnPresenter = new ReturnWarrantyToCustomerPresenterImpl(
                ThreadExecutor.getInstance(),
                MainThreadImpl.getInstance(),
                this
        );
        MBCCSAnalyzer.getInstance().logOpenActivity(TAG);
    }

    @Override
    public void onClickCapture() {
        // An empty scanner stands for a failed setup. DEVICE_NOT_FOUND shows the USB message, and
        // any other status shows the library-load message. In both cases no capture is tried.
        if (FingerScannerFactory.fingerPrintScannerImp != null && FingerScannerFactory.fingerPrintScannerImp instanceof EmptyFingerPrintScanner) {
            if (((EmptyFingerPrintScanner) FingerScannerFactory.fingerPrintScannerImp).getStatus() == EmptyFingerPrintScanner.STATUS.DEVICE_NOT_FOUND) {
                show(getString(R.string.error), getString(R.string.error_usb_device_not_found_and_go_back));
            } else
                show(getString(R.string.error), getString(R.string.error_could_not_load_fp_library));
            return;
        }
        try {
            /** callback will be called after the scan finger*/
            FingerScannerFactory.fingerPrintScannerImp.onCapture(new FingerPrintScannerBase.CaptureFingerListener() {
                @Override
                public void onPreExecute() {
                    if (Constant.WRITE_LOG_FILE) {
                        MBCCSLogger.getInstance().writeToLog("Starting to scan fingerPrint");
                    }
                }

                @Override
                public void onPostExecute(FingerPrint fingerPrint) {
                    if (Constant.WRITE_LOG_FILE) {
                        MBCCSLogger.getInstance().writeToLog(TAG, "Finished scanning fingerPrint");
                    }
                    if (fingerPrint != null) {
                        if (fingerPrint.getFingerPrintBmp() != null) {
                            try {
                                mFingerPrintImage.setImageBitmap(fingerPrint.getFingerPrintBmp());
                                mFingerPrintImage.invalidate();
                                if (Constant.WRITE_LOG_FILE) {
                                    MBCCSLogger.getInstance().writeToLog(TAG, "fingerprint is not null");
                                }
                            } catch (Exception ex) {
                                if (Constant.WRITE_LOG_FILE) {
                                    MBCCSLogger.getInstance().writeToLog(TAG, ex.getMessage());
                                }
                            }
                            if (Constant.WRITE_LOG_FILE) {
                                MBCCSLogger.getInstance().writeToLog(TAG, "fingerprint is not null");
                            }
                        } else {
                            // Clears the preview when a capture returns no bitmap, so an earlier
                            // print is not left on screen.
                            mFingerPrintImage.setImageBitmap(null);
                            if (Constant.WRITE_LOG_FILE) {
                                MBCCSLogger.getInstance().writeToLog(TAG, "fingerprint is null");
                            }
                        }
                    } else {
                        MBCCSLogger.getInstance().writeToLog(TAG, "fingerprint is null");
                    }
                }

                @Override
                public void onErrorExecute(String error) {
                    // Scanner errors show only as a short toast. Nothing on screen is reset.
                    Toast.makeText(ReturnToCustomerActivity.this, error, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            // Any exception from starting the capture is sent to Firebase Crash, wrapped as a
            // NullPointerException with this tag.
            FirebaseCrash.report(new NullPointerException(TAG + " Fingerprint scanner is null"));
        }
    }

    @Override
    protected String getTitleScreen() {
        return getString(R.string.title_return_warranty);
    }

    @Override
    public void onPause() {
        try {
            // The null check matters because the scanner is a static field that may not be set.
            // Failures are only logged, and only when WRITE_LOG_FILE is on.
            if (FingerScannerFactory.fingerPrintScannerImp != null)
                FingerScannerFactory.fingerPrintScannerImp.onPause();
        } catch (Exception e) {
            if (Constant.WRITE_LOG_FILE) {
                MBCCSLogger.getInstance().writeToLog(TAG, e.getMessage());
            }
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // The factory resumes first and the scanner instance second, the reverse of onPause,
            // where the instance pauses before super.onPause.
            FingerScannerFactory.onResume();
            if (FingerScannerFactory.fingerPrintScannerImp != null)
                FingerScannerFactory.fingerPrintScannerImp.onResume();
        } catch (Exception e) {
            if (Constant.WRITE_LOG_FILE) {
                MBCCSLogger.getInstance().writeToLog(TAG, e.getMessage());
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Releases the shared scanner when the screen goes away. Failures are written to the
            // log file only when WRITE_LOG_FILE is set.
            FingerScannerFactory.destroy();
        } catch (Exception e) {
            if (Constant.WRITE_LOG_FILE) {
                MBCCSLogger.getInstance().writeToLog(TAG, e.getMessage());
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            FingerScannerFactory.onStop();
        } catch (Exception e) {
            if (Constant.WRITE_LOG_FILE) {
                MBCCSLogger.getInstance().writeToLog(TAG, e.getMessage());
            }
        }
    }

    /**
     * Fills mMac, mImei, mWsqLeft, mWsqRight and pkValue for the return request. The error dialogs
     * it shows do not stop the caller. returnHandsetToCustomer decides whether to go on by calling
     * canContinue.
     */
    private void validateCustomer() throws Exception {
        mMac = MacAddressHelper.getMACAddress("wlan0");
        if(TextUtils.isEmpty(mMac))
            show(getString(R.string.error), getString(R.string.error_mac_address_null));
        // Turns the Wi-Fi MAC into hyphen form, for example "aa:bb:cc:dd:ee:ff" becomes
        // "aa-bb-cc-dd-ee-ff".
        mMac = mMac.replace(":", "-");
        final String wsq = FingerPrintScannerBase.FINGER_PRINT.getEncodeBase64();

        mImei = DeviceUtils.getDeviceId(this);
        if (TextUtils.isEmpty(mImei)) {
            show(getString(R.string.error), getString(R.string.warning_empty_serial_team));
            // Leaving here when the device id is empty keeps the template fields as they were, so
            // canContinue fails on the empty mImei.
            return;
        }
        /**
         * check if finger print already captured
         *
         * */

        if (wsq != null && !wsq.isEmpty()) {
            // One captured template fills both the left and right fields.
            mWsqLeft = wsq;
            mWsqRight = wsq;
            pkValue = FingerPrintScannerBase.FINGER_PRINT.getPk();
        } else {
            show(getString(R.string.error), getString(R.string.finger_not_capture));
        }
    }

    /**
     * Shows the handset's IMEI, model, customer name, phone, address and receive date in their
     * read-only text views.
     */
    private void loadUpCustomer() {
        mWarrantyHandset = (WarrantyHandset) getIntent().getSerializableExtra("warranty");

        ((TextView) findViewById(R.id.imeiValueTextView)).setText(mWarrantyHandset.getImei());
        ((TextView) findViewById(R.id.modelNameValueTextView)).setText(mWarrantyHandset.getStockModelName());
        ((TextView) findViewById(R.id.customerNameValueTextView)).setText(mWarrantyHandset.getName());
        ((TextView) findViewById(R.id.phoneValueTextView)).setText(mWarrantyHandset.getIsdn());
        ((TextView) findViewById(R.id.addressValueTextView)).setText(mWarrantyHandset.getAddress());
        ((TextView) findViewById(R.id.receiveDateValueTextView)).setText(mWarrantyHandset.getCreateDate());
    }

    @Override
    public void onHandsetReturnSuccess() {
        hideProgress();
        Intent intent = new Intent(this, WarrantySuccessActivity.class);
        // Tag telling the success screen which flow finished. This activity stays open on the back
        // stack.
        intent.putExtra("who", "return.handset.customer");
        startActivity(intent);
    }

    @Override
    public void onError(ServerErrorMessage error) {
        hideProgress();
        // Server-side errors get a dialog that carries the server trace code. Thrown exceptions
        // and timeouts below use a plain alert instead.
        Dialog dialog = CommonActivity.createTraceAlertDialog(this, error.getDescription(),
                getString(R.string.warning_title), error.getTraceCode());
        // The dialog helpers can return null, so every call site checks before calling show.
        if (dialog != null) {
            dialog.show();
        }
    }

    @Override
    public void onException(String errorMessage) {
        hideProgress();
        Dialog dialog = CommonActivity.createAlertDialog(this, getString(R.string.unexpected_error) + "\n\n" + errorMessage);
        if (dialog != null) {
            dialog.show();
        }
    }

    @Override
    public void serverTimeOut() {
        hideProgress();
        Dialog dialog = CommonActivity.createAlertDialog(this, getString(R.string.error_request_not_response));
        if (dialog != null) {
            dialog.show();
        }
    }

    @Override
    public void dataInvalid() {
        hideProgress();
        Dialog dialog = CommonActivity.createAlertDialog(this, getString(R.string.bad_data_format));
        if (dialog != null) {
            dialog.show();
        }
    }

    @Override
    public void showProgress() {
        if (mProgressDialog != null && !mProgressDialog.isShowing())
            mProgressDialog.show();
    }

    @Override
    public void hideProgress() {
        if (mProgressDialog != null && mProgressDialog.isShowing())
            mProgressDialog.dismiss();
    }

    @Override
    public void showError(String error) {

    }

    /**
     * Each check below writes to error, and a later failing check replaces an earlier message. For
     * example, with no fingerprint captured, a 9-digit DNI and a scanner serial present, the
     * dialog shows the DNI message. The request is sent only when every check passes.
     */
    private void returnHandsetToCustomer() {
        String error = "";
        try {
            // Exceptions here are only logged. canContinue then judges whether the fields it set
            // can be used.
            validateCustomer();
        }catch(Exception ex) {
            if(Constant.WRITE_LOG_FILE){
                MBCCSLogger.getInstance().writeToLog(TAG, "Validate customer throwing exception");
            }
        }
        if (!canContinue()) {
            error = getString(R.string.finger_not_capture);
        }

        String dni = mDniEditText.getText().toString().trim();
        if(Constant.WRITE_LOG_FILE){
            MBCCSLogger.getInstance().writeToLog(TAG, "Warranty return to customer dni: " + dni);
        }

        // After trimming, the DNI must be exactly 8 or 11 characters long. For example, "12345678"
        // passes and "123456789" fails.
        if(TextUtils.isEmpty(dni) || (dni.length() != 8 && dni.length() != 11)) {
            error = getString(R.string.sim_dni_form_miss_8_11);
        }

        // Only a capture through a working scanner is expected to leave a serial on FINGER_PRINT,
        // so an empty serial blocks the return.
        if (FingerPrintScannerBase.FINGER_PRINT.getSerial() == null || FingerPrintScannerBase.FINGER_PRINT.getSerial().isEmpty()) {
            error = getString(R.string.scanner_serial_null_warning);
        }

        if (error.isEmpty()) {
            showProgress();
            // The serial is stored as read and trimmed only when it is packed below.
            mFingerScannerDeviceSerial = FingerPrintScannerBase.FINGER_PRINT.getSerial();

            ReturnCustomerDataPackage dataPackage = new ReturnCustomerDataPackage();
            dataPackage.setDni(dni);
            dataPackage.setWarrantyRequestDetailId(mWarrantyHandset.getWarrantyRequestDetailId());
            dataPackage.setWarrantyRequestId(mWarrantyHandset.getWarrantRequestId());
            dataPackage.setMac(mMac);
            dataPackage.setImeiDevice(mImei);
            dataPackage.setFingerScannerDeviceSerial(mFingerScannerDeviceSerial.trim());
            dataPackage.setWsqLeft(mWsqLeft);
            dataPackage.setWsqRight(mWsqRight);
            dataPackage.setPkValue(pkValue);
            // Progress was shown just above. Whichever View callback the presenter calls closes
            // it.
            mReturnPresenter.returnHandsetToCustomer(dataPackage);
        } else {
            Dialog dialog = CommonActivity.createAlertDialog(this, error, getString(R.string.warning_title));
            if (dialog != null) {
                dialog.show();
            }
        }
    }

    /**
     * True only when both template fields, the MAC and the device id are all non-empty. Any
     * exception, such as a null field, gives false.
     */
    private boolean canContinue() {
        boolean result = false;
        try {
            result = !mWsqLeft.isEmpty() && !mWsqRight.isEmpty() && !mMac.isEmpty() && !mImei.isEmpty();
        }catch(Exception ex) {

        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to the scanner first when it is a NewFingerPrintScanner, since that type
        // handles activity results. The DNI branch below then runs for every request code.
        if (FingerScannerFactory.fingerPrintScannerImp != null && FingerScannerFactory.fingerPrintScannerImp instanceof NewFingerPrintScanner)
            ((NewFingerPrintScanner) FingerScannerFactory.fingerPrintScannerImp).onActivityResult(requestCode, resultCode, data);

        if(requestCode == SCAN_DNI){
            if (data != null && data.hasExtra("RESULT_ACTIVITY_DNI")) {
                String dni = data.getStringExtra("RESULT_ACTIVITY_DNI");
                // The scanned text passes through StringUtils.filterDigits before it fills the
                // field, so the length check in returnHandsetToCustomer runs on the filtered
                // value.
                dni = StringUtils.filterDigits(dni);

                mDniEditText.setText(dni);
                // Focus moves to the DNI field so the user can review or edit the scanned value
                // before returning the handset.
                mDniEditText.requestFocus();
            }
        }


    }

    private void scanDNI() {
        Intent intentDNI = new Intent(this, FullScannerActivity.class);
        // Tells FullScannerActivity which extra key to put its result under. The key must match
        // the one read in onActivityResult.
        intentDNI.putExtra("RESULT_DATA", "RESULT_ACTIVITY_DNI");
        startActivityForResult(intentDNI, SCAN_DNI);
    }
}
