/*
 * Collects a customer's document number and a fingerprint capture, then has a presenter look up
 * the customer and validate a porting request. onCreate sets up the scanner through the static
 * FingerScannerFactory and reads the porting data from intent extras or saved state. It then sets
 * up the representative DNI field from the document's length and prefix, and starts an async
 * best-finger lookup whose success enables capture. A capture fills the shared static
 * FINGER_PRINT, which submitValidate reads together with MAC, device ID and location before
 * calling the presenter. The presenter answers through the view callbacks, which forward the
 * collected values as extras to the next screen.
 */
package com.seltevo.bss.viettelpos.v2.portability.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.DeviceUtils;
import com.seltevo.bss.viettelpos.v2.commons.StringUtils;
import com.seltevo.bss.viettelpos.v2.commons.Utilities;
import com.seltevo.bss.viettelpos.v2.commons.helpers.MacAddressHelper;
import com.seltevo.bss.viettelpos.v2.portability.objects.SpinnerObj;
import com.seltevo.bss.viettelpos.v2.portability.presenter.ValidateCustomerPresenter;
import com.seltevo.bss.viettelpos.v2.portabilityupdate.consultant.pos2_createValidateDataPortability.input.OperatorPayment;
import com.seltevo.bss.viettelpos.v2.promotion.PromotionActivity;
import com.seltevo.bss.viettelpos.v2.sim.FullScannerActivity;
import com.seltevo.bss.viettelpos.v2.sim.asynctask.GetBestFingerPrintAsyncTask;
import com.seltevo.bss.viettelpos.v2.sim.listener.GetBestFingerPrintListener;
import com.seltevo.bss.viettelpos.v2.sim.logic.fingerprintscanner.EmptyFingerPrintScanner;
import com.seltevo.bss.viettelpos.v2.sim.logic.fingerprintscanner.FingerPrintScannerBase;
import com.seltevo.bss.viettelpos.v2.sim.logic.fingerprintscanner.FingerScannerFactory;
import com.seltevo.bss.viettelpos.v2.sim.logic.fingerprintscanner.NewFingerPrintScanner;
import com.seltevo.bss.viettelpos.v2.sim.model.fingerprint.FingerPrint;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getCustInformation.response.CustomerInformation;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getListPortingRequest.response.PortingRequest;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_validatePortingRequest.response.ValidatePorting;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.crash.FirebaseCrash;

import java.io.NotActiveException;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class ValidateCustomerActivity extends BaseFingerPrint implements ValidateCustomerPresenter.ValidateCustomerView,
		GetBestFingerPrintListener, Runnable {

	private static final String TAG = "ValidateCustomerActivity";
	/**
	 * Request codes for startActivityForResult; onActivityResult compares against them to decide
	 * which field receives the returned scan.
	 */
	private static final int REQUEST_RUC_DNI = 1001;
	private static final int REQUEST_RE_DNI = 1002;
	private static final int REQUEST_CODE_PROMOTION = 99;

	@BindView(R.id.btnSubmit)
	Button btnSubmit;
	@BindView(R.id.btnCapture)
	Button btnCapture;
	@BindView(R.id.imageViewFingerprint)
	ImageView mImageViewFingerprint;
	@BindView(R.id.imageViewFingerprint_right)
	ImageView mImageViewRightFingerprint;
	@BindView(R.id.imageRepreDni)
	public ImageView btnReDni;

	@BindView(R.id.view_finger_print)
	ImageView ivViewFingerPrint;

	@BindView(R.id.edit_ruc_dni)
	public TextView tvDni;

	@BindView(R.id.editRepDni)
	public EditText repDni;

	/**
	 * Starts empty; validateData rejects an empty portId, so submitting stays blocked until a
	 * porting request supplies one.
	 */
	protected String portId = "";
	private String dni;
	private List<SpinnerObj> paidList = new ArrayList<>();


	/**
	 * Comes only from intent extras; onSaveInstanceState does not store it, so after recreation it
	 * stays null.
	 */
	protected PortingRequest porting;
	/**
	 * The callbacks overwrite this with the presenter's trace code whenever that one is non-empty.
	 */
	protected String traceCode;
	protected String promotionId;
	protected String couponCode;
	protected OperatorPayment operatorPayment;
	private ValidatePorting validateResult;

	@BindView(R.id.ln_get_finger_print)
	LinearLayout lnGetFingerPrint;

	@BindView(R.id.lbl_best_finger_tip)
	protected TextView lblBestFingerTip;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_validate_customer);
		ButterKnife.bind(this);
		// only enable when we get best finger successfully
		btnCapture.setEnabled(false);

		// The return value is not kept; later code reaches the scanner through the static
		// FingerScannerFactory.fingerPrintScannerImp.
		FingerScannerFactory.getFingerPrintScanner(this);
		// Clears the process-wide capture so that submitValidate's isHaveFingerImage check cannot
		// pass on a capture made before this screen opened.
		FingerPrintScannerBase.FINGER_PRINT.reset();


		getImageFingerPrintQuality();

		// If scanner setup throws, the error is reported and teardown is tried with its own
		// failure ignored. An empty scanner with LOAD_LIBRARY_ERROR then replaces it, and
		// onClickCapture shows the library error instead of capturing.
		try {
			FingerScannerFactory.fingerPrintScannerImp.onCreate();
		} catch (Throwable ex) {
			FirebaseCrash.report(new Exception(TAG + ", init()", ex));
			try {
				FingerScannerFactory.fingerPrintScannerImp.onDestroy();
			} catch (Throwable ex2) {
			}
			FingerScannerFactory.createEmptyFingerPrint(EmptyFingerPrintScanner.STATUS.LOAD_LIBRARY_ERROR);
		}

		// A fresh start reads the extras; a recreation reads back the keys written in
		// onSaveInstanceState.
		if (savedInstanceState == null) {
			Bundle extras = getIntent().getExtras();
			if (extras == null) {
				portId = "";
			} else {
				porting = (PortingRequest) extras.getSerializable("PORTING_REQUEST");
				operatorPayment = (OperatorPayment) extras.getSerializable("OPERATOR_PAYMENT");
				if (porting != null) {
					dni = porting.getDni();
					portId = porting.getPortingRequestId();
					// Holds the raw portability type here; submitValidate maps "01"/"02" to names
					// only when this is still empty.
					paidTypeString = porting.getPortabilityType();
				}
				traceCode = extras.getString("traceCode");
				promotionId = extras.getString("INTENT_PROMOTION_ID");
				couponCode = extras.getString("INTENT_PROMOTION_COUPON_CODE");
			}
		} else {
			dni = (String) savedInstanceState.getSerializable("RUC_DNI");
			portId = (String) savedInstanceState.getSerializable("PORT_ID");
			traceCode = (String) savedInstanceState.getSerializable("traceCode");
			promotionId = (String) savedInstanceState.getSerializable("INTENT_PROMOTION_ID");
			couponCode = (String) savedInstanceState.getSerializable("INTENT_PROMOTION_COUPON_CODE");
		}

		presenter = new ValidateCustomerPresenter(this);

		// When dni is empty, tvDni keeps whatever text it already had.
		if (!TextUtils.isEmpty(dni))
			tvDni.setText(dni);

		// Same rules as checkRucDni, except nothing is cleared: shorter than 9 characters
		// disables, and 11 characters starting with "20" enables. Length 9 or 10, or another
		// prefix, also disables. parseInt needs the first two characters to be digits.
		String _tvDni = tvDni.getText().toString();
		if (_tvDni.length() < 9) {
			repDni.setEnabled(false);
		} else if (_tvDni.length() == 11) {
			int rucPrefix = Integer.parseInt(_tvDni.substring(0, 2));
			if (rucPrefix == 20) {
				repDni.setEnabled(true);
			} else if (rucPrefix == 21) {
				// Everything from index 3 onward, as in checkRucDni: "21123456789" gives "23456789".
				repDni.setText(_tvDni.substring(3, _tvDni.length()));
			} else {
				repDni.setEnabled(false);
			}
		} else {
			repDni.setEnabled(false);
		}


		//get Best Finger print
		getBestFingerPrint();
	}

	/**
	 * Clears both finger hint images and sends dni plus the wlan0 MAC to the best-finger task. The
	 * answer comes back through getBestFingerSuccessfully or getBestFingerFailed, and both of them
	 * hide the wait progress.
	 */
	private void getBestFingerPrint() {
		mImageViewFingerprint.setImageBitmap(null);
		mImageViewRightFingerprint.setImageBitmap(null);
		String macAddress = MacAddressHelper.getMACAddress("wlan0");
		if (macAddress.isEmpty()) {
			// A fixed placeholder is sent when no MAC can be read.
			macAddress = "00-00-00-00-00-00";
		}
		// Colon-separated form becomes dash-separated, e.g. "aa:bb:cc" becomes "aa-bb-cc".
		macAddress = macAddress.replace(":", "-");
		//make request get best fingerprint
		GetBestFingerPrintAsyncTask getBestFingerPrintAsyncTask = new GetBestFingerPrintAsyncTask(this, dni, macAddress);
		showWaitProgress(getActivity());
		getBestFingerPrintAsyncTask.execute();

	}

	protected ValidateCustomerPresenter presenter;

	/**
	 * Builds paidList from the paid_type array, with ids equal to array positions, then puts
	 * "Select" with id -1 at the front. A two-entry array gives ids -1, 0, 1.
	 */
	private void getDataSpinner() {
		String[] inputStatus = getResources().getStringArray(R.array.paid_type);
		for (int i = 0; i < inputStatus.length; i++) {
			SpinnerObj spinnerObj = new SpinnerObj(i, inputStatus[i]);
			paidList.add(spinnerObj);
		}
		paidList.add(0, new SpinnerObj(-1, "Select"));
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(ValidateCustomerActivity.this, android.R.layout.simple_spinner_item, new ArrayList<>());
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}

	@Override
	protected String getTitleScreen() {
		return getString(R.string.text_validate_customer);
	}

	/**
	 * Stores exactly the keys onCreate restores; porting, operatorPayment and the fingerprint are
	 * not saved.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("RUC_DNI", dni);
		outState.putSerializable("PORT_ID", portId);
		outState.putSerializable("traceCode", traceCode);
		outState.putSerializable("INTENT_PROMOTION_ID", promotionId);
		outState.putSerializable("INTENT_PROMOTION_COUPON_CODE", couponCode);
	}


	@OnClick(R.id.btnCapture)
	@Override
	public void onClickCapture() {
		// An EmptyFingerPrintScanner stands for an unusable scanner. Its status separates a
		// missing USB device from a library load failure, and both cases return without capturing.
		if (FingerScannerFactory.fingerPrintScannerImp != null && FingerScannerFactory.fingerPrintScannerImp instanceof EmptyFingerPrintScanner) {
			if (((EmptyFingerPrintScanner) FingerScannerFactory.fingerPrintScannerImp).getStatus() == EmptyFingerPrintScanner.STATUS.DEVICE_NOT_FOUND) {
				show(getString(R.string.error), getString(R.string.error_usb_device_not_found_and_go_back));
				try {
					FirebaseCrash.report(new NotActiveException(TAG + " cannot find usb device"));
				} catch (Exception ex) {
					Log.e("Error", ex.getMessage());
				}
			} else {
				show(getString(R.string.error), getString(R.string.error_could_not_load_fp_library));
				FirebaseCrash.report(new NotActiveException(TAG + " app cannot load usb library"));
			}
			return;
		}

		try {
			// Results come back through this listener. A non-null fingerprint shows the preview
			// row with its bitmap, or a blank image if it has none; a null one leaves the view as
			// it was. Errors are shown as a toast.
			FingerScannerFactory.fingerPrintScannerImp.onCapture(new FingerPrintScannerBase.CaptureFingerListener() {
				@Override
				public void onPreExecute() {
				}

				@Override
				public void onPostExecute(FingerPrint fp) {
					if (fp != null) {
						lnGetFingerPrint.setVisibility(View.VISIBLE);
						if (fp.getFingerPrintBmp() != null) {
							ivViewFingerPrint.setImageBitmap(fp.getFingerPrintBmp());
						} else {
							ivViewFingerPrint.setImageBitmap(null);
						}
						ivViewFingerPrint.invalidate();
					}
				}

				@Override
				public void onErrorExecute(String error) {
					Toast.makeText(ValidateCustomerActivity.this, error, Toast.LENGTH_SHORT).show();
				}
			});
		} catch (Exception ex) {
			FirebaseCrash.report(new NullPointerException(TAG + " Fingerprint Scanner is null"));
		}
	}

	@OnClick(R.id.btnSubmit)
	@SuppressLint("HardwareIds")
	public void onClickSubmit() {

		submitValidate();

	}

	/**
	 * Checks run in order: an image was captured, the encoded image and serial exist, and portId
	 * is set. Each failure shows a message and stops. After that, MAC, encoded image and device ID
	 * are read, and the customer lookup starts before the location check. Validation is posted 500
	 * ms later.
	 */
	protected void submitValidate() {
		try {

			if (!FingerPrintScannerBase.FINGER_PRINT.isHaveFingerImage()) {
				Utilities.messageAlert(this, getString(R.string.mbccs), getString(R.string.finger_not_capture), getString(R.string.ok));
				return;
			}

			if (!checkWsqAndSerialFingerPrint()) {
				return;
			}

			if (TextUtils.isEmpty(validateData())) {

				mac = MacAddressHelper.getMACAddress("wlan0");
				if (TextUtils.isEmpty(mac)) {
					mac = "00-00-00-00-00-00";
				}
				mac = mac.replace(":", "-");


				// The same encoded image is used for both wsqLeft and wsqRight.
				String wsq = FingerPrintScannerBase.FINGER_PRINT.getEncodeBase64();
				imei = DeviceUtils.getDeviceId(this);

				if (TextUtils.isEmpty(imei)) {
					show(getString(R.string.error), getString(R.string.warning_empty_serial_team));
				} else if (wsq == null || wsq.isEmpty()) {
					show(getString(R.string.error), getString(R.string.finger_not_capture));
				} else {
					// pk, paidType and latLng are locals, so the delayed call uses their values
					// from this moment.
					byte[] pk = FingerPrintScannerBase.FINGER_PRINT.getPk();
					wsqLeft = wsq;
					wsqRight = wsq;
					// The lookup's result comes back through saveCustInfo, which fills
					// customerInformation for the navigate methods.
					presenter.getCustomer(traceCode, tvDni.getText().toString().trim(), portId);

					// Maps "01" to PrePaid and "02" to PostPaid; any other code leaves
					// paidTypeString empty.
					if ((paidTypeString == null || paidTypeString.equalsIgnoreCase(""))
							&& porting.getPortabilityType() != null) {
						switch (porting.getPortabilityType()) {
							case "01":
								paidTypeString = "PrePaid";
								break;
							case "02":
								paidTypeString = "PostPaid";
								break;
						}
					}

					String paidType = paidTypeString;
					if (!Utilities.isLocationEnabled(this)) {
						show(getString(R.string.error), getString(R.string.msg_turn_off_location));
						return;
					}
					LatLng latLng = Utilities.getLatLng(this);
					// submit after a short delay
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {

							presenter.submitValidate(traceCode, tvDni.getText().toString().trim(), repDni.getText().toString().trim(),
									portId, paidType, mac, imei, wsqLeft, wsqRight, pk, latLng);

						}
					}, 500);

				}
			} else {
				show(validateData());
			}
		} catch (Exception ex) {
			// Any exception during submit is only printed, so the user gets no message.
			ex.printStackTrace();
		}
	}

	protected boolean checkWsqAndSerialFingerPrint() {
		// Both the encoded image and the scanner serial must be non-null.
		if (FingerPrintScannerBase.FINGER_PRINT.getEncodeBase64() == null || FingerPrintScannerBase.FINGER_PRINT.getSerial() == null) {
			show(getString(R.string.error), getString(R.string.error_validate_fingerprint));
			return false;
		}
		return true;
	}

	@Override
	public void navigateToPrepaid(ValidatePorting porting, boolean canGetPromotion) {
		// The presenter's trace code takes over when it is non-empty, so following screens carry
		// the latest one.
		if (!TextUtils.isEmpty(presenter.getTraceCode())) {
			traceCode = presenter.getTraceCode();
		}
		Intent intent = new Intent(this, InputInformationPrepaidActivity.class);

		intent.putExtra("RUC_DNI", tvDni.getText().toString().trim());
		intent.putExtra("PORT_ID", portId);
		intent.putExtra("CUST_INFO", customerInformation);

		try {
			// Here porting is the ValidatePorting parameter, which hides the field. this.porting
			// goes out as PORTING_REQUEST and the parameter as VALIDATE_PORTING.
			intent.putExtra("PORT_USERNAME", porting.getCustName());
		} catch (Exception ex) {
			Timber.e(TAG, "Error: " + ex.getMessage());
		}
		intent.putExtra("PORTING_REQUEST", this.porting);

		intent.putExtra("traceCode", traceCode);
		intent.putExtra("VALIDATE_PORTING", porting);
		intent.putExtra("CAN_GET_PROMOTION", canGetPromotion);
		intent.putExtra("INTENT_PROMOTION_ID", promotionId);
		intent.putExtra("INTENT_PROMOTION_COUPON_CODE", couponCode);
		startActivity(intent);
	}

	@Override
	public void navigateToSelectContract(ValidatePorting porting, boolean canGetPromotion) {
		if (!TextUtils.isEmpty(presenter.getTraceCode())) {
			traceCode = presenter.getTraceCode();
		}
		Intent intent = new Intent(ValidateCustomerActivity.this, InputCustomerInforActivity.class);
		intent.putExtra("RUC_DNI", tvDni.getText().toString().trim());
		intent.putExtra("MAC_Address", mac);
		intent.putExtra("IMEI_Device", imei);
		intent.putExtra("WSQ_Left", wsqLeft);
		intent.putExtra("WSQ_Right", wsqRight);
		intent.putExtra("PORT_ID", portId);

		try {
			if (porting != null && !TextUtils.isEmpty(porting.getCustName())) {
				intent.putExtra("PORT_USERNAME", porting.getCustName());
			} else if (!TextUtils.isEmpty(customerInformation.getFullName())) {
				intent.putExtra("PORT_USERNAME", customerInformation.getFullName());
			}
		} catch (Exception ex) {
		}

		intent.putExtra("CUST_INFO", customerInformation);
		intent.putExtra("PORTING_REQUEST", this.porting);
		intent.putExtra("traceCode", traceCode);
		intent.putExtra("VALIDATE_PORTING", porting);
		intent.putExtra("INTENT_PROMOTION_ID", promotionId);
		intent.putExtra("INTENT_PROMOTION_COUPON_CODE", couponCode);
		intent.putExtra("CAN_GET_PROMOTION", canGetPromotion);
		startActivity(intent);
	}

	/**
	 * Null until the presenter calls saveCustInfo.
	 */
	protected CustomerInformation customerInformation;

	@Override
	public void saveCustInfo(CustomerInformation customerInformation) {
		if (!TextUtils.isEmpty(presenter.getTraceCode())) {
			traceCode = presenter.getTraceCode();
		}
		this.customerInformation = customerInformation;
	}

	@Override
	public void onFailed() {
		show(getString(R.string.error), getString(R.string.some_error_occurred));
	}

	@Override
	public void navigateToPromotion(ValidatePorting validateResult) {
		// Keeps the result and opens the promotion screen with REQUEST_CODE_PROMOTION.
		this.validateResult = validateResult;
		Intent intent = new Intent(ValidateCustomerActivity.this, PromotionActivity.class);
		intent.putExtra("DNI", tvDni.getText().toString());
		startActivityForResult(intent, REQUEST_CODE_PROMOTION);
	}

	@OnTextChanged(R.id.edit_ruc_dni)
	public void checkRucDni() {
		String _tvDni = tvDni.getText().toString();
		if (_tvDni.length() < 9) {
			repDni.setEnabled(false);
			repDni.setText("");
		} else if (_tvDni.length() == 11) {
			int rucPrefix = Integer.parseInt(_tvDni.substring(0, 2));
			if (rucPrefix == 20) {
				repDni.setEnabled(true);
			} else if (rucPrefix == 21) {
				// Everything from index 3 onward, as in onCreate: "21123456789" gives "23456789".
				repDni.setText(_tvDni.substring(3, _tvDni.length()));
			} else {
				repDni.setEnabled(false);
				repDni.setText("");
			}
		} else {
			repDni.setEnabled(false);
			repDni.setText("");
		}

	}


	@OnClick(R.id.imageRepreDni)
	public void scanRepreDni() {
		// The scanner only opens while repDni is enabled; its result returns under REQUEST_RE_DNI.
		if (repDni.isEnabled()) {
			Intent intent = new Intent(this, FullScannerActivity.class);
			intent.putExtra("RESULT_DATA", "RESULT_ACTIVITY_DNI");
			startActivityForResult(intent, REQUEST_RE_DNI);
		}
	}

	@Override
	public void onPause() {
		// The scanner pauses before super.onPause, and in onResume the factory and scanner resume
		// after super.onResume.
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
	public void onDestroy() {
		super.onDestroy();
		// Teardown exceptions are ignored so that stopping or destroying the activity does not
		// fail.
		try {
			FingerScannerFactory.destroy();
		} catch (Exception e) {
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		try {
			FingerScannerFactory.onStop();
		} catch (Exception e) {
		}
	}

	/**
	 * Returns an error message, or an empty string, which submitValidate takes to mean the data is
	 * valid.
	 */
	protected String validateData() {
		if (TextUtils.isEmpty(portId))
			return getString(R.string.text_warning_porting_request);
		return "";
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Scanned values keep only their digits. Setting tvDni fires checkRucDni, and the
		// representative value is applied only while repDni is enabled.
		if (requestCode == REQUEST_RUC_DNI && resultCode == RESULT_OK) {
			if (data.hasExtra("RESULT_ACTIVITY_DNI")) {
				String code = data.getStringExtra("RESULT_ACTIVITY_DNI");
				Timber.w(TAG, "RUC_DNI: " + code);

				String s = StringUtils.filterDigits(code);

				tvDni.setText(s);
			}
		}
		if (requestCode == REQUEST_RE_DNI && resultCode == RESULT_OK) {
			if (data.hasExtra("RESULT_ACTIVITY_DNI")) {
				String code = data.getStringExtra("RESULT_ACTIVITY_DNI");
				Timber.w(TAG, "RE_DNI: " + code);

				String s = StringUtils.filterDigits(code);

				if (repDni.isEnabled()) {
					repDni.setText(s);
				}

			}
		}

		// Every result, whatever its code, is also passed on when the scanner is a
		// NewFingerPrintScanner.
		if (FingerScannerFactory.fingerPrintScannerImp != null && FingerScannerFactory.fingerPrintScannerImp instanceof NewFingerPrintScanner) {
			((NewFingerPrintScanner) FingerScannerFactory.fingerPrintScannerImp).onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void getBestFingerSuccessfully(int leftFingerIndex, int rightFingerIndex, String leftHandIndex) {

		// Capture becomes possible only here, after the best fingers are known.
		btnCapture.setEnabled(true);
		displayBothBestFingerPrint(leftFingerIndex, rightFingerIndex);
	}

	@Override
	public void getBestFingerFailed(String error) {
		// After a failure btnCapture stays disabled, so no fingerprint can be captured on this
		// screen.
		hideWaitProgress();
		Toast.makeText(this, error, Toast.LENGTH_LONG).show();

	}

	public void displayBothBestFingerPrint(int leftFingerIndex, int rightFingerIndex) {
		lblBestFingerTip.setVisibility(View.VISIBLE);
		hideWaitProgress();
		displayLeftBestFingerPrint(leftFingerIndex);
		displayRightBestFingerPrint(rightFingerIndex);
	}

	/**
	 * Indices 6 to 10 choose left finger images 1 to 5, e.g. 8 gives finger_left3; 0 or any other
	 * value shows the whole left hand.
	 */
	private void displayLeftBestFingerPrint(int fingerIndex) {
		mImageViewFingerprint.setVisibility(View.VISIBLE);
		switch (fingerIndex) {
			case 6:
				//left-1
				mImageViewFingerprint.setImageResource(R.drawable.finger_left1);
				break;
			case 7:
				//left-2
				mImageViewFingerprint.setImageResource(R.drawable.finger_left2);
				break;
			case 8:
				//left-3
				mImageViewFingerprint.setImageResource(R.drawable.finger_left3);
				break;
			case 9:
				//left-4
				mImageViewFingerprint.setImageResource(R.drawable.finger_left4);
				break;
			case 10:
				//left-5
				mImageViewFingerprint.setImageResource(R.drawable.finger_left5);
				break;

			case 0:
			default:
				mImageViewFingerprint.setImageResource(R.drawable.hand_left);

				break;
		}
	}

	/**
	 * Indices 1 to 5 choose right finger images 1 to 5, e.g. 3 gives finger_right3; 0 or any other
	 * value shows the whole right hand.
	 */
	private void displayRightBestFingerPrint(int fingerIndex) {
		mImageViewRightFingerprint.setVisibility(View.VISIBLE);
		switch (fingerIndex) {
			case 1:
				//right-1
				mImageViewRightFingerprint.setImageResource(R.drawable.finger_right1);
				break;
			case 2:
				//right-2
				mImageViewRightFingerprint.setImageResource(R.drawable.finger_right2);
				break;
			case 3:
				//right-3
				mImageViewRightFingerprint.setImageResource(R.drawable.finger_right3);
				break;
			case 4:
				//right-4
				mImageViewRightFingerprint.setImageResource(R.drawable.finger_right4);
				break;
			case 5:
				//right-5
				mImageViewRightFingerprint.setImageResource(R.drawable.finger_right5);
				break;

			case 0:
			default:
				mImageViewRightFingerprint.setImageResource(R.drawable.hand_right);

				break;
		}
	}

	/**
	 * These four are set by submitValidate and forwarded by navigateToSelectContract; they stay
	 * empty until a submit gets past its checks.
	 */
	protected String mac = "";
	protected String wsqLeft = "";
	protected String wsqRight = "";
	protected String imei = "";
	/**
	 * Set from the porting request in onCreate, or mapped from its code in submitValidate.
	 */
	protected String paidTypeString = "";

	@Override
	public void run() {

	}
}
