/*
 * Checks a staff member's fingerprint against a chosen document. The user picks a paper type in
 * the spinner, which is filled from PromoterDal, then types or scans a document number. One second
 * after the last edit, the sample fingerprint for the paper code plus the number is fetched. The
 * answer either shows which finger to scan or, for id type 1 with no stored finger, asks
 * GetBestFingerPrintAsyncTask for one and switches to the Reniec path. BaseFingerPrint handles the
 * capture, and its callback enables the right button, which runs ValidateStaffFingerAsyncTask or
 * ValidateReniecAsyncTask; resetData clears the shared flags isCapture and isValidateReniec before
 * every new lookup.
 */
package com.seltevo.bss.viettelpos.v2.fingerprint.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.commons.DeviceUtils;
import com.seltevo.bss.viettelpos.v2.commons.StringUtils;
import com.seltevo.bss.viettelpos.v2.commons.Utilities;
import com.seltevo.bss.viettelpos.v2.commons.asynctask.GetSampleFingerUserAsyncTask;
import com.seltevo.bss.viettelpos.v2.commons.asynctask.ValidateReniecAsyncTask;
import com.seltevo.bss.viettelpos.v2.commons.asynctask.ValidateStaffFingerAsyncTask;
import com.seltevo.bss.viettelpos.v2.fingerprint.ValidStaffToConnectAsyncTask;
import com.seltevo.bss.viettelpos.v2.main.activities.MainActivity;
import com.seltevo.bss.viettelpos.v2.portability.activities.BaseFingerPrint;
import com.seltevo.bss.viettelpos.v2.promoter.common.PromoterPaper;
import com.seltevo.bss.viettelpos.v2.promoter.dal.PromoterDal;
import com.seltevo.bss.viettelpos.v2.sim.FullScannerActivity;
import com.seltevo.bss.viettelpos.v2.sim.asynctask.GetBestFingerPrintAsyncTask;
import com.seltevo.bss.viettelpos.v2.sim.listener.GetBestFingerPrintListener;
import com.seltevo.bss.viettelpos.v2.sim.logic.fingerprintscanner.FingerPrintScannerBase;
import com.seltevo.bss.viettelpos.v2.sim.logic.fingerprintscanner.FingerScannerFactory;
import com.seltevo.bss.viettelpos.v2.ws_v3.ViettelException;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ValidateStaffFingerActivity extends BaseFingerPrint implements
        GetSampleFingerUserAsyncTask.GetSampleFingerListener, BaseFingerPrint.IFingerPrintCallBack,
        ValidateStaffFingerAsyncTask.OnValidateStaffFingerListener,
        ValidateReniecAsyncTask.OnValidateReniecListener, GetBestFingerPrintListener {

    /**
     * Milliseconds the user must stop editing the document number before the lookup runs; each
     * edit restarts this wait.
     */
    private final long VALIDATE_FINGER_PRINT_DELAY = 1000;
    /**
     * Current debounce timer; it is cancelled and replaced on every text change, so only the last
     * edit leads to a lookup.
     */
    private Timer validateFingerTimer;
    @BindView(R.id.spinner_select_document_type)
    Spinner spinnerDocType;
    @BindView(R.id.edt_document_no)
    EditText edtDocNo;
    @BindView(R.id.best_finger_image)
    ImageView bestFinger;
    @BindView(R.id.btnCapture)
    Button buttonLeft;
    @BindView(R.id.button_right)
    Button buttonRight;
    @BindView(R.id.ll_user_info)
    LinearLayout llUserInfo;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_isdn)
    TextView tvIsdn;

    /**
     * Papers shown in the spinner; a spinner position is used directly as an index into this list,
     * so their order must match the adapter's.
     */
    private List<PromoterPaper> listPaper = new ArrayList<>();
    /**
     * Selected paper; it stays null when no papers load, in which case entering a number only
     * shows an error and getIdType falls back to 1.
     */
    private PromoterPaper promoterPaper;

    /**
     * Set by callAPIAfterCapture; onValidateStaff refuses to run until a capture has succeeded.
     */
    private boolean isCapture;
    /**
     * Becomes true only in getBestFingerSuccessfully, routing the validate button to the Reniec
     * check instead of the staff finger check.
     */
    private boolean isValidateReniec;
    private String idNo;
    /**
     * Paper code and document number joined by a dash, e.g. code "X" and number "12345678" give
     * "X-12345678"; used by the sample lookup and the staff validation.
     */
    private String promoterCode = "";
    private static final int REQUEST_ACTIVITY_RESULT = 10;

    /**
     * Views are bound before initView and initData touch them; initData comes last because it
     * fills the spinner and attaches the text watcher to bound views.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_validate_fingerprint);
        ButterKnife.bind(this);
        initView();
        initFinger();
        setFingerPrintCallBack(this);
        initData();

    }

    /**
     * Gets the scanner for this activity and clears the shared FINGER_PRINT holder, so no earlier
     * capture is sent, before the scanner instance is created.
     */
    private void initFinger() {
        FingerScannerFactory.getFingerPrintScanner(this, true);
        FingerPrintScannerBase.FINGER_PRINT.reset();
        getImageFingerPrintQuality();
        FingerScannerFactory.createInstance();
    }

    private void initView() {
        // mViewFingerPrint is inherited from BaseFingerPrint and looked up by hand here;
        // disableScreen clears its image.
        mViewFingerPrint = (ImageView) findViewById(R.id.view_finger_print);
    }

    @Override
    public void onResume() {
        super.onResume();
        FingerScannerFactory.onResume();

        // The factory resumes first, then the current scanner implementation, which is skipped
        // while none exists.
        if (FingerScannerFactory.fingerPrintScannerImp != null)
            FingerScannerFactory.fingerPrintScannerImp.onResume();
    }

    @Override
    public void onPause() {
        if (FingerScannerFactory.fingerPrintScannerImp != null)
            FingerScannerFactory.fingerPrintScannerImp.onPause();
        hideKeyboardFromView();
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        FingerScannerFactory.onStop();
    }

    private void initData() {
        updateDataForSpinner();
        edtDocNo.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // idNo is refreshed on every edit because the timer task and the later validation
                // calls read this field, not the EditText.
                idNo = edtDocNo.getText().toString().trim();
                // A number with no selected paper cannot form a promoter code, so the user is
                // warned and no lookup is scheduled.
                if (StringUtils.validString(idNo) && promoterPaper == null) {
                    show(getString(R.string.error_promoter_paper_empty));
                    return;
                }
                setValidateFingerTimer();
            }
        });
    }

    /*
    * Restarts the delayed lookup of the sample fingerprint for the entered document
    * */
    private void setValidateFingerTimer() {
        // Cancelling the old timer drops its pending task, so typing "1234" quickly gives one
        // lookup for "1234", one second after the last key.
        if (validateFingerTimer != null) {
            validateFingerTimer.cancel();
            validateFingerTimer = null;
        }
        validateFingerTimer = new Timer();
        validateFingerTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own thread; resetData and getSampleFingerprint post their UI
                // work with runOnUiThread. The old capture state is cleared before every check,
                // even when no lookup follows.
                resetData();
                if (!StringUtils.validString(idNo)) return;
                // A lookup starts only once the number has the length for its type: exactly 8 for
                // type 1, exactly 9 for types 2 and 7, and at least 6 for any other type. For
                // example, 7 digits under type 1 just leave the screen disabled.
                switch (getIdType()) {
                    case 1:
                        if (idNo.length() == 8)
                            getSampleFingerprint();
                        break;
                    case 2:
                    case 7:
                        if (idNo.length() == 9)
                            getSampleFingerprint();
                        break;
                    default:
                        if (idNo.length() >= 6)
                            getSampleFingerprint();
                        break;
                }
            }
        }, VALIDATE_FINGER_PRINT_DELAY);
    }

    /**
     * Opens the scanner and asks for the document result; the scanned number comes back in
     * onActivityResult.
     */
    @OnClick(R.id.dni_button)
    void onScanDniClick() {
        hideSoftKeyboard();
        Intent intent = new Intent(this, FullScannerActivity.class);
        intent.putExtra("RESULT_DATA", "RESULT_ACTIVITY_DNI");
        startActivityForResult(intent, REQUEST_ACTIVITY_RESULT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        hideSoftKeyboard();
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_ACTIVITY_RESULT) {
                // The scanned value passes through StringUtils.filterDigits before it fills the
                // field; setting the text fires the watcher, so the usual delayed lookup follows.
                String docNo = StringUtils.filterDigits(data.getStringExtra("RESULT_ACTIVITY_DNI"));
                edtDocNo.setText(docNo);
                edtDocNo.requestFocus();
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void getSampleFingerprint() {
        // Called from the Timer thread, so the progress dialog is posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showWaitProgress(ValidateStaffFingerActivity.this);
            }
        });

        // promoterPaper is non-null here because the watcher returns before scheduling when a
        // number is entered without a paper.
        promoterCode = promoterPaper.getCode() + "-" + idNo;
        GetSampleFingerUserAsyncTask task = new GetSampleFingerUserAsyncTask(this);
        task.setGetSampleFingerListener(this);
        task.setPromoterCode(promoterCode);
        task.execute();
    }

    @Override
    public void onClickCapture() {
        super.onClickCapture();
    }

    /**
     * Bound to the right button, which callAPIAfterCapture enables only after a successful
     * capture. The input is checked again because validateData re-reads idNo from the field.
     */
    @OnClick(R.id.button_right)
    protected void onValidateStaff() {
        String msg = validateData();
        if (StringUtils.validString(msg)) {
            show(getString(R.string.error), msg);
            return;
        }
        if (!isCapture) {
            show(getString(R.string.error), getString(R.string.finger_not_capture));
            return;
        }

        showWaitProgress(this);
        // isValidateReniec is set only when no stored sample existed and a best finger was
        // fetched; otherwise the stored-sample check runs.
        if (isValidateReniec)
            setValidateReniec();
        else
            validateStaffFinger();
    }

    /**
     * Sends the captured print as Base64 with the promoter code, idNo and the numeric id type as
     * text. The answer arrives in onValidateStaffFingerSuccessful or onValidateStaffFingerFailed.
     */
    private void validateStaffFinger() {
        ValidateStaffFingerAsyncTask task = new ValidateStaffFingerAsyncTask(this, "",
                FingerPrintScannerBase.FINGER_PRINT.getEncodeBase64(), "1");
        task.setOnValidateStaffFingerListener(this);
        task.setPromoterCode(promoterCode);
        task.setIdNoAndType(idNo, String.valueOf(getIdType()));
        task.setFunctionName("VALIDATE_STAFF_FINGER");
        task.execute();
    }

    /**
     * Sends idNo, this device's id and the FINGER_PRINT holder; the answer arrives in
     * onValidateSuccessful or onValidateFailed.
     */
    private void setValidateReniec() {
        String homeMachine = DeviceUtils.getDeviceId(this);
        ValidateReniecAsyncTask runnable = new ValidateReniecAsyncTask(idNo, homeMachine, FingerPrintScannerBase.FINGER_PRINT, this);
        runnable.setOnValidateReniecListener(this);
        runnable.execute();
    }

    /**
     * Refreshes idNo from the field and returns the first message from validateInformation, or an
     * empty string when the input passes.
     */
    private String validateData() {
        idNo = edtDocNo.getText().toString().trim();
        String msg = validateInformation(getIdType(), idNo);
        if (StringUtils.validString(msg))
            return msg;
        return "";
    }

    /**
     * Checks run in order: type 0, then an empty number, then per-type rules. Types 1, 2 and 7
     * need exactly 8, 9 and 9 digits, type 4 needs 6 to 15 letters or digits, and any other type
     * passes once it is non-empty. For example, type 2 with "12345678A" passes the length test and
     * fails the digit test.
     */
    private String validateInformation(int idType, String docNo) {
        if (idType == 0)
            return getResources().getString(R.string.warning_empty_document_type);
        if (!StringUtils.validString(docNo))
            return getResources().getString(R.string.warning_empty_document_number);
        if (1 == idType) {
            if (docNo.length() != 8)
                return getResources().getString(R.string.warning_doc_no_dni_length_8);
            if (!TextUtils.isDigitsOnly(docNo))
                return getResources().getString(R.string.warning_doc_no_doesnt_numeric);
        }
        if (2 == idType) {
            if (docNo.length() != 9)
                return getResources().getString(R.string.warning_doc_no_ce_length_9);
            if (!TextUtils.isDigitsOnly(docNo))
                return getResources().getString(R.string.warning_doc_no_doesnt_numeric);
        }
        if (4 == idType) {
            if (docNo.length() < 6 || docNo.length() > 15)
                return getResources().getString(R.string.warning_document_number_pp_ptp_in_range_6_15);
            // Matches one or more ASCII letters or digits and nothing else.
            Pattern pattern = Pattern.compile("^[a-zA-Z0-9]+$");
            Matcher matcher = pattern.matcher(docNo);
            if (!matcher.matches())
                return getResources().getString(R.string.pp_ptp_doest_have_special_charater);
        }
        if (7 == idType) {
            if (docNo.length() != 9)
                return getResources().getString(R.string.warning_doc_no_ptp_length_9);
            if (!TextUtils.isDigitsOnly(docNo))
                return getResources().getString(R.string.warning_doc_no_doesnt_numeric);
        }
        return "";
    }

    /**
     * Posted to the UI thread because the Timer task calls it as well as the callbacks. Clearing
     * both flags stops an earlier capture or Reniec decision from carrying over to a new number.
     */
    private void resetData() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                isCapture = false;
                isValidateReniec = false;
                disableScreen();
            }
        });
    }

    /**
     * Parses the selected paper's id type; any failure, including a null paper or a non-numeric
     * value, gives 1.
     */
    private int getIdType() {
        int idType = 1;
        try {
            idType = Integer.parseInt(promoterPaper.getIdType());
        } catch (Exception ex) {
            return 1;
        }
        return idType;
    }

    /**
     * Loads the papers for id type "3" from the local database, preselects the first and fills the
     * spinner with their codes. A failure is only printed, leaving listPaper empty and
     * promoterPaper null.
     */
    private void updateDataForSpinner() {
        PromoterDal promoterDal = new PromoterDal(this);
        try {
            promoterDal.open();
            listPaper = promoterDal.getListPaperByIdType("3");
            if (listPaper.size() > 0) {
                promoterPaper = listPaper.get(0);
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_dropdown_item, android.R.id.text1);
            for (PromoterPaper paper : listPaper) {
                adapter.add(paper.getCode());
            }
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerDocType.setAdapter(adapter);
            spinnerDocType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Changing the paper resets the input rules and clears the number, which fires
                    // the watcher and resets the screen; the promoter code is emptied as well.
                    promoterPaper = listPaper.get(position);
                    checkInputType(getIdType());
                    edtDocNo.setText("");
                    promoterCode = "";//reset promoter code to get sample finger
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the field in line with validateInformation: numeric with at most 8 characters for type
     * 1, numeric with at most 9 for types 2 and 7, and free text up to 15 otherwise.
     */
    private void checkInputType(int idType) {
        if (1 == idType) {
            updateInputType(true);
            setMaxDocLength(8);
        } else if ((2 == idType) || (7 == idType)) {
            updateInputType(true);
            setMaxDocLength(9);
        } else {
            updateInputType(false);
            setMaxDocLength(15);
        }
    }

    public void updateInputType(boolean isNumber) {
        if (isNumber) {
            edtDocNo.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        } else {
            edtDocNo.setInputType(InputType.TYPE_CLASS_TEXT);
        }
    }

    public void setMaxDocLength(int length) {
        try {
            // Replaces every filter on the field with this single length limit.
            InputFilter[] filterArray = new InputFilter[1];
            filterArray[0] = new InputFilter.LengthFilter(length);
            edtDocNo.setFilters(filterArray);
        } catch (Exception ex) {
            System.err.println("error on " + this.getClass().getName()
                    + " -> " + ex.getMessage());
        }
    }

    @Override
    protected String getTitleScreen() {
        return getString(R.string.validate_fingerprint_title);
    }

    /**
     * Returns the screen to its state before a lookup: capture and validate buttons off, captured
     * image cleared, user info and finger hint hidden.
     */
    private void disableScreen() {
        buttonLeft.setEnabled(false);
        buttonRight.setEnabled(false);
        mViewFingerPrint.setImageBitmap(null);
        llUserInfo.setVisibility(View.GONE);
        bestFinger.setVisibility(View.INVISIBLE);
    }

    /**
     * A finger value of 0 is treated as no stored sample. For types other than 1 that ends with an
     * error; for type 1 the best finger is requested with the MAC address. Any other value shows
     * the stored user's number and name and the finger to scan.
     */
    @Override
    public void getSampleFingerSuccessful(int status, int finger, String description, String isdn, String userName) {
        hideWaitProgress();
        if (finger == 0) {
            if (getIdType() != 1) {
                show(getString(R.string.error), getString(R.string.finger_not_exists_in_system));
                resetData();
            } else {
                String homeMachine = Utilities.getMacAddress();
                showWaitProgress(this);
                GetBestFingerPrintAsyncTask getBestFingerPrintAsyncTask = new GetBestFingerPrintAsyncTask(this, idNo, homeMachine);
                getBestFingerPrintAsyncTask.execute();
            }
        } else {
            llUserInfo.setVisibility(View.VISIBLE);
            if (StringUtils.validString(isdn))
                tvIsdn.setText(isdn);
            if (StringUtils.validString(userName))
                tvName.setText(userName);
            displayBestFingerPrintFrom(finger);
        }
    }

    @Override
    public void getSampleFingerFailed(ViettelException ex) {
        hideWaitProgress();
        // After the error is shown, resetData keeps the buttons disabled until a new lookup
        // succeeds.
        handleExeption(ex);
        resetData();
    }

    @Override
    public void onValidateStaffFingerSuccessful() {
        hideWaitProgress();
        CommonActivity.createAlertDialog(this, getString(R.string.validate_finger_success),
                getString(R.string.sucess), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MainActivity.move(ValidateStaffFingerActivity.this);
                    }
                }).show();

    }

    private void validStaffToConnect() {
        new ValidStaffToConnectAsyncTask(1).execute();
    }

    @Override
    public void onValidateStaffFingerFailed(String msg) {
        // For type 1, a rejected staff check is retried as a Reniec check with the same capture,
        // and the progress dialog stays up until that answers; other types show the message.
        if (1 == getIdType()) {
            setValidateReniec();
        } else {
            hideWaitProgress();
            show(getString(R.string.error), msg);
        }
    }

    @Override
    public void onValidateSuccessful() {
        hideWaitProgress();
        validStaffToConnect();
        CommonActivity.createAlertDialog(this, getString(R.string.validate_finger_success),
                getString(R.string.sucess), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MainActivity.move(ValidateStaffFingerActivity.this);
                    }
                }).show();

    }

    @Override
    public void onValidateFailed(String errorCode, String message) {
        hideWaitProgress();
        handleCommonError(errorCode, message);
    }

    @Override
    public void getBestFingerSuccessfully(int status, int finger, String description) {
        hideWaitProgress();
        isValidateReniec = true;
        llUserInfo.setVisibility(View.GONE);
        displayBestFingerPrintFrom(finger);
    }

    /**
     * Enables capture and shows the hand image for finger 1 to 4; 5 and any other value show the
     * image for finger 5.
     */
    private void displayBestFingerPrintFrom(int finger) {
        buttonLeft.setEnabled(true);
        bestFinger.setVisibility(View.VISIBLE);
        switch (finger) {
            case 1:
                bestFinger.setImageResource(R.drawable.finger_right1);
                break;
            case 2:
                bestFinger.setImageResource(R.drawable.finger_right2);
                break;
            case 3:
                bestFinger.setImageResource(R.drawable.finger_right3);
                break;
            case 4:
                bestFinger.setImageResource(R.drawable.finger_right4);
                break;
            case 5:
            default:
                bestFinger.setImageResource(R.drawable.finger_right5);
                break;
        }
    }

    @Override
    public void getBestFingerFailed(String message) {
        // resetData disables capture and validation again, so the flow restarts only with a new
        // number.
        hideWaitProgress();
        show(getString(R.string.error), message);
        resetData();
    }

    @Override
    public void callAPIAfterCapture(boolean isSuccess) {
        isCapture = isSuccess;
        buttonRight.setEnabled(isCapture);
    }

}
