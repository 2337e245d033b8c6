/*
 * Drives one screen of the SIM flow in two modes, chosen by SimActivity.getOnNewSimFlow: an update
 * mode that checks an ID number and an MSISDN, and a new-registration mode that checks a SIM
 * serial plus a chosen plan, program, optional VAS package and handset IMEI. Values typed or
 * scanned here are written into SimActivity, which acts as the shared store read by the validators
 * and by later screens. In the new mode, typing a serial looks up its plan in the background,
 * choosing a plan downloads that plan's program codes, and the forward button builds a
 * RegisterSubscriberInformation and runs a validation task. On success the flow may first require
 * a video to be played, then reports to SimFlowCallBack, which moves the flow on.
 */
package com.seltevo.bss.viettelpos.v2.sim;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.buyanypay.actitvities.PlayVideoActivity;
import com.seltevo.bss.viettelpos.v2.commons.BCCS.BCCSGateway;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.commons.CommonOutput;
import com.seltevo.bss.viettelpos.v2.commons.Constant;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.commons.StringUtils;
import com.seltevo.bss.viettelpos.v2.commons.Utilities;
import com.seltevo.bss.viettelpos.v2.commons.asynctask.CheckVideoManager;
import com.seltevo.bss.viettelpos.v2.commons.asynctask.GetAnypayBalanceAsyncTask;
import com.seltevo.bss.viettelpos.v2.commons.asynctask.GetListVasPackageAsyncTask;
import com.seltevo.bss.viettelpos.v2.commons.asynctask.ValidateInformationRegisterAsyncTask;
import com.seltevo.bss.viettelpos.v2.commons.helpers.MBCCSLogger;
import com.seltevo.bss.viettelpos.v2.commons.helpers.StringHelper;
import com.seltevo.bss.viettelpos.v2.domain.model.ProductCode;
import com.seltevo.bss.viettelpos.v2.domain.model.RegisterSubscriberInformation;
import com.seltevo.bss.viettelpos.v2.domain.model.VasPackage;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.objects.ListProgramCode;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.objects.ProgramCode;
import com.seltevo.bss.viettelpos.v2.sim.handlers.ProductCodeHandler;
import com.seltevo.bss.viettelpos.v2.sim.handlers.ProductCodeListHandler;
import com.seltevo.bss.viettelpos.v2.sim.logic.sim.ValidateDNIAndISDN;
import com.seltevo.bss.viettelpos.v2.sim.logic.sim.ValidateInformationRegister;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getAnypayBalance.response.AnypayBalance;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.crash.FirebaseCrash;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Receives results from three listener-based tasks, for the VAS list, the Anypay balance and
 * registration validation. The host must implement SimFlowCallBack, either as the activity or as
 * the parent fragment, and getActivity must be a SimActivity because getMainActivity casts it.
 */
public class SimCheckMsisdnAndSerialFragment extends ViettelFragment
        implements GetListVasPackageAsyncTask.OnGetListVasPackageListener,
        GetAnypayBalanceAsyncTask.OnGetAnypayBalanceListener,
        ValidateInformationRegisterAsyncTask.OnValidateInformationRegisterListener {

    public static final String TAG = "SimCheckMsisdnAndSerialFragment";
    /**
     * Request code for the serial scan; each scanner launch uses its own code so onActivityResult
     * knows which input field to fill.
     */
    private static final int REQUEST_ACTIVITY_RESULT = 10;
    /**
     * Returned when PlayVideoActivity finishes; only RESULT_OK continues to the next screen.
     */
    private static final int REQUEST_PLAY_VIDEO_RESULT = 15;

    private final int REQUEST_ACTIVITY_DNI_RESULT = 11;
    private final int REQUEST_ACTIVITY_IMEI_HANDSET = 12;

    /**
     * Filled lazily by getMainActivity. Several places read this field directly for the trace
     * code, relying on init having already called getMainActivity.
     */
    private SimActivity activity;
    private Context context;
    /**
     * Set in onAttach; used to advance the flow and to return to the fingerprint step.
     */
    private SimFlowCallBack callBack;
    private EditText dniInput;
    private EditText msiInput;
    private EditText serialSimInput;
    private ImageView serialSimBtn;
    private ImageView dniBarcodeBtn;
    private TextView dniTextView;
    private TextView vasPackageDescriptionTextView;

    private TableRow msiView;
    private TableRow serialSimView;
    private TableRow orView;
    /**
     * These task references are kept so onDestroy can detach this fragment as their listener.
     */
    private GetAnypayBalanceAsyncTask anypayBalanceAsyncTask;
    private GetListVasPackageAsyncTask listVasPackageAsyncTask;
    private EditText imeiHandsetInput;
    private ImageView imeiHandsetScanBtn;

    private ImageView dniDeleteBtn;
    private TableRow imeiHandsetContainer;
    private ValidateInformationRegisterAsyncTask validateInformationAsyncTask;

    /**
     * Labels for the program spinner, in the same order as mProgramCodeList with the placeholder
     * at index 0; canInputImeiHandset reads its size.
     */
    public List<String> listItem = new ArrayList<String>();
    /**
     * Backs the product spinner's adapter and is index-aligned with mProductCodeList, so a spinner
     * position indexes both lists.
     */
    public ArrayList<String> mProductCodeDisplayList = new ArrayList<>();
    /**
     * Backs the VAS spinner and is index-aligned with mVasPackageList; position 0 is always the
     * "none" entry.
     */
    public ArrayList<String> mVasPackageNameDisplayList = new ArrayList<>();
    private ArrayList<ProgramCode> mProgramCodeList = new ArrayList<>();
    private ArrayList<ProductCode> mProductCodeList = new ArrayList<>();
    private ArrayList<VasPackage> mVasPackageList = new ArrayList<>();
    private TableRow mProductCodeContainer;
    private TableRow mProgramCodeContainer;
    private Spinner mProductCodeSpinner;
    private Spinner mProgramCodeSpiner;
    private Spinner mVasCodeSpinner;
    ArrayAdapter<String> programCodeAdapter;
    private ArrayAdapter<String> productCodeAdapter;
    private ArrayAdapter<String> vasPackageAdapter;

    /**
     * Counts the two downloads started in the new mode. Each run of downloadProductCodes or
     * downloadProgramCodesbyProductCode decrements it once, and the wait dialog is hidden once it
     * drops below 1. Later program-code downloads keep decrementing it past zero.
     */
    private int tasksToLoad = 2;
    /**
     * Plan code found for the typed serial. It is cleared at the start of each serial lookup, and
     * onRightBtnClick falls back to it when the plan spinner yields no code.
     */
    private String mDefaultProductCode = "";
    private String selectedProductCode = "";
    private String selectedProductName = "";
    /**
     * Null until the VAS spinner reports a selection. The "none" entry, whose code is empty, is
     * treated as no package.
     */
    private VasPackage selectedVasPackage;
    private TextView currentPlanTextView;

    /**
     * When true, a successful validation skips the video check and goes straight to onNextScreen.
     */
    private boolean isFromNewSimRegistration = false;
    private TextView anypayBalanceAnnoumentTextView;
    private AnypayBalance anypayBalance = new AnypayBalance();

    private TextView productDescriptionTextView;

    /**
     * Replaced with a fresh instance on every new-mode submit, then filled by
     * prepareRegisterInformation.
     */
    private RegisterSubscriberInformation register = new RegisterSubscriberInformation();

    public static SimCheckMsisdnAndSerialFragment newInstance() {
        return new SimCheckMsisdnAndSerialFragment();
    }

    /**
     * Resolves the callback from the host activity first. If the activity does not implement
     * SimFlowCallBack, it falls back to the parent fragment, and if that cast fails too it throws
     * a ClassCastException naming the required interface. The context is kept for the alert
     * dialogs.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        try {
            callBack = (SimFlowCallBack) getActivity();
        } catch (ClassCastException e) {
            try {
                callBack = (SimFlowCallBack) getParentFragment();
            } catch (ClassCastException ee) {
                throw new ClassCastException(getActivity().toString() + " must implement" + SimFlowCallBack.class.getName());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sim_update_register, container, false);
        // Inflate the layout for this fragment
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Clears the program data before init so a recreated view starts with an empty program
        // list. The downloads started by init refill it.
        super.onViewCreated(view, savedInstanceState);
        hideKeyboardFromView();
        mProgramCodeList.clear();
        listItem.clear();
        init(view);
    }

    @Override
    public void onDestroyView() {
        // Cancels any running ID/MSISDN check and registration check when the view is torn down,
        // since their callbacks act on this fragment.
        super.onDestroyView();
        ValidateDNIAndISDN.cancelValidateDNIAndISDN();
        ValidateInformationRegister.cancelValidateInformationRegister();
    }

    /**
     * Handles the screen's forward button. In update mode it validates the ID and MSISDN fields
     * and runs ValidateDNIAndISDN. In new mode it gathers serial, program, IMEI, plan and VAS
     * values into SimActivity and starts ValidateInformationRegisterAsyncTask.
     */
    public void onRightBtnClick() {
        // Neu ko phai luong dang ky sim moi
        if (!getMainActivity().getOnNewSimFlow()) {
            // Checks run in a fixed order: empty ID, then empty MSISDN, then ID length. The length
            // test uses the untrimmed text.
            String dni = dniInput.getText().toString();
            if (TextUtils.isEmpty(dni)) {
                Utilities.messageAlert(context, getString(R.string.mbccs),
                        getString(R.string.sim_dni_form_miss), getString(R.string.ok));
                return;
            } else if (TextUtils.isEmpty(msiInput.getText().toString())) {
                Utilities.messageAlert(context, getString(R.string.mbccs),
                        getString(R.string.sim_update_form_miss), getString(R.string.ok));
                return;
            } else if (!TextUtils.isEmpty(dni) && (dni.length() != 8 && dni.length() != 11)) {
                Utilities.messageAlert(context, getString(R.string.mbccs),
                        getString(R.string.sim_dni_form_miss_8_11), getString(R.string.ok));
                return;
            }
            String serialSim = serialSimInput.getText().toString().trim();
            String msisdn = msiInput.getText().toString().trim();
            String dniStr = dniInput.getText().toString().trim();
            // The trimmed values are stored in SimActivity before validation starts, so they are
            // kept whether or not the check succeeds.
            getMainActivity().setDniStr(dniStr);
            getMainActivity().setMsisdn(msisdn);
            getMainActivity().setSerialSim(serialSim);

            // Runs asynchronously. Success advances through the callback and failure shows a
            // dialog with the trace code.
            ValidateDNIAndISDN.validateDNIAndISDN(this,
                    dniStr,
                    serialSim,
                    msisdn,
                    activity.getTraceCode(),
                    new ValidateDNIAndISDN.ValidateDNIAndISDNCallBack() {
                        @Override
                        public void onSuccess() {
                            callBack.afterCheckMsisdnSerial();
                        }

                        @Override
                        public void onFailed(Throwable t) {
                            // The server message and code come from static fields of
                            // ValidateDNIAndISDN. A non-empty server message gets the detailed
                            // dialog; otherwise the throwable's own message is shown.
                            String serverError = ValidateDNIAndISDN.serverError;
                            String errorCode = ValidateDNIAndISDN.errorCode;
                            String traceCode = activity.getTraceCode();
                            if (!TextUtils.isEmpty(serverError)) {
                                Dialog dialog = CommonActivity.createErrorDialogWithDetails(getActivity(), serverError, errorCode, getString(R.string.error_title), traceCode);
                                if (dialog != null) {
                                    dialog.show();
                                }
                            } else {
                                Dialog dialog = CommonActivity.createTraceAlertDialog(getActivity(),
                                        t.getMessage(),
                                        getString(R.string.error_title),
                                        traceCode);
                                if (dialog != null) {
                                    dialog.show();
                                }
                            }
                        }
                    });
        } else {
            //Luong dang ky sim moi
            if (getMainActivity().getOnNewSimFlow()) {
                String serialSim = serialSimInput.getText().toString().trim();
                // In new mode the serial is the only required field before plan checks.
                if (TextUtils.isEmpty(serialSim)) {
                    Utilities.messageAlert(context, getString(R.string.message),
                            getString(R.string.sim_regist_form_miss), getString(R.string.ok));
                    return;
                }
                serialSim = serialSim.trim();
                ((SimActivity) getActivity()).setSerialSim(serialSim);
                ((SimActivity) getActivity()).getDniStr();
                // programCodeStr stays empty when the spinner position has no matching entry, for
                // example before program codes have loaded and the list is still empty. Any
                // exception from the lookup is swallowed, leaving it empty.
                String programCodeStr = "";
                try {
                    int selection = mProgramCodeSpiner.getSelectedItemPosition();
                    ProgramCode mProgramCode = mProgramCodeList.get(selection);
                    programCodeStr = mProgramCode.getKey();
                } catch (Exception e) {
                }
                getMainActivity().setProgramCodeStr(programCodeStr);
                String imeiHandsetStr = imeiHandsetInput.getText().toString().trim();
                // The placeholder program has key "", so with no real program chosen any typed
                // IMEI is discarded.
                if (TextUtils.isEmpty(programCodeStr)) {
                    imeiHandsetStr = "";
                }
                getMainActivity().setImeiHandsetStr(imeiHandsetStr);
                // An IMEI is required only when canInputImeiHandset is true, and it must be 4 to
                // 15 characters inclusive. For example, a 15-digit IMEI passes and "123" is
                // rejected.
                if (canInputImeiHandset() && (TextUtils.isEmpty(imeiHandsetStr) || imeiHandsetStr.length() < 4 || imeiHandsetStr.length() > 15)) {
                    Utilities.messageAlert(context, getString(R.string.message),
                            getString(R.string.warning_imie_handset_limit), getString(R.string.ok));
                    return;
                }
                //Product Code
                selectedProductCode = "";
                // If the spinner lookup throws, selectedProductCode stays empty and the plan found
                // for the serial is used instead. If both are empty, the user is warned and
                // nothing is submitted.
                try {
                    int selection = mProductCodeSpinner.getSelectedItemPosition();
                    ProductCode productCode = mProductCodeList.get(selection);
                    selectedProductCode = productCode.getParValue();
                    selectedProductName = productCode.getParName();
                    getMainActivity().setSelectedProductName(selectedProductName);
                } catch (Exception e) {
                }
                if (selectedProductCode.isEmpty()) {
                    selectedProductCode = mDefaultProductCode;
                }
                if (selectedProductCode.isEmpty()) {
                    Utilities.messageAlert(context, getString(R.string.message),
                            getString(R.string.select_plan_warning),
                            getString(R.string.ok));
                    return;
                }
                //set product code valid to main activity
                getMainActivity().setProductCode(selectedProductCode);
                // add vas package
                if (selectedVasPackage != null && StringUtils.validString(selectedVasPackage.getVasCode())) {
                    // Only a package with a non-empty code is stored. Choosing "none" at position
                    // 0 clears any package stored by an earlier press.
                    getMainActivity().setVasPackage(selectedVasPackage);
                } else {
                    getMainActivity().setVasPackage(null);
                }
                // Check validate info
                showWaitProgress(context);
                // A new object is made on every press so fields from an earlier attempt do not
                // carry over.
                register = new RegisterSubscriberInformation();
                prepareRegisterInformation();
                // prepareRegisterInformation has already shown the location dialog in this case,
                // so here only the wait dialog is hidden and the task is not started.
                if (!Utilities.isLocationEnabled(getActivity())) {
                    hideWaitProgress();
                    return;
                }
                // The result arrives in onValidateInformationRegisterResult, which also hides the
                // wait dialog.
                validateInformationAsyncTask = new ValidateInformationRegisterAsyncTask(register);
                validateInformationAsyncTask.setOnValidateInformationRegisterListener(this);
                validateInformationAsyncTask.execute();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The scanner returns its value under the key passed to it as RESULT_DATA. The value is
        // reduced to digits before filling the matching field, and focus moves there. hasExtra is
        // evaluated only when the result is RESULT_OK.
        if (requestCode == REQUEST_ACTIVITY_RESULT) {
            if (resultCode == Activity.RESULT_OK && data.hasExtra("RESULT_ACTIVITY_SERIAL_SIM")) {
                String serialSim = StringHelper.filterDigits(data.getStringExtra("RESULT_ACTIVITY_SERIAL_SIM"));
                // Setting the serial text triggers the TextWatcher added in init, so a scanned
                // serial also starts a plan lookup.
                serialSimInput.setText(serialSim);
                serialSimInput.requestFocus();
            }
        } else if (requestCode == REQUEST_ACTIVITY_DNI_RESULT) {
            if (resultCode == Activity.RESULT_OK && data.hasExtra("RESULT_ACTIVITY_DNI")) {
                String dni = StringHelper.filterDigits(data.getStringExtra("RESULT_ACTIVITY_DNI"));
                dniInput.setText(dni);
                dniInput.requestFocus();
            }
        } else if (requestCode == REQUEST_ACTIVITY_IMEI_HANDSET) {
            if (resultCode == Activity.RESULT_OK && data.hasExtra("RESULT_ACTIVITY_IMEI_HANDSET")) {
                String imeiHandSet = StringHelper.filterDigits(data.getStringExtra("RESULT_ACTIVITY_IMEI_HANDSET"));
                imeiHandsetInput.setText(imeiHandSet);
                imeiHandsetInput.requestFocus();
            }
        } else if (requestCode == REQUEST_PLAY_VIDEO_RESULT) {
            // Only an OK result from the video continues; any other result leaves the user on this
            // screen.
            if (resultCode == Activity.RESULT_OK) {
                onNextScreen();
            }
        }
    }

    private void onNextScreen() {
        // Copies province, precinct and district from static fields of ValidateInformationRegister
        // into SimActivity before advancing, so the next screen can read them there.
        getMainActivity().setDepartmentStr(ValidateInformationRegister.province);
        getMainActivity().setPrecinctStr(ValidateInformationRegister.precinct);
        getMainActivity().setDistrictStr(ValidateInformationRegister.district);
        callBack.afterCheckMsisdnSerial();
    }

    /**
     * Binds views, wires spinners and scanner buttons, sets visibility for the current mode and
     * starts the background loads. It is called from onViewCreated, after the layout exists.
     */
    private void init(View view) {
        currentPlanTextView = view.findViewById(R.id.currentPlanValue);
        mProgramCodeContainer = (TableRow) view.findViewById(R.id.program_code_view);
        mProductCodeContainer = (TableRow) view.findViewById(R.id.product_code_view);
        mProgramCodeSpiner = (Spinner) view.findViewById(R.id.program_code_input);
        mProductCodeSpinner = (Spinner) view.findViewById(R.id.product_code_spinner);
        mVasCodeSpinner = (Spinner) view.findViewById(R.id.vas_code_spinner);
        vasPackageDescriptionTextView = (TextView) view.findViewById(R.id.description_vas);

        anypayBalanceAnnoumentTextView = (TextView) view.findViewById(R.id.inform_anypay_balance);

        // The adapter is backed directly by mProductCodeDisplayList; the code edits that list and
        // then calls notifyDataSetChanged.
        productCodeAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, mProductCodeDisplayList);
        productCodeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mProductCodeSpinner.setAdapter(productCodeAdapter);
        // Every plan selection, including those made in code by setUpProductCode, fetches the
        // program codes for that plan's value.
        mProductCodeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                prepareProgramCodes(mProductCodeList.get(position).getParValue());
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        vasPackageAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, mVasPackageNameDisplayList);
        vasPackageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mVasCodeSpinner.setAdapter(vasPackageAdapter);
        mVasCodeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mVasPackageList directly, because that list and the display
                // list are built together with "none" at position 0.
                selectedVasPackage = mVasPackageList.get(position);
                vasPackageDescriptionTextView.setText(selectedVasPackage.getDescrption());
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        imeiHandsetContainer = (TableRow) view.findViewById(R.id.imei_handset_view);

        serialSimView = (TableRow) view.findViewById(R.id.serial_sim_view);
        orView = (TableRow) view.findViewById(R.id.or_view);
        msiView = (TableRow) view.findViewById(R.id.msi_view);

        serialSimInput = (EditText) view.findViewById(R.id.serial_sim_input);

        productDescriptionTextView = (TextView) view.findViewById(R.id.productDescriptionTextView);

        msiInput = (EditText) view.findViewById(R.id.msisdn_input);
        serialSimBtn = (ImageView) view.findViewById(R.id.serial_sim_button);
        // Each scanner button passes, through RESULT_DATA, the extra key the scanner should answer
        // under. Its request code picks the field filled in onActivityResult.
        serialSimBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), FullScannerActivity.class);
                intent.putExtra("RESULT_DATA", "RESULT_ACTIVITY_SERIAL_SIM");
                startActivityForResult(intent, REQUEST_ACTIVITY_RESULT);
            }
        });

        dniTextView = (TextView) view.findViewById(R.id.dni_textview);
        dniDeleteBtn = (ImageView) view.findViewById(R.id.dni_delete);
        // The delete control returns the flow to the fingerprint step instead of clearing the
        // field.
        dniDeleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callBack.backToFingerPrintPage();
            }
        });
        // In new mode the ID is shown read-only from SimActivity.
        String dni = getMainActivity().getDniStr();
        if (!TextUtils.isEmpty(dni)) {
            dniTextView.setText(dni);
        }
        // New mode hides the MSISDN row and the "or" separator, leaving only the serial route.
        if (getMainActivity().getOnNewSimFlow()) {
            orView.setVisibility(View.GONE);
            msiView.setVisibility(View.GONE);
        }

        dniInput = (EditText) view.findViewById(R.id.fragment_sim_update_register_dni_input);
        dniBarcodeBtn = (ImageView) view.findViewById(R.id.fragment_sim_update_register_dni_barcode);
        dniBarcodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), FullScannerActivity.class);
                intent.putExtra("RESULT_DATA", "RESULT_ACTIVITY_DNI");
                startActivityForResult(intent, REQUEST_ACTIVITY_DNI_RESULT);
            }
        });

        String serialSim = getMainActivity().getSerialSim();
        serialSimInput.setText(serialSim);

        imeiHandsetInput = (EditText) view.findViewById(R.id.imei_handset_input);

        imeiHandsetScanBtn = (ImageView) view.findViewById(R.id.imei_handset_button);
        imeiHandsetScanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), FullScannerActivity.class);
                intent.putExtra("RESULT_DATA", "RESULT_ACTIVITY_IMEI_HANDSET");
                startActivityForResult(intent, REQUEST_ACTIVITY_IMEI_HANDSET);
            }
        });

        // Khong phai luong dang ky sim moi
        if (!getMainActivity().getOnNewSimFlow()) {
            // Update mode shows an editable ID with a barcode scanner, prefills ID and MSISDN from
            // SimActivity, and hides the serial row.
            dniTextView.setVisibility(View.GONE);
            dniInput.setVisibility(View.VISIBLE);
            dniDeleteBtn.setVisibility(View.GONE);
            dni = getMainActivity().getDniStr();
            dniInput.setText(dni);
            String msisdn = getMainActivity().getMsisdn();
            msiInput.setText(msisdn);
            dniBarcodeBtn.setVisibility(View.VISIBLE);
            serialSimView.setVisibility(View.GONE);
            orView.setVisibility(View.GONE);
        }

        // Plan and program rows appear only in new mode.
        mProgramCodeContainer.setVisibility((getMainActivity().getOnNewSimFlow()) ? View.VISIBLE : View.GONE);
        mProductCodeContainer.setVisibility((getMainActivity().getOnNewSimFlow()) ? View.VISIBLE : View.GONE);
        // Neu la dang ky sim moi, download ProductCode va ProgramCode
        if (getMainActivity().getOnNewSimFlow()) {
            // This wait dialog stays up until tasksToLoad falls below 1. The product download is
            // one of the two counted tasks, and the program download is triggered later by a plan
            // selection.
            getMainActivity().showWaitProgress(getContext());
            // The program adapter must exist before setUpProgramCodeList is posted from a
            // download.
            initProgramList();
            prepareProductCodes();
        }

        // The watcher is added after the initial serial setText above, so prefilling from
        // SimActivity does not trigger a lookup.
        serialSimInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A lookup fires at every even length below 19 and at every length from 19 up.
                // Typing 20 digits one by one fires at lengths 2, 4, …, 18, then 19 and 20, and
                // deleting characters triggers the same checks.
                int length = serialSimInput.getText().length();
                if ((length % 2 == 0) && length < 19) {
                    GetProductCodeBySerial mTask = new GetProductCodeBySerial();
                    mTask.execute();
                }
                if (serialSimInput.getText().length() >= 19) {
                    GetProductCodeBySerial mTask = new GetProductCodeBySerial();
                    mTask.execute();
                }

            }
        });

        // The VAS list and Anypay balance are loaded in both modes; their results arrive in the
        // listener methods below.
        listVasPackageAsyncTask = new GetListVasPackageAsyncTask();
        listVasPackageAsyncTask.setOnGetListVasPackageListener(this);
        listVasPackageAsyncTask.execute();

        anypayBalanceAsyncTask = new GetAnypayBalanceAsyncTask();
        anypayBalanceAsyncTask.setOnGetAnypayBalanceListener(this);
        anypayBalanceAsyncTask.execute();
    }

    protected boolean canInputImeiHandset() {
        // True only when the program list holds the placeholder plus at least one real entry and a
        // real entry is selected. For example, with labels ["placeholder", "P1"], position 1 gives
        // true and position 0 gives false.
        return listItem != null && listItem.size() > 1 && mProgramCodeSpiner != null && mProgramCodeSpiner.getSelectedItemPosition() > 0;
    }

    protected void updateImeiHandsetState() {
        // INVISIBLE hides the IMEI row but keeps its space in the layout.
        imeiHandsetContainer.setVisibility(canInputImeiHandset()
                ? View.VISIBLE
                : View.INVISIBLE);
    }

    /**
     * Caches the host on first use. The cast throws if the host is not a SimActivity, and the
     * result is null while the fragment has no activity.
     */
    private SimActivity getMainActivity() {
        if (activity == null) {
            activity = (SimActivity) getActivity();
        }
        return activity;
    }

    private void prepareProductCodes() {
        // Runs the product download on a new plain thread; its results are posted back to the UI
        // thread.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                downloadProductCodes();
            }
        };
        new Thread(runnable).start();
    }

    /**
     * Runs on a worker thread. Error code "0" from the gateway response means success, and
     * anything else goes to the shared catch block.
     */
    private void downloadProductCodes() {
        String mError = "";
        try {
            BCCSGateway mBCCSGateway = new BCCSGateway();
            String mRequest = BCCSGateway.buildWSGetProduct();
            String rawData = mBCCSGateway.sendRequest(mRequest,
                    "http://203.0.113.10:8861/BCCSGatewayWS?wsdl");
            if (Constant.WRITE_LOG_FILE) {
                MBCCSLogger.getInstance().writeToLog(TAG + ": Download product codes request: " + mRequest);
            }
            CommonOutput output = mBCCSGateway.parseGWResponse(rawData);
            if (output.getError().equals("0")) {
                String original = output.getOriginal();
                if (Constant.WRITE_LOG_FILE) {
                    MBCCSLogger.getInstance().writeToLog(TAG + ": Download product codes response: " + original);
                }
                // If XML parsing throws, the empty handler created just above is used.
                ProductCodeListHandler newhandler = new ProductCodeListHandler();
                try {
                    newhandler = (ProductCodeListHandler) CommonActivity.parseXMLHandler(
                            new ProductCodeListHandler(), original);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A placeholder labelled with the select-plan prompt goes in at index 0, so the
                // spinner starts on the prompt. setUpProductCode and resetFirstElement may later
                // rewrite this entry.
                mProductCodeList.clear();
                ProductCode pc = new ProductCode();
                pc.setParName(getString(R.string.select_plan_for_serial));
                mProductCodeList.add(pc);
                mProductCodeList.addAll(newhandler.getList());
                // The adapter is updated on the UI thread because it drives a view.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setUpProductCodeList();
                    }
                });
            } else {
                // A non-zero code stores the server description and throws, so the catch below
                // shows that description, or a generic download error when it is empty.
                mError = output.getDescription();
                throw new NullPointerException();
            }
        } catch (Exception e) {
            final String error = mError;
            // Posting is wrapped in a try because getActivity returns null once the fragment is
            // detached; the failure is swallowed on the worker thread.
            try {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        Dialog dialog = null;
                        if (!error.isEmpty()) {
                            dialog = CommonActivity.createAlertDialog(getMainActivity(), error,
                                    getString(R.string.error));
                        } else {
                            dialog = CommonActivity.createAlertDialog(getMainActivity(), getString(R.string.product_code_download_error),
                                    getString(R.string.error));
                        }
                        if (dialog != null) dialog.show();

                    }
                });

            } catch (Exception ee) {

            }
        }

        // Decremented after both success and failure, so a failed download still lets the wait
        // dialog close.
        tasksToLoad--;
        if (tasksToLoad < 1) {
            getMainActivity().hideWaitProgress();
        }
    }

    private void setUpProductCodeList() {

        // Rebuilds every label from mProductCodeList so positions stay aligned with it; it must
        // run on the UI thread because it notifies the adapter.
        mProductCodeDisplayList.clear();
        for (int i = 0; i < mProductCodeList.size(); i++) {
            ProductCode p = mProductCodeList.get(i);
            mProductCodeDisplayList.add(p.getParName());
        }
        productCodeAdapter.notifyDataSetChanged();

    }

    /**
     * Started by plan selection and by setUpProductCode; each call runs on its own thread.
     */
    private void prepareProgramCodes(final String productCode) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                downloadProgramCodesbyProductCode(productCode);
            }
        };
        new Thread(runnable).start();
    }

    private void downloadProgramCodesbyProductCode(final String productCode) {
        // The request carries SimActivity's trace code together with the plan value.
        final String traceCode = getMainActivity().getTraceCode();
        BCCSGateway mBCCSGateway = new BCCSGateway();
        String mRequest = mBCCSGateway.buildGetProgramCodesBySerialAndProductCode(traceCode, productCode);
        try {
            String rawData = mBCCSGateway.sendRequest(mRequest, "http://203.0.113.10:8861/BCCSGatewayWS?wsdl");
            CommonOutput output = mBCCSGateway.parseGWResponse(rawData);
            if (output.getError().equals("0")) {
                String original = output.getOriginal();
                ListProgramCode newhandler = new ListProgramCode();
                try {
                    newhandler = (ListProgramCode) CommonActivity.parseXMLHandler(new ListProgramCode(), original);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Session.token is updated from the parsed body and then from the response
                // envelope, so the envelope's token wins when both are non-empty.
                if (!TextUtils.isEmpty(newhandler.getToken())) {
                    Session.token = newhandler.getToken();
                }

                if (!TextUtils.isEmpty(output.getToken())) {
                    Session.token = output.getToken();
                }
                // Index 0 is a placeholder with key "". onRightBtnClick reads an empty key as no
                // program, and canInputImeiHandset requires a position above 0.
                mProgramCodeList.clear();
                ProgramCode programCode = new ProgramCode();
                programCode.setDescription("");
                programCode.setValue(getString(R.string.sim_check_msisdn_program));
                programCode.setKey("");
                mProgramCodeList.add(programCode);
                for (ProgramCode e : newhandler.getListProgramCode()) {
                    mProgramCodeList.add(e);
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setUpProgramCodeList();
                    }
                });
            } else {
                // A non-zero code throws with the server description, or with "Error = " plus the
                // code when the description is empty. The catch below shows that message.
                String des = output.getDescription();
                if (!TextUtils.isEmpty(des)) {
                    throw new NullPointerException(des);
                } else {
                    throw new NullPointerException("Error = " + output.getError());
                }
            }
        } catch (Exception e) {
            final String exception = e.getMessage();
            try {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        Dialog dialog = null;
                        if (exception != null && !exception.isEmpty()) {
                            dialog = CommonActivity.createAlertDialog(getMainActivity(), exception,
                                    getString(R.string.error));
                        } else {
                            dialog = CommonActivity.createAlertDialog(getMainActivity(), getString(R.string.product_code_download_error),
                                    getString(R.string.error));
                        }
                        if (dialog != null) dialog.show();

                    }
                });

            } catch (Exception ee) {

            }
        }

        // Each program download, including repeats from later plan selections, decrements the
        // shared counter.
        tasksToLoad--;
        if (tasksToLoad < 1) {
            getMainActivity().hideWaitProgress();
        }
    }

    private void initProgramList() {
        // Created without a backing list; setUpProgramCodeList fills it. Each selection refreshes
        // the IMEI row and shows the chosen program's description.
        programCodeAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item);
        programCodeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        mProgramCodeSpiner.setAdapter(programCodeAdapter);
        mProgramCodeSpiner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                updateImeiHandsetState();
                try {
                    ProgramCode programCode = mProgramCodeList.get(i);
                    String des = programCode.getDescription();
                    productDescriptionTextView.setText(des);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    private void setUpProgramCodeList() {
        // Clears both the labels and the adapter before refilling from mProgramCodeList, so old
        // programs do not remain.
        listItem.clear();
        programCodeAdapter.clear();
        programCodeAdapter.notifyDataSetChanged();
        for (ProgramCode e : mProgramCodeList) {
            listItem.add(e.getValue());
        }
        programCodeAdapter.addAll(listItem);
        programCodeAdapter.notifyDataSetChanged();
        // The IMEI row is re-evaluated because the list size, which canInputImeiHandset checks,
        // has changed.
        updateImeiHandsetState();
    }

    /**
     * Applies a serial lookup result to the plan spinner and ends by rebuilding the plan labels,
     * so any relabelled placeholder is shown.
     */
    private void setUpProductCode(ProductCode productCode) {
        // An empty result shows the not-found text, restores the placeholder and selects it.
        if (productCode.isEmpty()) {
            currentPlanTextView.setText(getString(R.string.could_not_find_serial));
            resetFirstElement();
            mProductCodeSpinner.setSelection(0);
        } else {
            currentPlanTextView.setText(productCode.getParValue());
            // Remembered as the fallback plan for onRightBtnClick.
            mDefaultProductCode = productCode.getParValue();
            int pos = -1;
            // The loop does not stop at a match, so the last entry with an equal value is the one
            // chosen.
            for (int i = 0; i < mProductCodeList.size(); i++) {
                if (mProductCodeList.get(i).getParValue().equals(productCode.
                        getParValue())) {
                    pos = i;
                }
            }
            if (!mProductCodeList.isEmpty()) {
                // If the serial's plan is not in the list, the placeholder at index 0 takes that
                // code as both value and label and is selected, so that plan is what gets
                // submitted.
                if (pos < 0) {
                    mProductCodeList.get(0).setParValue(productCode.getParValue());
                    mProductCodeList.get(0).setParName(productCode.getParValue());
                    mProductCodeSpinner.setSelection(0);
                } else {
                    mProductCodeSpinner.setSelection(pos);
                    currentPlanTextView.setText(mProductCodeList.get(pos).getParName());

                    // Fetches the matched plan's program codes directly, in addition to any fetch
                    // started by the selection listener.
                    prepareProgramCodes(mProductCodeList.get(pos).getParValue());
                }
            }
        }
        setUpProductCodeList();
    }

    /**
     * Returns index 0 to a blank placeholder after setUpProductCode may have written a serial's
     * plan into it.
     */
    private void resetFirstElement() {
        if (!mProductCodeList.isEmpty()) {
            mProductCodeList.get(0).setParValue("");
            mProductCodeList.get(0).setId("");
            mProductCodeList.get(0).setStatus("");
            mProductCodeList.get(0).setParType("");
            mProductCodeList.get(0).setParName(getString(R.string.select_plan_for_serial));
        }
    }

    /**
     * Looks up the plan for the typed serial. The serial is read on the UI thread in onPreExecute,
     * the request runs in doInBackground, and the result is applied in onPostExecute.
     */
    private class GetProductCodeBySerial extends AsyncTask<Void, Void, Void> {
        private String serialSim = "";
        private ProductCode productCode;
        private String error = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            serialSim = serialSimInput.getText().toString().trim();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Cleared before the request so a failed lookup leaves no fallback plan.
                mDefaultProductCode = "";
                BCCSGateway mBCCSGateway = new BCCSGateway();
                String mRequest = mBCCSGateway.buildGetProductCodeForSerial(serialSim);
                String rawData = mBCCSGateway.sendRequest(mRequest,
                        "http://203.0.113.10:8861/BCCSGatewayWS?wsdl");
                CommonOutput output = mBCCSGateway.parseGWResponse(rawData);
                if (output.getError().equals("0")) {
                    String original = output.getOriginal();
                    ProductCodeHandler newhandler = new ProductCodeHandler();
                    try {
                        newhandler = (ProductCodeHandler) CommonActivity.parseXMLHandler(
                                new ProductCodeHandler(), original);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    productCode = newhandler.getProductCode();
                } else {
                    // A non-zero code marks an error and leaves productCode null.
                    throw new NullPointerException();
                }
            } catch (Exception e) {
                error = "error";
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            ProductCode aCode = productCode;
            // Nothing is applied once the fragment is detached. A null result becomes an empty
            // ProductCode so the not-found path runs.
            if (getActivity() != null && isAdded()) {
                if (aCode != null) {
                    setUpProductCode(aCode);
                } else {
                    setUpProductCode(new ProductCode());
                }
            }
        }
    }

    private void validateInformationRegisterSuccess() {
        // Asks CheckVideoManager whether a video must be played before continuing. The answer is
        // posted to the UI thread: an error shows an alert, a required video opens
        // PlayVideoActivity, and otherwise the flow advances.
        CheckVideoManager videoManager = new CheckVideoManager(getActivity());
        videoManager.setCheckVideoListener(new CheckVideoManager.OnCheckVideoListener() {
            @Override
            public void onCheckVideoResult(final boolean isError, final boolean isPlayVideo) {
                if (getMainActivity() != null) {
                    getMainActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isError) {
                                Dialog alertDialog = CommonActivity.createAlertDialog(getMainActivity(),
                                        getMainActivity().getString(R.string.error_request_not_response),
                                        getMainActivity().getString(R.string.error));
                                alertDialog.show();
                                return;
                            }

                            if (isPlayVideo) {
                                String productCode = getMainActivity().getProductCode();
                                String productName = getMainActivity().getSelectedProductName();
                                Intent playVideoIntent = PlayVideoActivity.newInstance(getMainActivity(),
                                        productCode, productName);
                                // Started from the fragment so the result returns to this
                                // fragment's onActivityResult under REQUEST_PLAY_VIDEO_RESULT.
                                startActivityForResult(playVideoIntent, REQUEST_PLAY_VIDEO_RESULT);
                            } else {
                                onNextScreen();
                            }
                        }
                    });
                }
            }
        });
        videoManager.checkVideo();
    }

    public void setIsFromNewSimRegistration(boolean isFromNewSimRegistration) {
        this.isFromNewSimRegistration = isFromNewSimRegistration;
    }

    /**
     * Fills register from SimActivity state and the serial field. With location off it shows a
     * dialog and returns, leaving location, plan and the later fields unset, and the caller checks
     * location again before starting the task. Any exception is reported to FirebaseCrash and
     * swallowed.
     */
    public void prepareRegisterInformation() {
        try {
            register.setIdNo((((SimActivity) getActivity()).getDniStr()));
            register.setIdType(Constant.DNI_TYPE_LONG);
            register.setIMEIHandset(getMainActivity().getImeiHandsetStr());
            String serial = serialSimInput.getText().toString().trim();
            register.setSerial(serial);
            String lat = "";
            String lng = "";
            if (!Utilities.isLocationEnabled(getActivity())) {
                Dialog dialog = CommonActivity.createAlertDialog(getMainActivity(), getString(R.string.msg_turn_off_location),
                        getString(R.string.error));
                dialog.show();
                return;
            } else {
                // When no position is available, lat and lng stay empty strings.
                LatLng latLng = Utilities.getLatLng(getActivity());
                if (latLng != null) {
                    lat = String.valueOf(latLng.latitude);
                    lng = String.valueOf(latLng.longitude);
                }
            }

            register.setLat(lat);
            register.setLng(lng);
            String productCode = getMainActivity().getProductCode();
            String programCode = getMainActivity().getProgramCodeStr();
            String promotionId = getMainActivity().getPromotionId();
            register.setProductCode(productCode);
            register.setProgramCode(programCode);
            register.setPromotionId(promotionId);
            // Reads the activity field directly, which is already set by the getMainActivity calls
            // above.
            register.setTraceCode(activity.getTraceCode());
            String couponCode = getMainActivity().getCouponCode();
            register.setCouponCode(couponCode);
            register.setVasPackage(getMainActivity().getVasPackage());
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrash.report(new Exception(TAG + "prepareRegisterInformation(Bool ) line 189: ", e));
        }
    }

    @Override
    public void onGetListVasPackageSuccess(List<VasPackage> vasPackages) {
        // Rebuilds both VAS lists with a "none" entry first, appending in the same order so a
        // spinner position indexes both.
        mVasPackageList.clear();
        mVasPackageNameDisplayList.clear();
        VasPackage none = new VasPackage();
        none.setVasName(getString(R.string.select_none_vas));
        none.setVasCode("");
        none.setDescrption("");
        mVasPackageList.add(none);
        mVasPackageNameDisplayList.add(none.getVasName());
        mVasPackageList.addAll(vasPackages);
        for (VasPackage vasPackage : vasPackages) {
            mVasPackageNameDisplayList.add(vasPackage.getVasName());
        }
        vasPackageAdapter.notifyDataSetChanged();
    }

    @Override
    public void onGetAnypayBalanceSuccess(AnypayBalance response) {
        // A null response leaves the previous balance and text unchanged; otherwise the balance is
        // formatted into the resource string with MessageFormat.
        if (response != null) {
            anypayBalance = response;
            anypayBalanceAnnoumentTextView.setText(
                    MessageFormat.format(getResources()
                                    .getString(R.string.inform_anypay_balance),
                            response.getAnypayBalance()));
        }
    }

    @Override
    public void onValidateInformationRegisterResult(String status, Exception error) {
        // Hides the wait dialog shown in onRightBtnClick before any branching.
        hideWaitProgress();
        if (status.equals("SUCCESS")) {
            if (isFromNewSimRegistration) {
                onNextScreen();
            } else {
                validateInformationRegisterSuccess();
            }
        } else {
            // The error code and description are read from static fields of the task. A non-empty
            // description gets the detailed dialog; otherwise an IOException shows a no-response
            // message and any other error shows its own message.
            String errorCode = ValidateInformationRegisterAsyncTask.errorCodeToRead;
            String errorDescription = ValidateInformationRegisterAsyncTask.serverError;
            if (!errorDescription.isEmpty()) {
                Dialog dialog = CommonActivity.createErrorDialogWithDetails(getActivity(), errorDescription, errorCode,
                        getString(R.string.error_title),
                        getMainActivity().getTraceCode());
                if (dialog != null) {
                    dialog.show();
                }
            } else {
                if (error instanceof IOException) {
                    Dialog dialog = CommonActivity.createTraceAlertDialog(activity, getString(R.string.error_request_not_response),
                            getString(R.string.error),
                            activity.getTraceCode());
                    if (dialog != null) {
                        dialog.show();
                    }
                } else {
                    Dialog dialog = CommonActivity.createTraceAlertDialog(activity, error.getMessage(),
                            getString(R.string.error),
                            activity.getTraceCode());
                    if (dialog != null) {
                        dialog.show();
                    }
                }
            }
        }
    }

    @Override
    public void onSetData(String... values) {
        // Expects at least two values: index 0 is the full name and index 1 the MSISDN.
        getMainActivity().setFullName(values[0]);
        getMainActivity().setMsisdn(values[1]);
    }

    @Override
    public void onDestroy() {
        // Detaches this fragment from the three tasks before destruction, so tasks that finish
        // later have no listener here to call.
        if (listVasPackageAsyncTask != null) {
            listVasPackageAsyncTask.setOnGetListVasPackageListener(null);
        }

        if (anypayBalanceAsyncTask != null) {
            anypayBalanceAsyncTask.setOnGetAnypayBalanceListener(null);
        }

        if (validateInformationAsyncTask != null) {
            validateInformationAsyncTask.setOnValidateInformationRegisterListener(null);
        }
        super.onDestroy();
    }

    /**
     * Implemented by the host. afterCheckMsisdnSerial is called after a successful check or once
     * the video step is done, and backToFingerPrintPage is called from the ID delete button.
     */
    public interface SimFlowCallBack {
        void afterCheckMsisdnSerial();

        void backToFingerPrintPage();

        void registerSimSuccess();
    }
}
