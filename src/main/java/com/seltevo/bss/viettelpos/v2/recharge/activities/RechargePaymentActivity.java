/*
 * Runs a screen where the user looks up a subscriber number, then recharges it or pays its debt
 * from the user's own balance. A captcha guards each search, and on Android 10 and later a
 * 4-character OTP guards each payment unless a bypass check succeeds. onCreate binds the views,
 * asks the presenter to load data, fetches a captcha and starts the bypass check. A successful
 * search lands in showResult, which stores the subscriber in detail, enables the buttons for its
 * service type and shows the OTP panel when needed. Both payment buttons check the amount against
 * the stored balance, then pass detail, the amount and an OTP value to the presenter.
 */
package com.seltevo.bss.viettelpos.v2.recharge.activities;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alimuzaffar.lib.pin.PinEntryEditText;
import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.captcha.asynctask.GetCaptchaAsync;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.listener.OnGetCaptchaListener;
import com.seltevo.bss.viettelpos.v2.main.presenter.UserInformation;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.BaseActivity;
import com.seltevo.bss.viettelpos.v2.otp.OtpPresenter;
import com.seltevo.bss.viettelpos.v2.otp.asynctask.GetCheckByPassOtpAsyncTask;
import com.seltevo.bss.viettelpos.v2.otp.view.GetByPassOtpView;
import com.seltevo.bss.viettelpos.v2.otp.view.OtpView;
import com.seltevo.bss.viettelpos.v2.recharge.presenters.RechargePaymentPresenter;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getAnypayBalance.response.AnypayBalance;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_searchIsdnRecharge.response.SearchIsdnRecharge;
import com.seltevo.bss.viettelpos.v2.ws_v3.ViettelException;

import java.util.concurrent.TimeUnit;

public class RechargePaymentActivity extends BaseActivity implements RechargePaymentPresenter.RechargePaymentView, OnGetCaptchaListener, OtpView, GetByPassOtpView {

	/**
	 * Function name passed to the captcha fetch, the OTP presenter and the bypass check.
	 */
	public static final String FUNCTION_RECHARGE_PAYMENT = "RECHARGE_PAYMENT";
	/**
	 * Sent to the presenter in place of a typed code once the bypass check has succeeded.
	 */
	public static final String BY_PASS_OTP = "BYPASS";

	@BindView(R.id.btnRecharge) Button btnRecharge;
	@BindView(R.id.btnPayForDebit) Button btnPayForDebit;
	@BindView(R.id.edIsdn) EditText etIsdn;
	@BindView(R.id.etAmount) EditText etAmount;
	@BindView(R.id.btnSearch) Button search;
	@BindView(R.id.tv_total) TextView tvTotal;

	/**
	 * Error panel that showNoResult fills and shows; showResult and clearAmount hide it again.
	 */
	@BindView(R.id.noResult) View result;
	@BindView(R.id.tvError) TextView error;

	// result
	@BindView(R.id.tvRucDniValues) TextView tvRucDni;
	@BindView(R.id.tvNombresValues) TextView tvNombres;
	@BindView(R.id.tvIsdnValue) TextView tvIsdn;
	@BindView(R.id.tvServiceTypeValues) TextView tvService;
	@BindView(R.id.tvPlanValues) TextView tvPlan;
	@BindView(R.id.tvActiveDateValues) TextView tvActDate;
	@BindView(R.id.tvActStatus) TextView tvActStatus;
	@BindView(R.id.layoutRechargeData) LinearLayout detailRecharge;
	@BindView(R.id.layoutAmmount) TableRow layoutAmmount;
	@BindView(R.id.edCapchaText) EditText edCapchaText;
	@BindView(R.id.ivCaptcha)
	ImageView ivCaptcha;

	@BindView(R.id.ll_otp) View otpContainer;
	@BindView(R.id.btn_otp) Button btnGenerateOTP;
	@BindView(R.id.tv_time_remaining) TextView tvTimeRemain;
	@BindView(R.id.tv_otp) PinEntryEditText pinEntry;

	RechargePaymentPresenter rechargePaymentPresenter;
	/**
	 * Set by updateTotalBalance; validateAmount compares amounts against it, so it must arrive
	 * before the first payment click.
	 */
	AnypayBalance ballance;
	/**
	 * Latest search result, null until a search succeeds, and passed to recharge and payForDebit
	 * as it is.
	 */
	SearchIsdnRecharge detail;

	/**
	 * Key of the captcha on screen, replaced by each onGetCaptchaSuccess and sent with the next
	 * search.
	 */
	private String captchaKey;
	private CountDownTimer countDownTimer;
	/**
	 * Read only on Android 10 and later, where true hides the OTP panel and sends BY_PASS_OTP
	 * instead of a code.
	 */
	private boolean isByPassOTP = false;
	/**
	 * Created only on Android 10 and later; on older versions the OTP panel stays hidden, so
	 * genOTP is not reached there.
	 */
	protected OtpPresenter otpPresenter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge_payment);
		ButterKnife.bind(this);
		rechargePaymentPresenter = new RechargePaymentPresenter(this);
		rechargePaymentPresenter.loadData();

		// The first search needs a captcha key, so one is fetched at once.
		refreshCaptcha();
		getByPassOTPIfNeed();
	}

	private void getByPassOTPIfNeed() {
		// Below Android 10 there is no OTP step, so neither the presenter nor the bypass check is
		// created.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {//29
			return;
		}

		otpPresenter = new OtpPresenter(this, this, FUNCTION_RECHARGE_PAYMENT);
		// The answer comes back through onGetByPassOtpSuccess or onGetByPassOtpFail; until then
		// isByPassOTP stays false and the OTP panel is shown.
		new GetCheckByPassOtpAsyncTask(this, this, FUNCTION_RECHARGE_PAYMENT).execute();

	}

	@OnClick(R.id.btnSearch)
	public void onClickSearch() {
		// A new search voids any pending OTP: the countdown stops, the button can be used again
		// and the typed code is cleared.
		if (otpContainer.getVisibility() == View.VISIBLE) {
			cancelTimer();
			btnGenerateOTP.setEnabled(true);
			pinEntry.setText("");
		}
		String isdn = etIsdn.getText().toString().trim();
		if (TextUtils.isEmpty(isdn)) {
			// show
			Dialog dialog = CommonActivity.createAlertDialog(this, getString(R.string.text_warning_isdn_input), getString(R.string.error));
			dialog.show();
			return;
		}
		// The captcha key and its typed text go together; showResult and showNoResult each fetch a
		// fresh captcha after the answer.
		rechargePaymentPresenter.searchData(isdn,captchaKey, edCapchaText.getText().toString().trim());
		etAmount.requestFocus();
	}

	@OnClick(R.id.btnRecharge)
	public void onClickRecharge() {
		if (validateAmount()) {
			// call api
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				if (isByPassOTP) {
					rechargePaymentPresenter.recharge(detail, etAmount.getText().toString(), BY_PASS_OTP,null);
				} else {
					String otp = pinEntry.getText().toString();
					// Only the length is checked: "12" and "12345" are rejected, while any 4
					// characters pass.
					if (TextUtils.isEmpty(otp) || otp.length() != 4) {
						show(getString(R.string.error), getString(R.string.telesale_text_waring_otp));
					} else {
						rechargePaymentPresenter.recharge(detail, etAmount.getText().toString(),otp,getTel());
					}

				}
			} else {
				rechargePaymentPresenter.recharge(detail, etAmount.getText().toString(), null,null);
			}
		}
	}

	@OnClick(R.id.btnPayForDebit)
	public void onClickPayForDebit() {
		if (validateAmount()) {
			// call api
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				if (isByPassOTP) {
					rechargePaymentPresenter.payForDebit(detail, etAmount.getText().toString(), BY_PASS_OTP,null);
				} else {
					String otp = pinEntry.getText().toString();
					if (TextUtils.isEmpty(otp) || otp.length() != 4) {
						show(getString(R.string.error), getString(R.string.telesale_text_waring_otp));
					} else {
						rechargePaymentPresenter.payForDebit(detail, etAmount.getText().toString(),otp,getTel());
					}

				}
			} else {
				rechargePaymentPresenter.payForDebit(detail, etAmount.getText().toString(), null,null);
			}
		}
	}

	/**
	 * True only for a non-empty amount that parses as a float and is not above the balance; for
	 * example, 50 against a balance of 40 shows the balance warning. A non-numeric amount or
	 * balance, or a balance not loaded yet, throws inside the try, and the exception message is
	 * shown instead.
	 */
	private boolean validateAmount() {
		String amount = etAmount.getText().toString();
		if (TextUtils.isEmpty(amount)) {
			// show
			Dialog dialog = CommonActivity.createAlertDialog(this, getString(R.string.text_warning_enter_amount), getString(R.string.error));
			dialog.show();
			return false;
		}

		try {
			if (Float.valueOf(amount) > Float.valueOf(ballance.getAnypayBalance())) {
				Dialog dialog = CommonActivity.createAlertDialog(this, getString(R.string.text_amout_less_than_balance), getString(R.string.error));
				dialog.show();
				return false;
			}
		} catch (Exception e){
			Dialog dialog = CommonActivity.createAlertDialog(this, e.getMessage(), getString(R.string.error));
			dialog.show();
			return false;
		}

		return true;
	}

	@Override
	protected String getTitleScreen() {
		return getString(R.string.text_recharge_payment);
	}

	@Override
	public void updateTotalBalance(AnypayBalance ballance) {
		this.ballance = ballance;
		tvTotal.setText(ballance.getAnypayBalance());
	}

	@Override
	public void disableScreen() {
		btnRecharge.setVisibility(View.GONE);
		btnPayForDebit.setVisibility(View.GONE);
		etIsdn.setEnabled(false);
		layoutAmmount.setVisibility(View.GONE);
		search.setEnabled(false);

	}

	@Override
	public void showResult(SearchIsdnRecharge detail) {
		// detail is stored before the null check, so a null result clears the previous subscriber
		// but leaves the views as they were.
		this.detail = detail;
		if (detail == null) return;
		String activeDate = detail.getActiveDate();
		String actStatus = detail.getActStatus();
		String custName = detail.getCustName();
		String dni = detail.getDni();
		String isControl = detail.getIsControl();
		String servicesType = detail.getServicesType();
		String productCode = detail.getProductCode();
		detail.getSubId();
		String isdn = detail.getIsdn();

		// set default
		detailRecharge.setVisibility(View.VISIBLE);
		layoutAmmount.setVisibility(View.VISIBLE);
		btnRecharge.setVisibility(View.VISIBLE);
		btnPayForDebit.setVisibility(View.VISIBLE);
		btnRecharge.setEnabled(true);
		btnPayForDebit.setEnabled(true);

		// Prepaid numbers cannot pay debt, and postpaid ones with isControl "0" cannot recharge,
		// while "1" or any other value keeps both. A null servicesType, or a null isControl on
		// postpaid, throws here.
		if ("prepaid".equalsIgnoreCase(servicesType.toLowerCase())) {
			btnPayForDebit.setEnabled(false);
		} else if ("postpaid".equalsIgnoreCase(servicesType.toLowerCase())) {
			switch (isControl) {
				case "0":
					btnRecharge.setEnabled(false);
					break;
				case "1":
					break;
			}
		}


		tvActDate.setText(activeDate);
		tvActStatus.setText(actStatus);
		tvIsdn.setText(isdn);
		tvNombres.setText(custName);
		tvPlan.setText(productCode);
		tvService.setText(servicesType);
		tvRucDni.setText(dni);
		detailRecharge.setVisibility(View.VISIBLE);

		// The OTP panel is shown with each result unless isByPassOTP is already set.
		showOTPIfNeed();

    result.setVisibility(View.GONE);
		hideSoftKeyboard();
		refreshCaptcha();
	}

	@Override
	public void clearAmount() {
		etAmount.setText("");
		result.setVisibility(View.GONE);
	}

	@Override
	public void showNoResult(String data) {
		// Reverses showResult: only the error panel stays visible, along with a fresh captcha for
		// the next try.
		result.setVisibility(View.VISIBLE);
		detailRecharge.setVisibility(View.GONE);
		btnRecharge.setVisibility(View.GONE);
    otpContainer.setVisibility(View.GONE);
		btnPayForDebit.setVisibility(View.GONE);
		layoutAmmount.setVisibility(View.GONE);
		error.setText(data);
		refreshCaptcha();
		hideSoftKeyboard();
	}

	@Override
	public void showSuccess(int typeTrans) {
		refreshCaptcha();
		Dialog dialog;
		switch (typeTrans){
			case 101:
				dialog = CommonActivity.createAlertDialog(this, getString(R.string.recharge_success_message));
				break;
			case 102:
				dialog = CommonActivity.createAlertDialog(this, getString(R.string.sucess));
				break;
			default:
				dialog = CommonActivity.createAlertDialog(this, getString(R.string.sucess));
				break;
		}

		if (dialog != null) {
			dialog.show();
		}
	}

  /**
   * Hides the panel below Android 10 whatever the bypass flag says.
   */
  private void showOTPIfNeed() {
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
			otpContainer.setVisibility(isByPassOTP ? View.GONE : View.VISIBLE);
		} else {
			otpContainer.setVisibility(View.GONE);
		}
  }

	/**
	 * Clears the typed text at once; the new image and key arrive later in onGetCaptchaSuccess, so
	 * until then captchaKey holds the old key.
	 */
	public void refreshCaptcha(){
		edCapchaText.setText("");
		GetCaptchaAsync getCaptchaAsync = new GetCaptchaAsync(this, FUNCTION_RECHARGE_PAYMENT);
		getCaptchaAsync.execute();
	}

	@Override
	public void onGetCaptchaSuccess(Bitmap bitmap, String captchaKey) {
		this.captchaKey = captchaKey;
		ivCaptcha.setImageBitmap(bitmap);
	}

	@Override
	public void onGetCaptchaFail(ViettelException e) {
		// Callbacks that arrive while the activity is not active are dropped without touching the
		// views.
		if(!isActivityActive){
			return;
		}
		edCapchaText.setText("");
		handleExeption(e);
	}

	@OnClick(R.id.btnRefreshCaptcha)
	public void btnRefreshCaptcha(){
		edCapchaText.setText("");
		refreshCaptcha();
	}

	@Override
	public void onNoResponseServer(){
		if(!isActivityActive || isFinishing()){
			return;
		}
		Dialog dialog = CommonActivity.createAlertDialog(this, getString(R.string.didn_get_response_from_server), getString(R.string.error_title));
		if(dialog != null){
			dialog.show();
		}
	}

	@Override
	public void onGetByPassOtpSuccess(String message) {
		hideWaitProgress();
		isByPassOTP = true;
	}

	@Override
	public void onGetByPassOtpFail(String message) {
		hideWaitProgress();
		isByPassOTP = false;
	}

	@Override
	public void onGetOtpSuccess(Integer expiredTime, Integer receive) {
		hideWaitProgress();
		// Expiry comes in seconds, so 120 becomes 120000 ms for the countdown.
		int expiredTimeInMilliS = expiredTime * 1000;
		countDown(expiredTimeInMilliS);
	}

	@Override
	public void onGetOtpFail(String message) {
		// Re-enables the button that genOTP disabled, so the user can ask again.
		hideWaitProgress();
		show(getString(R.string.error), message);
		btnGenerateOTP.setEnabled(true);
	}

	@Override
	public void onValidateOtpSuccess(String message, String token) {
	}

	@Override
	public void onValidateOtpFail(String message) {
	}

	/**
	 * Ticks once a second and on finish re-enables the OTP button and shows 00:00; it does not
	 * cancel an earlier timer, so callers run cancelTimer first.
	 */
	public void countDown(long timeInMilliSeconds) {
		countDownTimer = new CountDownTimer(timeInMilliSeconds, 1000) {
			public void onTick(long millisUntilFinished) {
				// Minutes within the hour and seconds within the minute: 125000 ms gives 2 and 5,
				// shown as 02:05.
				String text = String.format("%02d:%02d",
						TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) -
								TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
						TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
								TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
				tvTimeRemain.setText(text);
			}

			public void onFinish() {
				btnGenerateOTP.setEnabled(true);
				tvTimeRemain.setText("00:00");
			}
		}.start();
	}

	@OnClick(R.id.btn_otp)
	public void genOTP() {
		cancelTimer();
		if (TextUtils.isEmpty(getTel())) {
			show(getString(R.string.error), getString(R.string.recharge_number_missing));
		} else {
			btnGenerateOTP.setEnabled(false);
			showWaitProgress(this);
			otpPresenter.getOtp(UserInformation.getInstance().getUserInfo().getTel());
		}
	}

	/**
	 * Resets the display to 00:00 even when no timer has run; the finished or cancelled timer
	 * object is kept.
	 */
	void cancelTimer() {
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		tvTimeRemain.setText("00:00");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
    // Stops the timer so onTick does not keep updating views after the screen is gone.
    if (countDownTimer != null) {
      countDownTimer.cancel();
      countDownTimer = null;
    }
	}

	/**
	 * Null when user info is missing; genOTP then shows the missing-number error, while the
	 * payment methods pass the null on.
	 */
	public String getTel() {
		if (UserInformation.getInstance() == null || UserInformation.getInstance().getUserInfo() == null ){
			return null;
		}
		return UserInformation.getInstance().getUserInfo().getTel();
	}
}
