/*
 * Collects a porting customer's address, department, province, district, contact email and phone,
 * and a populated-center entry, then forwards them to the subscriber-information screen. onCreate
 * reads the porting identifiers from the launching intent or from saved state, binds the views and
 * wires listeners. Each change to the populated center runs checkCenterInput, which sets the two
 * agreement checkboxes and, through checkServiceAndUi, asks Page2Service on an IO thread whether
 * that center is covered; the answer arrives on the main thread as a coverage label of Si or No.
 * sendSubmit validates the form, and when a non-empty center has not been confirmed yet it starts
 * that check with isSubmitting set. The response callback then calls sendSubmit again, which fills
 * a ProductPriceRawInput and starts the next activity.
 */
package com.seltevo.bss.viettelpos.v2.portability.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.commons.Utilities;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.ThreeSpinnerActivity;
import com.seltevo.bss.viettelpos.v2.portability.presenter.InputCustomerInforPresenter;
import com.seltevo.bss.viettelpos.v2.sim.logic.postpaid.Page2Service;
import com.seltevo.bss.viettelpos.v2.sim.model.area.District;
import com.seltevo.bss.viettelpos.v2.sim.model.area.Precinct;
import com.seltevo.bss.viettelpos.v2.sim.model.area.Province;
import com.seltevo.bss.viettelpos.v2.sim.model.xml.XMLItemValidateDNIAndISDN;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getCustInformation.response.CustomerInformation;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getListPortingRequest.response.PortingRequest;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getProductPrice.input.ProductPriceRawInput;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_validatePortingRequest.response.ValidatePorting;
import com.google.firebase.crash.FirebaseCrash;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Besides its own fields, it uses province, custInfo and isCheckingServiceCalling from its
 * superclass chain; province's district and precinct chain supplies the three area codes sent to
 * the service and to the next screen.
 */
public class InputCustomerInforActivity extends ThreeSpinnerActivity
        implements InputCustomerInforPresenter.InputCustomerInforView {

    private static final String TAG = "InputCustomerInforActivity";

    /**
     * Written to the coverage label when the check returns error code "0"; sendSubmit sends
     * coverage "1" only when the label equals this exact text, and "0" for anything else,
     * including an empty label.
     */
    private static final String TAG_SI = "Si";
    /**
     * Written to the coverage label for every non-zero error code from the coverage check.
     */
    private static final String TAG_NO = "No";
    private static final String TAG_SI_NO = "Si/No";
    @BindView(R.id.editAddress)
    protected EditText address;
    @BindView(R.id.editCustEmail)
    protected EditText etEmail;
    @BindView(R.id.etPhone)
    protected EditText etPhone;
    @BindView(R.id.spinnerDepartment)
    protected Spinner sDepartment;
    @BindView(R.id.spinnerProvince)
    protected Spinner sProvince;
    @BindView(R.id.spinnerDistrict)
    protected Spinner sDistrict;
    @BindView(R.id.tbNombres)
    protected TableRow tbNombres;
    @BindView(R.id.tb_birth_date)
    protected TableRow tbBirthDate;
    @BindView(R.id.tbRucDni)
    protected TableRow tbRucDni;
    @BindView(R.id.tvDni)
    protected TextView tvDni;
    @BindView(R.id.tvName)
    protected TextView tvName;
    @BindView(R.id.activity_input_customer_infor_coverage_tv)
    TextView coverageTv;
    /**
     * A single instance is reused across submissions; each passing sendSubmit overwrites every
     * field it sets before handing it on.
     */
    ProductPriceRawInput productPriceInput = new ProductPriceRawInput();
    @BindView(R.id.cbHaveCoverage)
    CheckBox cbOne;
    @BindView(R.id.cbBuyService)
    CheckBox cbTwo;
    @BindView(R.id.editPopCenter)
    EditText editPopCenter;
    @BindView(R.id.btnNext)
    Button next;
    @BindView(R.id.mail_container)
    TableRow emailContainer;
    @BindView(R.id.telephone_container)
    TableRow telContainer;

    /**
     * Recreated in onStart, so the trace code read in navigateToInputSubcriber comes from the
     * instance made on the latest start.
     */
    protected InputCustomerInforPresenter presenter;
    /**
     * Set only from the launching intent and never written to saved state; when present, its DNI
     * and request id replace the separate RUC_DNI extra.
     */
    protected PortingRequest portingRequest;
    protected String dni;
    protected String mac;
    protected String wsqLeft;
    protected String wsqRight;
    protected String traceCode;
    protected String couponCode;
    protected String promotionId;
    protected boolean canGetPromotion;
    private String userName;
    private String portId;
    private String imei;
    private ValidatePorting validatePorting;
    /**
     * Holds the latest coverage request; it is unsubscribed before a new one starts, so callbacks
     * of a superseded request stop at their isUnsubscribed test.
     */
    private Subscription subscription;
    private Subscription subscriptionChecking;
    /**
     * True from the moment sendSubmit starts a coverage check until the response callback has
     * re-run sendSubmit; while true, sendSubmit does not start another check.
     */
    private boolean isSubmitting = false;
    /**
     * Set when a coverage response arrives and cleared on every edit of the center, so an edited
     * center must be rechecked before submitting.
     */
    private boolean isCheckingServiceResponseSuccessful = false;
    /**
     * Makes checkServiceAndUi skip exactly one request: the first call, whichever path makes it.
     */
    private boolean firstTime = true;
    /**
     * Last coverage label from a response; it is not saved in the instance state, so a recreated
     * activity starts with an empty label.
     */
    private String siNoStr = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_customer_infor);
        ButterKnife.bind(this);
        // A fresh launch reads the intent extras; a recreation reads the keys written in
        // onSaveInstanceState.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            // With no extras only these five become empty strings; dni, traceCode and the other
            // references stay null and canGetPromotion stays false.
            if (extras == null) {
                mac = "";
                imei = "";
                wsqLeft = "";
                wsqRight = "";
                portId = "";
            } else {
                dni = (String) extras.getSerializable("RUC_DNI");
                mac = (String) extras.getSerializable("MAC_Address");
                imei = (String) extras.getSerializable("IMEI_Device");
                wsqLeft = (String) extras.getSerializable("WSQ_Left");
                wsqRight = (String) extras.getSerializable("WSQ_Right");
                portingRequest = (PortingRequest) extras.getSerializable("PORTING_REQUEST");
                // The porting request's DNI overrides the RUC_DNI extra read just above.
                if (portingRequest != null) {
                    dni = portingRequest.getDni();
                    portId = portingRequest.getPortingRequestId();
                }
                traceCode = extras.getString("traceCode");
                userName = extras.getString("PORT_USERNAME");
                custInfo = (CustomerInformation) extras.getSerializable("CUST_INFO");
                validatePorting = (ValidatePorting) extras.getSerializable("VALIDATE_PORTING");
                canGetPromotion = extras.getBoolean("CAN_GET_PROMOTION");
                promotionId = extras.getString("INTENT_PROMOTION_ID");
                couponCode = extras.getString("INTENT_PROMOTION_COUPON_CODE");
            }
        } else {
            mac = (String) savedInstanceState.getSerializable("MAC_Address");
            imei = (String) savedInstanceState.getSerializable("IMEI_Device");
            wsqLeft = (String) savedInstanceState.getSerializable("WSQ_Left");
            wsqRight = (String) savedInstanceState.getSerializable("WSQ_Right");
            dni = (String) savedInstanceState.getSerializable("RUC_DNI");
            portId = (String) savedInstanceState.getSerializable("PORT_ID");
            traceCode = (String) savedInstanceState.getSerializable("traceCode");
            userName = (String) savedInstanceState.getSerializable("PORT_USERNAME");
            custInfo = (CustomerInformation) savedInstanceState.getSerializable("CUST_INFO");
            validatePorting = (ValidatePorting) savedInstanceState.getSerializable("VALIDATE_PORTING");
            // Unboxing cast; onSaveInstanceState always writes this key, so it is present on
            // restore.
            canGetPromotion = (Boolean) savedInstanceState.getSerializable("CAN_GET_PROMOTION");
            promotionId = (String) savedInstanceState.getSerializable("INTENT_PROMOTION_ID");
            couponCode = (String) savedInstanceState.getSerializable("INTENT_PROMOTION_COUPON_CODE");
        }

        presenter = new InputCustomerInforPresenter(this);
        initView();

        // Without customer information the spinners are not filled from here.
        if (custInfo != null) {
            loadDataIntoSpinners();
        }

        // On a new instance siNoStr is still empty, so the label starts blank.
        coverageTv.setText(siNoStr);
        // With an empty center this ticks cbOne and unticks and disables cbTwo without any service
        // call; with text it makes the first checkServiceAndUi call, which sends nothing.
        checkCenterInput();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // portingRequest, siNoStr and the three boolean flags are not saved, so they return to
        // their defaults after recreation.
        super.onSaveInstanceState(outState);
        outState.putSerializable("MAC_Address", mac);
        outState.putSerializable("IMEI_Device", imei);
        outState.putSerializable("WSQ_Left", wsqLeft);
        outState.putSerializable("WSQ_Right", wsqRight);
        outState.putSerializable("RUC_DNI", dni);
        outState.putSerializable("PORT_ID", portId);
        outState.putSerializable("traceCode", traceCode);
        outState.putSerializable("PORT_USERNAME", userName);
        outState.putSerializable("CUST_INFO", custInfo);
        outState.putSerializable("VALIDATE_PORTING", validatePorting);
        outState.putSerializable("CAN_GET_PROMOTION", canGetPromotion);
        outState.putSerializable("INTENT_PROMOTION_ID", promotionId);
        outState.putSerializable("INTENT_PROMOTION_COUPON_CODE", couponCode);
    }

    @Override
    protected void onStart() {
        super.onStart();
        presenter = new InputCustomerInforPresenter(this);
    }

    private void initView() {
        tbBirthDate.setVisibility(View.GONE);

        // Clicking either box reruns checkCenterInput, which recomputes both boxes; for example,
        // ticking cbOne while the center has text is undone at once, because a non-empty center
        // unticks cbOne.
        cbOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkCenterInput();
            }
        });

        cbTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkCenterInput();
            }
        });

        // Gaining focus on the phone or email field reruns the check, so moving from the center
        // into the contact fields validates the center.
        etPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b)
                    checkCenterInput();
            }
        });

        etEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b)
                    checkCenterInput();
            }
        });

        editPopCenter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String popPulated = editable.toString().trim();
                // Any edit drops the previous confirmation, so the next sendSubmit must run a new
                // check.
                isCheckingServiceResponseSuccessful = false;

                // An emptied center needs no service call: the label is cleared, cbOne is ticked
                // and cbTwo is disabled and unticked.
                if (popPulated.isEmpty()) {
                    coverageTv.setText("");

                    if (!cbOne.isSelected())
                        cbOne.setChecked(true);

                    cbTwo.setEnabled(false);
                    cbTwo.setChecked(false);
                } else {
                    // Runs on every keystroke; checkingService validates the area before its
                    // length test, so a missing department is reported even for a one-character
                    // entry.
                    cbOne.setChecked(false);
                    checkCenterInput();
                }
            }
        });

        // Losing focus reruns the check so the final text is validated even when no further key is
        // typed.
        editPopCenter.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    checkCenterInput();
                }
            }
        });

        // Set data
        tvDni.setText(dni);
        tvName.setText(userName);

        // Prefills contact fields from the porting validation result passed in by the previous
        // screen.
        if (validatePorting != null) {
            etEmail.setText(validatePorting.getRequestEmail());
            etPhone.setText(validatePorting.getRequestPhone());
        }
    }

    /**
     * Presenter callback with no effect on this screen.
     */
    @Override
    public void saveCustInfo(CustomerInformation custInfoRequest) {
    }

    protected void loadDataIntoSpinners() {
        getDataDepartmentProvinceDistrict();
    }

    @Override
    protected String getTitleScreen() {
        return getString(R.string.text_input_customer_information);
    }

    @OnClick(R.id.btnNext)
    public void sendSubmit() {
        hideSoftKeyboard();
        // error stays empty through the four area checks; each of them alerts and returns on its
        // own.
        String error = "";
        String mail = etEmail.getText().toString().trim();
        String popCenter = editPopCenter.getText().toString().trim();
        String cEror = getString(R.string.error);

        // Spinner position 0 counts as nothing chosen, so each area level must be past its first
        // entry.
        if (error.isEmpty() && TextUtils.isEmpty(address.getText())) {
            CommonActivity.createAlertDialog(this, getString(R.string.warning_empty_address), cEror).show();
            return;
        } else if (error.isEmpty() && sDepartment.getSelectedItemPosition() == 0) {
            CommonActivity.createAlertDialog(this, getString(R.string.warning_empty_department), cEror).show();
            return;
        } else if (error.isEmpty() && sProvince.getSelectedItemPosition() == 0) {
            CommonActivity.createAlertDialog(this, getString(R.string.warning_empty_province), cEror).show();
            return;
        } else if (error.isEmpty() && sDistrict.getSelectedItemPosition() == 0) {
            CommonActivity.createAlertDialog(this, getString(R.string.warning_empty_district), cEror).show();
            return;
        }

        // Email is required and must pass Utilities.isEmailValid.
        if (TextUtils.isEmpty(mail) && error.isEmpty()) {
            error = getString(R.string.warning_empty_mail);
        } else if (!TextUtils.isEmpty(mail) && !Utilities.isEmailValid(mail) && error.isEmpty()) {
            error = getString(R.string.warning_invalid_email);
        }

        // Only lengths 1 to 3 are rejected: "Ica" fails, an empty center passes. This message
        // replaces any email error set above.
        if (popCenter.length() < 4 && popCenter.length() > 0) {
            error = getString(R.string.please_enter_a_valid_populated_center);
        }

        // Example: center "Lima", no earlier confirmation, no error: isSubmitting becomes true and
        // the method returns; the coverage response later re-enters sendSubmit to finish.
        if (!isSubmitting && !isCheckingServiceResponseSuccessful && !popCenter.isEmpty() && error.isEmpty()) {
            isSubmitting = true;
            checkServiceAndUi(popCenter);
            return;
        } else if (!error.isEmpty()) {
            CommonActivity.createAlertDialog(this, error, getString(R.string.error)).show();
            return;
        }

        // Reached with an empty center, after a confirmed check, or while isSubmitting is already
        // true.
        if (TextUtils.isEmpty(error)) {
            String portingId = "";
            if (portingRequest != null && !TextUtils.isEmpty(portingRequest.getPortingRequestId())) {
                portingId = portingRequest.getPortingRequestId();
            }

            productPriceInput.setPortingRequestId(portingId);
            productPriceInput.setAddress(address.getText().toString());
            // The API's department, province and district come from the province, its district and
            // that district's precinct, in that order.
            productPriceInput.setDepartment(province.getCodeForAPI());
            productPriceInput.setProvince(province.getDistrict().getCodeForAPI());
            productPriceInput.setDistrict(province.getDistrict().getPrecinct().getCodeForAPI());
            productPriceInput.setReceiveByEmail(etEmail.getText().toString());
            productPriceInput.setContactPhone(etPhone.getText().toString());
            // Example: label "Si" sends "1"; "No" or an empty label sends "0".
            productPriceInput.setCoverage(coverageTv.getText().toString().equals(TAG_SI) ? "1" : "0");
            productPriceInput.setCoveragreAgreement1(cbOne.isChecked() ? "1" : "0");
            productPriceInput.setCoveragreAgreement2(cbTwo.isChecked() ? "1" : "0");

            navigateToInputSubcriber(productPriceInput);
        }
    }

    @Override
    public void navigateToInputSubcriber(ProductPriceRawInput prodPriceInput) {
        Intent intent = new Intent(this, InputSubcriberInformationActivity.class);
        intent.putExtra("RUC_DNI", dni);
        intent.putExtra("MAC_Address", mac);
        intent.putExtra("WSQ_Right", wsqRight);
        intent.putExtra("WSQ_Left", wsqLeft);
        intent.putExtra("PRODUCT_PRICE", prodPriceInput);
        // Prefers a non-empty trace code from the presenter and falls back to the one received on
        // launch.
        intent.putExtra("traceCode",
                !TextUtils.isEmpty(presenter.getTraceCode()) ? presenter.getTraceCode() : traceCode);
        intent.putExtra("CAN_GET_PROMOTION", canGetPromotion);
        intent.putExtra("INTENT_PROMOTION_ID", promotionId);
        intent.putExtra("INTENT_PROMOTION_COUPON_CODE", couponCode);
        startActivity(intent);
    }

    /**
     * Sets both agreement boxes from the center text and the current coverage label, and starts a
     * coverage check when the center is not empty.
     */
    private void checkCenterInput() {
        String popCenter = editPopCenter.getText().toString().trim();

        if (popCenter.isEmpty()) {
            cbOne.setChecked(true);
            cbTwo.setChecked(false);
            cbTwo.setEnabled(false);
        } else {
            cbOne.setChecked(false);
            checkServiceAndUi(popCenter);
        }

        // Reads the label as it stands now, before any request started above has answered.
        // Example: label "No" with cbTwo enabled ticks cbTwo; with an empty center cbTwo was just
        // disabled and stays unticked.
        if (coverageTv.getText().toString().trim().equals(TAG_SI)) {
            cbTwo.setChecked(false);
        } else if (cbTwo.isEnabled())
            cbTwo.setChecked(true);
    }

    private void checkServiceAndUi(String popCenter) {
        // The very first check (triggered from onCreate) is skipped
        if (!firstTime)
            checkingService(popCenter);

        // Cleared after the first call, so every later call reaches checkingService.
        firstTime = false;
    }

    /**
     * Validates that all three area levels are chosen, then asks Page2Service whether the
     * populated center is covered and updates the label, boxes and contact rows from the answer.
     */
    private void checkingService(String popCenter) {
        String dpt = "";
        String proves = "";
        String dist = "";
        String populatedCenter = "";

        // An exception anywhere in the chain leaves dist empty while dpt and proves keep whatever
        // was read before it.
        if (province != null) {
            try {
                dpt = province.getCodeForAPI();
                proves = province.getDistrict().getCodeForAPI();
                dist = province.getDistrict().getPrecinct().getCodeForAPI();
                populatedCenter = popCenter;
            } catch (Exception e) {
                dist = "";
            }
        }

        String error = "";

        // With a null province all three codes are empty, so each isEmpty term is true and the
        // default checks that would dereference province are not evaluated; only the first failing
        // level is reported, because later tests require error to be empty.
        if ((dpt.isEmpty() || Province.isProvinceDefault(province)) && error.isEmpty()) {
            error = getString(R.string.warning_empty_department);
        }

        if ((proves.isEmpty() || District.isDistrictDefault(province.getDistrict())) && error.isEmpty()) {
            error = getString(R.string.warning_empty_province);
        }

        if ((dist.isEmpty() || Precinct.isPrecintDefault(province.getDistrict().getPrecinct())) && error.isEmpty()) {
            error = getString(R.string.warning_empty_district);
        }

        // On an area error the dialog is shown, cbTwo is re-enabled and isSubmitting is cleared,
        // so the next press can start a new check.
        if (!error.isEmpty()) {
            CommonActivity.createAlertDialog(getActivity(), error, getString(R.string.error)).show();
            cbTwo.setEnabled(true);
            hideWaitProgress();
            isSubmitting = false;
            return;
        }
        isCheckingServiceCalling = true;

        // The request is issued only when the trimmed populated center has at least 4
        // characters. Otherwise nothing is sent and isCheckingServiceCalling stays true.
        if (populatedCenter.trim().length() >= 4) {
            // Copies into final locals so the anonymous OnSubscribe can capture them.
            final String finalProvinceCode = dpt;
            final String finalDistrictCode = proves;
            final String finalPrecinctCode = dist;
            final String finalCenterString = populatedCenter;
            if (subscription != null) {
                subscription.unsubscribe();
            }
            subscription = Observable.create(new Observable.OnSubscribe<XMLItemValidateDNIAndISDN>() {
                @Override
                public void call(Subscriber<? super XMLItemValidateDNIAndISDN> subscriber) {
                    // The subscriber is handed to Page2Service, which delivers results through it;
                    // a thrown exception is reported to FirebaseCrash and passed to onError, and
                    // onCompleted is then called on both paths.
                    try {
                        Page2Service.checkingService(finalProvinceCode,
                                finalDistrictCode,
                                finalPrecinctCode,
                                finalCenterString,
                                subscriber);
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
                            // Clears the in-flight flag once the request finishes.
                            isCheckingServiceCalling = false;
                        }

                        @Override
                        public void onError(Throwable e) {
                            show(false);
                            isCheckingServiceCalling = false;
                            if (isUnsubscribed())
                                return;

                            show("Error", getString(R.string.there_was_an_error_try_again));

                            // The contact rows and both boxes are made visible on failure as well
                            // as on success.
                            telContainer.setVisibility(View.VISIBLE);
                            emailContainer.setVisibility(View.VISIBLE);
                            cbOne.setVisibility(View.VISIBLE);
                            cbTwo.setVisibility(View.VISIBLE);

                            // isSubmitting stays true while sendSubmit re-enters, so the
                            // re-entered sendSubmit does not start another check. The flag is
                            // cleared only afterwards.
                            if (isSubmitting) {
                                sendSubmit();
                                isSubmitting = false;
                            }

                            // If the center was emptied while the request ran, the empty-center
                            // state of the boxes is restored.
                            if (editPopCenter.getText().toString().trim().isEmpty()) {
                                coverageTv.setText("");
                                cbOne.setChecked(true);
                                cbOne.setEnabled(true);
                                cbTwo.setEnabled(false);
                                cbTwo.setChecked(false);
                            }

                        }

                        @Override
                        public void onNext(XMLItemValidateDNIAndISDN xmlItem) {
                            show(false);
                            isCheckingServiceCalling = false;
                            if (isUnsubscribed())
                                return;

                            // "0" counts as covered; "-1" and "-2" show their own messages, and
                            // any other non-zero code gives No without a message.
                            String errorCode = xmlItem.getItem().getErrorCode();
                            if (errorCode.equals("0")) {
                                coverageTv.setText(TAG_SI);
                                siNoStr = TAG_SI;
                                cbTwo.setChecked(false);
                                cbTwo.setEnabled(true);
                            } else {
                                if (errorCode.equals("-1")) {
                                    show("Error", getString(R.string.the_populated_center_doesnt_exists));
                                }
                                if (errorCode.equals("-2")) {
                                    show("Error", getString(R.string.the_service_for_validating_populated_center_is_not_available));
                                }

                                // cbTwo is ticked only when the check was not started by a submit
                                // and it is not already ticked.
                                if (!isSubmitting && !cbTwo.isChecked()) {
                                    cbTwo.setChecked(true);
                                    cbTwo.setEnabled(true);
                                }

                                coverageTv.setText(TAG_NO);
                                siNoStr = TAG_NO;

                                // If the center was cleared meanwhile, the No label is blanked
                                // again and the empty-center box state is restored.
                                if (editPopCenter.getText().toString().trim().isEmpty()) {
                                    coverageTv.setText("");
                                    cbOne.setChecked(true);
                                    cbOne.setEnabled(true);
                                    cbTwo.setEnabled(false);
                                    cbTwo.setChecked(false);
                                }
                            }

                            telContainer.setVisibility(View.VISIBLE);
                            emailContainer.setVisibility(View.VISIBLE);
                            cbOne.setVisibility(View.VISIBLE);
                            cbTwo.setVisibility(View.VISIBLE);

                            // Set after every response, including No, so the re-entered sendSubmit
                            // proceeds with coverage "0" rather than checking again.
                            isCheckingServiceResponseSuccessful = true;

                            if (isSubmitting) {
                                sendSubmit();
                                isSubmitting = false;
                            }
                        }
                    });
        }
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing keeps a pending response from touching this activity's views after it is
        // destroyed.
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
        if (subscriptionChecking != null) {
            subscriptionChecking.unsubscribe();
            subscriptionChecking = null;
        }
        // Resets the flags so no check or submit state lingers on this instance.
        isSubmitting = false;
        isCheckingServiceResponseSuccessful = false;
        isCheckingServiceCalling = false;

        super.onDestroy();
    }
}
