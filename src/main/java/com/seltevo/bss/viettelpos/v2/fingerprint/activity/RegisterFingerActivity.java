/*
 * Registers a user's fingerprints in three captures. The flow starts from either the signed-in
 * user's own document or a document typed on the no-account form. A sample-finger task first
 * checks whether fingers already exist for that person, and a best-finger lookup then fixes the
 * finger when the document type is 1; otherwise the thumb is preselected and any finger may be
 * chosen. The flags counter drives the right button: the first capture is accepted, the second and
 * third are compared against the stored ones, and the fourth press saves them all. The latest
 * capture lives in the shared FingerPrintScannerBase.FINGER_PRINT, which is reset after each
 * accepted capture so every step needs a fresh scan.
 */
package com.seltevo.bss.viettelpos.v2.fingerprint.activity;

import android.content.Context;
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.commons.DataUtils;
import com.seltevo.bss.viettelpos.v2.commons.DeviceUtils;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.commons.StringUtils;
import com.seltevo.bss.viettelpos.v2.commons.asynctask.CompareFingerAsyncTask;
import com.seltevo.bss.viettelpos.v2.commons.asynctask.GetSampleFingerUserAsyncTask;
import com.seltevo.bss.viettelpos.v2.commons.asynctask.SaveFingerStaffAsyncTask;
import com.seltevo.bss.viettelpos.v2.commons.asynctask.ValidateReniecAsyncTask;
import com.seltevo.bss.viettelpos.v2.commons.helpers.MacAddressHelper;
import com.seltevo.bss.viettelpos.v2.infrastructure.dal.InfrastructureDB;
import com.seltevo.bss.viettelpos.v2.infrastructure.object.ApParamObj;
import com.seltevo.bss.viettelpos.v2.main.activities.MainActivity;
import com.seltevo.bss.viettelpos.v2.main.presenter.GeneralInformationPresenter;
import com.seltevo.bss.viettelpos.v2.main.presenter.UserInformation;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.BaseActivity;
import com.seltevo.bss.viettelpos.v2.promoter.common.PromoterPaper;
import com.seltevo.bss.viettelpos.v2.promoter.dal.PromoterDal;
import com.seltevo.bss.viettelpos.v2.sim.asynctask.GetBestFingerPrintAsyncTask;
import com.seltevo.bss.viettelpos.v2.sim.listener.GetBestFingerPrintListener;
import com.seltevo.bss.viettelpos.v2.sim.logic.fingerprintscanner.EmptyFingerPrintScanner;
import com.seltevo.bss.viettelpos.v2.sim.logic.fingerprintscanner.FingerPrintScannerBase;
import com.seltevo.bss.viettelpos.v2.sim.logic.fingerprintscanner.FingerScannerFactory;
import com.seltevo.bss.viettelpos.v2.sim.logic.fingerprintscanner.NewFingerPrintScanner;
import com.seltevo.bss.viettelpos.v2.sim.model.fingerprint.FingerPrint;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_viewGeneralInformation.response.ViewGeneralInformation;
import com.seltevo.bss.viettelpos.v2.ws_v3.ViettelException;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Implements each async task's listener so the results come back to this activity. Every callback
 * hides the wait progress that was shown just before its task started.
 */
public class RegisterFingerActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener,
        GetSampleFingerUserAsyncTask.GetSampleFingerListener, GetBestFingerPrintListener,
        GeneralInformationPresenter.GeneralInformationView,
        SaveFingerStaffAsyncTask.OnSaveFingerStaffListener, CompareFingerAsyncTask.OnCompareFingerListener,
        ValidateReniecAsyncTask.OnValidateReniecListener {

    @BindView(R.id.radio_finger)
    RadioGroup radioFinger;
    @BindView(R.id.pulgar_cb)
    RadioButton pulgarCb;
    @BindView(R.id.deco_cb)
    RadioButton decoCb;
    @BindView(R.id.deco_menique_cb)
    RadioButton decoMeniqueCb;
    @BindView(R.id.deco_medio_cb)
    RadioButton decoMedioCb;
    @BindView(R.id.penultimo_deco_cb)
    RadioButton penultimoDecoCb;

    @BindView(R.id.finger_image)
    ImageView fingerImage;
    @BindView(R.id.best_finger_image)
    ImageView bestFinger;
    @BindView(R.id.finger1_layout)
    LinearLayout fingerLayout1;
    @BindView(R.id.finger2_layout)
    LinearLayout fingerLayout2;
    @BindView(R.id.finger3_layout)
    LinearLayout fingerLayout3;
    @BindView(R.id.finger1_image)
    ImageView fingerImage1;
    @BindView(R.id.finger2_image)
    ImageView fingerImage2;
    @BindView(R.id.finger3_image)
    ImageView fingerImage3;

    @BindView(R.id.radio_account)
    RadioGroup radioAccount;
    @BindView(R.id.no_account_radio)
    RadioButton noAccount;
    @BindView(R.id.your_account_radio)
    RadioButton yourAccount;
    @BindView(R.id.your_account_layout)
    LinearLayout accountLayout;
    @BindView(R.id.no_account_layout)
    LinearLayout noAccountLayout;

    @BindView(R.id.button_left)
    Button buttonLeft;
    @BindView(R.id.button_right)
    Button buttonRight;

    @BindView(R.id.reset_link)
    TextView resetLink;

    @BindView(R.id.name_text)
    TextView tvName;
    @BindView(R.id.dni_text)
    TextView tvIdNo;
    @BindView(R.id.document_edit_text)
    EditText edtDocNo;
    @BindView(R.id.name_edit_text)
    EditText edtName;
    @BindView(R.id.number_edit_text)
    EditText edtNumber;
    @BindView(R.id.spinner)
    Spinner spinnerDocType;

    private GetSampleFingerUserAsyncTask sampleFingerUserAsyncTask;
    /**
     * Base64 captures accepted so far, in order. The compare task checks each new capture against
     * them and the save task sends all of them. resetData empties the list.
     */
    private ArrayList<String> images = new ArrayList<>();
    /**
     * Step counter for the right button. 1 means no capture has been accepted yet, 2 and 3 mean
     * the next capture is compared, and 4 or more means submit. Each accepted capture adds one.
     */
    private int flags = 1;
    private String imeiDevice;
    /**
     * Set when the document type is 1. The first capture then goes through ValidateReniecAsyncTask
     * and the best-finger lookup runs. resetData clears it.
     */
    private boolean hasDni = false;
    /**
     * For a no-account registrant this is the paper code, a dash and the document number, so code
     * "P" with "12345678" gives "P-12345678". It stays empty for the user's own account.
     */
    private String promoterCode = "";
    private List<PromoterPaper> listPaper = new ArrayList<>();
    /**
     * Document type chosen in the no-account spinner. It stays null until updateDataForSpinner
     * loads at least one paper.
     */
    private PromoterPaper promoterPaper;
    /**
     * Created only when the own-account option is checked at start; its callback updateDisplay
     * continues the flow.
     */
    private GeneralInformationPresenter presenters;
    private long timer = -1;
    /**
     * Read from the launching intent. It chooses between going back to the main screen and opening
     * ValidateFingerActivity after a save.
     */
    private boolean isNotValidateFinger;
    private String idNo;
    private int idType;
    private String name;
    private Subscription imageQualitySubscription = null;
    /**
     * Finger number from 1 (thumb) to 5 that is sent with the saved images. It is set by the radio
     * group, the best-finger lookup or the default.
     */
    private int bestFingerNumber;
    private int selectedFinger;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_finger);
        // Views must be bound before initView, which reads and wires them.
        ButterKnife.bind(this);
        initView();
    }

    /**
     * Reads the launch extras, decides whether the no-account option is offered, wires the
     * listeners, prepares the scanner and starts either the own-account lookup or the default
     * thumb choice.
     */
    private void initView() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isNotValidateFinger = bundle.getBoolean("IS_NOT_VALIDATE_FINGER_KEY", false);
        }
        // Either this extra or Session.isNoAccount being false hides the no-account option.
        // Nothing here shows it again, so setting it clickable below does not undo a hide.
        if (getIntent() != null && getIntent().hasExtra("LOGIN_TO_FINGER") && "1".equals(getIntent().getStringExtra("LOGIN_TO_FINGER"))) {
            noAccount.setVisibility(View.GONE);
        }
        if(Session.isNoAccount){
            noAccount.setClickable(true);
        }else{
            noAccount.setVisibility(View.GONE);
        }
        radioFinger.setOnCheckedChangeListener(this);
        radioAccount.setOnCheckedChangeListener(this);
        resetLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetData();
            }
        });
        // Debounces typing in the document field. Every edit cancels the pending lookup and
        // schedules a new one 1000 ms later, so only the last edit in a burst starts it.
        edtDocNo.addTextChangedListener(new TextWatcher() {
            private final long DELAY = 1000; // milliseconds
            private Timer timer = new Timer();

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(final Editable editable) {
                idNo = edtDocNo.getText().toString().trim();
                if (StringUtils.validString(idNo)) {
                    // Without a selected paper no promoter code can be built, so a message is
                    // shown and no lookup is scheduled.
                    if (promoterPaper == null) {
                        show(getString(R.string.error_promoter_paper_empty));
                        return;
                    }
                    // A cancelled java.util.Timer cannot schedule again, which is why a new one
                    // replaces it.
                    timer.cancel();
                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            String idNo = getIdNo();
                            if (StringUtils.validString(idNo) && idNo.length() >= 6) {
                                resetData();
                                validateFingerAfterEnterInfor();
                            }
                        }
                    }, DELAY);
                }
            }
        });

        // The scanner is prepared and the shared capture reset before any capture can happen, so
        // an earlier capture cannot count as the first one here.
        imeiDevice = DeviceUtils.getDeviceId(this);
        FingerScannerFactory.getFingerPrintScanner(this, true);
        FingerPrintScannerBase.FINGER_PRINT.reset();
        FingerScannerFactory.createInstance();
        // With the own account, the flow continues in updateDisplay once the presenter has loaded
        // the user data. Otherwise the thumb is preselected and any finger may be chosen.
        if (yourAccount.isChecked()) {
            presenters = new GeneralInformationPresenter(this);
            presenters.loadData();
        } else {
            hideWaitProgress();
            displayBestFingerForOther();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only NewFingerPrintScanner receives activity results. Other scanner types ignore them.
        if (FingerScannerFactory.fingerPrintScannerImp != null &&
                FingerScannerFactory.fingerPrintScannerImp instanceof NewFingerPrintScanner) {
            ((NewFingerPrintScanner) FingerScannerFactory.fingerPrintScannerImp).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onPause() {
        // Any exception here is swallowed, including when no scanner exists, so super.onPause
        // always runs.
        try {
            FingerScannerFactory.fingerPrintScannerImp.onPause();
        } catch (Exception e) {

        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        FingerScannerFactory.onResume();
        // The factory resumes first; the current scanner, if there is one, then resumes as well.
        if (FingerScannerFactory.fingerPrintScannerImp != null) {
            FingerScannerFactory.fingerPrintScannerImp.onResume();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        FingerScannerFactory.onStop();
        if (imageQualitySubscription != null) {
            imageQualitySubscription.unsubscribe();
        }
    }

    /**
     * Starts the sample-finger check. It may be called from the debounce timer's thread, so the
     * progress dialog is posted to the UI thread. The result arrives in getSampleFingerSuccessful
     * or getSampleFingerFailed.
     */
    private void validateFingerAfterEnterInfor() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showWaitProgress(RegisterFingerActivity.this);
            }
        });
        // Only the no-account path builds a promoter code from the paper and document. The own
        // account sends the current value, which is empty after resetData.
        if(noAccount.isChecked()){
            promoterCode = promoterPaper.getCode() + "-" + idNo;
        }
        sampleFingerUserAsyncTask = new GetSampleFingerUserAsyncTask(this);
        sampleFingerUserAsyncTask.setGetSampleFingerListener(this);
        sampleFingerUserAsyncTask.setPromoterCode(promoterCode);
        sampleFingerUserAsyncTask.execute();
    }

    /**
     * Returns to step 1 by hiding the three capture slots, clearing images and restoring the
     * buttons. When called on the UI thread, runOnUiThread runs the block at once, so
     * onCheckedChanged can set hasDni right after this and keep it.
     */
    private void resetData() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                fingerLayout1.setVisibility(View.GONE);
                fingerLayout2.setVisibility(View.GONE);
                fingerLayout3.setVisibility(View.GONE);
                fingerImage.setImageBitmap(null);
                fingerImage1.setImageBitmap(null);
                fingerImage2.setImageBitmap(null);
                fingerImage3.setImageBitmap(null);
                images.clear();
                buttonRight.setText(R.string.obtener);
                buttonRight.setEnabled(true);
                buttonLeft.setEnabled(true);
                flags = 1;
                promoterCode = "";
                hasDni = false;
            }
        });
    }

    /**
     * Used when the fingers are already registered or the best-finger lookup fails. It turns off
     * capture, submit and reset and hides both images.
     */
    private void disableScreen() {
        radioFinger.setClickable(false);
        radioAccount.setClickable(false);
        buttonLeft.setEnabled(false);
        buttonRight.setEnabled(false);
        bestFinger.setVisibility(View.GONE);
        fingerImage.setVisibility(View.GONE);
        resetLink.setClickable(false);
    }

    /**
     * Checking the thumb fires onCheckedChanged, which sets bestFingerNumber to 1 if the selection
     * changed.
     */
    private void enableFingerRadioButton() {
        pulgarCb.setClickable(true);
        pulgarCb.setChecked(true);
        decoCb.setClickable(true);
        decoMedioCb.setClickable(true);
        penultimoDecoCb.setClickable(true);
        decoMeniqueCb.setClickable(true);
    }

    /**
     * Locks the finger choice so the finger picked by the lookup cannot be changed.
     */
    private void disableFingerRadioButton() {
        pulgarCb.setClickable(false);
        decoCb.setClickable(false);
        decoMedioCb.setClickable(false);
        penultimoDecoCb.setClickable(false);
        decoMeniqueCb.setClickable(false);
    }

    private void enableForNoAccount() {
        buttonLeft.setEnabled(true);
        buttonRight.setEnabled(true);
        resetLink.setClickable(true);
    }

    /**
     * Returns the first error message it finds, or "" when every check passes; callers treat any
     * valid string as an error. It checks the document through validateInformation, then the name,
     * then a 9-character number, e.g. "98765432" fails the length check. It expects promoterPaper
     * to be set. It also stores idNo and name for the later save.
     */
    private String validateDataForNoAccount() {

        idNo = edtDocNo.getText().toString().trim();
        String error = validateInformation(Integer.valueOf(promoterPaper.getIdType()), idNo);

        if (StringUtils.validString(error))
            return error;

        name = edtName.getText().toString().trim();

        if (!StringUtils.validString(name))
            return getString(R.string.validate_name_invalid);

        String accountNumber = edtNumber.getText().toString().trim();
        if (!StringUtils.validString(accountNumber))
            return getString(R.string.text_warning_isdn_input);
        if (accountNumber.length() != 9) {
            return getString(R.string.text_length_isdn_input);
        }
        return "";
    }

    /**
     * Loads the papers of id type "3" from the local PromoterDal, makes the first one the default
     * and lists their codes in the spinner. Any exception is printed and the spinner keeps its old
     * state.
     */
    private void updateDataForSpinner() {
        PromoterDal promoterDal = new PromoterDal(this);
        try {
            promoterDal.open();
            listPaper = promoterDal.getListPaperByIdType("3");
            if (listPaper.size() > 0) {
                promoterPaper = listPaper.get(0);
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, android.R.id.text1);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            for (PromoterPaper bank : listPaper) {
                adapter.add(bank.getCode());
            }
            spinnerDocType.setAdapter(adapter);
            spinnerDocType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Picking a paper changes the allowed input, then clears the document and the
                    // promoter code. The cleared text reaches the watcher empty, so no lookup
                    // starts.
                    promoterPaper = listPaper.get(position);
                    checkInputType(Integer.valueOf(promoterPaper.getIdType()));
                    edtDocNo.setText("");
                    promoterCode = "";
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
     * Maps the looked-up finger number to its picture and radio button and locks the choice.
     * Checking the radio also runs onCheckedChanged with the same number. A value outside 1 to 5
     * is stored in bestFingerNumber but changes neither the picture nor the radio.
     */
    private void displayBestFingerPrintFromReniec(int fingerNumber) {
        bestFinger.setVisibility(View.VISIBLE);
        disableFingerRadioButton();
        bestFingerNumber = fingerNumber;
        switch (bestFingerNumber) {
            case 1:
                bestFinger.setImageResource(R.drawable.finger_right1);
                pulgarCb.setChecked(true);
                break;
            case 2:
                bestFinger.setImageResource(R.drawable.finger_right2);
                decoCb.setChecked(true);
                break;
            case 3:
                bestFinger.setImageResource(R.drawable.finger_right3);
                decoMedioCb.setChecked(true);
                break;
            case 4:
                bestFinger.setImageResource(R.drawable.finger_right4);
                penultimoDecoCb.setChecked(true);
                break;
            case 5:
                bestFinger.setImageResource(R.drawable.finger_right5);
                decoMeniqueCb.setChecked(true);
                break;
        }
    }

    /**
     * Default used when no lookup picks the finger: the thumb is shown and any finger may be
     * chosen.
     */
    private void displayBestFingerForOther() {
        bestFingerNumber = 1;
        bestFinger.setVisibility(View.VISIBLE);
        bestFinger.setImageResource(R.drawable.finger_right1);
        enableFingerRadioButton();
    }


    /**
     * Turns the wlan0 address into dash form, so "aa:bb:cc:dd:ee:ff" becomes "aa-bb-cc-dd-ee-ff".
     * A dash-form fallback is used when the helper returns nothing. The result goes to the
     * best-finger lookup.
     */
    private String getMacAddress() {
        String macAdddress = MacAddressHelper.getMACAddress("wlan0");
        if (macAdddress.isEmpty())
            macAdddress = "00-00-00-00-00-00";
        return macAdddress.replace(":", "-");
    }

    /**
     * Moves from step 1 to step 2. The capture's Base64 and bitmap are read before the reset,
     * because the reset makes the next button press wait for a new scan.
     */
    private void firstTimeSuccess() {
        flags++;
        fingerImage.setImageBitmap(null);
        fingerLayout1.setVisibility(View.VISIBLE);
        images.add(FingerPrintScannerBase.FINGER_PRINT.getEncodeBase64());
        fingerImage1.setImageBitmap(FingerPrintScannerBase.FINGER_PRINT.getFingerPrintBmp());
        FingerPrintScannerBase.FINGER_PRINT.reset();
    }

    /**
     * Returns an error message or "". Type 0 has no document type, and an empty number is rejected
     * for every type. Type 1 needs exactly 8 digits, types 2 and 7 exactly 9 digits, and type 4
     * needs 6 to 15 letters or digits. Other types only need to be non-empty. Length is checked
     * before digits, so "1234567A" under type 1 fails as non-numeric.
     */
    private String validateInformation(int currentTypeSelected, String etext) {
        Pattern systemValuePattern = Pattern.compile("^[a-zA-Z0-9]+$");
        if (currentTypeSelected == 0) {
            return getResources().getString(R.string.warning_empty_document_type);
        } else if (etext.equalsIgnoreCase("")) {
            return getResources().getString(R.string.warning_empty_document_number);
        } else {
            if (currentTypeSelected == 1) {
                if (etext.length() != 8) {
                    return getResources().getString(R.string.warning_doc_no_dni_length_8);
                } else if (!TextUtils.isDigitsOnly(etext)) {
                    return getResources().getString(R.string.warning_doc_no_doesnt_numeric);
                }
            }

            if (currentTypeSelected == 2) {
                if (etext.length() != 9) {
                    return getResources().getString(R.string.warning_doc_no_ce_length_9);
                } else if (!TextUtils.isDigitsOnly(etext)) {
                    return getResources().getString(R.string.warning_doc_no_doesnt_numeric);
                }
            }

            if (currentTypeSelected == 4) {
                if (etext.length() < 6 || etext.length() > 15) {
                    return getResources().getString(R.string.warning_document_number_pp_ptp_in_range_6_15);
                }
                if (currentTypeSelected == 4 && !systemValuePattern.matcher(etext).matches()) {
                    return getResources().getString(R.string.pp_ptp_doest_have_special_charater);
                }
            }

            if (currentTypeSelected == 7) {
                if (etext.length() != 9) {
                    return getResources().getString(R.string.warning_doc_no_ptp_length_9);
                } else if (!TextUtils.isDigitsOnly(etext)) {
                    return getResources().getString(R.string.warning_doc_no_doesnt_numeric);
                }
            }
        }
        return "";
    }

    /**
     * Right button. Its action depends on flags: accept the first capture, compare the second or
     * third, or save all of them.
     */
    @OnClick(R.id.button_right)
    public void saveOrSubmit() {
        if (flags == 1) {
            // A capture must exist since the last reset; the empty Base64 check enforces this.
            if (!StringUtils.validString(FingerPrintScannerBase.FINGER_PRINT.getEncodeBase64())) {
                show(getString(R.string.error), getString(R.string.capture_fingerprint));
                return;
            }
            // For type-1 documents the first capture is checked against the document by
            // ValidateReniecAsyncTask, and onValidateSuccessful then accepts it. Other documents
            // are accepted at once after the form check.
            if (hasDni) {
                showWaitProgress(RegisterFingerActivity.this);
                ValidateReniecAsyncTask validateReniecAsyncTask = new ValidateReniecAsyncTask(idNo, imeiDevice,
                        FingerPrintScannerBase.FINGER_PRINT, RegisterFingerActivity.this);
                validateReniecAsyncTask.setOnValidateReniecListener(this);
                validateReniecAsyncTask.execute();
            } else {
                if(noAccount.isChecked()) {
                    String error = validateDataForNoAccount();
                    if (StringUtils.validString(error)) {
                        show(getString(R.string.error), error);
                        return;
                    }
                }
                firstTimeSuccess();
            }
        } else if (flags > 1 && flags < 4) {
            if (!StringUtils.validString(FingerPrintScannerBase.FINGER_PRINT.getEncodeBase64())) {
                show(getString(R.string.error), getString(R.string.capture_fingerprint));
                return;
            }
            if (images == null || images.isEmpty()) {
                show(getString(R.string.error), getString(R.string.exception));
                return;
            }
            // Rebuilt here because the document or paper may have changed since the sample-finger
            // check.
            if (noAccount.isChecked() && promoterPaper != null) {
                promoterCode = promoterPaper.getCode() + "-" + idNo;
            }
            showWaitProgress(RegisterFingerActivity.this);
            // The current capture is compared with every stored image. On success
            // compareFingerSuccessful stores it and moves flags forward.
            CompareFingerAsyncTask compareFingerAsyncTask = new CompareFingerAsyncTask(this, "",
                    FingerPrintScannerBase.FINGER_PRINT.getEncodeBase64(), images);
            compareFingerAsyncTask.setOnCompareFingerListener(this);
            compareFingerAsyncTask.setPromoterCode(promoterCode);
            compareFingerAsyncTask.execute();
        } else {
            if(noAccount.isChecked()) {
                String error = validateDataForNoAccount();
                if (StringUtils.validString(error)) {
                    show(getString(R.string.error), error);
                    return;
                }
            }

            if (images == null || images.isEmpty()) {
                show(getString(R.string.error), getString(R.string.exception));
                return;
            }
            // The name and number are taken from the no-account form fields and sent with
            // bestFingerNumber, all stored images and the promoter code.
            String customerName = edtName.getText().toString().trim();
            String isdn = edtNumber.getText().toString().trim();
            showWaitProgress(RegisterFingerActivity.this);
            SaveFingerStaffAsyncTask saveFingerStaffAsyncTask = new SaveFingerStaffAsyncTask(this,
                    customerName, isdn, "", bestFingerNumber, images);
            saveFingerStaffAsyncTask.setOnSaveFingerStaffListener(this);
            saveFingerStaffAsyncTask.setPromoterCode(promoterCode);
            saveFingerStaffAsyncTask.execute();
        }
    }

    /**
     * Left button. With no scanner, or with the EmptyFingerPrintScanner placeholder, it only shows
     * an error; a DEVICE_NOT_FOUND status gets its own message. Otherwise it starts a capture
     * whose preview is drawn in fingerImage.
     */
    @OnClick(R.id.button_left)
    public void captureFinger() {
        if (FingerScannerFactory.fingerPrintScannerImp == null) {
            show(getString(R.string.error), getString(R.string.error_could_not_load_fp_library));
        } else if (FingerScannerFactory.fingerPrintScannerImp instanceof EmptyFingerPrintScanner) {
            if (((EmptyFingerPrintScanner) FingerScannerFactory.fingerPrintScannerImp).getStatus() ==
                    EmptyFingerPrintScanner.STATUS.DEVICE_NOT_FOUND) {
                show(getString(R.string.error), getString(R.string.error_usb_device_not_found_and_go_back));
            } else {
                show(getString(R.string.error), getString(R.string.error_could_not_load_fp_library));
            }

        } else {
            FingerScannerFactory.fingerPrintScannerImp.onCapture(new FingerPrintScannerBase.CaptureFingerListener() {
                @Override
                public void onPreExecute() {

                }

                @Override
                public void onPostExecute(FingerPrint data) {
                    // A null result leaves the preview unchanged. A capture without a bitmap
                    // clears the preview but still makes it visible.
                    if (data != null) {
                        fingerImage.setVisibility(View.VISIBLE);
                        if (data.getFingerPrintBmp() != null) {
                            fingerImage.setImageBitmap(data.getFingerPrintBmp());
                        } else {
                            fingerImage.setImageBitmap(null);
                        }
                        fingerImage.invalidate();
                    }
                }

                @Override
                public void onErrorExecute(String err) {
                    Toast.makeText(RegisterFingerActivity.this, err, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Finger group: maps the checked radio to finger numbers 1 to 5 and shows its picture. Account
     * group: switches between the user's own document and the no-account form, resetting the steps
     * first each time.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        if (radioGroup == radioFinger) {
            bestFinger.setVisibility(View.VISIBLE);
            switch (i) {
                case R.id.pulgar_cb:
                    bestFinger.setImageResource(R.drawable.finger_right1);
                    bestFingerNumber = 1;
                    break;
                case R.id.deco_cb:
                    bestFinger.setImageResource(R.drawable.finger_right2);
                    bestFingerNumber = 2;
                    break;
                case R.id.deco_medio_cb:
                    bestFinger.setImageResource(R.drawable.finger_right3);
                    bestFingerNumber = 3;
                    break;
                case R.id.penultimo_deco_cb:
                    bestFinger.setImageResource(R.drawable.finger_right4);
                    bestFingerNumber = 4;
                    break;
                case R.id.deco_menique_cb:
                    bestFinger.setImageResource(R.drawable.finger_right5);
                    bestFingerNumber = 5;
                    break;
            }
        } else if (radioGroup == radioAccount) {
            switch (i) {
                case R.id.your_account_radio:
                    // resetData runs synchronously here because this is the UI thread, so the
                    // hasDni set just after it is not cleared.
                    resetData();
                    if (1 == this.getIdType()) {
                        hasDni = true;
                    }
                    validateFingerAfterEnterInfor();
                    accountLayout.setVisibility(View.VISIBLE);
                    noAccountLayout.setVisibility(View.GONE);
                    break;
                case R.id.no_account_radio:
                    // The no-account path configures the input for the current id type, hides the
                    // finger picture, enables the buttons and loads the paper spinner. The lookup
                    // waits until a document is typed.
                    resetData();
                    checkInputType(this.getIdType());
                    accountLayout.setVisibility(View.GONE);
                    noAccountLayout.setVisibility(View.VISIBLE);
                    bestFinger.setImageBitmap(null);
                    bestFinger.setVisibility(View.GONE);
                    enableForNoAccount();
                    updateDataForSpinner();
                    break;
            }
        }
    }

    @Override
    protected String getTitleScreen() {
        return getString(R.string.title_register_finger);
    }

    /**
     * A nonzero errorDesc means fingers are already registered, so the screen is locked. Otherwise
     * type-1 documents get a best-finger lookup with the document and MAC address, and others get
     * the default thumb.
     */
    @Override
    public void getSampleFingerSuccessful(int errorCode, int errorDesc, String errorMsg, String errorLog, String responseTime) {
        if (errorDesc != 0) {
            hideWaitProgress();
            show(getString(R.string.error), getString(R.string.finger_registed_in_system));
            disableScreen();
            disableFingerRadioButton();
        } else {
            if (1 == this.getIdType()) {
                hasDni = true;
            }
            if (hasDni) {
                String macAddress = getMacAddress();
                showWaitProgress(RegisterFingerActivity.this);
                GetBestFingerPrintAsyncTask task = new GetBestFingerPrintAsyncTask(RegisterFingerActivity.this, getIdNo(), macAddress);
                task.execute();
            } else {
                hideWaitProgress();
                displayBestFingerForOther();
            }
        }
    }

    @Override
    public void getSampleFingerFailed(ViettelException e) {
        hideWaitProgress();
        handleExeption(e);
    }

    /**
     * The lookup's finger number becomes the fixed finger for the captures.
     */
    @Override
    public void getBestFingerSuccessfully(int code, int bestFinger, String desc) {
        hideWaitProgress();
        displayBestFingerPrintFromReniec(bestFinger);
    }

    /**
     * Without a best finger the registration cannot go on, so the screen is locked.
     */
    @Override
    public void getBestFingerFailed(String err) {
        hideWaitProgress();
        show(getString(R.string.error), getString(R.string.reniec_finger_problem));
        disableScreen();
    }

    /**
     * Uses the UserInformation singleton instead of the parameter. An idType that fails to parse
     * becomes 0, and like an empty document it stops the flow with an error and no lookup.
     */
    @Override
    public void updateDisplay(ViewGeneralInformation viewGeneralInformation) {
        ViewGeneralInformation infor = UserInformation.getInstance().getUserInfo();
        name = infor.getFullName();
        tvName.setText(name);
        idNo = infor.getIdNo();
        try {
            idType = Integer.valueOf(infor.getIdType());
        } catch (Exception e) {
            idType = 0;
        }
        if (idType == 0 || !StringUtils.validString(idNo)) {
            show(getString(R.string.error), getString(R.string.reniec_finger_problem));
        } else {
            tvIdNo.setText(DataUtils.getStrIdType(idType) + " " + infor.getIdNo());
            if (1 == idType) {
                hasDni = true;
            }
            validateFingerAfterEnterInfor();
        }
    }

    @Override
    public void updateCommissionDisplay(ViewGeneralInformation viewGeneralInformation) {

    }

    /**
     * With isNotValidateFinger a success dialog leads back to MainActivity. Otherwise
     * ValidateFingerActivity starts with the name, document, type and promoter code.
     */
    @Override
    public void onSaveFingerStaffSuccessful() {
        hideWaitProgress();
        if (isNotValidateFinger) {
            CommonActivity.createAlertDialog(this, getString(R.string.register_finger_successful), getString(R.string.sucess), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainActivity.move(RegisterFingerActivity.this);
                }
            }).show();
        } else {
            Intent intent = new Intent(this, ValidateFingerActivity.class);
            intent.putExtra("CUSTOMER_NAME", name);
            intent.putExtra("docNo", idNo);
            intent.putExtra("docType", idType);
            intent.putExtra("PROMOTER_CODE", promoterCode);
            startActivity(intent);
        }
    }

    @Override
    public void onSaveFingerStaffFailed(String err) {
        hideWaitProgress();
        // Any message containing "ERROR" is replaced by the STAFF_ERROR_006 text; other messages
        // are shown as they are.
        if(err.contains("ERROR")){
            show(getString(R.string.error),getString(R.string.STAFF_ERROR_006));
        }else{
            show(getString(R.string.error), err);
        }
    }

    @Override
    public void onValidateSuccessful() {
        hideWaitProgress();
        // Identity check passed, so the first capture is accepted just as it is without hasDni.
        firstTimeSuccess();
    }

    @Override
    public void onValidateFailed(String returnCode, String err) {
        hideWaitProgress();
        if(err.contains("ERROR")){
            show(getString(R.string.error),getString(R.string.STAFF_ERROR_006));
        }else{
            show(getString(R.string.error), err);
        }

    }

    /**
     * Shows the compared capture in slot 2 or 3, stores it and adds one to flags. After the third
     * capture flags is 4, the button shows the submit label and capture is disabled, so the next
     * press saves. Trace: 1 goes to 2 in firstTimeSuccess, then 2 to 3 and 3 to 4 here.
     */
    @Override
    public void compareFingerSuccessful() {
        hideWaitProgress();
        if (flags == 2) {
            fingerLayout2.setVisibility(View.VISIBLE);
            fingerImage2.setImageBitmap(FingerPrintScannerBase.FINGER_PRINT.getFingerPrintBmp());
        } else if (flags == 3) {
            fingerLayout3.setVisibility(View.VISIBLE);
            fingerImage3.setImageBitmap(FingerPrintScannerBase.FINGER_PRINT.getFingerPrintBmp());
            buttonRight.setText(R.string.enviar);
            buttonLeft.setEnabled(false);
        }
        fingerImage.setImageBitmap(null);
        images.add(FingerPrintScannerBase.FINGER_PRINT.getEncodeBase64());
        flags++;
        FingerPrintScannerBase.FINGER_PRINT.reset();
    }

    /**
     * A failed compare keeps flags as it was, so the same step can be retried with a new capture.
     */
    @Override
    public void compareFingerFailed(String errMessage) {
        hideWaitProgress();
        show(getString(R.string.error), errMessage);
    }

    private void getImageFingerPrintQuality() {
        imageQualitySubscription = Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                int result = 80;
                for (ApParamObj apParamObj : new InfrastructureDB(RegisterFingerActivity.this).getListParam()) {
                    if (apParamObj.getParName().equalsIgnoreCase("FINGER_PRINT")) {
                        try {
                            result = Integer.parseInt(apParamObj.getParValue());
                        } catch (NumberFormatException ignored) {
                        }
                        break;
                    }
                }
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer integer) {
                FingerPrint.IMAGE_QUALITY = integer;
            }
        });
    }


    /**
     * No-account uses the typed document; otherwise the signed-in user's document.
     */
    public String getIdNo(){
        if(noAccount.isChecked()){
            return edtDocNo.getText().toString().trim();
        }
        return UserInformation.getInstance().getUserInfo().getIdNo();
    }
    /**
     * Any failure, such as a missing paper or a non-numeric type, gives 1, which callers treat as
     * a type-1 document and so set hasDni.
     */
    public int getIdType(){
        if(noAccount.isChecked()){
            try {
                return Integer.valueOf(promoterPaper.getIdType());
            }catch (Exception e){
                return 1;
            }
        }
        try {
            return Integer.valueOf(UserInformation.getInstance().getUserInfo().getIdType());
        }catch (Exception e){
            return 1;
        }
    }

    public static Intent newInstance(Context context){
        Intent intent = new Intent(context,RegisterFingerActivity.class);
        return intent;
    }
    /**
     * Input rules match the lengths in validateInformation. Type 1 allows 8 numeric characters,
     * types 2 and 7 allow 9 numeric characters, and any other type allows 15 characters of text.
     */
    public void checkInputType(int docType) {
        if (1 == docType) {
            updateInputType(true);
            setMaxDocLength(8);
        } else if (7 == docType || 2 == docType) {
            updateInputType(true);
            setMaxDocLength(9);
        } else {
            updateInputType(false);
            setMaxDocLength(15);
        }
    }

    /**
     * The numeric mode combines the signed and decimal flags with the number class; the text mode
     * is plain text.
     */
    public void updateInputType(boolean isNumber) {
        if(isNumber) {
            edtDocNo.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }else{
            edtDocNo.setInputType(InputType.TYPE_CLASS_TEXT);
        }
    }

    /**
     * Replaces every filter on the document field with this single length limit.
     */
    public void setMaxDocLength(int maxLength) {
        try {
            InputFilter[] FilterArray = new InputFilter[1];
            FilterArray[0] = new InputFilter.LengthFilter(maxLength);
            edtDocNo.setFilters(FilterArray);
        } catch (Exception ex) {
            System.err.println("error on " + this.getClass().getName() + " -> " + ex.getMessage());
        }
    }
}
