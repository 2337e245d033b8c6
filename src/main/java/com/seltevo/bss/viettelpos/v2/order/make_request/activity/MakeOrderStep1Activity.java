/*
 * Collects the customer's identity, contact and area details as the first step of placing an
 * order, then routes to a second screen chosen by request type. The launching intent supplies the
 * request type and the delivery staff, plus MNP information for the two porting types. For other
 * types the DNI field is watched, and continue waits for the presenter's fingerprint lookup. On
 * submit, validateInput builds a MakeOrderRawInput. Porting types then ask the presenter for the
 * porting request and continue only on an approved state, while other types go straight to
 * nextScr.
 */
package com.seltevo.bss.viettelpos.v2.order.make_request.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.commons.StringUtils;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.BaseActivity;
import com.seltevo.bss.viettelpos.v2.order.make_request.object.MnpInformation;
import com.seltevo.bss.viettelpos.v2.order.make_request.presenter.MakeOrderStep1Presenter;
import com.seltevo.bss.viettelpos.v2.sale.object.StaffBO;
import com.seltevo.bss.viettelpos.v2.sim.model.area.Area;
import com.seltevo.bss.viettelpos.v2.view.AreaAutoCompleteTextView;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getListPortingRequest.response.GetPortingRequestResponse;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getListPortingRequest.response.PortingRequest;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_makeRequestOrder.input.MakeOrderRawInput;
import com.google.android.gms.common.util.CollectionUtils;

import java.util.List;

/**
 * First screen of make order.
 * Customer needs to fill information on this screen.
 * Then press next to reach other screen
 */
public class MakeOrderStep1Activity extends BaseActivity implements MakeOrderStep1Presenter.MakeOrderStep1View {

    @BindView(R.id.et_dni)
    EditText etDni;

    @BindView(R.id.et_name)
    EditText etName;

    @BindView(R.id.et_number)
    EditText etNumber;

    @BindView(R.id.et_email)
    EditText etEmail;

    @BindView(R.id.et_address)
    EditText etAddress;

    @BindView(R.id.btn_continue)
    Button btnContinue;

    @BindView(R.id.area_auto_text_view)
    AreaAutoCompleteTextView areaAutoCompleteView;

    /**
     * Order type from the intent: "MNP_PRE_PAID" and "MNP_POSTPAID" select the porting flow,
     * "NEW_POSTPAID" the postpaid screen, and anything else the prepaid screen.
     */
    private String requestType;

    /**
     * Set only for the two porting types, but forwarded to the next screen in every case, so it
     * travels as null for the others.
     */
    private MnpInformation mnpInformation;

    private StaffBO staffBO;

    /**
     * Rebuilt by each successful validateInput call; processAfterConsultaSuccess and nextScr read
     * it, so they must run only after validation has passed.
     */
    private MakeOrderRawInput rawInput;

    /**
     * Last area reported by the autocomplete listener, which may hand in null; validateInput
     * refuses to continue while it is null.
     */
    private Area selectedArea;

    /**
     * Created only after the intent checks in onCreate pass; the DNI watcher and the submit flow
     * both call into it.
     */
    private MakeOrderStep1Presenter mPresenter;

    /**
     * Intent keys shared with the launching screen; the MNP key is also reused when forwarding to
     * the next screen.
     */
    public static final String EXTRA_STAFF_DELIVERY_INFO = "EXTRA_STAFF_DELIVERY_INFO";
    public static final String EXTRA_STAFF_MNP_INFORMATION = "EXTRA_STAFF_MNP_INFORMATION";

    @Override
    protected String getTitleScreen() {
        return getString(R.string.danh_sach_kh);
    }

    /**
     * Reads the request type and staff from the intent and stops with an error dialog if either is
     * missing, before any presenter or listener is set up.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make_order_step1);
        ButterKnife.bind(this);

        final Intent intent = getIntent();
        if (intent != null) {
            requestType = intent.getStringExtra("EXTRA_MAKE_REQUEST_ORDER_TYPE");
            staffBO = (StaffBO) intent.getSerializableExtra(EXTRA_STAFF_DELIVERY_INFO);
        }
        if (TextUtils.isEmpty(requestType) || staffBO == null) {
            show(getString(R.string.error), getString(R.string.cp_error_unknown));
            return;
        }
        mPresenter = new MakeOrderStep1Presenter(this);
        // Porting orders take the DNI and port number from the MNP information and lock the DNI
        // field, so no fingerprint lookup is needed and continue is enabled at once; other orders
        // get the DNI watcher instead.
        if (requestType.equals("MNP_PRE_PAID") || requestType.equals("MNP_POSTPAID")) {
            this.mnpInformation = (MnpInformation) intent.getSerializableExtra(EXTRA_STAFF_MNP_INFORMATION);
            if (mnpInformation == null) {
                show(getString(R.string.error), getString(R.string.error));
                return;
            } else {
                etDni.setText(mnpInformation.getDni());
                etDni.setEnabled(false);
                etNumber.setText(mnpInformation.getPortNumber());
                btnContinue.setEnabled(true);
            }

        } else {
            setUpSearchDni();
        }
        initDepartmentAutoTextView();

    }

    /**
     * Sets the district hint and stores whatever area the autocomplete reports, including null.
     */
    private void initDepartmentAutoTextView() {
        //init hint auto complete
        areaAutoCompleteView.setHint(R.string.hint_select_district);
        areaAutoCompleteView.setListener(new AreaAutoCompleteTextView.AreaListener() {
            @Override
            public void onChooseArea(@Nullable Area area) {
                selectedArea = area;
            }
        });
    }

    private void setUpSearchDni() {
        etDni.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the trimmed length matters: exactly 8 characters, e.g. "12345678 " trimmed
                // to "12345678", asks the presenter for fingerprint data, and any other length
                // disables continue until a lookup succeeds again. Every edit that leaves 8
                // characters starts a new request.
                final String dni = etDni.getText().toString().trim();
                if (dni.length() == 8) {
                    mPresenter.getBestFinger(dni);
                } else {
                    btnContinue.setEnabled(false);
                }
            }
        });
    }

    /**
     * Validation runs first because it also builds rawInput; porting types then need a successful
     * porting-request lookup, answered through onGetListPortingRequestSuccess, before they
     * navigate.
     */
    @OnClick(R.id.btn_continue)
    public void onSubmit() {
        final String validate = validateInput();
        if (!TextUtils.isEmpty(validate)) {
            show(getString(R.string.warning_title), validate);
            return;
        }
        //submit consulta if mnp request type
        if (requestType.equals("MNP_PRE_PAID") || requestType.equals("MNP_POSTPAID")) {
            mPresenter.getListPortingRequestById(mnpInformation.getPortingRequestId());
        } else {
            //navigateToNextSrc normal case
            nextScr();
        }
    }


    /**
     * Returns the message of the first failing check in the order name, number, email, address,
     * area, or null after filling rawInput from the fields, the selected area and the staff. The
     * DNI is copied but not checked here. Example: number "98765432" has 8 characters and returns
     * the digit-count warning before the email is looked at.
     */
    private String validateInput() {
        final String dni = etDni.getText().toString().trim();
        final String name = etName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            return getString(R.string.warning_name_empty);
        }

        final String number = etNumber.getText().toString().trim();
        if (TextUtils.isEmpty(number)) {
            return getString(R.string.warning_empty_telephone);
        }
        if (number.length() != 9) {
            return getString(R.string.alert_number_seltevo_digits);
        }

        final String email = etEmail.getText().toString().trim();
        if (!StringUtils.isValidEmail(email)) {
            return getString(R.string.error_email_invalid);
        }

        final String address = etAddress.getText().toString().trim();
        if (TextUtils.isEmpty(address)) {
            return getString(R.string.warning_empty_address);
        }
        if (selectedArea == null) {
            return getString(R.string.warning_empty_area);
        }
        rawInput = new MakeOrderRawInput();
        rawInput.setIdNo(dni);
        rawInput.setFullName(name);
        rawInput.setContactNumber(number);
        rawInput.setEmail(email);
        rawInput.setAddress(address);
        rawInput.setAreaCode(selectedArea.getAreaCode());
        rawInput.setProvince(selectedArea.getProvince());
        rawInput.setDistrict(selectedArea.getDistrict());
        rawInput.setPrecinct(selectedArea.getPrecinct());
        rawInput.setAreaName(selectedArea.getFullName());
        if (staffBO != null) {
            rawInput.setStaffDelivery(staffBO.getStaffCode());
            rawInput.setStaffInfor(staffBO.getInfor());
        }
        return null;
    }

    /**
     * Maps the request type to the second-step activity: "NEW_POSTPAID" to the postpaid screen,
     * both MNP types to the MNP screen, and any other value to the prepaid screen. The type,
     * rawInput and MNP information all go along under keys the step-two base class reads.
     */
    private void nextScr() {
        Class<?> activityClass;
        switch (requestType) {

            case "NEW_POSTPAID": {
                activityClass = MakeOrderPostpaidActivity.class;
                break;
            }
            case "MNP_PRE_PAID":
            case "MNP_POSTPAID": {
                activityClass = MakeOrderMnpActivity.class;
                break;
            }
            default:
                activityClass = MakeOrderPrepaidActivity.class;
                break;
        }
        Intent intent = new Intent(this, activityClass);
        intent.putExtra("EXTRA_MAKE_REQUEST_ORDER_TYPE", requestType);
        intent.putExtra(MakeOrderStep2Activity.EXTRA_CUSTOMER_INFORMATION, rawInput);
        intent.putExtra(EXTRA_STAFF_MNP_INFORMATION, mnpInformation);
        startActivity(intent);
    }

    /**
     * Only the first porting request in the response is examined, and a null response, an empty
     * list or a null state code ends with an error dialog. An approved state continues to the next
     * screen, "-1" shows the server's error message with a way back to the menu, and any other
     * code is reported as still in progress.
     */
    @Override
    public void onGetListPortingRequestSuccess(GetPortingRequestResponse objWSGetPortingRequestResponse) {
        if (objWSGetPortingRequestResponse == null || CollectionUtils.isEmpty(objWSGetPortingRequestResponse.getPortingRequestList())) {
            show(getString(R.string.error), getString(R.string.telesale_msg_cannot_find_porting_request));
            return;
        }
        final List<PortingRequest> listPortingRequest = objWSGetPortingRequestResponse.getPortingRequestList();
        PortingRequest portingRequest = listPortingRequest.get(0);
        String stateCode = portingRequest.getStateCode();
        if (stateCode == null) {
            show(getString(R.string.error), getString(R.string.msg_telesale_porting_not_valid));
            return;
        }
        switch (stateCode) {
            case "05A03": {// MNP approved
                processAfterConsultaSuccess(portingRequest);
                break;
            }
            case "-1": {// failed
                processAfterConsultaFailure(portingRequest.getErrorMessage());
                break;
            }
            default: {
                show(getString(R.string.error), getString(R.string.telesale_msg_porting_request_is_processing));
                break;
            }
        }
    }

    /**
     * Both fingerprint values are ignored; any successful lookup simply enables continue.
     */
    @Override
    public void onGetBestFingerSuccess(int right, int left) {
        btnContinue.setEnabled(true);
    }

    /**
     * Adds the porting details to the rawInput built during validation, then navigates with it.
     */
    private void processAfterConsultaSuccess(PortingRequest portingRequest) {
        rawInput.setPortingRequestId(portingRequest.getRequestId());
        rawInput.setPortNumber(portingRequest.getPortNumber());
        rawInput.setCurrentOperator(portingRequest.getSourceOperator());
        rawInput.setCurrentTypeOfLine(portingRequest.getTransferorServiceType());
        nextScr();
    }

    /**
     * The dialog's button callback returns to the menu; if createAlertDialog gives null, nothing
     * is shown.
     */
    private void processAfterConsultaFailure(String errorMessage) {
        Dialog dialog = CommonActivity.createAlertDialog(this, errorMessage, getString(R.string.app_name), (View view) -> navigateToPreviousSrc());
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * Navigate to make order menu screen
     */
    public void navigateToPreviousSrc() {
        // CLEAR_TOP drops any activities above an existing menu instance in the task, and finish
        // also removes this screen.
        Intent intent = new Intent(this, MakeOrderMenuActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

}
