/*
 * The screen keeps a small state machine in its fields. checkedStatusKey records whose status is
 * shown, and isCheckingStatus allows one status request at a time. isSubmitPending holds a press
 * made before the status was known, and isWaitingForFinger routes the next press or capture to
 * fingerprint validation. Any change of person (mode, paper, document or staff manager) goes
 * through onPersonChanged, which clears this state, followed by a status read; while typing, that
 * read waits one second. The presenter reads the person through getIdNo, getIdType and
 * getStaffManagerId and answers through the view methods below.
 */
package com.seltevo.bss.viettelpos.v2.promoter.checkin;

import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.StringUtils;
import com.seltevo.bss.viettelpos.v2.commons.Utilities;
import com.seltevo.bss.viettelpos.v2.main.presenter.GeneralInformationPresenter;
import com.seltevo.bss.viettelpos.v2.main.presenter.UserInformation;
import com.seltevo.bss.viettelpos.v2.portability.activities.BaseFingerPrint;
import com.seltevo.bss.viettelpos.v2.promoter.checkin.presenter.PromoteCheckinPresenter;
import com.seltevo.bss.viettelpos.v2.promoter.common.PromoterPaper;
import com.seltevo.bss.viettelpos.v2.sim.logic.fingerprintscanner.FingerPrintScannerBase;
import com.seltevo.bss.viettelpos.v2.sim.logic.fingerprintscanner.FingerScannerFactory;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_staffInfor.object.StaffInfor;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_viewGeneralInformation.response.ViewGeneralInformation;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Check-in and check-out of a zonal agent (the signed-in user, object type "1") or of a promoter
 * (a document entered here, object type "2"), with the position of the device and, when the back
 * office asks for it, the fingerprint.
 *
 * The flow: pos2_checkStatusOfUserNew tells whether the person is checked in (the button then reads
 * check out); the button sends pos2_validateCheckInOut, whose answer says whether the fingerprint
 * is needed; without it pos2_checkInOutStaffNew records the check, with it the captured finger goes
 * to pos2_validateFingerPrint and then pos2_saveCheckInOutStaff. Both end on
 * PromoterCheckInOutSuccessActivity. The staff manager sent is the one searched by staff code
 * (pos2_staffInfor), or none for the user's own manager.
 */
public class PromoterCheckInActivity extends BaseFingerPrint implements PromoteCheckinPresenter.PromoterCheckInView,
        BaseFingerPrint.IFingerPrintCallBack, GeneralInformationPresenter.GeneralInformationView {
    private static final String TAG = "PromoterCheckInActivity";
    /** The papers of the promoters, as the promoter fingerprint screen lists them. */
    private static final String[] PROMOTER_PAPER_TYPES = {"3", "5"};
    /** The status of a typed document is asked once typing has paused this long. */
    private static final long CHECK_STATUS_DELAY = 1000L;

    /**
     * These fields are filled by ButterKnife.bind in onCreate and are null before it.
     */
    @BindView(R.id.rdZonalAgent)
    RadioButton rdZonalAgent;
    @BindView(R.id.rdPromoter)
    RadioButton rdPromoter;
    @BindView(R.id.tvTime)
    TextView tvTime;
    @BindView(R.id.tvTime2)
    TextView tvTime2;
    @BindView(R.id.tvChanelCode)
    TextView tvChanelCode;
    @BindView(R.id.tvInfoCarePeople)
    TextView tvInfoCarePeople;
    @BindView(R.id.viewPromoter)
    View viewPromoter;
    @BindView(R.id.btnSubmit)
    Button btnSubmit;
    @BindView(R.id.spPaper)
    Spinner spPaper;
    @BindView(R.id.etDocNo)
    EditText etDocNo;
    @BindView(R.id.btnCapture)
    Button btnCapture;
    @BindView(R.id.best_finger_image)
    ImageView bestFingerImage;
    @BindView(R.id.finger_layout)
    LinearLayout fingerLayout;
    @BindView(R.id.error_finger_text)
    TextView errorFingerText;
    @BindView(R.id.et_staff_code)
    EditText etStaffCode;
    @BindView(R.id.rl_search_staff)
    View rlSearchStaff;
    @BindView(R.id.btn_change_user)
    View btnChangeUser;

    /**
     * Created in onCreate before initView, because the radio listeners and the text watcher call
     * presenter.isPromoter().
     */
    private PromoteCheckinPresenter presenter;
    /**
     * Created only when the user's data must be loaded first; its answer arrives in updateDisplay.
     */
    private GeneralInformationPresenter generalInformationPresenter;
    /**
     * Replaced by each updateDataToSpinner; the spinner's positions index into this list.
     */
    private List<PromoterPaper> listPaper = new ArrayList<>();
    /**
     * The selected paper. It is null until the spinner is filled or when the list is empty, and
     * validateInput reports that in promoter mode.
     */
    private PromoterPaper promoterPaper;
    /** The staff manager searched by staff code; null sends the user's own manager. */
    private Long staffManagerId;
    /** The person whose status was last read (see statusKey()); null when unknown. */
    private String checkedStatusKey;
    /**
     * Prevents overlapping status requests: a call made while one runs is dropped, not queued.
     */
    private boolean isCheckingStatus = false;
    /** The button was pressed while the status was unknown: it goes on once the status is read. */
    private boolean isSubmitPending = false;
    /** The back office asked for the fingerprint: the next capture (or press) validates it. */
    private boolean isWaitingForFinger = false;
    /**
     * Filled by readLocation on each press and reused by the later calls of the same check,
     * including a press resumed after a status read.
     */
    private String latitude = "";
    private String longitude = "";
    /**
     * Created with the activity on the main thread, so the delayed status check runs on the UI
     * thread.
     */
    private final Handler handler = new Handler();
    private final Runnable checkStatusRunnable = new Runnable() {
        @Override
        public void run() {
            // false: a person whose status is already shown is not asked again.
            checkStatus(false);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promoter_check_in);
        ButterKnife.bind(this);
        presenter = new PromoteCheckinPresenter(this);
        initView();
        initFinger();
        setFingerPrintCallBack(this);
        // The requests read the signed-in user's data: it is loaded first when no screen has yet.
        if (UserInformation.getInstance().getUserInfo() == null) {
            generalInformationPresenter = new GeneralInformationPresenter(this);
            generalInformationPresenter.loadData();
        } else {
            initData();
        }
    }

    private void initView() {
        // Points the inherited finger image view at this layout's image; onPersonChanged clears
        // the picture through this reference.
        mViewFingerPrint = bestFingerImage;
        // Only the newly checked button acts, so each switch of mode runs changeView once rather
        // than twice.
        rdZonalAgent.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    changeView(PromoteCheckinPresenter.VIEW_TYPE.ZONAL_AGENT);
                }
            }
        });
        rdPromoter.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    changeView(PromoteCheckinPresenter.VIEW_TYPE.PROMOTER);
                }
            }
        });
        etDocNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The field is the person only in promoter mode (the paper spinner also clears it
                // while the zonal agent is shown). A new document is a new person: its status is
                // read again, and a failure shown for the previous one no longer blocks the buttons.
                if (!presenter.isPromoter()) {
                    return;
                }
                onPersonChanged();
                // Each keystroke restarts the one-second wait, so only the pause after the last
                // key asks for the status; typing eight digits quickly sends one request.
                handler.removeCallbacks(checkStatusRunnable);
                // An incomplete or invalid document is never queried.
                if (TextUtils.isEmpty(validateInput())) {
                    handler.postDelayed(checkStatusRunnable, CHECK_STATUS_DELAY);
                }
            }
        });
    }

    /** The reader follows the USB attachment; one whose driver cannot load shows why on capture. */
    private void initFinger() {
        FingerScannerFactory.getFingerPrintScanner(this, true);
        // FINGER_PRINT is shared static state; resetting it drops any finger captured on an
        // earlier screen.
        FingerPrintScannerBase.FINGER_PRINT.reset();
        getImageFingerPrintQuality();
        FingerScannerFactory.createInstance();
    }

    /**
     * Runs once the signed-in user's data is known: the papers, the user's own lines and the
     * status of the zonal agent (the screen opens on that mode).
     */
    private void initData() {
        presenter.loadDataForPaper();
        presenter.loadDataForPaper(PROMOTER_PAPER_TYPES);
        ViewGeneralInformation user = UserInformation.getInstance().getUserInfo();
        tvChanelCode.setText(getString(R.string.channel_code, valueOrNone(user.getStaffCode())));
        showDefaultPersonInCharge();
        // Reapplies whichever mode is checked, so the status of the person shown is read once the
        // user's data is in.
        changeView(rdPromoter.isChecked() ? PromoteCheckinPresenter.VIEW_TYPE.PROMOTER
                : PromoteCheckinPresenter.VIEW_TYPE.ZONAL_AGENT);
    }

    @Override
    protected String getTitleScreen() {
        return getString(R.string.title_checkinout);
    }

    // ---- what the presenter reads

    public String getIdNo() {
        // Promoter mode reads the typed document, trimmed. Zonal-agent mode reads the signed-in
        // user's document, or "" before the user data is loaded.
        if (presenter.isPromoter()) {
            return etDocNo.getText().toString().trim();
        }
        ViewGeneralInformation user = UserInformation.getInstance().getUserInfo();
        return user == null ? "" : user.getIdNo();
    }

    public String getIdType() {
        // Same split as getIdNo; in promoter mode the type comes from the selected paper.
        if (presenter.isPromoter()) {
            return promoterPaper == null ? "" : promoterPaper.getIdType();
        }
        ViewGeneralInformation user = UserInformation.getInstance().getUserInfo();
        return user == null ? "" : user.getIdType();
    }

    public Long getStaffManagerId() {
        return staffManagerId;
    }

    // ---- the check

    @OnClick(R.id.btnSubmit)
    public void onCheckInOutClick() {
        hideSoftKeyboard();
        // Once the back office has asked for the finger, a press only retries the validation;
        // input and status are not checked again.
        if (isWaitingForFinger) {
            validateFinger();
            return;
        }
        String error = validateInput();
        if (!TextUtils.isEmpty(error)) {
            show(getString(R.string.error), error);
            return;
        }
        // The location is read on every press, so a retry after moving sends the new position.
        if (!readLocation()) {
            return;
        }
        // The check type sent (in or out) follows the status read for this very person.
        if (!statusKey().equals(checkedStatusKey)) {
            // The press is parked, and endTask resumes it with validateCheckInOut once this
            // person's status arrives. For example, a press within the one-second typing wait
            // finds checkedStatusKey null and takes this path.
            isSubmitPending = true;
            checkStatus(true);
            return;
        }
        show(true);
        presenter.validateCheckInOut(latitude, longitude);
    }

    /**
     * The presenter calls this once pos2_validateCheckInOut passed (on the sign-in screen the same
     * call goes home). Here it goes on: to the fingerprint when the back office asks for it, else
     * to the check itself.
     */
    @Override
    public void goToMainActivity() {
        // If a finger is already captured, validation starts at once. Otherwise the screen waits
        // for the capture, which callAPIAfterCapture picks up.
        if (presenter.isCallValidateFingerPrint()) {
            show(false);
            isWaitingForFinger = true;
            fingerLayout.setVisibility(View.VISIBLE);
            if (FingerPrintScannerBase.FINGER_PRINT.isHaveFingerImage()) {
                validateFinger();
            } else {
                errorFingerText.setVisibility(View.VISIBLE);
                errorFingerText.setText(R.string.finger_required_check_in);
            }
        } else {
            show(true);
            presenter.checkInOutUser(latitude, longitude);
        }
    }

    private void validateFinger() {
        // A false answer stops here without turning busy on, so the user can capture again.
        if (!presenter.checkValidateFingerPrint()) {
            return;
        }
        errorFingerText.setVisibility(View.GONE);
        show(true);
        presenter.validateFingerCapture(latitude, longitude);
    }

    @Override
    public void callAPIAfterCapture(boolean isSuccess) {
        // A capture made before the back office asked for the finger starts nothing; it is used
        // when goToMainActivity runs.
        if (isSuccess && isWaitingForFinger) {
            validateFinger();
        }
    }

    /** The message of the first thing missing or wrong, or "" when the check can be asked for. */
    private String validateInput() {
        // Checked first because both modes need the signed-in user's data: for the requests, and
        // for getIdNo in zonal-agent mode.
        if (UserInformation.getInstance().getUserInfo() == null) {
            return getString(R.string.some_data_doesnt_display_please_sincronize_the_app);
        }
        String idNo = getIdNo();
        if (presenter.isPromoter()) {
            if (promoterPaper == null) {
                return getString(R.string.error_promoter_paper_empty);
            }
            if (!StringUtils.validString(idNo)) {
                return getString(R.string.warning_input_document_no);
            }
            // Last, the presenter checks the document against the selected paper. Its message is
            // returned as is, or "" when the document is valid.
            return presenter.validatePage(idNo, getIdType());
        }
        // A zonal agent whose profile has no document cannot check in or out.
        if (!StringUtils.validString(idNo)) {
            return getString(R.string.no_document_found);
        }
        return "";
    }

    /**
     * Takes the last known position of the device into latitude/longitude. A position from a mock
     * location app is refused, as is having none.
     */
    private boolean readLocation() {
        Location location = Utilities.getLastKnownLocation(this);
        if (location == null) {
            show(getString(R.string.error), getString(R.string.cannot_get_location));
            return false;
        }
        if (location.isFromMockProvider()) {
            show(getString(R.string.error), getString(R.string.mock_location_refused));
            return false;
        }
        // Kept as decimal strings; for example, -12.05 becomes "-12.05".
        latitude = String.valueOf(location.getLatitude());
        longitude = String.valueOf(location.getLongitude());
        return true;
    }

    // ---- the status of the person

    /** Who the status is asked for: mode, document and staff manager. */
    private String statusKey() {
        // For example, a promoter with paper type "3", document "123" and no manager gives
        // "true|3|123|null". A change in any part makes the shown status stale.
        return presenter.isPromoter() + "|" + getIdType() + "|" + getIdNo() + "|" + staffManagerId;
    }

    private void checkStatus(final boolean isForSubmit) {
        // An invalid person is never asked, and a call made while a request runs is dropped. A
        // press parked meanwhile is still resumed by the running request if it is for the same
        // person.
        if (isCheckingStatus || !TextUtils.isEmpty(validateInput())) {
            return;
        }
        final String key = statusKey();
        // A press always asks again, while the debounced and automatic checks skip a person
        // already read.
        if (!isForSubmit && key.equals(checkedStatusKey)) {
            return;
        }
        // The key captured above lets endTask match the answer to the person it was asked for.
        isCheckingStatus = true;
        show(true);
        presenter.checkUserHasInOut(new PromoteCheckinPresenter.ICheckUserInOutCallback() {
            // Kept until endTask, which shows them only if the person is still the same.
            private String status;
            private String timeCheckIn;
            private String timeCheckOut;

            @Override
            public void checkUserHasInOutSuccess(String status) {
                this.status = status;
            }

            @Override
            public void checkInTime(String time) {
                timeCheckIn = time;
            }

            @Override
            public void checkOutTime(String time) {
                timeCheckOut = time;
            }

            @Override
            public void endTask(String result) {
                isCheckingStatus = false;
                show(false);
                if ("SUCCESS".equals(result)) {
                    // Typed on (or switched mode) while the answer came: it is of another person.
                    if (!key.equals(statusKey())) {
                        isSubmitPending = false;
                        return;
                    }
                    // Recording the key is what lets the next press go straight to
                    // validateCheckInOut.
                    checkedStatusKey = key;
                    // Status "1": checked in, so the next check is the check-out.
                    btnSubmit.setText("1".equals(status) ? R.string.check_out : R.string.check_in);
                    tvTime.setText(getString(R.string.time_check_in, valueOrNone(timeCheckIn)));
                    tvTime2.setText(getString(R.string.time_check_out, valueOrNone(timeCheckOut)));
                    // The parked press continues with the coordinates read when it was made.
                    if (isSubmitPending) {
                        isSubmitPending = false;
                        show(true);
                        presenter.validateCheckInOut(latitude, longitude);
                    }
                } else {
                    // A failure forgets the status, so the next press asks again.
                    isSubmitPending = false;
                    checkedStatusKey = null;
                    // The presenter left the buttons off; for a person no longer shown they are
                    // usable again.
                    if (!key.equals(statusKey())) {
                        setDisabled(false);
                        buttonsEnabled(true);
                        return;
                    }
                    show(getString(R.string.error), getString(R.string.check_status_failed));
                }
            }
        });
    }

    /** The person changed: status unknown, no fingerprint step, buttons usable again. */
    private void onPersonChanged() {
        checkedStatusKey = null;
        isSubmitPending = false;
        isWaitingForFinger = false;
        fingerLayout.setVisibility(View.GONE);
        errorFingerText.setVisibility(View.GONE);
        mViewFingerPrint.setImageBitmap(null);
        // Resets the shared capture, so a finger taken for the previous person is not reused for
        // this one.
        FingerPrintScannerBase.FINGER_PRINT.reset();
        // The button reads check in until the new status arrives.
        btnSubmit.setText(R.string.check_in);
        tvTime.setText("");
        tvTime2.setText("");
        // Re-enables what a failure for the previous person disabled.
        setDisabled(false);
        buttonsEnabled(true);
    }

    // ---- the person in charge (staff manager)

    @OnClick(R.id.btn_change_user)
    public void showChangeUser() {
        rlSearchStaff.setVisibility(View.VISIBLE);
        etStaffCode.setText("");
        etStaffCode.requestFocus();
    }

    @OnClick(R.id.btn_search_staff)
    public void searchStaff() {
        String staffCode = etStaffCode.getText().toString().trim();
        if (!StringUtils.validString(staffCode)) {
            show(getString(R.string.error), getString(R.string.warning_input_staff_code));
            return;
        }
        hideSoftKeyboard();
        // The answer comes back through displayStaffInfor.
        presenter.getStaffInfor(staffCode);
    }

    @OnClick(R.id.btn_user_default)
    public void resetUserDefault() {
        hideSoftKeyboard();
        rlSearchStaff.setVisibility(View.GONE);
        showDefaultPersonInCharge();
        // Only an actual change of manager resets the person and reads the status again.
        if (staffManagerId != null) {
            staffManagerId = null;
            onPersonChanged();
            checkStatus(false);
        }
    }

    private void showDefaultPersonInCharge() {
        if (UserInformation.getInstance().getUserInfo() != null) {
            tvInfoCarePeople.setText(getString(R.string.person_in_charge,
                    valueOrNone(presenter.buildTextInfo(UserInformation.getInstance()))));
        }
    }

    @Override
    public void displayStaffInfor(StaffInfor staffInfor) {
        // A missing staffId means no match, and the manager already in use is kept.
        if (staffInfor == null || staffInfor.getStaffId() == null) {
            show(getString(R.string.error), getString(R.string.staff_not_found));
            return;
        }
        rlSearchStaff.setVisibility(View.GONE);
        tvInfoCarePeople.setText(getString(R.string.person_in_charge,
                valueOrNone(staffInfor.getStaffCode()) + " - " + valueOrNone(staffInfor.getStaffName())));
        // The manager is part of statusKey, so the shown status is now stale; onPersonChanged and
        // checkStatus read it again.
        staffManagerId = staffInfor.getStaffId();
        onPersonChanged();
        checkStatus(false);
    }

    // ---- the rest of the presenter's view

    @Override
    public void changeView(PromoteCheckinPresenter.VIEW_TYPE type) {
        // A pending debounced check belongs to the previous mode and is dropped.
        handler.removeCallbacks(checkStatusRunnable);
        if (PromoteCheckinPresenter.VIEW_TYPE.PROMOTER == type) {
            presenter.setPromoter(true);
            viewPromoter.setVisibility(View.VISIBLE);
            if (promoterPaper != null) {
                presenter.checkInputType(promoterPaper.getIdType());
            }
            // Clearing the document runs onPersonChanged through the watcher.
            etDocNo.setText("");
        } else {
            presenter.setPromoter(false);
            viewPromoter.setVisibility(View.GONE);
            // The zonal agent is always the signed-in user, so the status is read at once with no
            // debounce.
            onPersonChanged();
            checkStatus(false);
        }
    }

    /** Each paper shows its label; choosing one sets the input rules and clears the document. */
    @Override
    public void updateDataToSpinner(final List<PromoterPaper> listData) {
        if (listData == null) {
            Timber.d(TAG + "Data Spinner Paper is NULL");
            return;
        }
        listPaper = listData;
        // The first paper is selected by default; an empty list leaves none selected, which
        // validateInput reports.
        promoterPaper = listPaper.isEmpty() ? null : listPaper.get(0);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_dropdown_item, android.R.id.text1);
        for (PromoterPaper paper : listPaper) {
            adapter.add(paper.getValueDisplay());
        }
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spPaper.setAdapter(adapter);
        spPaper.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Android also calls this for the initial selection after setAdapter, so the first
                // paper's rules are applied and the document is cleared again.
                promoterPaper = listPaper.get(position);
                presenter.checkInputType(promoterPaper.getIdType());
                // Clearing the field triggers the text watcher, which resets the person in
                // promoter mode.
                etDocNo.setText("");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        if (promoterPaper != null) {
            presenter.checkInputType(promoterPaper.getIdType());
        }
    }

    /** The actions of the screen, left off after a failure until the person changes. */
    @Override
    public void setDisabled(boolean isDisable) {
        // Broader than buttonsEnabled: it also locks changing the manager and choosing the paper.
        btnSubmit.setEnabled(!isDisable);
        btnCapture.setEnabled(!isDisable);
        btnChangeUser.setEnabled(!isDisable);
        spPaper.setEnabled(!isDisable);
    }

    @Override
    public void buttonsEnabled(boolean isEnable) {
        btnSubmit.setEnabled(isEnable);
        btnCapture.setEnabled(isEnable);
    }

    @Override
    public void updateInputType(boolean isNumber) {
        if (isNumber) {
            etDocNo.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else {
            etDocNo.setInputType(InputType.TYPE_CLASS_TEXT);
        }
    }

    @Override
    public void setMaxDocLength(int length) {
        // setFilters replaces any filters already on the field with this single length limit.
        etDocNo.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
    }

    @Override
    public void setEnableSaveFinger(boolean isEnable) {
        btnCapture.setEnabled(isEnable);
    }

    @Override
    public void updateDisplay(ViewGeneralInformation viewGeneralInformation) {
        // Without the user's data the screen stays locked, because every check needs it.
        if (viewGeneralInformation == null) {
            show(getString(R.string.error), getString(R.string.some_data_doesnt_display_please_sincronize_the_app));
            setDisabled(true);
            return;
        }
        // initData runs here instead of in onCreate when the user's data had to be loaded first.
        initData();
    }

    private String valueOrNone(String value) {
        // Values that StringUtils.validString rejects are shown as the time_none text.
        return StringUtils.validString(value) ? value : getString(R.string.time_none);
    }

    // ---- the reader follows the screen

    @Override
    public void onPause() {
        // Stops a pending status check from firing while the screen is paused.
        handler.removeCallbacks(checkStatusRunnable);
        // The factory's scanner may be null, so pause and resume are passed only to an existing
        // instance.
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

    @Override
    public void onStop() {
        super.onStop();
        FingerScannerFactory.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The scanner is released together with the screen.
        FingerScannerFactory.destroy();
    }
}
