/*
 * Runs a multi-step SIM registration wizard as a state machine: each State maps to a StateHandler
 * that puts one fragment into the detail container and relabels the two shared bottom buttons.
 * Button clicks and the back key go to whichever handler is active. The new-SIM flow starts with
 * fingerprint verification, may look up a promotion by DNI, then checks MSISDN and serial, checks
 * info, shows the plan detail and takes a second fingerprint before the registration task runs.
 * The update flow starts at the MSISDN/serial check. Fragments report progress through the
 * callback interfaces implemented here, and each callback calls setNewState to move on; subscriber
 * data gathered across steps lives in fields exposed through public getters and setters.
 */
package com.seltevo.bss.viettelpos.v2.sim;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.BCCS.DateTimeBCCS;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.commons.Utilities;
import com.seltevo.bss.viettelpos.v2.commons.asynctask.RegisterSubscriberInformationAsyncTask;
import com.seltevo.bss.viettelpos.v2.commons.helpers.MBCCSAnalyzer;
import com.seltevo.bss.viettelpos.v2.domain.model.RegisterSubscriberInformation;
import com.seltevo.bss.viettelpos.v2.domain.model.VasPackage;
import com.seltevo.bss.viettelpos.v2.fingerprint.ValidStaffToConnectAsyncTask;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.BaseActivity;
import com.seltevo.bss.viettelpos.v2.promotion.PromotionActivity;
import com.seltevo.bss.viettelpos.v2.sim.listener.GetBestFingerPrintListener;
import com.seltevo.bss.viettelpos.v2.sim.model.area.Province;
import com.google.android.gms.maps.model.LatLng;

import java.util.EnumMap;

public class SimActivity extends BaseActivity implements SimActivityPresenter.SimActivityView,
		SimCheckMsisdnAndSerialFragment.SimFlowCallBack, SimCheckInfoFragment.SimCheckInfoCallBack,
		FingerPrintVerifyFragment.FingerPrintVerifyCallBack, GetBestFingerPrintListener,
		DetailPlanFragment.DetailPlanFragmentListener, SimCheckInfoFragment.OnSimCheckInfoListener,
		RegisterSubscriberInformationAsyncTask.OnRegisterSubscriberInformationListener {
	public static final String TAG = "SimActivity";

	/**
	 * Intent extra key for choosing the flow. When the extra is absent, isOnNewSimFlow keeps its
	 * default of true, so the new-SIM flow is assumed.
	 */
	public static final String NEW_SIM_FLOW = "NEW_SIM_FLOW";
	/**
	 * Request code that lets onActivityResult recognise the result coming back from
	 * PromotionActivity.
	 */
	private static final int REQUEST_CODE_PROMOTION = 0x63;
	private FingerPrintVerifyFragment fingerPrintVerifyFragment;
	private SimCheckMsisdnAndSerialFragment simCheckMsisdnSerialFragment;
	private SimCheckInfoFragment simCheckInfoFragment;
	private ActionBar mActionBar;
	private String dniStr = "";// SO CMT
	private String serialSim = "";
	private String msisdn = "";
	private String OTP = "";
	private String fullName;
	private DateTimeBCCS dateOfBirth;
	private Button LeftBtn, RightBtn;
	private boolean isOwnerOnFlowUpdate = false;
	private String promotionId, couponCode;
	private Province province;
	private String imeiHandsetStr;
	private String programCodeStr = "";
	private String departmentStr;
	private String districtStr;
	private String precinctStr;
	private String mProductCode = "";
	private String TRACE_CODE = "";
	private Context context;
	/**
	 * Request code that onRequestPermissionsResult matches against the permission request sent
	 * from requestPermission.
	 */
	private final int REQUEST_CODE = 102;
	private VasPackage vasPackage;
	private DetailPlanFragment detailPlanFragment;
	/**
	 * The second fingerprint step has its own fragment instance, so each state adds and removes
	 * only its own fragment.
	 */
	private FingerPrintVerifyFragment fingerPrintVerifyFragment2;
	private FingerPrintVerifyFragment changeProductVerifyFinger;
	/**
	 * True selects the new-SIM flow and false the update flow. It decides the first state, the
	 * title and where back navigation leads.
	 */
	private boolean isOnNewSimFlow = true;
	/**
	 * Set to true when FINGER_PRINT_VERIFY_2 is entered. Nothing in this class ever resets it, so
	 * once set it stays true for the life of the activity.
	 */
	private boolean isFingerPrintVerifySecond = false;
	private boolean isFirstFingerChangeProduct = false;
	private String selectedProductName = "";
	SimActivityPresenter presenter;

	/**
	 * The contract each wizard step implements. setNewState calls onLeave on the old handler
	 * before onEnter on the new one, so onEnter may add its fragment to a container that onLeave
	 * has just emptied.
	 */
	interface StateHandler {
		void onLeave();

		void onEnter();

		void onPrevious();

		void onRightBtnClick();

		void onLeftBtnClick();
	}

	public enum State {
		FINGER_PRINT_VERIFY,
		CHECK_MSISDN_SERIAL,
		CHECK_INFO,
		DETAIL_PLAN,
		FINGER_PRINT_VERIFY_2,
		DONE,
		FINGER_PRINT_CHANGE_PRODUCT_1
	}

	/**
	 * Built once in createFlowSimNavigation. Every State has an entry except DONE.
	 */
	private EnumMap<State, StateHandler> states;
	private StateHandler currentStateHandler = null;
	/**
	 * Can differ from the handler's step, because setNewState records the state even when no
	 * handler is registered for it.
	 */
	private State currentState = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		presenter = new SimActivityPresenter(this);
		Intent intent = getIntent();
		// The extra is read only when present, so the field's default of true is kept otherwise.
		if (intent.hasExtra(NEW_SIM_FLOW)) {
			isOnNewSimFlow = intent.getBooleanExtra(NEW_SIM_FLOW, true);
		}
		String actionBarTitle = getString(isOnNewSimFlow ? R.string.sim_registration_new : R.string.sim_registration_update);
		CommonActivity.ChangeLanguage(this);
		actionbarConfigSimple(mActionBar, actionBarTitle);
		setContentView(R.layout.activity_integration_definition);
		// Must run before setNewState below, since it builds the states map and the fragment
		// instances that onEnter uses.
		init();
		// After recreation, the fragment manager restores the previous fragment into the
		// container. init has already created new fragment instances and the flow restarts at its
		// first step, so the restored one is removed to keep two fragments from being stacked.
		if (savedInstanceState != null) {
			Fragment restored = getSupportFragmentManager().findFragmentById(R.id.detail_container);
			if (restored != null) {
				getSupportFragmentManager().beginTransaction().remove(restored).commitAllowingStateLoss();
			}
		}
		// On a fresh activity instance no handler has been set yet, so the wizard always starts at
		// the first step of the chosen flow.
		if (currentStateHandler == null) {
			if (isOnNewSimFlow) {
				setNewState(State.FINGER_PRINT_VERIFY);
			} else {
				setNewState(State.CHECK_MSISDN_SERIAL);
			}
		}
		MBCCSAnalyzer.getInstance().logOpenActivity(TAG);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Permissions are checked on every resume, so a permission denied earlier is requested
		// again when the user comes back.
		this.requestPermission();
	}

	@Override
	public void onBackPressed() {
		// Back never uses the default behaviour directly. Each state's onPrevious decides whether
		// to step back or finish the activity.
		currentStateHandler.onPrevious();
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected String getTitleScreen() {
		return null;
	}

	public String getImeiHandsetStr() {
		return imeiHandsetStr;
	}

	public void setImeiHandsetStr(String imeiHandsetStr) {
		this.imeiHandsetStr = imeiHandsetStr;
	}

	public String getProgramCodeStr() {
		return programCodeStr;
	}

	public void setProgramCodeStr(String programCodeStr) {
		this.programCodeStr = programCodeStr;
	}

	@Override
	public void afterFingerPrintVerify() {
		if (currentState == State.FINGER_PRINT_VERIFY_2) {
			if (simCheckInfoFragment != null) {
				prepaidToCallAPIRegister();
			}
		} else {
			if (!TextUtils.isEmpty(dniStr)) {
				presenter.getPromotionCodeByDni(dniStr);
			} else
				setNewState(State.CHECK_MSISDN_SERIAL);
		}
	}

	@Override
	// check msisdn&serial sim
	public void afterCheckMsisdnSerial() {
		setNewState(State.CHECK_INFO);
	}

	@Override
	public void goToPromotionScreen() {
		Intent intent = new Intent(SimActivity.this, PromotionActivity.class);
		intent.putExtra("DNI", dniStr);
		startActivityForResult(intent, REQUEST_CODE_PROMOTION);
	}

	@Override
	public void goTo_CHECK_MSISDN_SERIAL() {
		setNewState(State.CHECK_MSISDN_SERIAL);
	}

	@Override
	public void backToFingerPrintPage() {
		setNewState(State.FINGER_PRINT_VERIFY);
	}

	@Override
	public void registerSimSuccess() {
		// The staff-validation task is started before finish(), so it is launched while the
		// activity is closing.
		new ValidStaffToConnectAsyncTask(0).execute();
		finish();
	}

	@Override
	public void completeSimUpdateMoreInfo() {
		registerSimSuccess();
	}

	@Override
	public void afterCheckInfo() {
		setNewState(State.DETAIL_PLAN);
	}

	@Override
	public void onViewDetailPlanSuccess() {
		setNewState(State.FINGER_PRINT_VERIFY_2);
	}

	/**
	 * Creates one instance per fragment for the life of the activity. The update flow's CHECK_INFO
	 * onEnter replaces simCheckInfoFragment with a new instance.
	 */
	private void setupFragments() {
		simCheckMsisdnSerialFragment = SimCheckMsisdnAndSerialFragment.newInstance();
		simCheckMsisdnSerialFragment.setIsFromNewSimRegistration(true);
		simCheckInfoFragment = SimCheckInfoFragment.newInstance(false);
		simCheckInfoFragment.setOnSimCheckInfoListener(this);
		simCheckInfoFragment.setIsNewSimRegistration(true);
		fingerPrintVerifyFragment = FingerPrintVerifyFragment.newInstance();
		detailPlanFragment = DetailPlanFragment.newInstance();
		fingerPrintVerifyFragment2 = FingerPrintVerifyFragment.newInstance();
		changeProductVerifyFinger = FingerPrintVerifyFragment.newInstance();
	}

	private void init() {
		context = this;
		LeftBtn = (Button) findViewById(R.id.button_left);
		// Clicks are forwarded to the active handler. The null check covers clicks made before the
		// first state is entered.
		LeftBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (currentStateHandler != null) {
					currentStateHandler.onLeftBtnClick();
				}
			}
		});
		RightBtn = (Button) findViewById(R.id.button_right);
		RightBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (currentStateHandler != null) {
					currentStateHandler.onRightBtnClick();
				}
			}
		});
		setupFragments();
		createFlowSimNavigation();
		// Clears the trace code, so each activity instance starts without the trace code of an
		// earlier attempt.
		resetTraceCode();
	}

	private void requestPermission() {
		String[] PERMISSIONS = {
				Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.CAMERA
		};
		// If any one of the three permissions is missing, all three are requested together.
		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this,
				Manifest.permission.READ_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this,
				Manifest.permission.CAMERA)
				!= PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(
					this,
					PERMISSIONS, REQUEST_CODE);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
										   int[] grantResults) {
		switch (requestCode) {
			case REQUEST_CODE: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				} else {
					Toast.makeText(context, getString(R.string.app_cannot_work_without_permission), Toast.LENGTH_SHORT).show();
				}
				return;
			}
		}
	}

	@Override
	public void callFingerPrintOnUpdateFlow() {
		setNewState(State.FINGER_PRINT_VERIFY);
	}

	protected void setNewState(State state) {
		// currentState is updated before the lookup. For DONE, which has no handler, currentState
		// becomes DONE while the previous handler and its fragment stay active.
		this.currentState = state;
		if (!states.containsKey(state)) {
			return;
		}
		StateHandler newStateHandler = states.get(state);
		// The old handler's onLeave must run before the new handler's onEnter so the old fragment
		// is removed before the new one is added.
		if (currentStateHandler != null)
			currentStateHandler.onLeave();
		currentStateHandler = newStateHandler;
		currentStateHandler.onEnter();
	}

	private void createFlowSimNavigation() {
		states = new EnumMap<>(State.class);
		states.put(State.FINGER_PRINT_VERIFY, new StateHandler() {

			@Override
			public void onPrevious() {

				// In the new flow this is the first step, so back closes the wizard. In the update
				// flow this step is reached through callFingerPrintOnUpdateFlow, and back returns
				// to CHECK_INFO.
				if (isOnNewSimFlow) {
					finish();
				} else {
					setNewState(State.CHECK_INFO);
				}

			}


			@Override
			public void onRightBtnClick() {
				fingerPrintVerifyFragment.onClickRightBtn();
			}

			@Override
			public void onLeftBtnClick() {
				fingerPrintVerifyFragment.onClickLeftBtn();
			}

			@Override
			public void onLeave() {
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				ft.remove(fingerPrintVerifyFragment);
				ft.commitAllowingStateLoss();
			}

			@Override
			public void onEnter() {
				RightBtn.setVisibility(View.VISIBLE);
				LeftBtn.setVisibility(View.VISIBLE);
				// The capture button stays disabled until getBestFingerSuccessfully enables it for
				// this state.
				LeftBtn.setEnabled(false);
				LeftBtn.setText(R.string.capture);
				RightBtn.setText(R.string.submit);
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				ft.add(R.id.detail_container, fingerPrintVerifyFragment);
				ft.commitAllowingStateLoss();
			}
		});

		//Check msisdn & serial or populate info from flow update
		states.put(State.CHECK_MSISDN_SERIAL, new StateHandler() {

			@Override
			public void onPrevious() {

				// Mirrors the fingerprint step. In the new flow this step follows fingerprint
				// verification; in the update flow it is the first step, so back finishes.
				if (isOnNewSimFlow) {
					setNewState(State.FINGER_PRINT_VERIFY);
				} else {
					finish();
				}
			}

			@Override
			public void onRightBtnClick() {
				simCheckMsisdnSerialFragment.onRightBtnClick();
			}

			@Override
			public void onLeave() {
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				ft.remove(simCheckMsisdnSerialFragment);
				ft.commitAllowingStateLoss();
			}

			@Override
			public void onEnter() {
				LeftBtn.setVisibility(View.GONE);
				RightBtn.setVisibility(View.VISIBLE);
				// The update-flow branch below overrides this value, so the right button reads
				// generic_next in both flows.
				RightBtn.setText(isOnNewSimFlow ? R.string.generic_next : R.string.submit);
				if (!isOnNewSimFlow) {
					RightBtn.setText(R.string.generic_next);
				}
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				ft.add(R.id.detail_container, simCheckMsisdnSerialFragment);
				ft.commitAllowingStateLoss();
			}

			@Override
			public void onLeftBtnClick() {
			}
		});

		//Check information
		states.put(State.CHECK_INFO, new StateHandler() {

			@Override
			public void onPrevious() {
				// The fragment's area and town centre are reset after switching back, so a later
				// visit to this step starts without the earlier selection.
				setNewState(State.CHECK_MSISDN_SERIAL);
				if (simCheckInfoFragment != null)
					simCheckInfoFragment.resetAreaAndTownCenter();
			}

			@Override
			public void onRightBtnClick() {
				simCheckInfoFragment.onRightBtnClick();
			}

			@Override
			public void onLeftBtnClick() {
				simCheckInfoFragment.onLeftBtnClick();
			}

			@Override
			public void onLeave() {
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				ft.remove(simCheckInfoFragment);
				ft.commitAllowingStateLoss();
			}

			@Override
			public void onEnter() {
				RightBtn.setVisibility(View.VISIBLE);
				LeftBtn.setVisibility(View.VISIBLE);
				LeftBtn.setText(R.string.submit);
				RightBtn.setText(R.string.skip);
				// The update flow builds a new fragment on each entry so that the current
				// isOwnerOnFlowUpdate value is used. The new flow reuses the instance from
				// setupFragments, so data entered earlier survives a back-and-forward. In both
				// branches the left button ends up hidden.
				if (!isOnNewSimFlow) {
					simCheckInfoFragment = SimCheckInfoFragment.newInstance(isOwnerOnFlowUpdate);
					simCheckInfoFragment.setOnSimCheckInfoListener(SimActivity.this);
					simCheckInfoFragment.setIsNewSimRegistration(true);
					LeftBtn.setVisibility(View.GONE);
					RightBtn.setText(R.string.generic_next);
				} else {
					LeftBtn.setVisibility(View.GONE);
					RightBtn.setText(R.string.submit);
				}
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				ft.add(R.id.detail_container, simCheckInfoFragment);
				ft.commitAllowingStateLoss();
			}
		});

		//Check detail plan
		states.put(State.DETAIL_PLAN, new StateHandler() {

			@Override
			public void onPrevious() {
				setNewState(State.CHECK_INFO);
			}

			@Override
			public void onRightBtnClick() {
				// Left to the fragment, which reports completion through onViewDetailPlanSuccess
				// to move on to the second fingerprint step.
				detailPlanFragment.onNextClick();
			}

			@Override
			public void onLeave() {
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				ft.remove(detailPlanFragment);
				ft.commitAllowingStateLoss();
			}

			@Override
			public void onEnter() {
				RightBtn.setVisibility(View.VISIBLE);
				LeftBtn.setVisibility(View.GONE);
				RightBtn.setText(R.string.generic_next);
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				ft.add(R.id.detail_container, detailPlanFragment);
				ft.commitAllowingStateLoss();

			}

			@Override
			public void onLeftBtnClick() {

			}
		});

		//Verify fingerprint
		states.put(State.FINGER_PRINT_VERIFY_2, new StateHandler() {

			@Override
			public void onPrevious() {
				setNewState(State.DETAIL_PLAN);
			}

			@Override
			public void onRightBtnClick() {
				fingerPrintVerifyFragment2.onClickRightBtn();

			}

			@Override
			public void onLeftBtnClick() {
				fingerPrintVerifyFragment2.onClickLeftBtn();
			}

			@Override
			public void onLeave() {
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				ft.remove(fingerPrintVerifyFragment2);
				ft.commitAllowingStateLoss();
			}

			@Override
			public void onEnter() {
				RightBtn.setVisibility(View.VISIBLE);
				LeftBtn.setVisibility(View.VISIBLE);
				LeftBtn.setEnabled(false);
				LeftBtn.setText(R.string.capture);
				RightBtn.setText(R.string.submit);
				// Marks that the second verification has started. The fragment can read this
				// through getIsFingerPrintVerifySecond.
				isFingerPrintVerifySecond = true;
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				ft.add(R.id.detail_container, fingerPrintVerifyFragment2);
				ft.commitAllowingStateLoss();
			}
		});


		//Verify fingerprint 1 for change product
		states.put(State.FINGER_PRINT_CHANGE_PRODUCT_1, new StateHandler() {

			@Override
			public void onPrevious() {
				setNewState(State.DETAIL_PLAN);
			}

			@Override
			public void onRightBtnClick() {
				changeProductVerifyFinger.onClickRightBtn();

			}

			@Override
			public void onLeftBtnClick() {
				changeProductVerifyFinger.onClickLeftBtn();
			}

			@Override
			public void onLeave() {
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				ft.remove(changeProductVerifyFinger);
				ft.commitAllowingStateLoss();
			}

			@Override
			public void onEnter() {
				RightBtn.setVisibility(View.VISIBLE);
				LeftBtn.setVisibility(View.VISIBLE);
				LeftBtn.setEnabled(false);
				LeftBtn.setText(R.string.capture);
				RightBtn.setText(R.string.submit);
				// Marks the change-product verification, readable through
				// isFirstFingerChangeProduct. The capture button again waits for
				// getBestFingerSuccessfully.
				isFirstFingerChangeProduct = true;
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				ft.add(R.id.detail_container, changeProductVerifyFinger);
				ft.commitAllowingStateLoss();
			}
		});

	}

	/**
	 * Registration requires location services to be on; otherwise only an error dialog is shown.
	 * When location is on but no fix is available, latitude and longitude are sent as empty
	 * strings instead. simCheckInfoFragment fills in the remaining subscriber fields, and the task
	 * reports back through onRegisterSubscriberInformationResult.
	 */
	public void prepaidToCallAPIRegister() {

		RegisterSubscriberInformation registerSubscriberInformation = new RegisterSubscriberInformation();
		if (Utilities.isLocationEnabled(this)) {// check location da bat hay chua
			LatLng currentLocation = Utilities.getLatLng(this);
			if (currentLocation != null) {
				registerSubscriberInformation.setLat(String.valueOf(currentLocation.latitude));
				registerSubscriberInformation.setLng(String.valueOf(currentLocation.longitude));
			} else {
				registerSubscriberInformation.setLat("");
				registerSubscriberInformation.setLng("");
			}
			simCheckInfoFragment.prepareRegisterInformation(false, registerSubscriberInformation);
			RegisterSubscriberInformationAsyncTask registerSubscriberInformationTask =
					new RegisterSubscriberInformationAsyncTask(this.getActivity(), registerSubscriberInformation);
			registerSubscriberInformationTask.setOnRegisterSubscriberInformationListener(this);
			registerSubscriberInformationTask.execute();
		} else {
			show(getString(R.string.error), getString(R.string.msg_turn_off_location));
		}

	}

	@Override
	public void onRegisterSubscriberInformationResult(String result) {
		// Results are compared ignoring case. SUCCESS shows a dialog whose button calls
		// registerSimSuccess, which closes the activity.
		if (result.equalsIgnoreCase("SUCCESS")) {
			Dialog dialog = CommonActivity
					.createAlertDialog(this.getActivity(), R.string.sim_regis_success, R.string.mbccs,
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									registerSimSuccess();
								}
							});

			if (dialog != null) {
				dialog.show();
			}
		} else if (result.equalsIgnoreCase("ERROR")) {
			// For ERROR, the error code held in the task's static field picks the dialog. An empty
			// code gives a generic message; otherwise a trace dialog shows the code and the
			// current trace code.
			if (RegisterSubscriberInformationAsyncTask.registeredErrorCode.isEmpty()) {
				Dialog dialog = CommonActivity
						.createAlertDialog(this.getActivity(), this.getString(R.string.some_error_occurred),
								this.getString(R.string.error_title));
				if (dialog != null) {
					dialog.show();
				}
			} else {
				Dialog dialog = CommonActivity.createTraceAlertDialog(this.getActivity(),
						RegisterSubscriberInformationAsyncTask.registeredErrorCode, this.getString(R.string.error_title),
						getTraceCode());
				if (dialog != null) {
					dialog.show();
				}
			}

		} else {
			// Any other result shows a detailed dialog built from the task's static server error
			// and error code. Exceptions thrown while building or showing it are only printed.
			try {
				CommonActivity
						.createErrorDialogWithDetails(
								this.getActivity(), RegisterSubscriberInformationAsyncTask.registeredServerError,
								RegisterSubscriberInformationAsyncTask.registeredErrorCode,
								this.getString(R.string.error_title), getTraceCode())
						.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The wait progress is hidden on every result path.
		hideWaitProgress();
	}

	public boolean getOnNewSimFlow() {
		return isOnNewSimFlow;
	}

	public void setDniStr(String dni) {
		this.dniStr = dni;
	}

	public String getDniStr() {
		return dniStr;
	}

	public String getSerialSim() {
		return serialSim;
	}

	public void setSerialSim(String serialSim) {
		this.serialSim = serialSim;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getMsisdn() {
		return msisdn;
	}

	public void setMsisdn(String msisdn) {
		this.msisdn = msisdn;
	}

	public DateTimeBCCS getDateOfBirth() {
		return dateOfBirth;
	}

	public void setDateOfBirth(DateTimeBCCS dateOfBirth) {
		this.dateOfBirth = dateOfBirth;
	}

	public boolean isOwnerOnFlowUpdate() {
		return isOwnerOnFlowUpdate;
	}

	public void setOwnerOnFlowUpdate(boolean isOwnerOnFlowUpdate) {
		this.isOwnerOnFlowUpdate = isOwnerOnFlowUpdate;
	}

	public String getOTP() {
		return OTP;
	}

	public void setOTP(String oTP) {
		// Non-null OTP values are stored trimmed, for example " 1234 " is stored as "1234". A null
		// value is stored as null.
		if (oTP != null) {
			OTP = oTP.trim();
		} else {
			OTP = oTP;
		}
	}

	public Province getProvince() {
		// On first read with nothing set, a default is created with Province.getDefault("") and
		// kept for later calls.
		if (province == null) {
			province = Province.getDefault("");
		}
		return province;
	}

	public void setProvince(Province province) {
		this.province = province;
	}

	/**
	 * The stored trace code is passed to the error dialogs in
	 * onRegisterSubscriberInformationResult.
	 */
	public void setTraceCode(String TRACE_CODE) {
		this.TRACE_CODE = TRACE_CODE;
	}

	public String getTraceCode() {
		return this.TRACE_CODE;
	}

	public void resetTraceCode() {
		this.TRACE_CODE = "";
	}

	public String getDepartmentStr() {
		return departmentStr;
	}

	public void setDepartmentStr(String departmentStr) {
		this.departmentStr = departmentStr;
	}

	public String getDistrictStr() {
		return districtStr;
	}

	public void setDistrictStr(String districtStr) {
		this.districtStr = districtStr;
	}

	public String getPrecinctStr() {
		return precinctStr;
	}

	public void setPrecinctStr(String precinctStr) {
		this.precinctStr = precinctStr;
	}

	public void setProductCode(String mProductCode) {
		this.mProductCode = mProductCode;

	}

	public String getProductCode() {
		return mProductCode;

	}

	public VasPackage getVasPackage() {
		return vasPackage;
	}

	public void setVasPackage(VasPackage vasPackage) {
		this.vasPackage = vasPackage;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		switch (requestCode) {
			case REQUEST_CODE_PROMOTION:
				// Only RESULT_OK stores the promotion id and coupon and advances to the
				// MSISDN/serial check. On cancel the activity stays at the current step.
				if (resultCode == RESULT_OK) {
					promotionId = intent.getStringExtra("INTENT_PROMOTION_ID");
					couponCode = intent.getStringExtra("INTENT_PROMOTION_COUPON_CODE");
					setNewState(State.CHECK_MSISDN_SERIAL);
				}
				// The fingerprint input is cleared for any result code, so a new capture is needed
				// after returning from promotions.
				if (fingerPrintVerifyFragment != null) {
					fingerPrintVerifyFragment.clearInput();
				}
				break;
		}
	}

	public String getPromotionId() {
		return promotionId;
	}

	public String getCouponCode() {
		return couponCode;
	}

	@Override
	public void getBestFingerSuccessfully(int fingerIndex1, int fingerIndex2, String message) {
		hideWaitProgress();
		switch (currentState) {
			case FINGER_PRINT_VERIFY:
				LeftBtn.setEnabled(true);
				fingerPrintVerifyFragment.displayBothBestFingerPrint(fingerIndex1, fingerIndex2);
				break;
			case FINGER_PRINT_VERIFY_2:
				LeftBtn.setEnabled(true);
				fingerPrintVerifyFragment2.displayBothBestFingerPrint(fingerIndex1, fingerIndex2);
				break;
			case FINGER_PRINT_CHANGE_PRODUCT_1:
				LeftBtn.setEnabled(true);
				changeProductVerifyFinger.displayBothBestFingerPrint(fingerIndex1, fingerIndex2);
				break;
		}
	}

	@Override
	public void getBestFingerFailed(String errorMessage) {
		Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
		hideWaitProgress();
	}

	public void setSelectedProductName(String productName) {
		this.selectedProductName = productName;
	}

	public String getSelectedProductName() {
		return this.selectedProductName;
	}

	public boolean getIsFingerPrintVerifySecond() {
		return isFingerPrintVerifySecond;
	}

	public boolean isFirstFingerChangeProduct() {
		return isFirstFingerChangeProduct;
	}
}
