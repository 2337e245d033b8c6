/*
 * Screen for changing a subscriber's SIM. The user searches a number behind a captcha, then enters
 * or scans a new SIM serial, captures a fingerprint and submits. ChangeSimPresenter does the
 * network work and calls back through the ChangeSimView methods (showResult, showNoResult,
 * handleExeption, disableScreen). A successful search fills the customer fields and starts
 * GetBestFingerPrintAsyncTask, whose callback shows which finger of each hand to capture and
 * enables the capture button. The scanner lives in static fields of FingerScannerFactory and the
 * captured print in the shared FingerPrintScannerBase.FINGER_PRINT, so lifecycle callbacks are
 * forwarded to them, and a new captcha is requested after every result, no-result and error.
 */
package com.seltevo.bss.viettelpos.v2.changesim.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.captcha.asynctask.GetCaptchaAsync;
import com.seltevo.bss.viettelpos.v2.changesim.presenters.ChangeSimPresenter;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.commons.Constant;
import com.seltevo.bss.viettelpos.v2.commons.DeviceUtils;
import com.seltevo.bss.viettelpos.v2.commons.Utilities;
import com.seltevo.bss.viettelpos.v2.commons.helpers.MBCCSLogger;
import com.seltevo.bss.viettelpos.v2.commons.helpers.MacAddressHelper;
import com.seltevo.bss.viettelpos.v2.commons.helpers.StringHelper;
import com.seltevo.bss.viettelpos.v2.listener.OnGetCaptchaListener;
import com.seltevo.bss.viettelpos.v2.portability.activities.BaseFingerPrint;
import com.seltevo.bss.viettelpos.v2.portability.objects.SpinnerObj;
import com.seltevo.bss.viettelpos.v2.sim.FullScannerActivity;
import com.seltevo.bss.viettelpos.v2.sim.asynctask.GetBestFingerPrintAsyncTask;
import com.seltevo.bss.viettelpos.v2.sim.listener.GetBestFingerPrintListener;
import com.seltevo.bss.viettelpos.v2.sim.logic.fingerprintscanner.EmptyFingerPrintScanner;
import com.seltevo.bss.viettelpos.v2.sim.logic.fingerprintscanner.FingerPrintScannerBase;
import com.seltevo.bss.viettelpos.v2.sim.logic.fingerprintscanner.FingerScannerFactory;
import com.seltevo.bss.viettelpos.v2.sim.logic.fingerprintscanner.NewFingerPrintScanner;
import com.seltevo.bss.viettelpos.v2.sim.model.fingerprint.FingerPrint;
import com.seltevo.bss.viettelpos.v2.ws_v2.ViettelException;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getAnypayBalance.response.AnypayBalance;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_searchIsdnRecharge.response.SearchIsdnRecharge;
import com.google.firebase.crash.FirebaseCrash;

import java.io.NotActiveException;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Acts as the presenter's view, the best-finger task's listener and the captcha task's listener,
 * so all three deliver their results into this activity.
 */
public class ChangeSimActivity extends BaseFingerPrint implements ChangeSimPresenter.ChangeSimView, GetBestFingerPrintListener, OnGetCaptchaListener {

    private static final String TAG = ChangeSimActivity.class.getSimpleName();

    @BindView(R.id.tvError)
    TextView error;

    @BindView(R.id.layoutRechargeData)
    LinearLayout layoutRechargeData;

    @BindView(R.id.btnSearch)
    Button search;

    @BindView(R.id.btnCapture)
    Button btnCapture;

    @BindView(R.id.btnChangeSim)
    Button btnChangeSim;

    @BindView(R.id.view_finger_print)
    ImageView mViewFingerPrint;

    @BindView(R.id.spinnerChangeSimType)
    Spinner spChangeSimType;

    @BindView(R.id.noResult)
    View result;

    @BindView(R.id.tvRucDniValues)
    TextView tvRucDni;

    @BindView(R.id.tvActiveDateValues)
    TextView tvActDate;

    @BindView(R.id.tvActStatus)
    TextView tvActStatus;

    @BindView(R.id.tvServiceType)
    TextView tvServiceType;

    @BindView(R.id.tvPlanValues)
    TextView tvPlan;

    @BindView(R.id.tvNombresValues)
    TextView tvNombres;

    @BindView(R.id.edIsdn)
    EditText etIsdn;

    @BindView(R.id.edCapchaText)
    EditText edCapchaText;

    @BindView(R.id.ivCaptcha)
    ImageView ivCaptcha;

    /**
     * Set only by onGetCaptchaSuccess and sent with the typed captcha text on search. It is null
     * until the first captcha response arrives.
     */
    private String captchaKey;

    @BindView(R.id.edit_serial_sim)
    EditText etSerialSim;

    @BindView(R.id.imageViewFingerprint)
    ImageView mImageViewFingerprint;

    @BindView(R.id.imageViewFingerprint_right)
    ImageView mImageViewRightFingerprint;

    private ChangeSimPresenter changeSimPresenter;

    /**
     * Request code for the barcode scanner screen, matched in onActivityResult.
     */
    private final int REQUEST_SERIAL_SIM = 333;

    private GetBestFingerPrintListener getBestFingerPrintListener;
    private GetBestFingerPrintAsyncTask getBestFingerPrintAsyncTask;

    /**
     * Filled in onClickChangeSim just before the presenter call. mac and imei keep the values from
     * the last attempt.
     */
    private String mac = "";
    private String wsqLeft = "";
    private String wsqRight = "";
    private String imei = "";
    private byte[] pkValue = null;

    /**
     * The last search result, set by showResult (possibly null) and passed as is to changeSim.
     */
    SearchIsdnRecharge detail;

    /**
     * ButterKnife.bind must run before the presenter, the spinner or refreshCaptcha touch any
     * bound view.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changesim);
        ButterKnife.bind(this);

        changeSimPresenter = new ChangeSimPresenter(this);

        loadChangeSimSpinner();

        // init finger print scanner
        FingerScannerFactory.getFingerPrintScanner(this);
        // The captured print is static, so it is cleared here to drop a capture left from an
        // earlier screen.
        FingerPrintScannerBase.FINGER_PRINT.reset();
        getImageFingerPrintQuality();
        try {
            // If the scanner cannot start, it is torn down and replaced by an
            // EmptyFingerPrintScanner with LOAD_LIBRARY_ERROR. onClickCapture then shows the
            // library error instead of capturing.
            FingerScannerFactory.fingerPrintScannerImp.onCreate();
        } catch (Throwable th) {
            FirebaseCrash.report(new Exception(TAG + ", init()", th));
            try {
                FingerScannerFactory.fingerPrintScannerImp.onDestroy();
            } catch (Throwable th1) {
            }
            FingerScannerFactory.createEmptyFingerPrint(EmptyFingerPrintScanner.STATUS.LOAD_LIBRARY_ERROR);
        }

        // The first captcha is requested at once, so captchaKey is null until it arrives.
        refreshCaptcha();
    }

    /**
     * Pairs the sim_type labels with the id_sim_type values by index. The id array must be at
     * least as long as the label array and hold integers, or parseInt or the index throws.
     */
    private void loadChangeSimSpinner() {
        final List<SpinnerObj> listSim = new ArrayList<>();

        String[] simTypes = getResources().getStringArray(R.array.sim_type);
        String[] idSimType = getResources().getStringArray(R.array.id_sim_type);

        for (int i = 0; i < simTypes.length; i++) {
            listSim.add(new SpinnerObj(Integer.parseInt(idSimType[i]), simTypes[i]));
        }

        // The adapter starts empty and the items are added after it is attached to the spinner, so
        // list positions match listSim positions.
        ArrayAdapter<SpinnerObj> dataAdapter = new ArrayAdapter<SpinnerObj>(this, android.R.layout.simple_spinner_item, new ArrayList<SpinnerObj>()); //selected item will look like a spinner set from XML
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spChangeSimType.setAdapter(dataAdapter);

        dataAdapter.addAll(listSim);

        spChangeSimType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner position indexes listSim directly, because both hold the same items
                // in the same order.
                SpinnerObj obj = listSim.get(position);
                if (obj != null) {
                    Timber.d(TAG + "name = " + obj.getName());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Only the number is checked for emptiness. The captcha text, even empty, and the current
     * captchaKey are handed to the presenter to validate.
     */
    @OnClick(R.id.btnSearch)
    public void onClickSearch() {
        String acNo = etIsdn.getText().toString().trim();
        if (TextUtils.isEmpty(acNo)) {
            Dialog dialog = CommonActivity.createAlertDialog(ChangeSimActivity.this, getString(R.string.text_warning_isdn_input), getString(R.string.error));
            if (dialog != null) {
                dialog.show();
            }
            return;
        }
        changeSimPresenter.searchData(acNo, captchaKey, edCapchaText.getText().toString().trim());

    }

    @OnClick(R.id.btnChangeSim)
    public void onClickChangeSim() {
        if (validateSerialSimAndFingerPrint()) {

            // The type sent is the one-based spinner position, for example the second entry
            // (position 1) is sent as "2". The ids from id_sim_type are not used here.
            int changeSimType = 1 + spChangeSimType.getSelectedItemPosition();

            try {
                // check device have stored finger image ?
                if (!FingerPrintScannerBase.FINGER_PRINT.isHaveFingerImage()) {
                    String dialogTitle = getString(R.string.mbccs);
                    String dialogContent = getString(R.string.finger_not_capture);
                    String dialogBtnLabel = getString(R.string.ok);
                    Utilities.messageAlert(ChangeSimActivity.this, dialogTitle, dialogContent, dialogBtnLabel);
                    return;
                }


                // check wsq data is validated ?
                if (!checkWsqAndSerialFingerPrint()) {
                    return;
                }

                // The Wi-Fi MAC is sent in dashed form. For example "aa:bb:cc:dd:ee:ff" becomes
                // "aa-bb-cc-dd-ee-ff". An empty address falls back to the all-zero dashed value.
                mac = MacAddressHelper.getMACAddress("wlan0");
                if (TextUtils.isEmpty(mac)) {
                    mac = "00-00-00-00-00-00";
                }

                mac = mac.replace(":", "-");

                // The encoded print is read before the IMEI check but validated after it, so a
                // missing IMEI is reported first.
                String fingerStr = FingerPrintScannerBase.FINGER_PRINT.getEncodeBase64();
                // get IMEI of device
                imei = DeviceUtils.getDeviceId(this);

                if (TextUtils.isEmpty(imei)) {
                    show(getString(R.string.error), getString(R.string.warning_empty_serial_team));
                    return;
                }

                if (fingerStr == null || fingerStr.isEmpty()) {
                    // invalid finger
                    show(getString(R.string.error), getString(R.string.finger_not_capture));
                    return;
                }
                // The single captured print fills both the left and right slots sent to the
                // presenter, together with the scanner's key bytes.
                pkValue = FingerPrintScannerBase.FINGER_PRINT.getPk();
                wsqLeft = fingerStr;
                wsqRight = fingerStr;



                // The serial is sent untrimmed. validateSerialSimAndFingerPrint only ensured it is
                // not empty.
                String serialSim = etSerialSim.getText().toString();

                changeSimPresenter.changeSim(detail, String.valueOf(changeSimType), mac, imei, wsqLeft, wsqRight, serialSim, pkValue);
            } catch (Exception e) {
                FirebaseCrash.report(new Exception(TAG + ", onClickChangeSim()", e));
                show(getString(R.string.error), e.toString());
            }
        }
    }

    /**
     * Both the encoded image and the scanner serial must be present. Either being null blocks
     * submission with a single error message.
     */
    private boolean checkWsqAndSerialFingerPrint() {
        if (FingerPrintScannerBase.FINGER_PRINT.getEncodeBase64() == null || FingerPrintScannerBase.FINGER_PRINT.getSerial() == null) {
            show(getString(R.string.error), getString(R.string.error_validate_fingerprint));
            return false;
        }
        return true;
    }

    /**
     * When the factory fell back to an empty scanner, its status selects the message.
     * DEVICE_NOT_FOUND gives the USB message, and every other status gives the library-load
     * message.
     */
    @OnClick(R.id.btnCapture)
    @Override
    public void onClickCapture() {
        if (FingerScannerFactory.fingerPrintScannerImp != null && FingerScannerFactory.fingerPrintScannerImp instanceof EmptyFingerPrintScanner) {

            EmptyFingerPrintScanner emptyFingerPrintScanner = (EmptyFingerPrintScanner) FingerScannerFactory.fingerPrintScannerImp;

            if (emptyFingerPrintScanner.getStatus() == EmptyFingerPrintScanner.STATUS.DEVICE_NOT_FOUND) {
                String errorStr = getString(R.string.error_usb_device_not_found_and_go_back);
                show(getString(R.string.error), errorStr);
                FirebaseCrash.report(new NotActiveException(TAG + " cannot find usb device"));
            } else {
                String errorStr = getString(R.string.error_could_not_load_fp_library);
                show(getString(R.string.error), errorStr);
                FirebaseCrash.report(new NotActiveException(TAG + " app cannot load usb library"));
            }

            return;
        }

        // The capture result is stored by the scanner in FINGER_PRINT. This listener only updates
        // the preview, clearing it when the print has no bitmap.
        FingerScannerFactory.fingerPrintScannerImp.onCapture(new FingerPrintScannerBase.CaptureFingerListener() {

            @Override
            public void onPreExecute() {

            }

            @Override
            public void onPostExecute(FingerPrint fingerPrint) {
                if (fingerPrint != null) {
                    if (fingerPrint.getFingerPrintBmp() != null) {
                        mViewFingerPrint.setImageBitmap(fingerPrint.getFingerPrintBmp());
                    } else {
                        mViewFingerPrint.setImageBitmap(null);
                    }
                    mViewFingerPrint.invalidate();
                }
            }

            @Override
            public void onErrorExecute(String message) {
                Toast.makeText(ChangeSimActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The same string is used as the extra's value here and as the key read back in
     * onActivityResult.
     */
    @OnClick(R.id.layoutScanSerialSim)
    public void onClickSerialSim() {
        Intent in = new Intent(this, FullScannerActivity.class);
        in.putExtra("RESULT_DATA", "RESULT_ACTIVITY_SERIAL_SIM");
        startActivityForResult(in, REQUEST_SERIAL_SIM);
    }

    /**
     * Checks only that the serial field is not empty. Fingerprint and device checks happen later
     * in onClickChangeSim.
     */
    private boolean validateSerialSimAndFingerPrint() {
        String serialSim = etSerialSim.getText().toString();
        if (TextUtils.isEmpty(serialSim)) {
            Dialog dialog = CommonActivity.createAlertDialog(ChangeSimActivity.this, getString(R.string.warning_empty_serial_sim), getString(R.string.error));
            if (dialog != null) {
                dialog.show();
            }
            return false;
        }

        return true;
    }

    @Override
    protected String getTitleScreen() {
        return getString(R.string.text_change_sim);
    }

    /**
     * A new captcha is requested before the base handling, so the next search has a fresh key.
     * onGetCaptchaFail also routes here, so each captcha failure starts another captcha request.
     */
    @Override
    public void handleExeption(ViettelException e) {
        refreshCaptcha();
        super.handleExeption(e);

        // write log
        if (Constant.WRITE_LOG_FILE)
            MBCCSLogger.getInstance().writeToLog(ChangeSimActivity.class.getSimpleName() + ", Exception: " + e.getErrorMessage());
    }

    /**
     * Called by the presenter to block further searches and hide the result panel.
     */
    @Override
    public void disableScreen() {
        etIsdn.setEnabled(false);
        layoutRechargeData.setVisibility(View.GONE);
        search.setEnabled(false);
    }

    /**
     * The stored detail and the cleared serial field are updated even when detail is null. In that
     * case the method returns before the views change.
     */
    @Override
    public void showResult(SearchIsdnRecharge detail) {
        this.detail = detail;

        etSerialSim.setText("");

        if (detail == null) {
            return;
        }

        String activeDate = detail.getActiveDate();

        String actStatus = detail.getActStatus();

        String custName = detail.getCustName();

        String dni = detail.getDni();

        detail.getIsControl();

        String servicesType = detail.getServicesType();

        String productCode = detail.getProductCode();

        detail.getSubId();

        detail.getIsdn();

        // tvRucDni must be set before getBestFingerPrint runs, because that method reads the DNI
        // back from this view.
        layoutRechargeData.setVisibility(View.VISIBLE);

        tvRucDni.setText(dni);
        tvActDate.setText(activeDate);
        tvActStatus.setText(actStatus);
        tvServiceType.setText(servicesType);
        tvPlan.setText(productCode);
        tvNombres.setText(custName);

        result.setVisibility(View.GONE);

        hideSoftKeyboard();

        getBestFingerPrint();
        refreshCaptcha();

    }


    @Override
    public void clearAmount() {
        result.setVisibility(View.GONE);
    }

    /**
     * Clears the preview and the shared captured print, so a print taken for an earlier number
     * cannot be submitted with the next one.
     */
    @Override
    public void showNoResult(String m) {
        result.setVisibility(View.VISIBLE);
        layoutRechargeData.setVisibility(View.GONE);
        error.setText(m);

        mViewFingerPrint.setImageBitmap(null);
        FingerPrintScannerBase.FINGER_PRINT.reset();

        hideSoftKeyboard();
        refreshCaptcha();
    }

    /**
     * A scanned serial is reduced to digits by StringHelper.filterDigits before it fills the
     * field.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SERIAL_SIM && resultCode == RESULT_OK) {
            // get result from scan barcode
            if (data.hasExtra("RESULT_ACTIVITY_SERIAL_SIM")) {
                String mQrCode = StringHelper.filterDigits(data.getStringExtra("RESULT_ACTIVITY_SERIAL_SIM"));
                etSerialSim.setText(mQrCode);
                etSerialSim.requestFocus();
            }
        }

        // for usb finger print scanner
        if (FingerScannerFactory.fingerPrintScannerImp != null && FingerScannerFactory.fingerPrintScannerImp instanceof NewFingerPrintScanner) {
            NewFingerPrintScanner newFingerPrintScanner = (NewFingerPrintScanner) FingerScannerFactory.fingerPrintScannerImp;
            newFingerPrintScanner.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The scanner is paused before the activity's own pause, and in onResume it is resumed after
     * it, first at factory level and then on the instance.
     */
    @Override
    public void onPause() {
        if (FingerScannerFactory.fingerPrintScannerImp != null) {
            FingerScannerFactory.fingerPrintScannerImp.onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        FingerScannerFactory.onResume();

        if (FingerScannerFactory.fingerPrintScannerImp != null) {
            FingerScannerFactory.fingerPrintScannerImp.onResume();
        }
    }

    /**
     * FingerScannerFactory.destroy releases the static scanner, so a later screen must create it
     * again.
     */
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

    /**
     * The capture button is enabled only here, once the best-finger lookup succeeds.
     */
    public void displayBothBestFingerPrint(int leftFpIndex, int rightFpIndex) {
        btnCapture.setEnabled(true);
        displayLeftBestFingerPrint(leftFpIndex);
        displayRightBestFingerPrint(rightFpIndex);
    }

    // left hand fingers are indexed 6 (thumb) to 10 (little), 0 means none
    private void displayLeftBestFingerPrint(int positionLeft) {
        // For example index 8 shows finger_left3. Index 0 and any value outside 6 to 10 show the
        // plain left hand.
        mImageViewFingerprint.setVisibility(View.VISIBLE);
        switch (positionLeft) {
            case 6:
                mImageViewFingerprint.setImageResource(R.drawable.finger_left1);
                break;
            case 7:
                mImageViewFingerprint.setImageResource(R.drawable.finger_left2);
                break;
            case 8:
                mImageViewFingerprint.setImageResource(R.drawable.finger_left3);
                break;
            case 9:
                mImageViewFingerprint.setImageResource(R.drawable.finger_left4);
                break;
            case 10:
                mImageViewFingerprint.setImageResource(R.drawable.finger_left5);
                break;
            case 0:
                mImageViewFingerprint.setImageResource(R.drawable.hand_left);
                break;
            default:
                mImageViewFingerprint.setImageResource(R.drawable.hand_left);
                break;
        }
    }

    /**
     * The wait dialog shown here is hidden only in getBestFingerSuccessfully or
     * getBestFingerFailed. The MAC is normalised to dashes as in onClickChangeSim.
     */
    private void getBestFingerPrint() {
        mImageViewFingerprint.setImageBitmap(null);
        mImageViewRightFingerprint.setImageBitmap(null);

        String mac = MacAddressHelper.getMACAddress("wlan0");
        if (mac.isEmpty()) {
            mac = "00-00-00-00-00-00";
        }
        mac = mac.replace(":", "-");

        getBestFingerPrintAsyncTask = new GetBestFingerPrintAsyncTask(this, tvRucDni.getText().toString(), mac);
        showWaitProgress(getActivity());
        getBestFingerPrintAsyncTask.execute();
    }

    // right hand fingers are indexed 1 (thumb) to 5 (little), 0 means none
    private void displayRightBestFingerPrint(int positionRight) {
        // For example index 3 shows finger_right3. Index 0 and any value outside 1 to 5 show the
        // plain right hand.
        mImageViewRightFingerprint.setVisibility(View.VISIBLE);
        switch (positionRight) {
            case 0:
                mImageViewRightFingerprint.setImageResource(R.drawable.hand_right);
                break;
            case 1:
                mImageViewRightFingerprint.setImageResource(R.drawable.finger_right1);
                break;
            case 2:
                mImageViewRightFingerprint.setImageResource(R.drawable.finger_right2);
                break;
            case 3:
                mImageViewRightFingerprint.setImageResource(R.drawable.finger_right3);
                break;
            case 4:
                mImageViewRightFingerprint.setImageResource(R.drawable.finger_right4);
                break;
            case 5:
                mImageViewRightFingerprint.setImageResource(R.drawable.finger_right5);
                break;
            default:
                mImageViewRightFingerprint.setImageResource(R.drawable.hand_right);
                break;
        }
    }

    /**
     * Both callbacks end with hideWaitProgress, which closes the dialog opened in
     * getBestFingerPrint.
     */
    @Override
    public void getBestFingerSuccessfully(int leftFpIndex, int rightFpIndex, String message) {
        displayBothBestFingerPrint(leftFpIndex, rightFpIndex);
        hideWaitProgress();
    }

    @Override
    public void getBestFingerFailed(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        hideWaitProgress();
    }

    @Override
    public void changeSimSuccessful() {

    }

    @Override
    public void updateTotalBalance(AnypayBalance detail) {

    }

    /**
     * The key is kept for the next search, and the image replaces the one on screen.
     */
    @Override
    public void onGetCaptchaSuccess(Bitmap bmp, String strCaptchaKey) {
        captchaKey = strCaptchaKey;
        ivCaptcha.setImageBitmap(bmp);
    }

    /**
     * Ignored once the activity is no longer active. Otherwise the typed text is cleared and
     * handleExeption is used, which also requests a new captcha.
     */
    @Override
    public void onGetCaptchaFail(com.seltevo.bss.viettelpos.v2.ws_v3.ViettelException exception) {
        if (!isActivityActive)
            return;
        edCapchaText.setText("");
        handleExeption(exception);
    }

    /**
     * The alert is shown only while the activity is active and not finishing, so no dialog is
     * attached to a closing window.
     */
    @Override
    public void onNoResponseServer() {
        if (isActivityActive && !isFinishing()) {
            CommonActivity.createAlertDialog(this, getString(R.string.didn_get_response_from_server),
                    getString(R.string.error_title)).show();
        }
    }

    @OnClick(R.id.btnRefreshCaptcha)
    public void btnRefreshCaptcha() {
        refreshCaptcha();
    }

    /**
     * Clears the typed text and starts a captcha request with functionName "RECHARGE_PAYMENT". Its
     * result comes back on the UI thread through onGetCaptchaSuccess, onGetCaptchaFail or
     * onNoResponseServer.
     */
    public void refreshCaptcha() {
        edCapchaText.setText("");
        new GetCaptchaAsync(ChangeSimActivity.this, "RECHARGE_PAYMENT").execute();
    }
}
