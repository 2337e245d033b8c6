/*
 * Drives a number-porting consultation form: the user enters an 8-character DNI (typed or scanned)
 * and a 9-character port number, picks an operator and a plan type, and ticks two policy
 * checkboxes before submitting. Submit validates the form and hands it to
 * ConsultaPresenter.createPorting, whose callbacks decide the next step: a promotion screen, the
 * OTP screen, a success dialog, or a connectivity check. If that check is online, the presenter is
 * asked for a promotion code; if offline, fingerprint validation opens. selectedObject collects
 * IDs, trace code, promotion and form values along the way and is finally sent to
 * OTPCodeGenerationActivity.
 */
package com.seltevo.bss.viettelpos.v2.portabilitynew.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.commons.StringUtils;
import com.seltevo.bss.viettelpos.v2.connectprepaid.asyncTasks.GetPolicyInforDetailAsynsTask;
import com.seltevo.bss.viettelpos.v2.connectprepaid.model.ConnectPreObject;
import com.seltevo.bss.viettelpos.v2.fingerprint.CheckingConnectStatusAsyncTask;
import com.seltevo.bss.viettelpos.v2.fingerprint.activity.ValidateFingerActivity;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.BaseActivity;
import com.seltevo.bss.viettelpos.v2.portability.objects.SpinnerObj;
import com.seltevo.bss.viettelpos.v2.portabilitynew.dal.PortingDal;
import com.seltevo.bss.viettelpos.v2.portabilitynew.objects.Operator;
import com.seltevo.bss.viettelpos.v2.portabilitynew.objects.PlanTypeObject;
import com.seltevo.bss.viettelpos.v2.portabilitynew.objects.PortingObject;
import com.seltevo.bss.viettelpos.v2.portabilityupdate.consultant.ConsultaPresenter;
import com.seltevo.bss.viettelpos.v2.promotion.PromotionActivity;
import com.seltevo.bss.viettelpos.v2.sim.FullScannerActivity;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getListPortingRequest.response.PortingRequest;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class PreviousConsultationActivity extends BaseActivity implements ConsultaPresenter.MNPUpdateConsultaView, GetPolicyInforDetailAsynsTask.GetPolicyInforDetailListener {

    /**
     * Key of a boolean intent extra read in loadData; when true, a successful creation ends with a
     * success dialog and finish instead of continuing toward the OTP screen.
     */
    public static final String FROM_LIST_SCREEN = "FROM_LIST_SCREEN";

    private static final String TAG = PreviousConsultationActivity.class.getSimpleName();
    /**
     * Request codes that let onActivityResult tell the scanner result from the promotion result.
     */
    private static final int REQUEST_DNI = 1000;
    private static final int REQUEST_CODE_PROMOTION = 999;


    @BindView(R.id.dni_text)
    EditText etRucDni;
    @BindView(R.id.ivRucDni)
    ImageView ivRucDni;
    @BindView(R.id.operator_spinner)
    Spinner spnOperator;
    @BindView(R.id.plan_type_spinner)
    Spinner spnPaidType;
    @BindView(R.id.port_number_text)
    EditText portNumberText;
    @BindView(R.id.content_text)
    TextView contentText;
    @BindView(R.id.policy_checkBox1)
    CheckBox policyCheckBox1;
    @BindView(R.id.policy_checkBox2)
    CheckBox policyCheckBox2;
    @BindView(R.id.tvAcceptSensbles)
    TextView tvAcceptSensbles;
    @BindView(R.id.tvAcceptPersonble)
    TextView tvAcceptPersonble;

    /**
     * Only the operator spinner listener sets this, so it stays null until a selection callback
     * fires; validateData rejects null or an id of -1.
     */
    private SpinnerObj operatorType;
    /**
     * Only the plan type spinner listener sets this; validateData rejects null or an invalid id.
     */
    private PlanTypeObject paidType;

    private ConsultaPresenter consultaPresenter;
    /**
     * Built up across several steps: porting and request IDs plus trace code in
     * navigateToPreviewMNP, promotion and coupon in onActivityResult, and form values in
     * moveToOTPScreen, then sent as the "PORTING_OBJECT" extra.
     */
    private PortingObject selectedObject = new PortingObject();
    private boolean isFromListScreen = false;

    /**
     * Runs after navigateToPreviewMNP starts the connectivity check; online asks the presenter for
     * a promotion code using the DNI currently in the field, offline drops the progress indicator
     * and opens fingerprint validation instead.
     */
    private CheckingConnectStatusAsyncTask.OnCheckingConnectStatusListener checkingListener = new CheckingConnectStatusAsyncTask.OnCheckingConnectStatusListener() {
        @Override
        public void onCheckConnectStatus(boolean isOnline) {
            if (isOnline) {
                PortingRequest portingRequest = new PortingRequest();
                portingRequest.setDni(etRucDni.getText().toString().trim());
                consultaPresenter.getPromotionCodeFromDni(portingRequest);
            } else {
                hideWaitProgress();
                ValidateFingerActivity.move(PreviousConsultationActivity.this);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_previous_consultation);
        ButterKnife.bind(this);
        // Must follow ButterKnife.bind, because loadData writes into the bound views.
        loadData();
    }

    @Override
    protected String getTitleScreen() {
        return getString(R.string.previous_consultation);
    }

    private void loadData() {

        Bundle b = getIntent().getExtras();
        if (b != null) {
            isFromListScreen = b.getBoolean(FROM_LIST_SCREEN, false);
        }

        // Created before bindSpinnerOperator, which calls into the presenter.
        consultaPresenter = new ConsultaPresenter(this);
        PortingDal portingDal = new PortingDal(PreviousConsultationActivity.this);
        // The policy text shown above the checkboxes comes from local storage through PortingDal
        // rather than from the network task started below.
        String policy = portingDal.getPersonalDataPolicyInfo();
        contentText.setText(policy);
        bindSpinnerOperator();
        bindSpinnerPayment();
        initPolicyInforDetailAsyntask();
    }

    private void  initPolicyInforDetailAsyntask(){
        // Results arrive in onGetPolicyInforSuccess or onGetPolicyInforFailed through the listener
        // set on the next line.
        GetPolicyInforDetailAsynsTask task = new GetPolicyInforDetailAsynsTask("");
        task.setListener(this);
        task.execute();
    }

    private void bindSpinnerOperator() {
        // The operator spinner is filled in onGetListOperatorSuccess, not here.
        consultaPresenter.getListOperator();
    }

    /**
     * Pairs the paid_type labels with the id_paid_type codes by index, so entry i becomes
     * PlanTypeObject(code[i], label[i]); the code array needs at least as many entries as the
     * label array.
     */
    private void bindSpinnerPayment() {
        List<PlanTypeObject> listPayments = new ArrayList<>();

        String[] paymentType = this.getResources().getStringArray(R.array.paid_type);
        String[] paymentCode = this.getResources().getStringArray(R.array.id_paid_type);
        for (int i = 0; i < paymentType.length; i++) {
            PlanTypeObject object = new PlanTypeObject(paymentCode[i], paymentType[i]);
            listPayments.add(object);
        }

        // Bind to spinner
        ArrayAdapter<PlanTypeObject> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, new ArrayList<PlanTypeObject>());
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnPaidType.setAdapter(dataAdapter);
        dataAdapter.addAll(listPayments);
        spnPaidType.setSelection(0);
        dataAdapter.notifyDataSetChanged();

        spnPaidType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                paidType = (PlanTypeObject) adapterView.getItemAtPosition(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    @OnClick(R.id.btnSubmit)
    public void onClickSubmit() {
        // Hides the keyboard first so a validation dialog is not drawn behind it.
        hideSoftKeyboard();
        callPorting();
    }

    /**
     * Checks run in a fixed order and the first failure shows its own message and returns false;
     * for example DNI "1234567" with everything else filled passes the empty checks but stops at
     * the 8-length check with mnp_msg_dni.
     */
    private boolean validateData() {
        String rucDni = etRucDni.getText().toString().trim();
        String portNumber = portNumberText.getText().toString().trim();

        // check empty
        if (!StringUtils.validString(rucDni)) {
            show(getString(R.string.error),getString(R.string.warning_empty_dni));
            return false;
        }


        if (!StringUtils.validString(portNumber)) {
            show(getString(R.string.error),getString(R.string.warning_port_number));
            return false;
        }

        // An id of -1 counts as no operator chosen.
        if (operatorType == null || operatorType.getId() == -1) {
            show(getString(R.string.error),getString(R.string.warning_operator));
            return false;
        }

        if (paidType == null || !StringUtils.validString(paidType.getId())) {
            show(getString(R.string.error),getString(R.string.warning_payment_method));
            return false;
        }

        // Lengths are counted on the trimmed text, so surrounding spaces do not count but any
        // other character does.
        if (rucDni.length() != 8) {
            show(getString(R.string.error),getString(R.string.mnp_msg_dni));
            return false;
        }

        if (portNumber.length() != 9) {
            show(getString(R.string.error),getString(R.string.mnp_msg_number));
            return false;
        }

        // Both policy checkboxes must be ticked.
        if(!policyCheckBox1.isChecked() || !policyCheckBox2.isChecked()){
            show(getString(R.string.error),getString(R.string.warning_checkbox));
            return false;
        }

        return true;
    }

    @OnClick(R.id.ivRucDni)
    public void onClickRucDni() {
        // RESULT_DATA tells the scanner which extra key to put its result under, the same key
        // onActivityResult reads back.
        Intent intent = new Intent(PreviousConsultationActivity.this, FullScannerActivity.class);
        intent.putExtra("RESULT_DATA", "RESULT_ACTIVITY_DNI");
        startActivityForResult(intent, REQUEST_DNI);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_DNI) {
            if (resultCode == RESULT_OK) {
                if (data.hasExtra("RESULT_ACTIVITY_DNI")) {
                    String code = data.getStringExtra("RESULT_ACTIVITY_DNI");
                    Timber.w(TAG, "DNI: " + code);

                    // The scanned code goes through StringUtils.filterDigits before it fills the
                    // DNI field.
                    String dni = StringUtils.filterDigits(code);

                    etRucDni.setText(dni);
                    etRucDni.requestFocus();
                }
            }
        } else if (requestCode == REQUEST_CODE_PROMOTION) {
            // On a promotion result the chosen IDs are stored and the flow continues to OTP; a
            // cancelled promotion screen leaves the user on this form.
            if (resultCode == RESULT_OK) {
                String promotionId = data.getStringExtra("INTENT_PROMOTION_ID");
                String copuponCode = data.getStringExtra("INTENT_PROMOTION_COUPON_CODE");
                selectedObject.setPromotionId(promotionId);
                selectedObject.setCouponCode(copuponCode);
                moveToOTPScreen();
            }
        }

        // The superclass is called for every request code, including the two handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void navigateToPreviewMNP(PortingRequest response) {

        // From the list screen the flow ends here: a success dialog whose dismissal finishes the
        // activity.
        if (isFromListScreen) {
            dialog = CommonActivity.createAlertDialog(PreviousConsultationActivity.this, getString(R.string.sucess),
                    getString(R.string.mbccs));
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    finish();
                }
            });

            if (dialog != null)
                dialog.show();
        } else {
            show(true);
            // These IDs and the presenter's trace code must be stored before the connectivity
            // check, because later steps send selectedObject on to OTP.
            selectedObject.setPortingRequestId(response.getPortingRequestId());
            selectedObject.setRequestId(response.getRequestId());
            selectedObject.setTraceCode(consultaPresenter.getTraceCode());
            checkingConnectStatus();
        }
    }

    @Override
    public void navigateToPromotion(PortingRequest response) {
        // Only the DNI from the response is passed; the result returns under
        // REQUEST_CODE_PROMOTION.
        Intent intent = new Intent(PreviousConsultationActivity.this, PromotionActivity.class);
        intent.putExtra("DNI", response.getDni());
        startActivityForResult(intent, REQUEST_CODE_PROMOTION);
    }

    @Override
    public void gotoValidateClient(PortingRequest response) {
        // Skips the promotion screen and goes straight to OTP.
        moveToOTPScreen();
    }

    @Override
    public void goToPortingManagement() {

    }

    @Override
    public void onGetListOperatorSuccess(List<Operator> list) {
        List<SpinnerObj> arrayList = new ArrayList<>();
        SpinnerObj obj = null;
        for (Operator op : list) {
            // Integer.parseInt throws NumberFormatException for a non-numeric operator code, so
            // every code must be numeric. An empty list leaves the spinner empty and operatorType
            // null, which validateData rejects.
            obj = new SpinnerObj(Integer.parseInt(op.getOperatorCode()), op.getOperatorName());
            arrayList.add(obj);
        }

        ArrayAdapter<SpinnerObj> arrayAdapter = new ArrayAdapter<>(PreviousConsultationActivity.this, android.R.layout.simple_spinner_item, arrayList);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnOperator.setAdapter(arrayAdapter);
        spnOperator.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                operatorType = (SpinnerObj) adapterView.getItemAtPosition(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        spnOperator.setSelection(0);

    }

    private void callPorting() {

        hideSoftKeyboard();

        // The fields are read before validation, and validateData reads them again itself.
        String rucDni = etRucDni.getText().toString().trim();
        String portNumber = portNumberText.getText().toString().trim();

        if (!validateData()) {
            return;
        }

        // paidType is non-null here because validateData returned true; the port number fills two
        // arguments, and the trace code is whatever selectedObject holds at this point.
        consultaPresenter.createPorting(selectedObject.getTraceCode(), "", portNumber, portNumber, rucDni, "", operatorType, paidType.getId(), "01");
    }

    /**
     * Checking connect status
     */
    private void checkingConnectStatus() {
        // A new task is made on each call because an AsyncTask can only be executed once.
        CheckingConnectStatusAsyncTask task = new CheckingConnectStatusAsyncTask();
        task.setOnCheckingConnectStatusListener(checkingListener);
        task.execute();
    }

    /**
     * Go to OTP screen
     */
    private void moveToOTPScreen() {
        // Form values are read at this moment, so any edits made after submitting are what reach
        // the OTP screen. isCreateNew is the inverse of the list-screen flag.
        selectedObject.setDni(etRucDni.getText().toString().trim());
        selectedObject.setPortNumber(portNumberText.getText().toString().trim());
        selectedObject.setCurrentOperator(operatorType);
        selectedObject.setCurrentPlanType(paidType);
        selectedObject.setIsCreateNew(!isFromListScreen);

        Intent intent = new Intent(PreviousConsultationActivity.this, OTPCodeGenerationActivity.class);
        intent.putExtra("PORTING_OBJECT", selectedObject);
        startActivity(intent);
    }

    @Override
    public void onGetPolicyInforSuccess(final ConnectPreObject connectPreObject) {
        // The two policy links get click listeners only after the policy details load; before
        // that, taps on them do nothing in this class.
        tvAcceptSensbles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(connectPreObject != null){
                    showWebViewAlert(getString(R.string.text_3_layout_channel_manager),connectPreObject.getPolicyCheck1());
                }
            }
        });

        tvAcceptPersonble.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(connectPreObject != null){
                    showWebViewAlert(getString(R.string.text_3_layout_channel_manager),connectPreObject.getPolicyCheck2());
                }
            }
        });

    }

    @Override
    public void onGetPolicyInforFailed(String errorCode, String message) {
        showErrorDialog(errorCode, message);
    }

    private void showErrorDialog(String errorCode, String message) {
        // Hides any progress indicator before showing a dialog or leaving for login.
        hideWaitProgress();
        // A "TOKEN_INVALID" errorCode sends the user back to login; any other value shows
        // message.
        if ("TOKEN_INVALID".equals(errorCode)) {
            CommonActivity.BackFromLogin(PreviousConsultationActivity.this, message);
        } else {
            show(getString(R.string.error),message);
        }
    }
}
