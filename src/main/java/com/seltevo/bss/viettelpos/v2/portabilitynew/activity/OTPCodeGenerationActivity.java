/*
 * A screen where the seller picks a plan type and, unless bypass applies, enters a one-time code
 * for the number being ported before moving on. On start it reads the PortingObject from the
 * intent, fills the summary texts and the spinner, and runs GetCheckByPassOtpAsyncTask. Requesting
 * a code starts a countdown built from the lifetime the server returns. Continue validates the
 * code through OtpPresenter and then runs CheckPortingRequestAsyncTask. When that check succeeds,
 * CustomerInformationActivity opens with the same PortingObject, now carrying the chosen plan
 * type.
 */
package com.seltevo.bss.viettelpos.v2.portabilitynew.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alimuzaffar.lib.pin.PinEntryEditText;
import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.StringUtils;
import com.seltevo.bss.viettelpos.v2.commons.asynctask.HandleApiResponseListener;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.BaseActivity;
import com.seltevo.bss.viettelpos.v2.otp.OtpPresenter;
import com.seltevo.bss.viettelpos.v2.otp.asynctask.GetCheckByPassOtpAsyncTask;
import com.seltevo.bss.viettelpos.v2.otp.view.GetByPassOtpView;
import com.seltevo.bss.viettelpos.v2.otp.view.OtpView;
import com.seltevo.bss.viettelpos.v2.otp.view.ValidateOtpView;
import com.seltevo.bss.viettelpos.v2.portabilitynew.asynctask.CheckPortingRequestAsyncTask;
import com.seltevo.bss.viettelpos.v2.portabilitynew.objects.PlanTypeObject;
import com.seltevo.bss.viettelpos.v2.portabilitynew.objects.PortingObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class OTPCodeGenerationActivity extends BaseActivity
  implements ValidateOtpView, OtpView, GetByPassOtpView, HandleApiResponseListener {
  /**
   * The same function key is given to the bypass check and to OtpPresenter, so both act on one
   * operation.
   */
  private static final String CREATE_PORTING_CONSULT = "CREATE_PORTING_CONSULT";
  protected OtpPresenter otpPresenter;
  @BindView(R.id.dni_text)
  TextView dniText;
  @BindView(R.id.number_text)
  TextView numberText;
  @BindView(R.id.operator_text)
  TextView operatorText;
  @BindView(R.id.plan_type_text)
  TextView planTypeText;
  @BindView(R.id.get_otp_button)
  Button getOtpButton;
  @BindView(R.id.type_plan_spinner)
  Spinner planTypeSpinner;
  @BindView(R.id.txt_pin_entry)
  PinEntryEditText pinEntry;
  @BindView(R.id.timer_text)
  TextView timerText;
  @BindView(R.id.otp_linear_layout)
  LinearLayout otpLayout;
  private CountDownTimer countDownTimer;
  /**
   * Replaced by the intent extra in onCreate; the default object is kept only when the intent has
   * no extras at all.
   */
  private PortingObject selectedPorting = new PortingObject();
  protected PlanTypeObject planTypeSeltevo;
  /**
   * Once true, no PIN is required and Continue goes straight to the porting check.
   */
  protected boolean isByPassOtp = false;
  /**
   * Set after a successful code validation, so a repeated Continue (for example after a failed
   * porting check) does not validate the same code again.
   */
  protected boolean hasCheckSuccessful = false;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_otpcode_generation);
    ButterKnife.bind(this);
    Bundle bundle = getIntent().getExtras();
    if (bundle != null) {
      selectedPorting = (PortingObject) bundle.getSerializable("PORTING_OBJECT");
    }
    // initData must run before any click, since it creates the otpPresenter that getOtp and
    // onClickContinue use.
    initData();
    showWaitProgress(this);
    // onGetByPassOtpSuccess and onGetByPassOtpFail both hide this progress and set isByPassOtp,
    // which decides whether the code layout stays visible.
    new GetCheckByPassOtpAsyncTask(this, this, CREATE_PORTING_CONSULT).execute();
  }

  @Override
  protected String getTitleScreen() {
    return getString(R.string.mnp_otp_codeGeneration_v2);
  }

  private void initData() {
    bindSpinnerPrePaidSeltevo();
    dniText.setText(selectedPorting.getDni());
    numberText.setText(selectedPorting.getPortNumber());
    operatorText.setText(selectedPorting.getCurrentOperator().getName());
    planTypeText.setText(selectedPorting.getCurrentPlanType().getName());
    otpPresenter = new OtpPresenter(this, this, CREATE_PORTING_CONSULT);
  }

  private void bindSpinnerPrePaidSeltevo() {
    List<PlanTypeObject> objects = new ArrayList<>();
    String[] paidStrings = getResources().getStringArray(R.array.paid_type);
    String[] idPaidStrings = getResources().getStringArray(R.array.id_paid_type);

    // Labels and ids are paired by index, so id_paid_type needs at least as many entries as
    // paid_type, or this loop throws ArrayIndexOutOfBoundsException.
    for (int i = 0; i < paidStrings.length; i++) {
      objects.add(new PlanTypeObject(idPaidStrings[i], paidStrings[i]));
    }
    // The prompt entry goes first: with two plan types the spinner holds three items, and position
    // 0 is this prompt, whose empty id is what validateData checks with StringUtils.validString.
    objects.add(0, new PlanTypeObject("", getString(R.string.select)));
    ArrayAdapter<PlanTypeObject> dataAdapter = new ArrayAdapter<>(this,
      android.R.layout.simple_spinner_item, new ArrayList<>());
    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    planTypeSpinner.setAdapter(dataAdapter);
    // Items are added after the adapter is attached; the spinner then reports position 0 as
    // selected, so planTypeSeltevo first holds the prompt entry rather than null.
    dataAdapter.addAll(objects);

    planTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        planTypeSeltevo = (PlanTypeObject) parent.getItemAtPosition(position);
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {

      }
    });

  }

  @OnClick(R.id.get_otp_button)
  public void getOtp() {
    // Any running countdown is stopped first, so an old timer cannot keep writing to timerText or
    // re-enable the button.
    cancelTimer();
    // The button stays disabled until onGetOtpFail, the countdown's onFinish or
    // onValidateOtpSuccess turns it back on.
    getOtpButton.setEnabled(false);
    showWaitProgress(this);
    otpPresenter.getOtp(selectedPorting.getPortNumber());
  }

  @OnClick(R.id.btnContinue)
  void onClickContinue() {
    if (validateData()) {
      // Either flag skips code validation; otherwise the porting check is reached only through
      // onValidateOtpSuccess.
      if (isByPassOtp || hasCheckSuccessful) {
        checkPortingCondition();
      } else {
        showWaitProgress(this);
        otpPresenter.validateOtp(selectedPorting.getPortNumber(), pinEntry.getText().toString());
      }
    }
  }

  private boolean validateData() {
    if (planTypeSeltevo == null || !StringUtils.validString(planTypeSeltevo.getId())) {
      show(getString(R.string.error), getString(R.string.warning_plan_method));
      return false;
    }

    // The PIN may be empty only when bypass is on.
    if (!StringUtils.validString(pinEntry.getText().toString()) && !isByPassOtp) {
      show(getString(R.string.error), getString(R.string.warning_otp_method));
      return false;
    }
    return true;
  }


  private void moveToCustomerInfoScreen() {
    selectedPorting.setPlanTypeSeltevo(planTypeSeltevo);
    Intent intent = new Intent(this, CustomerInformationActivity.class);
    intent.putExtra("PORTING_OBJECT", selectedPorting);
    startActivity(intent);
  }

  private void checkPortingCondition() {
    showWaitProgress(this);
    CheckPortingRequestAsyncTask requestAsyncTask = new CheckPortingRequestAsyncTask(this,
      selectedPorting.getPortingRequestId(), null, selectedPorting.getDni(), planTypeSeltevo.getId());
    requestAsyncTask.setListener(this);
    requestAsyncTask.execute();
  }

  @Override
  public void onGetByPassOtpSuccess(String message) {
    hideWaitProgress();
    isByPassOtp = true;
    // hide layout otp if bypass otp
    otpLayout.setVisibility(View.GONE);
  }

  @Override
  public void onGetByPassOtpFail(String message) {
    hideWaitProgress();
    isByPassOtp = false;
    otpLayout.setVisibility(View.VISIBLE);

  }

  @Override
  public void onGetOtpSuccess(Integer ttlOtpSeconds, Integer leftOtpChances) {
    hideWaitProgress();
    // The lifetime arrives in seconds and CountDownTimer takes milliseconds, so 120 becomes
    // 120000.
    countDown(ttlOtpSeconds * 1000);
  }

  @Override
  public void onGetOtpFail(String message) {
    hideWaitProgress();
    show(getString(R.string.error), message);
    getOtpButton.setEnabled(true);
    timerText.setVisibility(View.GONE);
  }

  @Override
  public void onValidateOtpSuccess(String code, String message) {
    hideWaitProgress();
    hasCheckSuccessful = true;
    // Re-enabled here because the countdown is cancelled next, so its onFinish will no longer run.
    getOtpButton.setEnabled(true);
    cancelTimer();
    checkPortingCondition();
  }

  @Override
  public void onValidateOtpFail(String message) {
    hideWaitProgress();
    show(getString(R.string.error), message);
  }

  public void countDown(long millisInFuture) {

    // Ticks once per second, and each tick refreshes timerText from the time remaining.
    countDownTimer = new CountDownTimer(millisInFuture, 1000) {

      @Override
      public void onTick(long millisUntilFinished) {
        // Formats mm:ss with hours dropped: 125000 ms gives 2 minutes and 125 - 120 = 5 seconds,
        // shown as 02:05.
        String hms = String.format("%02d:%02d",
          TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS
            .toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
          TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES
            .toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
        timerText.setText(hms);
      }

      @Override
      public void onFinish() {
        // Expiry lets the seller request a new code.
        getOtpButton.setEnabled(true);
        timerText.setText("00:00");
      }
    };
    countDownTimer.start();
  }

  void cancelTimer() {
    if (countDownTimer != null) {
      countDownTimer.cancel();
    }
    // The text is reset even when no timer was ever started.
    timerText.setText("00:00");
  }

  @Override
  public void onHandleApiSuccess() {
    hideWaitProgress();
    moveToCustomerInfoScreen();
  }

  @Override
  public void onHandleApiFailure(String errorCode, String message) {
    // Failure handling is left to the inherited handleCommonError, which receives the server's
    // code and message.
    handleCommonError(errorCode, message);
  }
}
