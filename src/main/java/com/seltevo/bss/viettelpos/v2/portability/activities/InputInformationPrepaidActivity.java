/*
 * Collects the data for a prepaid number-porting request and submits it through the presenter. The
 * screen offers cascading plan, reason and promotion spinners, SIM and handset serials (typed or
 * scanned), area spinners inherited from ThreeSpinnerActivity, a populated-center field whose
 * coverage is checked by a remote service, two pairs of mutually exclusive consent checkboxes, and
 * an optional VAS package. onCreate restores the porting context, asks the presenter for products
 * and starts the VAS-list and balance tasks. Submitting runs onClickFinish, then onFinish to
 * validate; an unchecked center first triggers checkingService, whose callback re-enters
 * onClickFinish, and submission may pass through a video before connectPrepaidPortability. The
 * flags isSubmitting, isCheckingServiceResponseSuccessful and firstTime tie these steps together.
 */
package com.seltevo.bss.viettelpos.v2.portability.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.buyanypay.actitvities.PlayVideoActivity;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.commons.StringUtils;
import com.seltevo.bss.viettelpos.v2.commons.Utilities;
import com.seltevo.bss.viettelpos.v2.commons.asynctask.CheckVideoManager;
import com.seltevo.bss.viettelpos.v2.commons.asynctask.GetAnypayBalanceAsyncTask;
import com.seltevo.bss.viettelpos.v2.commons.asynctask.GetListVasPackageAsyncTask;
import com.seltevo.bss.viettelpos.v2.domain.model.VasPackage;
import com.seltevo.bss.viettelpos.v2.fingerprint.ValidStaffToConnectAsyncTask;
import com.seltevo.bss.viettelpos.v2.main.activities.MainActivity;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.ThreeSpinnerActivity;
import com.seltevo.bss.viettelpos.v2.portability.presenter.InputInformationPrepaidPresenter;
import com.seltevo.bss.viettelpos.v2.sim.FullScannerActivity;
import com.seltevo.bss.viettelpos.v2.sim.logic.postpaid.Page2Service;
import com.seltevo.bss.viettelpos.v2.sim.model.area.District;
import com.seltevo.bss.viettelpos.v2.sim.model.area.Precinct;
import com.seltevo.bss.viettelpos.v2.sim.model.area.Province;
import com.seltevo.bss.viettelpos.v2.sim.model.xml.XMLItemValidateDNIAndISDN;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getAnypayBalance.response.AnypayBalance;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getCustInformation.response.CustomerInformation;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getListPortingRequest.response.PortingRequest;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getListProduct.response.ProductReason;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getListProduct.response.ProductResult;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getListProduct.response.ProductResults;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getListProduct.response.Promotion;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.crash.FirebaseCrash;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * Serves as the presenter's view and as the listener for both async tasks. Fields such as
 * province, custInfo, dialog and isActivityActive are used here but declared in a superclass.
 */
public class InputInformationPrepaidActivity extends ThreeSpinnerActivity
        implements InputInformationPrepaidPresenter.InputInformationPrepaidView, GetListVasPackageAsyncTask.OnGetListVasPackageListener, GetAnypayBalanceAsyncTask.OnGetAnypayBalanceListener {

    private static final String TAG = "InputInformationPrepaidActivity";
    /**
     * Coverage label written when the center check returns error code "0"; checkCenterInput
     * compares coverageTv against it to decide whether cbTwo is checked.
     */
    private static final String TAG_SI = "Si";
    /**
     * Coverage label written for any non-zero error code from the center check.
     */
    private static final String TAG_NO = "No";
    private static final String TAG_SI_NO = "Si/No";
    /**
     * The three request codes let onActivityResult tell a SIM scan, a handset scan and a finished
     * video apart.
     */
    private final int REQUEST_SERIAL_SIM = 333;
    private final int REQUEST_SERIAL_TEAM = 334;
    private static final int REQUEST_PLAY_VIDEO_RESULT = 335;

    /**
     * Restored from intent extras or saved state and written back in onSaveInstanceState.
     */
    String dni;
    String portId;

    protected InputInformationPrepaidPresenter presenter;

    @BindView(R.id.etSerialSim)
    EditText serialSimInput;
    /**
     * Holds the handset serial; it is filled by REQUEST_SERIAL_TEAM scans and required only when
     * the selected reason has a device.
     */
    @BindView(R.id.etSerial)
    EditText serialTeamInput;

    /**
     * Both serial strings are read from their inputs at the start of onFinish; initView copies
     * them back into the inputs.
     */
    private String serialDeviceStr;
    private String serialSimStr;
    @BindView(R.id.spinnerPlan)
    protected Spinner spPlan;

    @BindView(R.id.spinnerReason)
    protected Spinner spReason;

    @BindView(R.id.spinnerPromotion)
    Spinner spPromotion;

    @BindView(R.id.spinnerDepartment)
    Spinner spDepartment;

    @BindView(R.id.spinnerProvince)
    Spinner spProvince;

    @BindView(R.id.spinnerDistrict)
    Spinner spDistrict;

    @BindView(R.id.ivSerial)
    ImageView ivSerial;

    @BindView(R.id.ivSerialSim)
    ImageView ivSerialSim;

    @BindView(R.id.tv_serrial_handset)
    View viewSerrialHandset;

    @BindView(R.id.editPopCenter)
    EditText editPopCenter;

    /**
     * Checked whenever the populated center is empty; its state is sent as a "1"/"0" flag on
     * submission.
     */
    @BindView(R.id.cbHaveCoverage)
    CheckBox cbOne;

    /**
     * Disabled and unchecked while the center is empty; otherwise checked unless the coverage
     * label is TAG_SI. Its state is sent as a "1"/"0" flag.
     */
    @BindView(R.id.cbBuyService)
    CheckBox cbTwo;

    /**
     * Shows TAG_SI, TAG_NO or nothing; the submitted coverage flag is "1" only when it reads
     * TAG_SI.
     */
    @BindView(R.id.activity_input_customer_infor_coverage_tv)
    TextView coverageTv;

    protected List<ProductResult> listPlan;
    protected ProductResult selectedPlan;

    protected List<ProductReason> listProductReason;
    private ProductReason selectedReason;

    private Promotion selectedPromotion;

    /**
     * True while a submit is waiting for the center check to answer; the check's callbacks rerun
     * onClickFinish and then clear it.
     */
    private boolean isSubmitting = false;
    /**
     * Set once a center check returns any response and cleared on every edit of the center, so the
     * next submit checks again.
     */
    private boolean isCheckingServiceResponseSuccessful = false;
    /**
     * True from the start of a coverage request until its onCompleted or callback.
     */
    private boolean isCheckingServiceCalling = false;
    /**
     * Makes checkServiceAndUi skip exactly one call: the first that reaches it.
     */
    private boolean firstTime = true;
    /**
     * Last coverage label from a check; onCreate copies it into coverageTv.
     */
    private String siNoStr = "";

    @BindView(R.id.checkBoxAcceptReceive_Ads)
    CheckBox checkBoxAcceptReceive_Ads;
    @BindView(R.id.checkBoxNotAcceptReceive_Ads)
    CheckBox checkBoxNotAcceptReceive_Ads;
    @BindView(R.id.checkBoxAcceptReceive_Other)
    CheckBox checkBoxAcceptReceive_Other;
    @BindView(R.id.checkBoxNotAcceptReceive_Other)
    CheckBox checkBoxNotAcceptReceive_Other;

    @BindView(R.id.vas_code_spinner)
    Spinner mVasCodeSpinner;

    @BindView(R.id.description_vas)
    TextView vasPackageDescriptionTextView;

    @BindView(R.id.inform_anypay_balance)
    TextView anypayBalanceAnnoumentTextView;

    @BindView(R.id.time_used_value)
    TextView timeUsedValue;

    /**
     * Port number taken from the porting request when valid; otherwise stays empty and is sent
     * empty.
     */
    private String isdn = "";

    /**
     * subscription is the in-flight coverage check and is cancelled before each new one;
     * onActivityResult unsubscribes and clears both.
     */
    private Subscription subscription, subscriptionChecking;

    private String traceCode;

    private PortingRequest portingRequest;

    /**
     * Read from extras and saved state only; promotionId and couponCode are forwarded unchanged to
     * the presenter on submission.
     */
    private boolean canGetPromotion;

    private String promotionId;
    private String couponCode;

    private GetAnypayBalanceAsyncTask anypayBalanceAsyncTask;
    private GetListVasPackageAsyncTask listVasPackageAsyncTask;
    private AnypayBalance anypayBalance = new AnypayBalance();
    /**
     * mVasPackageList and mVasPackageNameDisplayList stay index-aligned, so a spinner position
     * picks the matching package.
     */
    private ArrayList<VasPackage> mVasPackageList = new ArrayList<>();
    private ArrayList<String> mVasPackageNameDisplayList = new ArrayList<>();
    private ArrayAdapter<String> vasPackageAdapter;
    /**
     * Null until the spinner reports a selection; then either the "none" entry or a real package,
     * sent as-is to the presenter.
     */
    private VasPackage selectedVasPackage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Views must be bound before any bound field is touched below.
        setContentView(R.layout.activity_input_information_prepaid);
        ButterKnife.bind(this);

        presenter = new InputInformationPrepaidPresenter(this);

        //region Get Data from bundle
        if (savedInstanceState == null) {
            // Fresh start. Without extras only portId and dni are set (to empty); the remaining
            // fields keep their null or false defaults.
            Bundle extras = getIntent().getExtras();
            if (extras == null) {
                this.portId = "";
                this.dni = "";
            } else {
                // Keys match those written by onSaveInstanceState, so both branches fill the same
                // fields.
                this.portId = extras.getString("PORT_ID");
                this.dni = extras.getString("RUC_DNI");
                this.traceCode = extras.getString("traceCode");
                this.custInfo = (CustomerInformation) extras.getSerializable("CUST_INFO");

                // getBoolean yields false when the extra is absent.
                this.canGetPromotion = extras.getBoolean("CAN_GET_PROMOTION");
                this.promotionId = extras.getString("INTENT_PROMOTION_ID");
                this.couponCode = extras.getString("INTENT_PROMOTION_COUPON_CODE");

                this.portingRequest = (PortingRequest) extras.getSerializable("PORTING_REQUEST");

                // isdn is replaced only when the port number passes validString; otherwise it
                // stays "".
                if (StringUtils.validString(this.portingRequest.getPortNumber())) {
                    isdn = this.portingRequest.getPortNumber();
                }
            }
        } else {
            // Recreation path. Values come back from the bundle written in onSaveInstanceState,
            // which always stores CAN_GET_PROMOTION, so the Boolean cast below unboxes a stored
            // value.
            this.portId = (String) savedInstanceState.getSerializable("PORT_ID");
            this.dni = (String) savedInstanceState.getSerializable("RUC_DNI");
            this.traceCode = (String) savedInstanceState.getSerializable("traceCode");
            this.custInfo = (CustomerInformation) savedInstanceState.getSerializable("CUST_INFO");

            this.canGetPromotion = (Boolean) savedInstanceState.getSerializable("CAN_GET_PROMOTION");
            this.promotionId = (String) savedInstanceState.getSerializable("INTENT_PROMOTION_ID");
            this.couponCode = (String) savedInstanceState.getSerializable("INTENT_PROMOTION_COUPON_CODE");

            this.portingRequest = (PortingRequest) savedInstanceState.getSerializable("PORTING_REQUEST");

            // Here a missing porting request is tolerated and leaves isdn empty.
            if (this.portingRequest != null && StringUtils.validString(this.portingRequest.getPortNumber())) {
                isdn = this.portingRequest.getPortNumber();
            }
        }
        //endregion

        this.presenter.loadProductPrepaidInput(portingRequest, traceCode, portId);

        // The adapter wraps mVasPackageNameDisplayList itself, so onGetListVasPackageSuccess only
        // mutates that list and calls notifyDataSetChanged.
        this.vasPackageAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, this.mVasPackageNameDisplayList);
        this.vasPackageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.mVasCodeSpinner.setAdapter(this.vasPackageAdapter);
        this.mVasCodeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes mVasPackageList because both lists are filled in the same
                // order; position 0 is the "none" entry with empty code and description.
                selectedVasPackage = mVasPackageList.get(i);
                vasPackageDescriptionTextView.setText(selectedVasPackage.getDescrption());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // Each task is a new instance because an AsyncTask executes only once. Both run
        // concurrently and report back through this activity's listener methods.
        this.listVasPackageAsyncTask = new GetListVasPackageAsyncTask();
        this.listVasPackageAsyncTask.setOnGetListVasPackageListener(this);
        this.listVasPackageAsyncTask.execute();

        this.anypayBalanceAsyncTask = new GetAnypayBalanceAsyncTask();
        this.anypayBalanceAsyncTask.setOnGetAnypayBalanceListener(this);
        this.anypayBalanceAsyncTask.execute();

        // initView must run before checkCenterInput so the checkbox and text listeners exist.
        // coverageTv receives siNoStr, which is "" on a fresh screen.
        initView();
        loadDataIntoSpinners();
        coverageTv.setText(siNoStr);
        // With an empty center this checks cbOne and disables cbTwo. With text, checkServiceAndUi
        // consumes firstTime without calling the service, so whichever call first reaches it, from
        // here or a later text change, is skipped.
        checkCenterInput();
    }

    /**
     * Only the porting context is saved. Serials, spinner choices, the center text state and the
     * checking flags are not stored here.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("PORT_ID", this.portId);
        outState.putSerializable("RUC_DNI", this.dni);
        outState.putSerializable("traceCode", this.traceCode);
        outState.putSerializable("CUST_INFO", this.custInfo);
        outState.putSerializable("CAN_GET_PROMOTION", this.canGetPromotion);
        outState.putSerializable("INTENT_PROMOTION_ID", this.promotionId);
        outState.putSerializable("INTENT_PROMOTION_COUPON_CODE", this.couponCode);
        outState.putSerializable("PORTING_REQUEST", this.portingRequest);
    }

    private void initView() {
        serialSimInput.setText(serialSimStr);
        serialTeamInput.setText(serialDeviceStr);

        // Clicking either coverage checkbox reruns checkCenterInput, which can undo the click. For
        // example, unchecking cbOne with an empty center gets it checked again.
        cbOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkCenterInput();
            }
        });

        cbTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkCenterInput();
            }
        });

        editPopCenter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, typing or programmatic.
                String data = s.toString().trim();
                // Any edit invalidates an earlier check, so the next submit triggers a new one.
                isCheckingServiceResponseSuccessful = false;
                // An empty center resets to the default: no label, cbOne on, cbTwo off and
                // disabled.
                if (data.isEmpty()) {
                    coverageTv.setText("");
                    if (!cbOne.isSelected()) {
                        cbOne.setChecked(true);
                    }
                    cbTwo.setEnabled(false);
                    cbTwo.setChecked(false);
                } else {
                    // With text, checkCenterInput reaches checkingService for each keystroke after
                    // the firstTime skip. An incomplete area shows a warning dialog each time;
                    // otherwise a request starts once the text has at least 4 characters,
                    // cancelling the previous one.
                    cbOne.setChecked(false);
                    checkCenterInput();
                }
            }
        });
        // Leaving the field also re-checks, covering edits that did not change the text.
        editPopCenter.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus == false) {
                    checkCenterInput();
                }
            }
        });

        // Each pair behaves as an either/or choice: checking one box unchecks its partner.
        // Unchecking a box leaves both unchecked, which onValidateOption rejects.
        checkBoxAcceptReceive_Ads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkBoxAcceptReceive_Ads.isChecked()) {
                    checkBoxNotAcceptReceive_Ads.setChecked(false);
                    checkBoxAcceptReceive_Ads.setChecked(true);
                }
            }
        });
        checkBoxNotAcceptReceive_Ads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkBoxNotAcceptReceive_Ads.isChecked()) {
                    checkBoxAcceptReceive_Ads.setChecked(false);
                    checkBoxNotAcceptReceive_Ads.setChecked(true);
                }
            }
        });
        checkBoxAcceptReceive_Other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkBoxAcceptReceive_Other.isChecked()) {
                    checkBoxNotAcceptReceive_Other.setChecked(false);
                    checkBoxAcceptReceive_Other.setChecked(true);
                }
            }
        });
        checkBoxNotAcceptReceive_Other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkBoxNotAcceptReceive_Other.isChecked()) {
                    checkBoxAcceptReceive_Other.setChecked(false);
                    checkBoxNotAcceptReceive_Other.setChecked(true);
                }
            }
        });
    }

    /**
     * Sets the checkbox state from the center text, then adjusts cbTwo from the current label.
     * Because the service answers asynchronously, that label still holds the previous result. For
     * example, label TAG_NO with cbTwo enabled leaves cbTwo checked.
     */
    private void checkCenterInput() {
        String center = editPopCenter.getText().toString().trim();
        if (center.isEmpty()) {
            cbOne.setChecked(true);
            cbTwo.setChecked(false);
            cbTwo.setEnabled(false);
        } else {
            cbOne.setChecked(false);
            checkServiceAndUi(center);
        }

        // The label comparison uses the trimmed text, so stray spaces would not change the
        // outcome.
        if (coverageTv.getText().toString().trim().equals(TAG_SI)) {
            cbTwo.setChecked(false);
        } else {
            if (cbTwo.isEnabled()) {
                cbTwo.setChecked(true);
            }
        }
    }

    private void checkServiceAndUi(String center) {
        // The first call happens during screen setup and is skipped
        if (!firstTime) {
            checkingService(center);
        }
        // Cleared after every call, so only the first call is ever skipped, whether it came from
        // setup, typing or a submit.
        firstTime = false;
    }

    /**
     * Validates the area chosen in the inherited spinners, then asks the remote service whether
     * the center has coverage. The result updates coverageTv, cbOne and cbTwo and may resume a
     * pending submit.
     */
    private void checkingService(String center) {
        String province = "";
        String district = "";
        String precinct = "";

        // Codes come from the inherited province chain: province, then its district, then that
        // district's precinct.
        if (this.province != null) {
            try {
                province = this.province.getCodeForAPI();
                district = this.province.getDistrict().getCodeForAPI();
                precinct = this.province.getDistrict().getPrecinct().getCodeForAPI();
            } catch (Exception e) {
                // If any level of the chain fails, center is emptied. Its length is then under 4,
                // so no request is sent.
                center = "";
            }
        } else {
            province = "";
            district = "";
            precinct = "";
            center = "";
        }

        String warningMess = "";

        // Each check runs only while warningMess is still empty, so the highest incomplete level
        // wins. For example, with a province chosen but a default district, the message is
        // warning_empty_province.
        if ((province.isEmpty() || Province.isProvinceDefault(this.province)) && warningMess.isEmpty()) {
            warningMess = getString(R.string.warning_empty_department);
        }

        if ((district.isEmpty() || District.isDistrictDefault(this.province.getDistrict())) && warningMess.isEmpty()) {
            warningMess = getString(R.string.warning_empty_province);
        }

        if ((precinct.isEmpty() || Precinct.isPrecintDefault(this.province.getDistrict().getPrecinct())) && warningMess.isEmpty()) {
            warningMess = getString(R.string.warning_empty_district);
        }

        // An incomplete area aborts the check. isSubmitting is cleared, which drops any submit
        // that was waiting on this check.
        if (!warningMess.isEmpty()) {
            CommonActivity.createAlertDialog(getActivity(), warningMess, getString(R.string.error)).show();
            cbTwo.setEnabled(true);
            hideWaitProgress();
            isSubmitting = false;
        } else {
            isCheckingServiceCalling = true;
            // Effectively-final copies so the anonymous OnSubscribe can capture them.
            String finalProvince1 = province;
            String finalDistrict1 = district;
            String finalPrecinct1 = precinct;
            String finalCenter1 = center;
            // Cancelling the previous check keeps a stale response from overwriting the label; its
            // callbacks return early through isUnsubscribed.
            if (subscription != null) {
                subscription.unsubscribe();
            }
            // Centers shorter than 4 characters are never sent; onFinish rejects lengths 1 to 3 on
            // the same threshold.
            if (center.trim().length() >= 4) {
                // Page2Service.checkingService runs on the io scheduler and emits into the
                // subscriber. Thrown exceptions are reported to FirebaseCrash and passed to
                // onError, and callbacks arrive on the main thread.
                subscription = Observable.create(new Observable.OnSubscribe<XMLItemValidateDNIAndISDN>() {
                    @Override
                    public void call(Subscriber<? super XMLItemValidateDNIAndISDN> subscriber) {
                        try {
                            Page2Service.checkingService(finalProvince1, finalDistrict1, finalPrecinct1, finalCenter1, subscriber);
                        } catch (Exception e) {
                            FirebaseCrash.report(new Exception(TAG, e));
                            subscriber.onError(e);
                        }
                        subscriber.onCompleted();
                    }
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<XMLItemValidateDNIAndISDN>() {
                            @Override
                            public void onCompleted() {
                                isCheckingServiceCalling = false;
                            }

                            @Override
                            public void onError(Throwable e) {
                                show(false);
                                isCheckingServiceCalling = false;
                                // A cancelled check must not touch the UI or resume a submit.
                                if (isUnsubscribed()) {
                                    return;
                                }
                                cbOne.setVisibility(View.VISIBLE);
                                cbTwo.setVisibility(View.VISIBLE);
                                show("Error", getString(R.string.there_was_an_error_try_again));
                                // A failed check is treated as done: the pending submit runs again
                                // through onClickFinish while isSubmitting is still set, so that
                                // pass does not start a fresh check.
                                if (isSubmitting) {
                                    onClickFinish();
                                    isSubmitting = false;
                                }

                                // The center was cleared while the request was in flight, so the
                                // empty-center defaults are restored.
                                if (editPopCenter.getText().toString().trim().isEmpty()) {
                                    coverageTv.setText("");
                                    cbOne.setChecked(true);
                                    cbOne.setEnabled(true);
                                    cbTwo.setEnabled(false);
                                    cbTwo.setChecked(false);
                                }
                            }

                            @Override
                            public void onNext(XMLItemValidateDNIAndISDN response) {
                                show(false);
                                isCheckingServiceCalling = false;
                                if (isUnsubscribed()) {
                                    return;
                                }

                                // Code "0" means coverage. "-1" and "-2" add specific messages,
                                // and every other code just falls through to TAG_NO.
                                String successCode = response.getItem().getErrorCode();
                                if (successCode.equals("0")) {
                                    coverageTv.setText(TAG_SI);
                                    siNoStr = TAG_SI;
                                    cbTwo.setChecked(false);
                                    cbTwo.setEnabled(true);
                                } else {
                                    if (successCode.equals("-1")) {
                                        show("Error", getString(R.string.the_populated_center_doesnt_exists));
                                    }

                                    if (successCode.equals("-2")) {
                                        show("Error", getString(R.string.the_service_for_validating_populated_center_is_not_available));
                                    }

                                    // Outside a submit, a no-coverage answer checks cbTwo and
                                    // enables it.
                                    if (!isSubmitting && !cbTwo.isChecked()) {
                                        cbTwo.setChecked(true);
                                        cbTwo.setEnabled(true);
                                    }

                                    coverageTv.setText(TAG_NO);
                                    siNoStr = TAG_NO;

                                    // Same reset as in onError for a center emptied during the
                                    // request.
                                    if (editPopCenter.getText().toString().trim().isEmpty()) {
                                        coverageTv.setText("");
                                        cbOne.setChecked(true);
                                        cbOne.setEnabled(true);
                                        cbTwo.setEnabled(false);
                                        cbTwo.setChecked(false);
                                    }
                                }
                                cbOne.setVisibility(View.VISIBLE);
                                cbTwo.setVisibility(View.VISIBLE);

                                // Any response, including TAG_NO, counts as a finished check. For
                                // example, a submit with center "ABCD" sets isSubmitting and
                                // starts the check; this response then reruns onClickFinish.
                                // Because isSubmitting is still true, onFinish takes the
                                // submission branch, and only afterwards is the flag cleared.
                                isCheckingServiceResponseSuccessful = true;
                                if (isSubmitting) {
                                    onClickFinish();
                                    isSubmitting = false;
                                }

                            }

                        });
            }
        }
    }

    /**
     * Overridable hook; the area spinners are filled by the inherited
     * getDataDepartmentProvinceDistrict.
     */
    protected void loadDataIntoSpinners() {
        getDataDepartmentProvinceDistrict();
    }

    @OnClick(R.id.ivSerial)
    public void onClickSerial() {
        hideSoftKeyboard();
        // Both scan buttons use the same result key, so only the request code decides which input
        // receives the digits.
        Intent intent = new Intent(this, FullScannerActivity.class);
        intent.putExtra("RESULT_DATA", "RESULT_ACTIVITY_IMEI_HANDSET");
        startActivityForResult(intent, REQUEST_SERIAL_TEAM);
    }

    @OnClick(R.id.ivSerialSim)
    public void onClickSerialSim() {
        hideSoftKeyboard();
        Intent intent = new Intent(this, FullScannerActivity.class);
        intent.putExtra("RESULT_DATA", "RESULT_ACTIVITY_IMEI_HANDSET");
        startActivityForResult(intent, REQUEST_SERIAL_SIM);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        hideSoftKeyboard();

        if (RESULT_OK == resultCode) {
            if (REQUEST_SERIAL_SIM == requestCode) {
                // filterDigits reduces the scanned text to digits before it fills the SIM field;
                // focus moves there so the value can be edited.
                String result = data.getStringExtra("RESULT_ACTIVITY_IMEI_HANDSET");
                Log.d(TAG, "result = " + result);
                String numberOnly = StringUtils.filterDigits(result);
                this.serialSimInput.setText(numberOnly);
                this.serialSimInput.requestFocus();
            } else if (REQUEST_SERIAL_TEAM == requestCode) {
                String result = data.getStringExtra("RESULT_ACTIVITY_IMEI_HANDSET");
                Log.d(TAG, "result = " + result);
                String numberOnly = StringUtils.filterDigits(result);
                this.serialTeamInput.setText(numberOnly);
                this.serialTeamInput.requestFocus();
            } else if (REQUEST_PLAY_VIDEO_RESULT == requestCode) {
                // goToPortingManagement returns early while isActivityActive is false, so it is
                // set before resuming. onFinish(true) then submits directly, skipping a second
                // video check.
                isActivityActive = true;
                onFinish(true);
                super.onActivityResult(requestCode, resultCode, data);
                return;
            }
        }

        // Every other result, including scans and cancellations, cancels in-flight checks and
        // resets the flags. A waiting submit is dropped, and the next submit checks the center
        // again.
        if (this.subscription != null) {
            this.subscription.unsubscribe();
            this.subscription = null;
        }
        if (this.subscriptionChecking != null) {
            this.subscriptionChecking.unsubscribe();
            this.subscriptionChecking = null;
        }
        isSubmitting = false;
        isCheckingServiceResponseSuccessful = false;
        isCheckingServiceCalling = false;
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * True only when each consent pair has at least one box checked; the click listeners keep it
     * to at most one per pair.
     */
    private boolean onValidateOption() {
        boolean isValidOK = false;
        boolean isReceiveAdsOK = false;
        boolean isReceiveOtherOK = false;

        isReceiveAdsOK = (checkBoxAcceptReceive_Ads.isChecked() || checkBoxNotAcceptReceive_Ads.isChecked());
        isReceiveOtherOK = (checkBoxAcceptReceive_Other.isChecked() || checkBoxNotAcceptReceive_Other.isChecked());
        isValidOK = isReceiveAdsOK && isReceiveOtherOK;
        return isValidOK;
    }

    /**
     * Bound to btnFinish and also called from the coverage-check callbacks to resume a pending
     * submit.
     */
    @OnClick(R.id.btnFinish)
    public void onClickFinish() {
        hideSoftKeyboard();
        onFinish(false);
    }

    /**
     * willSaveOption is true only when resuming after the video, and it sends the request straight
     * to connectPrepaidPortability.
     */
    private void onFinish(boolean willSaveOption) {
        // Each value is read inside its own try, so a failed read leaves it at "" and validation
        // reports it as missing.
        this.serialSimStr = "";
        try {
            this.serialSimStr = serialSimInput.getText().toString().trim();
        } catch (Exception e) {
            Timber.e(e);
        }

        this.serialDeviceStr = "";
        try {
            this.serialDeviceStr = serialTeamInput.getText().toString().trim();
        } catch (Exception e) {
            Timber.e(e);
        }


        String plan = "";
        try {
            // An empty spinner returns a null selected item; the resulting exception is caught and
            // plan stays "".
            plan = ((ProductResult) this.spPlan.getSelectedItem()).getProductCode();
        } catch (Exception e) {
            Timber.e(e);
        }
        String rs = "";
        try {
            rs = ((ProductReason) this.spReason.getSelectedItem()).getReasonId();
        } catch (Exception e) {
            Timber.e(e);
        }
        String promo = "";
        try {
            promo = ((Promotion) this.spPromotion.getSelectedItem()).getPromProgramCode();
        } catch (Exception e) {
            Timber.e(e);
        }


        // The codes are shifted across levels: department is the Province item's code, province
        // the District's, and district the Precinct's.
        String department = "";
        String province = "";
        String district = "";
        try {
            department = ((Province) this.spDepartment.getSelectedItem()).getCode();
        } catch (Exception e) {
            Timber.e(e);
        }

        try {
            province = ((District) this.spProvince.getSelectedItem()).getCode();
        } catch (Exception e) {
            Timber.e(e);
        }

        try {
            district = ((Precinct) this.spDistrict.getSelectedItem()).getCode();
        } catch (Exception e) {
            Timber.e(e);
        }


        String warningMessage = "";

        // Among plan, reason, SIM and handset, only the first missing field is reported. The
        // center-length and option checks below overwrite any earlier message; for example, an
        // empty plan with a 2-character center shows the center message.
        if (TextUtils.isEmpty(plan) && warningMessage.isEmpty()) {
            warningMessage = getString(R.string.warning_null_plan);
        }
        if (TextUtils.isEmpty(rs) && warningMessage.isEmpty()) {
            warningMessage = getString(R.string.warning_null_reason);
        }

        if (this.serialSimStr.isEmpty() && warningMessage.isEmpty()) {
            warningMessage = getString(R.string.warning_empty_serial_sim);
        }
        // A handset serial is required only when the selected reason has a device.
        if (selectedReason != null && selectedReason.isHasDevice() && TextUtils.isEmpty(serialTeamInput.getText()) && warningMessage.isEmpty()) {
            warningMessage = getString(R.string.warning_empty_serial_handset);
        }

        // A center is accepted empty or with at least 4 characters, matching the request threshold
        // in checkingService.
        if (editPopCenter.getText().toString().trim().length() < 4 && editPopCenter.getText().toString().trim().length() > 0) {
            warningMessage = getString(R.string.please_enter_a_valid_populated_center);
        }

        if (!onValidateOption()) {
            warningMessage = getString(R.string.text_require_option_portalbility);
        }

        if (!warningMessage.isEmpty()) {
            CommonActivity.createAlertDialog(InputInformationPrepaidActivity.this, warningMessage, getString(R.string.error)).show();
        } else {
            // First pass with a non-empty, unchecked center: start the check and wait for its
            // callback to reenter instead of submitting now.
            if (!isSubmitting && !isCheckingServiceResponseSuccessful && !editPopCenter.getText().toString().trim().isEmpty() && warningMessage.isEmpty()) {
                isSubmitting = true;
                checkServiceAndUi(editPopCenter.getText().toString().trim());
            } else {
                // A flag is "1" only when the accept box is checked and its partner is not;
                // otherwise it stays "0". The Ads pair feeds accept_Advisings and the Other pair
                // feeds accept_Ads.
                String accept_Advisings = "0";
                String accept_Ads = "0";
                if (checkBoxAcceptReceive_Ads.isChecked() && !checkBoxNotAcceptReceive_Ads.isChecked()) {
                    accept_Advisings = "1";
                }
                if (!checkBoxAcceptReceive_Ads.isChecked() && checkBoxNotAcceptReceive_Ads.isChecked()) {
                    accept_Advisings = "0";
                }
                if (checkBoxAcceptReceive_Other.isChecked() && !checkBoxNotAcceptReceive_Other.isChecked()) {
                    accept_Ads = "1";
                }
                if (!checkBoxAcceptReceive_Other.isChecked() && checkBoxNotAcceptReceive_Other.isChecked()) {
                    accept_Ads = "0";
                }

                // Submission needs location enabled; a null position is sent as 0, 0.
                if (Utilities.isLocationEnabled(this)) {
                    LatLng latLng = Utilities.getLatLng(this);
                    if (TextUtils.isEmpty(warningMessage)) {
                        if (willSaveOption) {
                            // The flags follow onFinish's order: center, coverage ("1" when the
                            // label is TAG_SI), cbTwo, cbOne, then the consent flags and the
                            // coordinates.
                            connectPrepaidPortability(this.portId, plan, rs, promo, department, district, province, this.serialSimStr, this.serialDeviceStr,
                                    editPopCenter.getText().toString().trim(), coverageTv.getText().toString().equals(TAG_SI) ? "1" : "0",
                                    cbTwo.isChecked() ? "1" : "0", cbOne.isChecked() ? "1" : "0", accept_Advisings, accept_Ads
                                    , latLng != null ? latLng.latitude : 0, latLng != null ? latLng.longitude : 0);
                        } else {
                            checkShowPlayVideo(this.portId, plan, rs, promo, department, district, province, this.serialSimStr, this.serialDeviceStr,
                                    editPopCenter.getText().toString().trim(), coverageTv.getText().toString().equals(TAG_SI) ? "1" : "0",
                                    cbTwo.isChecked() ? "1" : "0", cbOne.isChecked() ? "1" : "0", accept_Advisings, accept_Ads
                                    , latLng != null ? latLng.latitude : 0, latLng != null ? latLng.longitude : 0);
                        }
                    }
                } else {
                    // With location off, nothing is sent and only a message is shown.
                    show(getString(R.string.error), getString(R.string.msg_turn_off_location));
                }
            }
        }
    }

    @Override
    protected String getTitleScreen() {
        return getString(R.string.text_input_prepaid_title);
    }

    /**
     * Presenter callback after a successful request. It does nothing once the activity is
     * inactive, and it replaces any dialog already showing.
     */
    @Override
    public void goToPortingManagement() {
        hideSoftKeyboard();
        if (!isActivityActive) return;

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        dialog = CommonActivity.createAlertDialog(InputInformationPrepaidActivity.this, getString(R.string.sign_contract_success), "");
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // After the success dialog is dismissed: start ValidStaffToConnectAsyncTask,
                // return to MainActivity with CLEAR_TOP and NO_HISTORY, and finish this screen.
                new ValidStaffToConnectAsyncTask(0).execute();

                Intent intent = new Intent(InputInformationPrepaidActivity.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_HISTORY);
                startActivity(intent);
                finish();
            }
        });
        if (dialog != null) {
            dialog.show();
        }
    }

    @Override
    public void updateProduct(ProductResults productResults) {
        // A null result leaves the plan spinner untouched. The time-used line below then throws,
        // and the catch clears the text.
        if (productResults != null) {
            loadPlanSpinner(productResults.getProductResults());
        }
        try {
            // Concatenates the total time used with the days string; for example, 12 plus that
            // string.
            timeUsedValue.setText(productResults.getTotalTimeUsed() + getString(R.string.days));
        } catch (Exception ex) {
            timeUsedValue.setText("");
            Log.e("Error", ex.getMessage());
        }

    }

    /**
     * Copies the plans into a new adapter and stores the list for position lookups. Selecting a
     * plan cascades to the reason spinner and then to the promotion spinner; the spinner reports
     * its initial selection, so the first plan's reasons load without any user action.
     */
    protected void loadPlanSpinner(final List<ProductResult> listPlan) {
        if (listPlan == null) return;

        this.listPlan = listPlan;

        final ArrayAdapter<ProductResult> adapter = new ArrayAdapter<ProductResult>(this, android.R.layout.simple_spinner_item, new ArrayList<ProductResult>());
        adapter.addAll(listPlan);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.spPlan.setAdapter(adapter);

        spPlan.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // A null plan entry loads an empty reason list, which clears the reason spinner.
                selectedPlan = listPlan.get(i);
                if (selectedPlan != null) {
                    loadReasonSpinner(selectedPlan.getProductReasons());
                } else {
                    loadReasonSpinner(new ArrayList<ProductReason>());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    protected void loadReasonSpinner(final List<ProductReason> listProductReason) {
        if (listProductReason == null) return;

        this.listProductReason = listProductReason;

        final ArrayAdapter<ProductReason> adapter = new ArrayAdapter<ProductReason>(this, android.R.layout.simple_spinner_item, new ArrayList<ProductReason>());
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapter.addAll(listProductReason);
        this.spReason.setAdapter(adapter);

        spReason.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The selected reason shows or hides the handset-serial row and decides the
                // handset requirement in onFinish and connectPrepaidPortability.
                selectedReason = listProductReason.get(i);

                if (selectedReason != null) {
                    if (selectedReason.isHasDevice()) {
                        viewSerrialHandset.setVisibility(View.VISIBLE);
                    } else {
                        viewSerrialHandset.setVisibility(View.GONE);
                    }

                    List<Promotion> listPromotion = selectedReason.getPromotions();
                    if (listPromotion != null) {
                        // A reason without promotions gets an empty list so the promotion spinner
                        // is cleared, not left with old entries.
                        loadPromotionSpinner(listPromotion);
                    } else {
                        loadPromotionSpinner(new ArrayList<Promotion>());
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * selectedPromotion is kept in sync with the spinner, but onFinish reads the promotion from
     * the spinner itself.
     */
    private void loadPromotionSpinner(final List<Promotion> promotionList) {
        if (promotionList == null) return;

        final ArrayAdapter<Promotion> adapter = new ArrayAdapter<Promotion>(this, android.R.layout.simple_spinner_item, new ArrayList<Promotion>());
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapter.addAll(promotionList);
        this.spPromotion.setAdapter(adapter);

        spPromotion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                selectedPromotion = promotionList.get(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Parameters trim, s, s1 and s2 carry the center, coverage flag, cbTwo flag and cbOne flag
     * from onFinish. The progress indicator stays up until CheckVideoManager answers.
     */
    private void checkShowPlayVideo(String portId, String plan, String rs, String promo, String department, String district, String province, String serialSimStr, String serialDeviceStr, String trim,
                                    String s, String s1, String s2, String accept_Advisings, String accept_Ads, Double latitude, Double longitude) {
        showWaitProgress(this);
        CheckVideoManager checkVideoManager = new CheckVideoManager(getActivity());
        checkVideoManager.setCheckVideoListener(new CheckVideoManager.OnCheckVideoListener() {
            @Override
            public void onCheckVideoResult(boolean isError, boolean isPlayVideo) {
                // The listener may be called off the main thread, so UI work is posted to it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideWaitProgress();
                        // On error nothing is sent. When a video is due, PlayVideoActivity plays
                        // the selected plan's offer and its result comes back through
                        // REQUEST_PLAY_VIDEO_RESULT to onFinish(true); otherwise the request is
                        // sent now.
                        if (isError) {
                            CommonActivity.createAlertDialog(InputInformationPrepaidActivity.this,
                                    getString(R.string.error_request_not_response),
                                    getString(R.string.error))
                                    .show();
                        } else if (isPlayVideo) {
                            Intent intent = PlayVideoActivity.newInstance(InputInformationPrepaidActivity.this, selectedPlan.getOfferId(), selectedPlan.getOfferName());
                            startActivityForResult(intent, REQUEST_PLAY_VIDEO_RESULT);
                        } else {
                            connectPrepaidPortability(portId, plan, rs, promo, department, district, province, serialSimStr, serialDeviceStr,
                                    trim, s, s1, s2, accept_Advisings, accept_Ads
                                    , latitude, longitude);
                        }
                    }
                });
            }
        });
        checkVideoManager.checkVideo();
    }

    /**
     * Completes the request with values outside the form: traceCode, the promotion id and coupon
     * from the intent, the selected VAS package, isdn and a fixed "0".
     */
    private void connectPrepaidPortability(String portId, String plan, String rs, String promo, String department, String district, String province, String serialSimStr, String serialDeviceStr,
                                           String trim, String s, String s1, String s2, String accept_Advisings, String accept_Ads, Double latitude, Double longitude) {

        // The device serial is dropped (sent as null) when it is empty or the selected reason has
        // no device; with no reason selected, a non-empty serial is kept.
        String sDevice = null;
        if (!TextUtils.isEmpty(serialDeviceStr)) {
            if (selectedReason != null && !selectedReason.isHasDevice()) {

            } else {
                sDevice = serialDeviceStr;
            }
        }
        // s2 is passed before s1, so the presenter receives the cbOne flag ahead of the cbTwo
        // flag.
        presenter.connectPrepaidPortability(traceCode, department, district, portId, plan, rs, promo, province, serialSimStr, sDevice, this.promotionId, this.couponCode,
                trim, s, s2, s1, accept_Advisings, accept_Ads, latitude, longitude, selectedVasPackage, isdn, "0");
    }

    @Override
    public void onGetListVasPackageSuccess(List<VasPackage> vasPackageList) {
        // Both lists are cleared and rebuilt in the same order so spinner positions keep matching
        // packages.
        this.mVasPackageList.clear();
        this.mVasPackageNameDisplayList.clear();

        // A synthetic first entry with empty code and description lets the user choose no VAS
        // package.
        VasPackage vasPackage = new VasPackage();
        vasPackage.setVasName(getString(R.string.select_none_vas));
        vasPackage.setVasCode("");
        vasPackage.setDescrption("");
        this.mVasPackageList.add(vasPackage);
        this.mVasPackageNameDisplayList.add(vasPackage.getVasName());
        this.mVasPackageList.addAll(vasPackageList);
        for (VasPackage vasPackageDisplay : vasPackageList) {
            this.mVasPackageNameDisplayList.add(vasPackageDisplay.getVasName());
        }
        // The adapter already wraps the display list, so notifying is enough to refresh the
        // spinner.
        this.vasPackageAdapter.notifyDataSetChanged();
    }

    @Override
    public void onGetAnypayBalanceSuccess(AnypayBalance anypayBalance) {
        // The balance is substituted into the inform_anypay_balance pattern by MessageFormat and
        // shown in the announcement text.
        this.anypayBalance = anypayBalance;
        this.anypayBalanceAnnoumentTextView
                .setText(MessageFormat.format(getResources()
                        .getString(R.string.inform_anypay_balance), anypayBalance.getAnypayBalance()));
    }
}
