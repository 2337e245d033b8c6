/*
 * Captures a fingerprint from an attached scanner and submits an add-on (VAS) sale registration
 * that carries it. In onAttach the fragment finds its callback on the host activity or the parent
 * fragment. onViewCreated sets up the scanner through FingerScannerFactory, clears the shared
 * FingerPrintScannerBase.FINGER_PRINT capture, loads the image-quality threshold and wires the
 * views. The left button captures into that shared capture, and the right button disables submit
 * and runs a task whose main-thread completion calls addVasAddOn. addVasAddOn builds an AddRegVas
 * request for the presenter, and each presenter callback hides the wait progress and re-enables
 * submit.
 */
package com.seltevo.bss.viettelpos.v2.saleaddon.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.commons.DeviceUtils;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.commons.Utilities;
import com.seltevo.bss.viettelpos.v2.commons.helpers.MacAddressHelper;
import com.seltevo.bss.viettelpos.v2.commons.helpers.StringHelper;
import com.seltevo.bss.viettelpos.v2.domain.executor.impl.ThreadExecutor;
import com.seltevo.bss.viettelpos.v2.domain.model.ServerErrorMessage;
import com.seltevo.bss.viettelpos.v2.infrastructure.dal.InfrastructureDB;
import com.seltevo.bss.viettelpos.v2.infrastructure.object.ApParamObj;
import com.seltevo.bss.viettelpos.v2.saleaddon.SalePackageActivity;
import com.seltevo.bss.viettelpos.v2.saleaddon.SalePackageManagementActivity;
import com.seltevo.bss.viettelpos.v2.saleaddon.model.AddRegVas;
import com.seltevo.bss.viettelpos.v2.saleaddon.model.ReniecInput;
import com.seltevo.bss.viettelpos.v2.saleaddon.model.VASDetail;
import com.seltevo.bss.viettelpos.v2.saleaddon.presenter.AddRegVasPresenter;
import com.seltevo.bss.viettelpos.v2.saleaddon.presenter.impl.AddRegVasPresenterImpl;
import com.seltevo.bss.viettelpos.v2.sim.FullScannerActivity;
import com.seltevo.bss.viettelpos.v2.sim.ViettelFragment;
import com.seltevo.bss.viettelpos.v2.sim.logic.fingerprintscanner.EmptyFingerPrintScanner;
import com.seltevo.bss.viettelpos.v2.sim.logic.fingerprintscanner.FingerPrintScannerBase;
import com.seltevo.bss.viettelpos.v2.sim.logic.fingerprintscanner.FingerScannerFactory;
import com.seltevo.bss.viettelpos.v2.sim.logic.fingerprintscanner.NewFingerPrintScanner;
import com.seltevo.bss.viettelpos.v2.sim.logic.sim.UpdateInformationBiometric;
import com.seltevo.bss.viettelpos.v2.sim.model.fingerprint.FingerPrint;
import com.seltevo.bss.viettelpos.v2.threading.MainThreadImpl;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Also acts as the presenter's view, so the presenter's result and error callbacks land in the
 * overrides below.
 */
public class FingerSalePrintVerifyFragment extends ViettelFragment implements AddRegVasPresenter.View {
	private Context context;
	private SalePackageActivity activity;

	private ImageView dniButton;
	private ImageView mImageViewFingerprint;
	private EditText dniEditText;


	/**
	 * Request code for the scanner activity; onActivityResult reads the DNI extra only for this
	 * code with RESULT_OK.
	 */
	private final static int REQUEST_ACTIVITY_RESULT = 10;
	private final static int REQUEST_CAMERA_PERMISSION = 11;

	/**
	 * Set in onAttach; every failure path and presenter callback uses it to re-enable the host's
	 * submit button.
	 */
	private FingerPrintVerifyCallBack callBack;
	/**
	 * Kept so onStop can unsubscribe the quality-threshold lookup.
	 */
	private Subscription imageQualitySubscription = null;


	/**
	 * Remembers the activity requested in launchActivity so onRequestPermissionsResult can start
	 * it once the camera permission is granted.
	 */
	private Class<?> mClass;

	AddRegVasPresenter addRegVasPresenter;

	public interface FingerPrintVerifyCallBack {
		void afterFingerPrintVerify();
		void disableSubmitMultiple();
		void reenableSubmitButton();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
		// The activity is tried first and then the parent fragment; a ClassCastException is thrown
		// only when both casts fail.
		try {
			callBack = (FingerPrintVerifyCallBack) getActivity();
		} catch (ClassCastException e) {
			try {
				callBack = (FingerPrintVerifyCallBack) getParentFragment();
			} catch (ClassCastException e1) {
				throw new ClassCastException(getActivity().toString() + " must implement" + FingerPrintVerifyCallBack.class.getName());
			}

		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_dni_verify, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The returned scanner is not kept; the rest of the fragment reaches it through the static
		// FingerScannerFactory.fingerPrintScannerImp.
		FingerScannerFactory.getFingerPrintScanner(this);

		// Clears the shared capture before this screen takes its first capture.
		FingerPrintScannerBase.FINGER_PRINT.reset();

		// Runs asynchronously; FingerPrint.IMAGE_QUALITY is updated only when the lookup delivers
		// its value.
		getImageFingerPrintQuality();

		init(view);
	}

	@Override
	public void onPause() {
		// Scanner exceptions are swallowed so super.onPause still runs.
		try {
			FingerScannerFactory.fingerPrintScannerImp.onPause();
		} catch (Exception e) {

		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

		try {
			FingerScannerFactory.onResume();
			FingerScannerFactory.fingerPrintScannerImp.onResume();
		} catch (Exception ex) {

		}
	}

	@Override
	public void onStop() {
		super.onStop();

		// Stops the quality lookup from writing the threshold after the fragment has stopped.
		if (imageQualitySubscription != null) {
			imageQualitySubscription.unsubscribe();
		}
		try {
			FingerScannerFactory.onStop();
		} catch (Exception e) {

		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		try {
			FingerScannerFactory.fingerPrintScannerImp.onDestroy();
		} catch (Exception e) {

		}
		// Cancels any pending biometric information update together with the view.
		UpdateInformationBiometric.cancelUpdateInformation();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			FingerScannerFactory.destroy();
		} catch (Exception e) {
		}
	}

	private void init(View v) {
		dniEditText = (EditText) v.findViewById(R.id.dni_input);
		dniButton = (ImageView) v.findViewById(R.id.dni_button);
		dniButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dniButtonClick();
			}
		});

		mImageViewFingerprint = (ImageView)v.findViewById(R.id.imageViewFingerprint);
		mImageViewFingerprint.setImageBitmap(null);

		// The presenter reports back to this fragment as its view.
		addRegVasPresenter = new AddRegVasPresenterImpl(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), this);

		// Catches Throwable rather than Exception, so errors thrown while setting up the scanner
		// also lead to the empty-scanner fallback.
		try {
			FingerScannerFactory.fingerPrintScannerImp.onCreate();
		} catch (Throwable ex) {
			try {
				FingerScannerFactory.fingerPrintScannerImp.onDestroy();
			} catch (Throwable ex2) {

			}

			// Fall back to an empty scanner so the screen can still report the error
			FingerScannerFactory.createEmptyFingerPrint(EmptyFingerPrintScanner.STATUS.LOAD_LIBRARY_ERROR);
		}
		// The DNI entry view is hidden; the DNI sent by addVasAddOn comes from the activity's VAS
		// package, not from this field.
		View mDNIView = v.findViewById(R.id.fragment_dni_verify_dni_view);
		mDNIView.setVisibility(View.GONE);

		dniEditText.setText(getMainActivity().getDniStr());
	}

	private void dniButtonClick() {
		// The extra key passed here is the same key onActivityResult reads the scanned DNI from.
		launchActivity(FullScannerActivity.class, "RESULT_ACTIVITY_DNI");
	}


	/**
	 * An EmptyFingerPrintScanner means setup failed, so an error naming its status is shown
	 * instead of capturing: DEVICE_NOT_FOUND gets the device message, and any other status gets
	 * the library-load message.
	 */
	public void onClickLeftBtn() {
		if (FingerScannerFactory.fingerPrintScannerImp != null && FingerScannerFactory.fingerPrintScannerImp instanceof EmptyFingerPrintScanner) {
			EmptyFingerPrintScanner.STATUS status = ((EmptyFingerPrintScanner) FingerScannerFactory.fingerPrintScannerImp).getStatus();
			try {
				if (status== EmptyFingerPrintScanner.STATUS.DEVICE_NOT_FOUND) {
					CommonActivity.createAlertDialog(getMainActivity(), getString(R.string.error_usb_device_not_found_and_go_back), getString(R.string.error)).show();
				} else {
					CommonActivity.createAlertDialog(getMainActivity(), getString(R.string.error_could_not_load_fp_library), getString(R.string.error)).show();
				}
			} catch (Exception ex) {

			}

		} else {
			try {
				FingerScannerFactory.fingerPrintScannerImp.onCapture(new FingerPrintScannerBase.CaptureFingerListener() {
					@Override
					public void onPreExecute() {
					}

					@Override
					public void onPostExecute(FingerPrint fp) {
						// A null result is ignored and does not notify the host; a result with a
						// null bitmap still clears the preview and notifies it.
						if (fp != null) {
							if (fp.getFingerPrintBmp() != null) {
								mImageViewFingerprint.setImageBitmap(fp.getFingerPrintBmp());
							} else {
								mImageViewFingerprint.setImageBitmap(null);
							}
							mImageViewFingerprint.invalidate();

							callBack.afterFingerPrintVerify();
						}
					}

					@Override
					public void onErrorExecute(String error) {
						Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
					}
				});
			} catch (Exception e) {

			}
		}
	}

	public void onClickRightBtn() {

		// Submission needs a captured image; the submit button is disabled before the background
		// task starts and is re-enabled by each presenter callback or when validation fails.
		if (!FingerPrintScannerBase.FINGER_PRINT.isHaveFingerImage()) {
			Utilities.messageAlert(context, getString(R.string.mbccs), getString(R.string.finger_not_capture),getString(R.string.ok));
			return;
		}

		// If starting the task throws, a generic error dialog is shown.
		try {
			callBack.disableSubmitMultiple();
			new ValidateReniecAsyncTask().execute();

		}catch (Exception e)
		{
			e.printStackTrace();
			Dialog d = CommonActivity.createAlertDialog(getActivity(), getString(R.string.error), getString(R.string.error));
			if (d != null) {
				d.show();
			}
		}
	}

	/**
	 * Both the base64 WSQ image and the scanner serial must be non-null; empty strings pass this
	 * check.
	 */
	private boolean checkWsqAndSerialFingerPrint() {
		if(FingerPrintScannerBase.FINGER_PRINT.getEncodeBase64()==null ||
				FingerPrintScannerBase.FINGER_PRINT.getSerial()==null){
			Dialog d = CommonActivity.createAlertDialog(getMainActivity(), getString(R.string.scanner_serial_null_warning), getString(R.string.error));
			if (d != null) {
				d.show();
			}
			return false;
		}
		return true;
	}

	/**
	 * Runs on the main thread from ValidateReniecAsyncTask.onPostExecute; each early return hides
	 * the wait progress and re-enables submit, because no presenter callback will follow.
	 */
	private void addVasAddOn() {

		String dniStr = getMainActivity().getVasPackage().getIdNo();
		// The DNI must be 8 or 11 characters long, so "12345678" passes and a 9-character value is
		// rejected.
		if (TextUtils.isEmpty(dniStr) || (dniStr.length() != 8 && dniStr.length() != 11)) {
			Utilities.messageAlert(context, getString(R.string.mbccs), getString(R.string.sim_dni_form_miss_8_11),getString(R.string.ok));
			hideWaitProgress();
			callBack.reenableSubmitButton();
			return;
		}

		// The capture is checked again because this runs after the task completes rather than at
		// click time.
		if (!FingerPrintScannerBase.FINGER_PRINT.isHaveFingerImage()) {
			Utilities.messageAlert(context, getString(R.string.mbccs), getString(R.string.finger_not_capture), getString(R.string.ok));
			hideWaitProgress();
			callBack.reenableSubmitButton();
			return;
		}
		if(!checkWsqAndSerialFingerPrint()){
			hideWaitProgress();
			callBack.reenableSubmitButton();
			return;
		}
		String dni = getMainActivity().getDniStr();
		String serialFingerScanner = FingerPrintScannerBase.FINGER_PRINT.getSerial();
		String transactionId = getMainActivity().getTransId();

		TelephonyManager telephonyManager = (TelephonyManager) getMainActivity().getSystemService(Context.TELEPHONY_SERVICE);
		String imeiDevice = DeviceUtils.getDeviceId(getMainActivity());
		// The MAC of wlan0 is sent dash-separated; an empty result is replaced by a fixed zero
		// address, and colons become dashes, so "aa:bb:cc:dd:ee:ff" becomes "aa-bb-cc-dd-ee-ff".
		String mac = MacAddressHelper.getMACAddress("wlan0");
		if(mac.isEmpty()){
			mac = "00-00-00-00-00-00";
		}
		mac = mac.replace(":", "-");
		final String wsqImage = FingerPrintScannerBase.FINGER_PRINT.getEncodeBase64();
		// An empty WSQ image or serial only logs a stack trace here; the request is still built
		// and sent.
		if(wsqImage==null || wsqImage.isEmpty()){
			try {
				throw new Exception("WSQ image is null!");
			}catch (Exception e){
				e.printStackTrace();
			}
		}
		if(serialFingerScanner==null || serialFingerScanner.isEmpty()){
			try {
				throw new Exception("Device Serial is null!");
			}catch (Exception e){
				e.printStackTrace();
			}
		}
		byte[] publicKey = FingerPrintScannerBase.FINGER_PRINT.getPk();

		ReniecInput reniecInput = new ReniecInput();
		reniecInput.setMac(mac);
		reniecInput.setImeiDevice(imeiDevice);
		reniecInput.setFingerScannerDeviceSerial(serialFingerScanner);
		reniecInput.setDni(getMainActivity().getVasPackage().getIdNo());
		// The single captured image is sent as both the left and the right finger.
		reniecInput.setWsqLeft(wsqImage);
		reniecInput.setWsqRight(wsqImage);
		reniecInput.setPkValue(publicKey);



		AddRegVas addRegVas = new AddRegVas();
		addRegVas.setReniecInput(reniecInput);
		addRegVas.setTransId(getMainActivity().getTransId());
		addRegVas.setTraceCode(getMainActivity().getTraceCode());
		addRegVas.setTraceCode(Session.token);
		addRegVas.setIsdn(getMainActivity().getVasPackage().getIsdn());
		List<String> listCode = new ArrayList<>();
		// Each selected package is cast to VASDetail and its code is added in list order; an item
		// of another type throws ClassCastException.
		for(int i = 0 ;i<getMainActivity().getListSaleSelectedPackageModel().size();i++)
			listCode.add(((VASDetail) getMainActivity().getListSaleSelectedPackageModel().get(i)).getCode());

		addRegVas.setLstVas(listCode);

		// The outcome arrives through onAddRegVas, onError, onException, serverTimeOut or
		// dataInvalid.
		addRegVasPresenter.addRegVas(addRegVas);
	}

	@Override
	public void onAddRegVas(final String errorCode, final String description) {
		hideWaitProgress();
		callBack.reenableSubmitButton();
		if (!"0".equals(errorCode) ) {
			String traceTransId = getMainActivity().getTraceCode();
			try{
				CommonActivity.createErrorDialogWithDetails(getMainActivity(), errorCode, description, getString(R.string.error), traceTransId).show();
			}
			catch (Exception ex)
			{
			}
		} else {
			try {

				CommonActivity.createAlertDialog(getActivity(), R.string.sale_addon_success, R.string.mbccs, new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(getMainActivity(), SalePackageManagementActivity.class);
						startActivity(intent);
						getMainActivity().finish();
					}
				}).show();
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void onError(ServerErrorMessage error) {
		callBack.reenableSubmitButton();
		String traceTransId = getMainActivity().getTraceCode();
		hideWaitProgress();
		try{
			CommonActivity.createErrorDialogWithDetails(getMainActivity(), error.getErrorDetail(), error.getDescription(), getString(R.string.error), traceTransId).show();
		}
		catch (Exception ex)
		{
		}
	}

	@Override
	public void onException(String message) {
		// Unlike the other callbacks, the dialog here is shown without a try block.
		callBack.reenableSubmitButton();
		hideWaitProgress();
		CommonActivity.createAlertDialog(getMainActivity(), message, getString(R.string.error)).show();
	}

	@Override
	public void serverTimeOut() {
		callBack.reenableSubmitButton();
		hideWaitProgress();

		try {
			CommonActivity.createAlertDialog(getMainActivity(), getString(R.string.fragment_addon_timeout_retry), getString(R.string.error)).show();
		} catch (Exception ex) {

		}
	}

	@Override
	public void dataInvalid() {
		callBack.reenableSubmitButton();
		hideWaitProgress();

		try {
			CommonActivity.createAlertDialog(getMainActivity(), getString(R.string.fragment_sale_addon_invalid_data), getString(R.string.error)).show();
		} catch (Exception ex) {

		}
	}

	/**
	 * Left empty; the wait progress is shown and hidden through showWaitProgress and
	 * hideWaitProgress instead.
	 */
	@Override
	public void showProgress() {
	}

	@Override
	public void hideProgress() {
	}

	@Override
	public void showError(String message) {
		CommonActivity.createAlertDialog(getMainActivity(), message, getString(R.string.error)).show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_ACTIVITY_RESULT && resultCode == Activity.RESULT_OK) {
			if (data.hasExtra("RESULT_ACTIVITY_DNI")) {
				String dni = data.getStringExtra("RESULT_ACTIVITY_DNI");
				dni = StringHelper.filterDigits(dni);
				dniEditText.setText(dni);
				dniEditText.requestFocus();
			}
		}

		if(FingerScannerFactory.fingerPrintScannerImp!=null && FingerScannerFactory.fingerPrintScannerImp instanceof NewFingerPrintScanner) {
			((NewFingerPrintScanner) FingerScannerFactory.fingerPrintScannerImp).onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * <p>Starts the given activity, asking the parent fragment for the camera permission first if needed.<p/>
	 */
	public void launchActivity(Class<?> v, String dataType) {
		mClass = v;

		// Without the camera permission, the request goes through the parent fragment and the
		// activity is started later from onRequestPermissionsResult; that later intent carries no
		// RESULT_DATA extra.
		if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			getParentFragment().requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
			return;
		} else {
			Intent myIntent = new Intent(getActivity(), v);
			myIntent.putExtra("RESULT_DATA", dataType);
			startActivityForResult(myIntent, REQUEST_ACTIVITY_RESULT);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case REQUEST_CAMERA_PERMISSION:
				// Only the first grant result is checked, since a single permission was requested;
				// if it is denied, a toast is shown and nothing is started.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					if (mClass != null) {
						startActivityForResult(new Intent(getActivity(), mClass), REQUEST_ACTIVITY_RESULT);
					}
				} else {
					Toast.makeText(context, getString(R.string.request_permission_msg), Toast.LENGTH_SHORT).show();
				}
				break;
		}
	}

	public static FingerSalePrintVerifyFragment newInstance() {
		return new FingerSalePrintVerifyFragment();
	}

	/**
	 * The cast host activity is cached on first use; the toast in the capture error callback reads
	 * this same field.
	 */
	private SalePackageActivity getMainActivity() {
		if (activity == null)
			activity = (SalePackageActivity) getActivity();
		return activity;
	}

	/**
	 * Clears only the views; the shared FINGER_PRINT capture is left as it is.
	 */
	public void clearInput() {
		if (dniEditText != null)
			dniEditText.setText("");
		if (mImageViewFingerprint != null)
			mImageViewFingerprint.setImageBitmap(null);
	}

	/**
	 * Exists only to move addVasAddOn into onPostExecute, after the wait progress has been shown.
	 */
	private class ValidateReniecAsyncTask extends AsyncTask<Void, String, String> {
		private String errorMessage = "";
		private String serverError = "";

		public ValidateReniecAsyncTask() {
			// The wait progress is shown from the constructor, so it appears on the calling thread
			// before execute(); it is hidden in the presenter callbacks or on an early return
			// inside addVasAddOn.
			showWaitProgress(context);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			// addVasAddOn may show dialogs, so it is run from onPostExecute on the main thread;
			// the returned empty string is ignored by onPostExecute.
			return "";
		}

		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);
			addVasAddOn();
		}
	}

	// Reads the FINGER_PRINT image quality threshold from the local params, defaulting to 80
	private void getImageFingerPrintQuality() {
		imageQualitySubscription = Observable.create(new Observable.OnSubscribe<Integer>() {
			@Override
			public void call(Subscriber<? super Integer> subscriber) {
				// Because of subscribeOn(Schedulers.io()) this database read runs off the main
				// thread, and the value is delivered on the main thread.
				InfrastructureDB dbHelper = new InfrastructureDB(getContext());
				List<ApParamObj> list = dbHelper.getListParam();

				int point = 80;

				for (ApParamObj item :
						list) {
					// The first parameter named FINGER_PRINT, in any letter case, ends the search,
					// so a value of "75" sets the threshold to 75.
					if (item.getParName().equalsIgnoreCase("FINGER_PRINT")) {
						// A non-numeric FINGER_PRINT value keeps the default.
						try {
							point = Integer.parseInt(item.getParValue());
						} catch (NumberFormatException ignored) {
						}
						break;
					}
				}

				subscriber.onNext(point);
				subscriber.onCompleted();
			}
		}).observeOn(AndroidSchedulers.mainThread()).
				subscribeOn(Schedulers.io()).subscribe(new Action1<Integer>() {
			@Override
			public void call(Integer point) {
				// The threshold is a static field, so it applies to every capture that reads
				// FingerPrint.IMAGE_QUALITY, not only to this fragment's.
				FingerPrint.IMAGE_QUALITY = point;
			}
		});
	}
}
