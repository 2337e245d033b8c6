/*
 * Collects the data for a number-porting request and sends it once the user passes an OTP check or
 * the server allows skipping it. onCreate binds the views and pre-fills fields from the launching
 * intent. loadData fills the payment and plan spinners, asks the presenter for operators and
 * checks whether OTP can be bypassed. Submitting runs validateData, then either calls callPorting
 * directly (bypass) or validates the OTP first, whose success callback calls callPorting. Two
 * CountDownTimers keep the get-OTP button disabled after a request, and cancelTimer must run
 * before a new request and on destroy.
 */
package com.seltevo.bss.viettelpos.v2.portability.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alimuzaffar.lib.pin.PinEntryEditText;
import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.commons.StringUtils;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.BaseActivity;
import com.seltevo.bss.viettelpos.v2.otp.OtpPresenter;
import com.seltevo.bss.viettelpos.v2.otp.asynctask.GetCheckByPassOtpAsyncTask;
import com.seltevo.bss.viettelpos.v2.otp.view.GetByPassOtpView;
import com.seltevo.bss.viettelpos.v2.otp.view.OtpView;
import com.seltevo.bss.viettelpos.v2.otp.view.ValidateOtpView;
import com.seltevo.bss.viettelpos.v2.portability.objects.SpinnerObj;
import com.seltevo.bss.viettelpos.v2.portability.presenter.CreateNewPortingRequestPresenter;
import com.seltevo.bss.viettelpos.v2.portabilitynew.objects.Operator;
import com.seltevo.bss.viettelpos.v2.sim.FullScannerActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

/**
 * Acts as the view for the porting presenter and for the OTP presenter and bypass task, so their
 * results arrive through the callback methods below.
 */
public class CreateNewPortingRequestActivity extends BaseActivity implements CreateNewPortingRequestPresenter.CreateNewView, ValidateOtpView, OtpView, GetByPassOtpView {
    private static final String TAG = CreateNewPortingRequestActivity.class.getSimpleName();


    /**
     * Id string picked from R.array.id_paid_type at the same index as the selected payment spinner
     * item.
     */
    protected String paidType;
    /**
     * Set only by the operator and plan spinner listeners, so both stay null until a selection
     * event has fired.
     */
    protected SpinnerObj operatorType, prePaidType;
    private List<SpinnerObj> operatorList;
    private List<SpinnerObj> paidList = new ArrayList<>();
    private List<SpinnerObj> prePaidList = new ArrayList<>();

    /**
     * Request code for the scanner launched by onClickRucDni, matched again in onActivityResult.
     */
    private static final int REQUEST_DNI = 1000;
    /**
     * Optional intent extras read in onCreate to pre-fill the DNI, name and port number fields.
     */
    public static final String EXTRA_DNI = "EXTRA_DNI";
    public static final String EXTRA_NAME = "EXTRA_NAME";
    public static final String EXTRA_PORT_NUMBER = "EXTRA_PORT_NUMBER";

    @BindView(R.id.etRucDni)
    protected EditText etRucDni;
    @BindView(R.id.etPortNumber)
    protected EditText etPortNumber;
    @BindView(R.id.etName)
    protected EditText etName;
    @BindView(R.id.ivRucDni)
    ImageView ivRucDni;
    @BindView(R.id.spnOperator)
    Spinner spnOperator;
    @BindView(R.id.spnPayment)
    Spinner spnPaidType;
    @BindView(R.id.tr_phone)
    View trPhone;
    @BindView(R.id.etEmail)
    protected EditText etEmail;
    @BindView(R.id.etPhone)
    protected EditText etPhone;
    @BindView(R.id.txt_pin_entry)
    PinEntryEditText pinEntry;
    @BindView(R.id.spPrePaidSeltevo)
    Spinner spPrePaidSeltevo;

    @BindView(R.id.tr_email)
    View trEmail;
    @BindView(R.id.tr_name)
    View trName;

    CountDownTimer cdt;
    CountDownTimer cdt2;

    @BindView(R.id.btnGetOtp)
    Button btnGetOtp;

    /**
     * Taken from the launching intent or restored from saved state, kept across recreation by
     * onSaveInstanceState, and passed unchanged to createPorting.
     */
    private String traceCode;

    protected OtpPresenter otpPresenter;
    protected CreateNewPortingRequestPresenter presenter;

    /**
     * Becomes true only when the bypass check succeeds, which removes the OTP requirement from
     * validateData and onClickSubmit.
     */
    protected boolean isByPassOtp = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_new_porting_request);
        ButterKnife.bind(this);

        // Intent extras are read only on first creation; on recreation only traceCode is restored
        // from the bundle.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                traceCode = extras.getString("traceCode");
                if (getIntent().hasExtra(EXTRA_DNI)) {
                    etRucDni.setText(getIntent().getStringExtra(EXTRA_DNI));
                }
                if (getIntent().hasExtra(EXTRA_NAME)) {
                    etName.setText(getIntent().getStringExtra(EXTRA_NAME));
                }
                if (getIntent().hasExtra(EXTRA_PORT_NUMBER)) {
                    etPortNumber.setText(getIntent().getStringExtra(EXTRA_PORT_NUMBER));
                }
            }
        } else {
            // Saved with putString; reading it back through getSerializable works because String
            // is Serializable.
            traceCode = (String) savedInstanceState.getSerializable("traceCode");
        }

        // Both presenters are created after ButterKnife.bind, because their callbacks use the
        // bound views.
        presenter = new CreateNewPortingRequestPresenter(this);
        otpPresenter = new OtpPresenter(this, this, "CREATE_PORTING_CONSULT");

        // Email, name and phone rows are hidden; fixed default values are sent instead.
        trEmail.setVisibility(View.GONE);
        etEmail.setText("customer@company.example");
        trName.setVisibility(View.GONE);
        etName.setText("Default Customer");
        trPhone.setVisibility(View.GONE);

        loadData();
    }

    @Override
    protected String getTitleScreen() {
        return getString(R.string.text_new_porting);
    }

    /**
     * Payment and plan spinners are filled here from resources; operators arrive later through
     * onGetListOperatorSuccess.
     */
    private void loadData() {
        bindSpinnerPayment();
        bindSpinnerPrePaidSeltevo();
        bindSpinnerOperator();

        // The task's outcome sets isByPassOtp through onGetByPassOtpSuccess or onGetByPassOtpFail.
        new GetCheckByPassOtpAsyncTask(this, this, "CREATE_PORTING_CONSULT").execute();

    }

    /**
     * Starts two timers from the OTP lifetimes in milliseconds: cdt shows the remaining validity
     * as "mm : ss", and cdt2 has no display. Whichever finishes first re-enables the get-OTP
     * button. Both are stored so cancelTimer can stop them.
     */
    public void countDown(final long miliseconds, long miliseconds2) {
        cdt = new CountDownTimer(miliseconds, 1000) {
            public void onTick(long millisUntilFinished) {
                // Minutes are taken modulo the hour and seconds modulo the minute. For example,
                // 125000 ms gives 2 minutes and 125 - 120 = 5 seconds, shown as "02 : 05".
                String f = String.format("%02d : %02d",
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                TextView timerTV = findViewById(R.id.timer);
                timerTV.setText(f);
            }

            public void onFinish() {
                btnGetOtp.setEnabled(true);
                TextView timerTV = findViewById(R.id.timer);
                timerTV.setText("00: 00");
            }
        }.start();

        cdt2 = new CountDownTimer(miliseconds2, 1000) {
            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {
                btnGetOtp.setEnabled(true);
            }
        }.start();

    }

    /**
     * Stops both timers so an old timer cannot re-enable the button during a newer request, and
     * resets the label.
     */
    void cancelTimer() {
        if (cdt != null) {
            cdt.cancel();
        }
        if (cdt2 != null) {
            cdt2.cancel();
        }
        TextView timerTV = findViewById(R.id.timer);
        timerTV.setText("00: 00");
    }

    @OnClick(R.id.btnGetOtp)
    public void getOtp() {
        // The old timers are cancelled even when the number is empty and no new OTP is requested.
        cancelTimer();
        String msisdn = etPortNumber.getText().toString().trim();
        if (TextUtils.isEmpty(msisdn)) {
            show(getString(R.string.warning_port_number));
        } else {
            // The button stays disabled until one of the timers finishes, OTP validation succeeds,
            // the OTP request fails, or the screen is left.
            btnGetOtp.setEnabled(false);
            otpPresenter.getOtp(msisdn);
        }
    }

    private void bindSpinnerOperator() {
        presenter.getListOperator();
    }

    /**
     * Each spinner item gets its array index as id. The selection listener reads the parallel id
     * array at the same index, so both resource arrays must have the same length and order.
     */
    private void bindSpinnerPayment() {
        try {
            String[] lstPaid = getResources().getStringArray(R.array.paid_type);
            for (int i = 0; i < lstPaid.length; i++) {
                paidList.add(new SpinnerObj(i, lstPaid[i]));
            }

            ArrayAdapter<SpinnerObj> paidAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, new ArrayList<SpinnerObj>());
            paidAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnPaidType.setAdapter(paidAdapter);
            paidAdapter.addAll(paidList);
            // Selecting position 0 leads the listener to set paidType to the first id, so paidType
            // is normally filled without user action.
            spnPaidType.setSelection(0);
            paidAdapter.notifyDataSetChanged();

            spnPaidType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    String[] lstId = getResources().getStringArray(R.array.id_paid_type);
                    paidType = lstId[i];
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

        } catch (Exception e) {

        }
    }

    /**
     * Reuses the paid_type labels and inserts a "Select" entry with id -1 at index 0. That shifts
     * every label up one, which is why the listener indexes prePaidList and not the resource
     * array.
     */
    private void bindSpinnerPrePaidSeltevo() {
        String[] lstPrePaidType = getResources().getStringArray(R.array.paid_type);
        for (int i = 0; i < lstPrePaidType.length; i++) {
            prePaidList.add(new SpinnerObj(i, lstPrePaidType[i]));
        }
        prePaidList.add(0, new SpinnerObj(-1, "Select"));

        ArrayAdapter<SpinnerObj> prepaidAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, new ArrayList<SpinnerObj>());
        prepaidAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spPrePaidSeltevo.setAdapter(prepaidAdapter);
        prepaidAdapter.addAll(prePaidList);

        spPrePaidSeltevo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Picking "Select" matches neither plan name in validateData, so planCode stays
                // empty and warning_plan_method is returned.
                prePaidType = prePaidList.get(i);
                if (prePaidType != null) {
                    Timber.d(TAG + "name = " + prePaidType.getName());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    @OnClick(R.id.btnSubmit)
    public void onClickSubmit() {

        // msisdn is read before validation but used only for the OTP check.
        String msisdn = etPortNumber.getText().toString().trim();
        hideSoftKeyboard();
        // Returns the first warning found. An empty string means every check passed.
        if (!TextUtils.isEmpty(validateData())) {
            show(validateData());
        } else {
            if (isByPassOtp) {
                callPorting();
            } else {
                otpPresenter.validateOtp(msisdn, String.valueOf(pinEntry.getText()));
            }
        }
    }

    /**
     * Checks run in a fixed order and return the first failing message: DNI, port number,
     * operator, payment type, plan, then OTP. For example, a filled form with "Select" as the plan
     * returns warning_plan_method before the OTP is checked.
     */
    protected String validateData() {
        String carrierName = "";
        String rucDni = etRucDni.getText().toString().trim();
        if (TextUtils.isEmpty(rucDni) && TextUtils.isEmpty(carrierName)) {
            return getString(R.string.warning_empty_dni);
        }
        if (TextUtils.isEmpty(etPortNumber.getText().toString().trim()) && TextUtils.isEmpty(carrierName)) {
            return getString(R.string.warning_port_number);
        }
        // operatorType is null until the operator list has loaded and a selection event has
        // fired.
        if (TextUtils.isEmpty(carrierName) && (operatorType == null || operatorType.getId() == -1)) {
            return getString(R.string.warning_operator);
        }
        if (TextUtils.isEmpty(carrierName) && TextUtils.isEmpty(paidType)) {
            return getString(R.string.warning_payment_method);
        }

        String planCode = "";

        // Plan names are matched without regard to case in English or Spanish: Prepaid maps to
        // "01" and Postpaid to "02".
        if (prePaidType.getName().equalsIgnoreCase("Prepaid") || prePaidType.getName().equalsIgnoreCase("Prepago")) {
            planCode = "01";
        } else if (prePaidType.getName().equalsIgnoreCase("Postpaid") || prePaidType.getName().equalsIgnoreCase("Postpago")) {
            planCode = "02";
        }

        if (planCode.length() == 0) {
            return getString(R.string.warning_plan_method);
        }

        // The PIN is required only when the bypass check did not succeed.
        if ((String.valueOf(pinEntry.getText()).length() == 0) && !isByPassOtp) {

            return getString(R.string.warning_otp_method);
        }
        return "";
    }

    @OnClick(R.id.ivRucDni)
    public void onClickRucDni() {
        Intent intent = new Intent(this, FullScannerActivity.class);
        // Asks the scanner to return its result under the "RESULT_ACTIVITY_DNI" key, which
        // onActivityResult reads.
        intent.putExtra("RESULT_DATA", "RESULT_ACTIVITY_DNI");
        startActivityForResult(intent, REQUEST_DNI);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_DNI && resultCode == RESULT_OK) {
            if (data.hasExtra("RESULT_ACTIVITY_DNI")) {
                String DNI = data.getStringExtra("RESULT_ACTIVITY_DNI");
                Timber.w(TAG, "DNI: " + DNI);
                // Keeps only the digits of the scanned value before putting it in the DNI field.
                String msisdn = StringUtils.filterDigits(DNI);
                etRucDni.setText(msisdn);
                etRucDni.requestFocus();
            }
        }
    }

    /**
     * Replaces any dialog already showing with a success dialog. Dismissing it finishes the
     * activity and returns to the previous screen.
     */
    @Override
    public void goToPortingManagement() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = CommonActivity.createAlertDialog(this, getString(R.string.sucess), getString(R.string.sucess));
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
                finish();
            }
        });
        if (dialog != null)
            dialog.show();
    }

    @Override
    public void onGetListOperatorSuccess(List<Operator> listOperator) {
        try {
            operatorList = new ArrayList<>();
            for (Operator operator : listOperator) {
                SpinnerObj obj = new SpinnerObj(Integer.parseInt(operator.getOperatorCode()), operator.getOperatorName());
                operatorList.add(obj);
            }
            ArrayAdapter<SpinnerObj> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, operatorList);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnOperator.setAdapter(adapter);
            spnOperator.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    operatorType = (SpinnerObj) adapterView.getItemAtPosition(position);
                    Log.d(TAG, "Operator type = " + operatorType);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
            // Selecting position 0 fires the listener, so operatorType defaults to the first
            // operator.
            spnOperator.setSelection(0);

        } catch (Exception e) {


        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("traceCode", traceCode);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pending timers so they do not update views after the screen is gone.
        cancelTimer();
    }

    @Override
    public void onGetOtpSuccess(Integer validTime, Integer reuseTime) {
        // The server values are in seconds. For example, validTime 120 and reuseTime 60 start a
        // 120000 ms visible timer and a 60000 ms timer that re-enables the button after one
        // minute.
        countDown(validTime * 1000, reuseTime * 1000);
    }

    @Override
    public void onGetOtpFail(String error) {
        btnGetOtp.setEnabled(true);
        show(getString(R.string.error), error);
    }

    @Override
    public void onValidateOtpSuccess(String tranId, String orderCode) {
        btnGetOtp.setEnabled(true);
        // Stops the timers before callPorting, because the OTP has now been used.
        cancelTimer();
        callPorting();
    }

    /**
     * Runs validateData again before sending. The port number field fills both the phone and
     * port-number arguments, and the plan name is mapped to a code the same way as in
     * validateData.
     */
    public void callPorting() {
        String rucDni = etRucDni.getText().toString().trim();
        String fullName = etName.getText().toString().trim();
        String portNumber = etPortNumber.getText().toString().trim();
        String phoneNumber = etPortNumber.getText().toString().trim();
        String email = etEmail.getText().toString().trim();

        hideSoftKeyboard();
        if (!TextUtils.isEmpty(validateData())) {
            show(validateData());
        } else {
            String planCode = "";

            if (prePaidType.getName().equalsIgnoreCase("Prepaid") || prePaidType.getName().equalsIgnoreCase("Prepago")) {
                planCode = "01";
            } else if (prePaidType.getName().equalsIgnoreCase("Postpaid") || prePaidType.getName().equalsIgnoreCase("Postpago")) {
                planCode = "02";
            }
            presenter.createPorting(traceCode, fullName, phoneNumber, portNumber, rucDni, email, operatorType, paidType, planCode);

        }
    }

    @Override
    public void onValidateOtpFail(String error) {
        show(getString(R.string.error), error);
    }

    @Override
    public void onGetByPassOtpSuccess(String OTP) {
        isByPassOtp = true;
        pinEntry.setVisibility(View.GONE);
        btnGetOtp.setVisibility(View.GONE);
        TextView textTimeRemainingOtp = findViewById(R.id.textTimeRemainingOtp);
        textTimeRemainingOtp.setVisibility(View.GONE);
        TextView timer = findViewById(R.id.timer);
        timer.setVisibility(View.GONE);
    }

    @Override
    public void onGetByPassOtpFail(String error) {
        isByPassOtp = false;
    }
}
