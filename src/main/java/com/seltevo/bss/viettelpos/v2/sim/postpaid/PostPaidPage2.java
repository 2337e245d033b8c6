/*
 * Collects the customer's address, area, contact and populated-center details for the postpaid SIM
 * flow, checks the center's coverage and submits everything. Province, district and precinct come
 * from AreaDAL through three chained AsyncTasks that feed cascading spinners; each user selection
 * is stored on the shared province object. Edits to the center run checkCenterInput, which sets
 * the two checkboxes and, for centers of at least four characters, sends a coverage request
 * through Page2Service.checkingService on an RxJava io thread. onRightBtnClick validates the form
 * and, if no coverage check has succeeded yet, sets isSubmitting and waits for that check, whose
 * reply calls onRightBtnClick again. The final Page2Service.updateInfo call tells the activity to
 * go on when its error code is "0". setPostPaidPage1 must be called before the view is created,
 * because initView reads the customer name from that page.
 */
package com.seltevo.bss.viettelpos.v2.sim.postpaid;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.sim.ViettelFragment;
import com.seltevo.bss.viettelpos.v2.sim.logic.postpaid.Page2Service;
import com.seltevo.bss.viettelpos.v2.sim.model.area.District;
import com.seltevo.bss.viettelpos.v2.sim.model.area.Precinct;
import com.seltevo.bss.viettelpos.v2.sim.model.area.Province;
import com.seltevo.bss.viettelpos.v2.sim.model.area.database.AreaDAL;
import com.seltevo.bss.viettelpos.v2.sim.model.xml.XMLItemValidateDNIAndISDN;
import com.google.firebase.crash.FirebaseCrash;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * This class to update info of customer
 */

public class PostPaidPage2 extends ViettelFragment {
    /**
     * Passed as the message of every exception sent to FirebaseCrash.
     */
    public static final String TAG = "PostPaidPage2";
    /**
     * Coverage label shown when the center check returns "0"; onRightBtnClick sends coverage "1"
     * only when the label equals this exactly.
     */
    private static final String TAG_SI = "Si";
    /**
     * Coverage label for any other check result, and the value getCoverage returns when the label
     * is empty.
     */
    private static final String TAG_NO = "No";
    /**
     * Label that clearAllData leaves in the coverage view.
     */
    private static final String TAG_SI_NO = "Si/No";

    private TextView dniTv, nameTv, coverageTv;
    private EditText fullNameInput, addressInput, emailInput, telInput, centerInput;
    private View telContainer, emailContainer;
    /**
     * subscription holds whichever request runs last, either a coverage check or the final update,
     * so starting a new coverage check cancels the previous one; both are unsubscribed in
     * onDestroyView.
     */
    private Subscription subscription, subscriptionChecking;

    /**
     * Form values captured only in onRightBtnClick and written back into the inputs by initView,
     * so they outlive a recreated view.
     */
    private String mailStr, telStr, fullNameStr, addressStr, centerStr;
    private CheckBox cpufCb, contractCb;
    /**
     * Province the user picked; its district and that district's precinct are stored on this same
     * object. It stays null until a province is chosen by touch or cleared by clearAllData, and
     * the area codes are then read as empty.
     */
    private Province province;
    private Spinner spPronvince;
    private Spinner spDistrict;
    private Spinner spPrecint;
    private ArrayAdapter<Province> adapterProvinceSP;
    private ArrayAdapter<District> adapterDistrictSP;
    private ArrayAdapter<Precinct> adapterPrecintSP;


    /**
     * Read by initView and onRightBtnClick for the customer name, so it must be set before the
     * view is created and again after onDestroyView clears it.
     */
    private PostPaidPage1 postPaidPage1;

    /**
     * True while a submit waits for a coverage reply; the reply handlers call onRightBtnClick
     * again and then reset it.
     */
    private boolean isSubmitting = false;
    /**
     * Set by a coverage reply and cleared by every edit of the center, so a submit after an edit
     * checks coverage again before sending.
     */
    private boolean isCheckingServiceResponseSuccessful = false;
    /**
     * True from the moment a coverage request is about to be sent until its onNext or onError
     * runs.
     */
    private boolean isCheckingServiceCalling = false;
    /**
     * Last coverage label, written back into the coverage view when initView runs again.
     */
    private String siNoStr = "";
    /**
     * The first time checkServiceAndUi runs, no request is sent. onDestroyView does not reset
     * this, so it stays false for the rest of the fragment's life.
     */
    private boolean firstTime = true;

    public PostPaidPage2() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        View rootView = inflater.inflate(R.layout.fragment_post_paid_2, container, false);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Cancelling both subscriptions stops pending replies from touching views that are being
        // destroyed; the cached form strings and firstTime are kept.
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
        if (subscriptionChecking != null) {
            subscriptionChecking.unsubscribe();
            subscriptionChecking = null;
        }
        postPaidPage1 = null;
        isSubmitting = false;
        isCheckingServiceResponseSuccessful = false;
        isCheckingServiceCalling = false;
        super.onDestroyView();
    }

    public String getMailStr() {
        return mailStr;
    }

    public String getTelStr() {
        return telStr;
    }

    /**
     * Returns the label text, or TAG_NO when the label is empty or the view does not exist yet.
     * For example, "Si" gives "Si" and "" gives "No".
     */
    public String getCoverage() {
        if (coverageTv != null) {
            return coverageTv.getText().toString().equals("") ? TAG_NO : coverageTv.getText().toString();
        }
        return TAG_NO;
    }

    /**
     * Trimmed center text, or an empty string before the view exists; for example "  Lima " gives
     * "Lima".
     */
    public String getPopulatedCenter() {
        if (centerInput != null) {
            return centerInput.getText().toString().trim();
        }
        return "";
    }

    /**
     * Returns false when no view has been created.
     */
    public boolean isCpuf() {
        if (cpufCb != null) {
            return cpufCb.isChecked();
        }
        return false;
    }

    /**
     * Returns false when no view has been created.
     */
    public boolean isContract() {
        if (contractCb != null) {
            return contractCb.isChecked();
        }
        return false;
    }

    public void setPostPaidPage1(PostPaidPage1 postPaidPage1) {
        this.postPaidPage1 = postPaidPage1;
    }

    /**
     * Drops cached values, the selected province and the link to page one, then blanks each view
     * that exists. The coverage label ends as TAG_SI_NO because it is set last.
     */
    public void clearAllData() {
        centerStr = null;
        fullNameStr = null;
        province = null;
        postPaidPage1 = null;
        addressStr = null;
        mailStr = null;
        telStr = null;
        siNoStr = null;

        if (coverageTv != null) coverageTv.setText("");
        if (cpufCb != null) cpufCb.setChecked(false);
        if (contractCb != null) contractCb.setChecked(false);
        if (dniTv != null) dniTv.setText("");
        if (nameTv != null) nameTv.setText("");
        if (coverageTv != null) coverageTv.setText(TAG_SI_NO);
        if (fullNameInput != null) fullNameInput.setText("");
        if (addressInput != null) addressInput.setText("");
        if (emailInput != null) emailInput.setText("");
        if (telInput != null) telInput.setText("");
        if (centerInput != null) centerInput.setText("");
    }

    /**
     * Binds the views, writes back the cached values, builds empty spinner adapters for the async
     * loaders to fill and wires the listeners. It ends with checkCenterInput, so the checkboxes
     * start consistent with the restored center.
     */
    private void initView(View rootView) {
        this.dniTv = (TextView) rootView.findViewById(R.id.fragment_post_paid_2_dni_tv);
        this.nameTv = (TextView) rootView.findViewById(R.id.fragment_post_paid_2_name_tv);
        this.fullNameInput = (EditText) rootView.findViewById(R.id.fragment_post_paid_2_full_name_tv);
        this.addressInput = (EditText) rootView.findViewById(R.id.fragment_post_paid_2_address_tv);
        this.coverageTv = (TextView) rootView.findViewById(R.id.fragment_post_paid_2_coverage_tv);
        this.emailInput = (EditText) rootView.findViewById(R.id.fragment_post_paid_2_mail_tv);
        this.telInput = (EditText) rootView.findViewById(R.id.fragment_post_paid_2_telephone_tv);
        this.centerInput = (EditText) rootView.findViewById(R.id.fragment_post_paid_2_center_tv);
        this.telContainer = rootView.findViewById(R.id.fragment_post_paid_2_telephone_container);
        this.emailContainer = rootView.findViewById(R.id.fragment_post_paid_2_mail_container);

        coverageTv.setText(siNoStr);

        // Throws a NullPointerException if setPostPaidPage1 was not called before the view was
        // created.
        nameTv.setText(postPaidPage1.getMyXMLHandler().getItem().getName());
        dniTv.setText(getMainActivity().getDniStr());
        fullNameInput.setText(fullNameStr);
        addressInput.setText(addressStr);
        emailInput.setText(mailStr);
        telInput.setText(telStr);
        centerInput.setText(centerStr);

        adapterProvinceSP = new ArrayAdapter<Province>(getMainActivity(), android.R.layout.simple_spinner_item,  new ArrayList<Province>());
        adapterDistrictSP = new ArrayAdapter<District>(getMainActivity(), android.R.layout.simple_spinner_item, new ArrayList<District>());
        adapterPrecintSP = new ArrayAdapter<Precinct>(getMainActivity(), android.R.layout.simple_spinner_item, new ArrayList<Precinct>());
        adapterProvinceSP.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapterDistrictSP.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapterPrecintSP.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // The province spinner is bound to the department spinner id, the district spinner to the
        // province id, and the precinct spinner to the district id.
        spPronvince = (Spinner) rootView.findViewById(R.id.fragment_post_paid_2_spinner_department);
        spDistrict = (Spinner) rootView.findViewById(R.id.fragment_post_paid_2_spinner_province);
        spPrecint = (Spinner) rootView.findViewById(R.id.fragment_post_paid_2_spinner_district);
        spPronvince.setAdapter(adapterProvinceSP);
        spDistrict.setAdapter(adapterDistrictSP);
        spPrecint.setAdapter(adapterPrecintSP);

        // Loads provinces off the main thread. Its onPostExecute reselects a cached province and
        // then cascades into the district and precinct loads.
        new LoadDataProvinceAsyncTask().execute();

        // A touch selection replaces the province object with the spinner item, which drops any
        // district and precinct stored on the old one. Lower spinners are emptied and disabled
        // until their data reloads.
        CustomAdapterViewSP onProvinceSelectedListener = new CustomAdapterViewSP() {
            @Override
            public void onItemSelected(int position) {
                province = (Province) spPronvince.getSelectedItem();
                adapterDistrictSP.clear();
                adapterPrecintSP.clear();
                spDistrict.setEnabled(false);
                spPrecint.setEnabled(false);
                new LoadDataDistrictAsyncTask(province).execute();
            }
        };
        // Registered as both touch and selection listener, so only selections that follow a touch
        // reach onItemSelected(int).
        spPronvince.setOnTouchListener(onProvinceSelectedListener);
        spPronvince.setOnItemSelectedListener(onProvinceSelectedListener);

        CustomAdapterViewSP onDistrictSelectedListener = new CustomAdapterViewSP() {
            @Override
            public void onItemSelected(int position) {
                // Stores the district on the province object; this needs a province already chosen
                // by touch, since province is null until then.
                province.setDistrict((District) spDistrict.getSelectedItem());
                adapterPrecintSP.clear();
                spPrecint.setEnabled(false);
                new LoadDataPrecintAsyncTask(province, province.getDistrict()).execute();
            }
        };
        spDistrict.setOnTouchListener(onDistrictSelectedListener);
        spDistrict.setOnItemSelectedListener(onDistrictSelectedListener);

        CustomAdapterViewSP onPrecintSelectedListener = new CustomAdapterViewSP() {
            @Override
            public void onItemSelected(int position) {
                // The precinct hangs off the district, so province → district → precinct is the
                // only place the full area selection is kept.
                province.getDistrict().setPrecinct((Precinct) spPrecint.getSelectedItem());
            }
        };
        spPrecint.setOnTouchListener(onPrecintSelectedListener);
        spPrecint.setOnItemSelectedListener(onPrecintSelectedListener);

        // Lower levels stay disabled until their loader finds more than the default entry.
        spDistrict.setEnabled(false);
        spPrecint.setEnabled(false);

        cpufCb = (CheckBox) rootView.findViewById(R.id.fragment_post_paid_2_cb_not_have_cpuf);
        contractCb = (CheckBox) rootView.findViewById(R.id.fragment_post_paid_2_cb_wish_contract);



        cpufCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            }
        });

        centerInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String centerStr = s.toString().trim();
                // Any edit invalidates the previous coverage result, so the next submit has to
                // check again.
                isCheckingServiceResponseSuccessful = false;
                // An empty center means no center is used: the coverage label is cleared, cpuf is
                // checked and the contract option is switched off.
                if (centerStr.isEmpty()) {
                    coverageTv.setText("");

                    if (!cpufCb.isSelected()) {
                        cpufCb.setChecked(true);
                    }

                    contractCb.setEnabled(false);
                    contractCb.setChecked(false);
                } else {
                    cpufCb.setChecked(false);
                }
                // Runs on every keystroke, so each edit of a center of four or more characters
                // sends a new coverage request and cancels the previous one.
                checkCenterInput();
            }
        });

        // Clicks re-run checkCenterInput, which overrides the click. With an empty center,
        // unchecking cpuf is undone at once; with a non-empty center, cpuf is forced off.
        cpufCb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkCenterInput();
            }
        });
        contractCb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkCenterInput();
            }
        });

        // Gaining focus re-runs the center check and enlarges the text to 17sp; losing focus goes
        // back to 15sp.
        telInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    checkCenterInput();
                    telInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.0F);
                } else {
                    telInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0F);
                }
            }
        });

        emailInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    checkCenterInput();
                    emailInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.0F);
                } else {
                    emailInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0F);
                }
            }
        });

        // Sets the initial checkbox state from the restored center text.
        checkCenterInput();
    }

    /**
     * An empty center checks cpuf and locks the contract option off. Otherwise cpuf is unchecked
     * and a coverage check may start. The contract choice is then based on the label as it reads
     * now, which is the previous reply's result, since the new request answers later.
     */
    private void checkCenterInput() {
        String centerString = centerInput.getText().toString().trim();
        if (centerString.isEmpty()) {
            cpufCb.setChecked(true);
            contractCb.setChecked(false);
            contractCb.setEnabled(false);
        } else {
            cpufCb.setChecked(false);

            checkServiceAndUi(centerString);

            // Covered center: contract unchecked. Any other label: contract checked, but only if
            // the box is enabled.
            if (coverageTv.getText().toString().trim().equals(TAG_SI)) {
                contractCb.setChecked(false);
            } else {
                if (contractCb.isEnabled()) {
                    contractCb.setChecked(true);
                }
            }
        }
    }

    /**
     * Sends the check only after the first call, then marks the first call as used.
     */
    private void checkServiceAndUi(String centerString) {
        if (!firstTime) {
            checkingService(centerString);
        }
        firstTime = false;
    }

    /**
     * Saves the form into the cached fields and checks fields in a fixed order. It defers to a
     * coverage check when one is needed, then shows the error or sends the update request.
     */
    public void onRightBtnClick() {
        hideKeyboardFromView();
        String centerString = centerInput.getText().toString();
        // Any label other than exactly TAG_SI, including empty, is sent as "0".
        String coverage = coverageTv.getText().equals(TAG_SI) ? "1" : "0";

        boolean cpuf = cpufCb.isChecked();
        boolean contract = contractCb.isChecked();
        fullNameStr = fullNameInput.getText().toString().trim();
        addressStr = addressInput.getText().toString().trim();
        mailStr = emailInput.getText().toString().trim();
        telStr = telInput.getText().toString().trim();
        centerStr = centerInput.getText().toString().trim();

        // Without a province all three codes are empty, which the checks below report as a missing
        // department.
        String provinceStr = province != null ? province.getCode() : "";
        String districtStr = province != null ? province.getDistrict().getCode() : "";
        String precintStr = province != null ? province.getDistrict().getPrecinct().getCode() : "";
        String nameStr = postPaidPage1.getMyXMLHandler().getItem().getName();

        String errorString = "";
        // Each check runs only while no error is set, so the first failing field gives the
        // message: address, then province, district, precinct, then email.
        if (addressStr.isEmpty() && errorString.isEmpty()) {
            errorString = getString(R.string.warning_empty_address);
        }
        if ((provinceStr.isEmpty() || Province.isProvinceDefault(province)) && errorString.isEmpty()) {
            errorString = getString(R.string.warning_empty_department);
        }
        if ((districtStr.isEmpty() || District.isDistrictDefault(province.getDistrict())) && errorString.isEmpty()) {
            errorString = getString(R.string.warning_empty_province);
        }
        if ((precintStr.isEmpty() || Precinct.isPrecintDefault(province.getDistrict().getPrecinct())) && errorString.isEmpty()) {
            errorString = getString(R.string.warning_empty_district);
        }

        // The email is required, and a non-empty one must also pass Page2Service.isEmailValid.
        if (mailStr.isEmpty() && errorString.isEmpty()) {
            errorString = getString(R.string.warning_empty_mail);
        } else {
            if (!mailStr.isEmpty()) {
                if (!Page2Service.isEmailValid(mailStr) && errorString.isEmpty()) {
                    errorString = getString(R.string.warning_invalid_email);
                }
            }
        }

        // A center of 1 to 3 characters after trimming replaces any earlier message. For example,
        // "ab" with an empty address reports the center, not the address.
        int centerLength = centerString.trim().trim().length();
        if (centerLength > 0) {
            if (centerString.trim().length() < 4) {
                errorString = getString(R.string.please_enter_a_valid_populated_center);
            }
        }

        // With a non-empty center, no successful check yet and no pending submit, the submit is
        // parked: the check's reply runs this method again with isSubmitting still true.
        if (!isSubmitting && !isCheckingServiceResponseSuccessful && !centerStr.isEmpty() && errorString.isEmpty()) {
            isSubmitting = true;
            checkServiceAndUi(centerString);
            return;
        }
        if (!errorString.isEmpty()) {
            CommonActivity.createAlertDialog(getActivity(), errorString, getString(R.string.error_title)).show();
        } else {
            // The activity receives the area selection before the request goes out.
            getMainActivity().setProvince(province);
            showWaitProgress(getMainActivity());
            // The update is sent only for an empty center or one longer than three characters.
            if (centerStr.trim().length() > 3 || centerStr.trim().length() == 0) {
                // updateInfo runs on an io thread and its result is handled on the main thread.
                subscription = Observable.create(new Observable.OnSubscribe<XMLItemValidateDNIAndISDN>() {
                    @Override
                    public void call(final Subscriber<? super XMLItemValidateDNIAndISDN> sub) {
                        try {
                            // Trace code, customer id, fingerprint token and DNI all come from the
                            // host activity when the request runs.
                            String traceNoStr = getMainActivity().getTraceCode();
                            String custIdStr = getMainActivity().getCustIdStr();
                            String fingerprintsStr = getMainActivity().getFingerprintToken();
                            String dniStr = getMainActivity().getDniStr();
                            Page2Service.updateInfo(sub, addressStr, nameStr, fullNameStr, province, cpuf, contract, custIdStr, traceNoStr, centerStr, coverage, fingerprintsStr, dniStr, mailStr);
                        } catch (Exception e) {
                            FirebaseCrash.report(new Exception(TAG,e));
                            e.printStackTrace();
                            sub.onError(e);
                        }
                        sub.onCompleted();
                    }
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<XMLItemValidateDNIAndISDN>() {
                            @Override
                            public void onCompleted() {
                            }
                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();

                                if (isUnsubscribed()) {
                                    // Dialog texts come from static fields on Page2Service.
                                    // Non-empty details get the details dialog, and anything else
                                    // gets the trace dialog; both fields are then emptied so a
                                    // later error does not show them again.
                                    String errorDetailsStr = Page2Service.errorDetails;
                                    String menssageStr = Page2Service.errorMessageToRead;
                                    if (!errorDetailsStr.isEmpty()) {
                                        String traceNo = getMainActivity().getTraceCode();

                                        try {
                                            CommonActivity.createErrorDialogWithDetails(getActivity(),
                                                    errorDetailsStr, menssageStr, getString(R.string.error_title), traceNo).show();
                                        } catch (Exception e1) {
                                        }
                                    } else {
                                        try {
                                            CommonActivity.createTraceAlertDialog(getActivity(), menssageStr,
                                                    getString(R.string.error_title), getMainActivity().getTraceCode()).show();
                                        } catch (Exception e1) {
                                        }
                                    }
                                    Page2Service.errorDetails = "";
                                    Page2Service.errorMessageToRead = "";
                                }
                                // The progress indicator is hidden on every error path.
                                hideWaitProgress();
                            }
                            @Override
                            public void onNext(XMLItemValidateDNIAndISDN s) {
                                hideWaitProgress();
                                if (isUnsubscribed())
                                    return;


                                // Error code "0" lets the activity continue the flow. Any other
                                // code shows the item's message and details along with the trace
                                // code.
                                if (s.getItem().getErrorCode().equals("0")) {
                                    getMainActivity().afterCheckMsisdnSerial();
                                } else {
                                    String message = s.getItem().getMessage();
                                    String title = s.getItem().getErrorDetails();
                                    String traceNo = getMainActivity().getTraceCode();

                                    CommonActivity.createErrorDialogWithDetails(getActivity(),
                                            title, message, getString(R.string.error_title), traceNo).show();
                                }
                            }
                        });
            }
        }


    }

    /**
     * Checks the same area fields as onRightBtnClick, without address or email, and then asks the
     * service whether the center has coverage.
     */
    private void checkingService(final String centerString) {
        final String provinceCode = province != null ? province.getCode() : "";
        final String districtCode = province != null ? province.getDistrict().getCode() : "";
        final String precintCode = province != null ? province.getDistrict().getPrecinct().getCode() : "";
        String errorMessage = "";

        if ((provinceCode.isEmpty() || Province.isProvinceDefault(province)) && errorMessage.isEmpty()) {
            errorMessage = getString(R.string.warning_empty_department);
        }
        if ((districtCode.isEmpty() || District.isDistrictDefault(province.getDistrict())) && errorMessage.isEmpty()) {
            errorMessage = getString(R.string.warning_empty_province);
        }
        if ((precintCode.isEmpty() || Precinct.isPrecintDefault(province.getDistrict().getPrecinct())) && errorMessage.isEmpty()) {
            errorMessage = getString(R.string.warning_empty_district);
        }

        // A missing area level stops the check: the contract option is left enabled and unchecked,
        // and isSubmitting is cleared so the next submit can defer again.
        if (!errorMessage.isEmpty()) {
            CommonActivity.createAlertDialog(getActivity(), errorMessage, getString(R.string.error_title)).show();
            contractCb.setEnabled(true);
            contractCb.setChecked(false);

            hideWaitProgress();

            isSubmitting = false;
            return;
        }

        isCheckingServiceCalling = true;
        if (!centerString.trim().isEmpty()) {
            // Only a center of 4 characters or more is sent for checking, and the length is taken
            // before trimming. A shorter one just disables the contract box.
            if (centerString.length() >= 4) {
                // Only the latest center's reply updates the screen, because the earlier request
                // is cancelled first.
                if (subscription != null) {
                    subscription.unsubscribe();
                }
                subscription = Observable.create(new Observable.OnSubscribe<XMLItemValidateDNIAndISDN>() {
                    @Override
                    public void call(final Subscriber<? super XMLItemValidateDNIAndISDN> sub) {
                        try {
                            // Page2Service.checkingService emits its result on this subscriber.
                            Page2Service.checkingService(provinceCode, districtCode, precintCode, centerString, sub);
                        } catch (Exception e) {
                            FirebaseCrash.report(new Exception(TAG,e));
                            sub.onError(e);
                        }
                        sub.onCompleted();
                    }
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<XMLItemValidateDNIAndISDN>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                // On failure the contract option is locked off and the hidden
                                // sections are shown again.
                                hideWaitProgress();
                                isCheckingServiceCalling = false;

                                if (!isUnsubscribed()) {
                                    getMainActivity().show("Error", PostPaidPage2.this.getString(R.string.there_was_an_error_try_again));

                                    contractCb.setEnabled(false);
                                    contractCb.setChecked(false);
                                    telContainer.setVisibility(View.VISIBLE);
                                    emailContainer.setVisibility(View.VISIBLE);
                                    cpufCb.setVisibility(View.VISIBLE);
                                    contractCb.setVisibility(View.VISIBLE);

                                    // onRightBtnClick runs while isSubmitting is still true, so
                                    // the retried submit does not start another coverage check.
                                    if (isSubmitting) {
                                        onRightBtnClick();
                                        isSubmitting = false;
                                    }

                                    // If the center was emptied while the request ran, the
                                    // empty-center state is put back.
                                    if (centerInput.getText().toString().trim().isEmpty()) {
                                        coverageTv.setText("");
                                        cpufCb.setChecked(true);
                                        cpufCb.setEnabled(true);
                                        contractCb.setEnabled(false);
                                        contractCb.setChecked(false);
                                    }
                                }
                            }

                            @Override
                            public void onNext(XMLItemValidateDNIAndISDN s) {
                                hideWaitProgress();
                                isCheckingServiceCalling = false;
                                if (isUnsubscribed())
                                    return;

                                // "0" means covered. "-1" and "-2" each show their own message,
                                // and every non-zero code, including unlisted ones, sets the label
                                // to TAG_NO. For example, "-2" shows the unavailable message and
                                // then "No".
                                String numReturnStr = s.getItem().getErrorCode();
                                if (numReturnStr.equals("0")) {
                                    coverageTv.setText(TAG_SI);
                                    siNoStr = TAG_SI;
                                    contractCb.setChecked(false);
                                    // A covered center leaves the contract option available but
                                    // unchecked.
                                    contractCb.setEnabled(true);
                                } else {
                                    if (numReturnStr.equals("-1")) {
                                        getMainActivity().show("Error", PostPaidPage2.this.getString(R.string.the_populated_center_doesnt_exists));
                                    } if (numReturnStr.equals("-2")) {
                                        getMainActivity().show("Error", PostPaidPage2.this.getString(R.string.the_service_for_validating_populated_center_is_not_available));
                                    }

                                    // During a deferred submit the contract box is left as it is,
                                    // so the user's choice is sent.
                                    if (!isSubmitting && !contractCb.isChecked()) {
                                        contractCb.setChecked(true);
                                        contractCb.setEnabled(true);
                                    }

                                    coverageTv.setText(TAG_NO);
                                    siNoStr = TAG_NO;

                                    // A center emptied during the request overrides the "No"
                                    // result with the empty-center state.
                                    if (centerInput.getText().toString().trim().isEmpty()) {
                                        coverageTv.setText("");
                                        cpufCb.setChecked(true);
                                        cpufCb.setEnabled(true);
                                        contractCb.setEnabled(false);
                                        contractCb.setChecked(false);
                                    }
                                }

                                telContainer.setVisibility(View.VISIBLE);
                                emailContainer.setVisibility(View.VISIBLE);
                                cpufCb.setVisibility(View.VISIBLE);
                                contractCb.setVisibility(View.VISIBLE);

                                // Marks the check as done, so the re-entered onRightBtnClick goes
                                // straight to validation and sending.
                                isCheckingServiceResponseSuccessful = true;

                                // isSubmitting is cleared only after the re-entered call, which
                                // keeps that call from parking itself again.
                                if (isSubmitting) {
                                    onRightBtnClick();
                                    isSubmitting = false;
                                }
                            }
                        });
            } else {
                // A center shorter than four characters sends no request and leaves the contract
                // option unchecked and disabled.
                if (centerInput.getText().toString().trim().isEmpty()) {
                    contractCb.setChecked(false);
                    contractCb.setEnabled(false);
                } else {
                    contractCb.setChecked(false);
                    contractCb.setEnabled(false);
                }
            }
        } else {
            // A whitespace-only center is handled like a short one.
            contractCb.setChecked(false);
            contractCb.setEnabled(false);
        }
    }

    /**
     * Returns a fresh fragment; setPostPaidPage1 still has to be called before it is shown.
     */
    public static PostPaidPage2 getInstance(){
        return new PostPaidPage2();
    }

    /**
     * Assumes the host is a PostPaidActivity; any other host makes this cast throw.
     */
    private PostPaidActivity getMainActivity() {
        return (PostPaidActivity) getActivity();
    }

    // Forwards only selections that follow a touch on the spinner, ignoring programmatic ones.
    private abstract class CustomAdapterViewSP implements AdapterView.OnItemSelectedListener, View.OnTouchListener {
        /**
         * Cleared after every selection, so a later setSelection call from the loaders is not
         * forwarded and does not clear the lower spinners.
         */
        private boolean isTouched = false;

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (isTouched) {
                onItemSelected(position);
            }
            isTouched = false;
        }

        public abstract void onItemSelected(int position);

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning false lets the spinner still handle the touch and open its dropdown.
            isTouched = true;
            return false;
        }

        public void setTouched(boolean touched) {
            isTouched = touched;
        }
    }

    /**
     * Shows progress, reads provinces off the main thread, puts a "select department" entry first
     * and fills the province adapter.
     */
    private class LoadDataProvinceAsyncTask extends AsyncTask<Void, Void, Void> {
        private List<Province> list;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showWaitProgress(getMainActivity());
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
              updateDataProvince();
            } catch (Exception e) {
                FirebaseCrash.report(new Exception(TAG,e));
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void s) {
            try {
                adapterProvinceSP.clear();
                // If the load failed, list is still null, the exception is swallowed by the catch,
                // and progress is hidden anyway.
                adapterProvinceSP.addAll(list);

                // Reselects a cached province and loads its districts, which rebuilds the chain
                // after the view is recreated.
                if (!Province.isProvinceDefault(province)) {
                    spPronvince.setSelection(province.getPosition());
                    new LoadDataDistrictAsyncTask(province).execute();
                }
            } catch (Exception e) {
            }
            hideWaitProgress();
        }

        private void updateDataProvince() {
            list = AreaDAL.findProvince(getActivity());
            // The default prompt entry always sits at index 0 of the list.
            list.add(0, Province.getDefault(getString(R.string.select_department)));
        }
    }

    /**
     * Loads the districts of the province captured at creation, puts a "select province" entry
     * first and enables the spinner only when there is real data.
     */
    private class LoadDataDistrictAsyncTask extends AsyncTask<Void, Void, Void> {
        private Province province;
        private List<District> list;

        LoadDataDistrictAsyncTask(Province province) {
            this.province = province;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showWaitProgress(getMainActivity());
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                updateDataDistrict(province);
            } catch (Exception e) {
                FirebaseCrash.report(new Exception(TAG,e));
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void s) {
            try {
                adapterDistrictSP.clear();
                // A list holding only the default entry, for example a province with no districts,
                // leaves the adapter empty and the spinner disabled. The default code is compared
                // with Province.DEFAULT_CODE.
                if (list.size() == 1 && list.get(0).getCode().equalsIgnoreCase(Province.DEFAULT_CODE)) {
                    spDistrict.setEnabled(false);
                } else {
                    adapterDistrictSP.addAll(list);
                    spDistrict.setEnabled(true);
                }

                // Reselects a stored district and loads its precincts, continuing the cascade.
                if (!District.isDistrictDefault(province.getDistrict())) {
                    spDistrict.setSelection(province.getDistrict().getPosition());
                    new LoadDataPrecintAsyncTask(province, province.getDistrict()).execute();
                }
            } catch (Exception e) {
                FirebaseCrash.report(new Exception(TAG,e));
            }

            hideWaitProgress();
        }

        private void updateDataDistrict(Province province) {
            // Uses the task's own province field, not the fragment's current selection.
            list = AreaDAL.findDistrict(getActivity(), province);
            list.add(0, District.getDefault(getString(R.string.select_province)));
        }
    }


    /**
     * Loads the precincts of the given province and district, puts a "select district" entry first
     * and enables the spinner only when there is real data.
     */
    private class LoadDataPrecintAsyncTask extends AsyncTask<Void, Void, Void> {
        private Province province = null;
        private District district = null;
        private List<Precinct> list;

        LoadDataPrecintAsyncTask(Province province, District district) {
            this.province = province;
            this.district = district;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showWaitProgress(getMainActivity());
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                updateDataPrecinct(province, district);
            } catch (Exception e) {
                FirebaseCrash.report(new Exception(TAG,e));
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void s) {
            try {
                adapterPrecintSP.clear();
                // As with districts, a list with only the default entry, compared with
                // Province.DEFAULT_CODE, keeps the spinner empty and disabled.
                if (list.size() == 1 && list.get(0).getCode().equalsIgnoreCase(Province.DEFAULT_CODE)) {
                    spPrecint.setEnabled(false);
                } else {
                    adapterPrecintSP.addAll(list);
                    spPrecint.setEnabled(true);
                }

                // The stored precinct is read through province.getDistrict(), not through the
                // task's district field.
                if (!Precinct.isPrecintDefault(province.getDistrict().getPrecinct())) {
                    spPrecint.setSelection(province.getDistrict().getPrecinct().getPosition());
                }
            } catch (Exception e) {
                FirebaseCrash.report(new Exception(TAG,e));
            }

            hideWaitProgress();
        }

        private void updateDataPrecinct(Province province, District district) {
            list = AreaDAL.findPrecint(getActivity(), province, district);
            list.add(0, Precinct.getDefault(getString(R.string.select_district)));
        }
    }

}
