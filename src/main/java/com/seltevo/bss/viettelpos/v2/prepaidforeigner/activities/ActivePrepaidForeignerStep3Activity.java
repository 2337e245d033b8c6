/*
 * Runs the third step of a prepaid line activation for foreign customers. It collects the SIM
 * serial, the handset IMEI, a plan (product code), a program code and an optional VAS package,
 * then validates them and hands them on to step four. Data arrives through intent extras and a
 * PrepaidRequest from the previous step. Typing or scanning a serial starts
 * GetProductCodeBySerial, which leads through setUpProductCode and setUpProductCodeList to a
 * background program-code download that fills the program spinner. Pressing Next starts
 * ValidateActivePrepaidModelAsyncTask; its success callback runs the video check, which leads to
 * onNextScreen. Lists filled on worker threads are shown only from UI-thread callbacks.
 */
package com.seltevo.bss.viettelpos.v2.prepaidforeigner.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.buyanypay.actitvities.PlayVideoActivity;
import com.seltevo.bss.viettelpos.v2.commons.BCCS.BCCSGateway;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.commons.CommonOutput;
import com.seltevo.bss.viettelpos.v2.commons.Constant;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.commons.Utilities;
import com.seltevo.bss.viettelpos.v2.commons.asynctask.CheckVideoManager;
import com.seltevo.bss.viettelpos.v2.commons.asynctask.GetAnypayBalanceAsyncTask;
import com.seltevo.bss.viettelpos.v2.commons.asynctask.GetListVasPackageAsyncTask;
import com.seltevo.bss.viettelpos.v2.commons.helpers.MBCCSLogger;
import com.seltevo.bss.viettelpos.v2.commons.helpers.StringHelper;
import com.seltevo.bss.viettelpos.v2.domain.model.ProductCode;
import com.seltevo.bss.viettelpos.v2.domain.model.VasPackage;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.objects.ListProgramCode;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.objects.ProgramCode;
import com.seltevo.bss.viettelpos.v2.prepaidforeigner.asynctask.ValidateActivePrepaidModelAsyncTask;
import com.seltevo.bss.viettelpos.v2.prepaidforeigner.entities.PrepaidRequest;
import com.seltevo.bss.viettelpos.v2.prepaidforeigner.listener.ValidateActivePrepaidModelListener;
import com.seltevo.bss.viettelpos.v2.sim.FullScannerActivity;
import com.seltevo.bss.viettelpos.v2.sim.ViettelActivity;
import com.seltevo.bss.viettelpos.v2.sim.handlers.ProductCodeHandler;
import com.seltevo.bss.viettelpos.v2.sim.handlers.ProductCodeListHandler;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getAnypayBalance.response.AnypayBalance;
import com.google.android.gms.maps.model.LatLng;
import com.kofigyan.stateprogressbar.StateProgressBar;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Lop su ly thong tin kich hoat so cho du lieu nuoc ngoai
 */
public class ActivePrepaidForeignerStep3Activity extends ViettelActivity implements View.OnClickListener,
        ValidateActivePrepaidModelListener, GetListVasPackageAsyncTask.OnGetListVasPackageListener,
        GetAnypayBalanceAsyncTask.OnGetAnypayBalanceListener {
    /**
     * Used as the prefix of the lines written to the log file when Constant.WRITE_LOG_FILE is set.
     */
    public static final String TAG = "ActivePrepaidForeignerStep3Activity";

    /**
     * Request code for the SIM serial scan; onActivityResult pairs it with the
     * RESULT_ACTIVITY_SERIAL_SIM extra.
     */
    private static final int REQUEST_ACTIVITY_RESULT = 10;
    /**
     * Request code for video playback; a RESULT_OK return continues to step four.
     */
    private static final int REQUEST_PLAY_VIDEO_RESULT = 20;

    @BindView(R.id.stateProgressBar)
    protected StateProgressBar stateProgressBar;

    @BindView(R.id.btn_next)
    protected Button btnNext;

    @BindView(R.id.program_code_view)
    protected TableRow mProgramCodeContainer;

    @BindView(R.id.product_code_view)
    protected TableRow mProductCodeContainer;

    @BindView(R.id.imei_handset_view)
    protected TableRow imeiHandsetContainer;

    @BindView(R.id.serial_sim_view)
    protected TableRow serialSimView;

    @BindView(R.id.imei_handset_input)
    protected EditText imeiHandsetInput;

    @BindView(R.id.msi_view)
    protected TableRow msiView;

    @BindView(R.id.or_view)
    protected TableRow orView;

    @BindView(R.id.serial_sim_input)
    protected EditText serialSimInput;

    @BindView(R.id.program_code_input)
    protected Spinner mProgramCodeSpiner;

    @BindView(R.id.product_code_spinner)
    protected Spinner mProductCodeSpinner;

    @BindView(R.id.vas_code_spinner)
    protected Spinner mVasCodeSpinner;

    @BindView(R.id.imei_handset_button)
    protected ImageView imeiHandsetScanBtn;

    @BindView(R.id.serial_sim_button)
    protected ImageView serialSimBtn;

    @BindView(R.id.fragment_sim_update_register_dni_barcode)
    protected ImageView dniBarcodeBtn;

    @BindView(R.id.dni_textview)
    protected TextView tvDocNo;

    @BindView(R.id.fragment_sim_update_register_dni_input)
    protected EditText dniInput;

    @BindView(R.id.msisdn_input)
    protected EditText msiInput;

    @BindView(R.id.currentPlanValue)
    protected TextView currentPlanTextView;

    @BindView(R.id.productDescriptionTextView)
    protected TextView productDescriptionTextView;

    @BindView(R.id.description_vas)
    protected TextView vasPackageDescriptionTextView;

    @BindView(R.id.inform_anypay_balance)
    protected TextView anypayBalanceAnnoumentTextView;


    /**
     * Request codes for the document and IMEI scans. onActivityResult dispatches on the code value
     * alone, so these must stay distinct from 10 and 20.
     */
    private final int REQUEST_ACTIVITY_DNI_RESULT = 11;
    private final int REQUEST_ACTIVITY_IMEI_HANDSET = 12;

    private Context mContext;
    private ValidateActivePrepaidModelAsyncTask validateActivePrepaidModelAsyncTask;

    /**
     * Program codes in spinner order. Index 0 is a placeholder with an empty key, and positions
     * match listItem one to one.
     */
    private ArrayList<ProgramCode> mProgramCodeList = new ArrayList<>();
    /**
     * Product codes in spinner order. Index 0 is a placeholder row, which setUpProductCode may
     * overwrite with a serial's plan and resetFirstElement restores.
     */
    private ArrayList<ProductCode> mProductCodeList = new ArrayList<>();
    /**
     * VAS packages in spinner order. Index 0 is the "none" entry with an empty code, and positions
     * match mVasPackageNameDisplayList.
     */
    private ArrayList<VasPackage> mVasPackageList = new ArrayList<>();
    /**
     * Labels for the program spinner. canInputImeiHandset reads its size to tell whether any real
     * program exists beyond the placeholder.
     */
    public List<String> listItem = new ArrayList<>();
    /**
     * Backing list of productCodeAdapter. It is cleared and refilled in place so that the adapter
     * keeps pointing at the same object.
     */
    public ArrayList<String> mProductCodeDisplayList = new ArrayList<String>();
    /**
     * Backing list of vasPackageAdapter, kept in step with mVasPackageList.
     */
    private ArrayList<String> mVasPackageNameDisplayList = new ArrayList<>();
    private ArrayAdapter<String> productCodeAdapter;
    private ArrayAdapter<String> vasPackageAdapter;

    /**
     * Starts at 2. Each finished product-code or program-code download subtracts one and hides the
     * wait dialog once the value is below 1. For example, the product download leaves 1 and the
     * first program download leaves 0, which hides the dialog. Later program downloads take it
     * below zero and hide the dialog again.
     */
    private int tasksToLoad = 2;
    /**
     * Passed unchanged to both program-code request builders.
     */
    private String traceCode = "";
    /**
     * Document number from the intent. It is shown with a type prefix and sent to validation.
     */
    private String docNoStr = "";
    /**
     * The serial and IMEI are captured when Next is pressed, so onNextScreen stores the values
     * that were validated even if the fields change during the video step.
     */
    private String serialSimStr = "";
    private String imeiStr = "";
    private String msisdn = "";
    /**
     * Par value of the chosen plan. It is set by the product spinner and reset to
     * mDefaultProductCode whenever the product list is redrawn.
     */
    private String mProductCode = "";
    private String mProductName = "";
    /**
     * Key of the chosen program. It is empty while the placeholder row is selected.
     */
    private String mProgramCode = "";
    /**
     * Plan found for the current serial. It is cleared at the start of each serial lookup.
     */
    private String mDefaultProductCode = "";
    /**
     * Set to true here and not assigned anywhere else in this class, so initValue builds the
     * new-SIM layout.
     */
    private boolean isOnNewSimFlow = true;
    /**
     * Stays null until the VAS spinner reports a selection. onNextScreen stores it as it is.
     */
    private VasPackage selectedVasPackage;

    /**
     * Carries data from earlier steps. Its prefilled serial, IMEI, product and program preselect
     * this screen, and onNextScreen writes this step's choices into it.
     */
    private PrepaidRequest prepaidRequest;
    private boolean isUpdateRequest;
    /**
     * Document type code that chooses the label prefix. A missing extra defaults it to 2.
     */
    private int docType;

    private GetListVasPackageAsyncTask listVasPackageAsyncTask;
    private GetAnypayBalanceAsyncTask anypayBalanceAsyncTask;
    /**
     * Starts as an empty object and is replaced when the balance call succeeds.
     */
    private AnypayBalance anypayBalance = new AnypayBalance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActionBar();
        setContentView(R.layout.activity_active_prepaid_foreigner_step3);
        // Must follow setContentView, because binding looks up views in the inflated layout and
        // initValue uses them straight away.
        ButterKnife.bind(this);
        mContext = this;
        hideKeyboardFromView();
        mProgramCodeList.clear();
        listItem.clear();
        initValue();
    }

    private void initValue() {
        // Reads intent extras. Callers must supply prepaidForeignerRequest, because refillInfor
        // and both list setups dereference it without a null check.
        docNoStr = (String) getIntent().getSerializableExtra("docNo");
        docType = getIntent().getIntExtra("docType", 2);

        prepaidRequest = (PrepaidRequest) getIntent().getSerializableExtra("prepaidForeignerRequest");
        isUpdateRequest = getIntent().getBooleanExtra("isUpdateRequest", false);

        // Marks step three on the progress indicator.
        stateProgressBar.setCurrentStateNumber(StateProgressBar.StateNumber.THREE);
        stateProgressBar.setStateNumberBackgroundColor(R.color.current_progress_state);
        stateProgressBar.setStateDescriptionData(new String[0]);
        productCodeAdapter =
                new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_item,
                        mProductCodeDisplayList);
        productCodeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mProductCodeSpinner.setAdapter(productCodeAdapter);
        // The position indexes mProductCodeList directly, because the display list is built from
        // it in the same order. Each reported selection records the plan and starts a program-code
        // download for it.
        mProductCodeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mProductCode = mProductCodeList.get(position).getParValue();
                mProductName = mProductCodeList.get(position).getParName();
                prepareProgramCodes(mProductCodeList.get(position).getParValue());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

        vasPackageAdapter =
                new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_item,
                        mVasPackageNameDisplayList);
        vasPackageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mVasCodeSpinner.setAdapter(vasPackageAdapter);
        mVasCodeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mVasPackageList, which stays aligned with the display list,
                // so index 0 selects the empty-code "none" package.
                selectedVasPackage = mVasPackageList.get(position);
                vasPackageDescriptionTextView.setText(selectedVasPackage.getDescrption());

            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

        serialSimInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Starts a serial lookup at every even length below 19 and at every length of 19 or
            // more. For example, typing a 19-digit serial launches lookups at lengths 2, 4, … 18
            // and then 19. Clearing the field reaches length 0, which is even, so it also launches
            // one.
            @Override
            public void afterTextChanged(Editable s) {
                int serialLength = serialSimInput.getText().length();
                if (serialLength % 2 == 0 && serialLength < 19) {
                    GetProductCodeBySerial getProductCodeBySerial = new GetProductCodeBySerial();
                    getProductCodeBySerial.execute();
                }
                if (serialSimInput.getText().length() >= 19) {
                    GetProductCodeBySerial getProductCodeBySerial = new GetProductCodeBySerial();
                    getProductCodeBySerial.execute();
                }
            }
        });
        // Each scan button tells FullScannerActivity, through RESULT_DATA, which extra key to
        // return its result under. onActivityResult reads back that same key.
        serialSimBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ActivePrepaidForeignerStep3Activity.this,
                        FullScannerActivity.class);
                intent.putExtra("RESULT_DATA", "RESULT_ACTIVITY_SERIAL_SIM");
                startActivityForResult(intent, REQUEST_ACTIVITY_RESULT);
            }

        });
        dniBarcodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ActivePrepaidForeignerStep3Activity.this,
                        FullScannerActivity.class);
                intent.putExtra("RESULT_DATA", "RESULT_ACTIVITY_DNI");
                startActivityForResult(intent, REQUEST_ACTIVITY_DNI_RESULT);
            }

        });
        if (!TextUtils.isEmpty(serialSimStr)) {
        }
        // Setting the text goes through the watcher above, so a value here or in refillInfor is
        // handled like a typed serial.
        serialSimInput.setText(serialSimStr);

        imeiHandsetScanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ActivePrepaidForeignerStep3Activity.this,
                        FullScannerActivity.class);
                intent.putExtra("RESULT_DATA", "RESULT_ACTIVITY_IMEI_HANDSET");
                startActivityForResult(intent, REQUEST_ACTIVITY_IMEI_HANDSET);
            }
        });

        /*Doc No*/
        if (!TextUtils.isEmpty(docNoStr) && docType > 0) {
            // Prefix chosen by document type: 2 gives "CE", 7 gives "PTP" and 4 gives "PP". Any
            // other type leaves the label unchanged.
            switch (docType) {
                case 2:
                    tvDocNo.setText("CE " + docNoStr);
                    break;
                case 7:
                    tvDocNo.setText("PTP " + docNoStr);
                    break;
                case 4:
                    tvDocNo.setText("PP " + docNoStr);
                    break;
                default:
                    break;
            }
        }

        // In the new-SIM flow the phone-number and "or" rows are hidden, and the serial is the
        // identifier.
        if (isOnNewSimFlow) {
            orView.setVisibility(View.GONE);
            msiView.setVisibility(View.GONE);
        }
        // Otherwise an editable document field with a scan button replaces the label, and it is
        // prefilled from docNoStr and msisdn.
        if (!isOnNewSimFlow) {
            tvDocNo.setVisibility(View.GONE);
            dniInput.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(docNoStr)) {
            }
            dniInput.setText(docNoStr);
            if (!TextUtils.isEmpty(msisdn)) {
            }
            msiInput.setText(msisdn);
            dniBarcodeBtn.setVisibility(View.VISIBLE);
            serialSimView.setVisibility(View.GONE);
            orView.setVisibility(View.GONE);
        }
        mProgramCodeContainer.setVisibility(isOnNewSimFlow ? View.VISIBLE : View.GONE);
        mProductCodeContainer.setVisibility(isOnNewSimFlow ? View.VISIBLE : View.GONE);

        // The wait dialog is shown before the background loads start. The product download and the
        // balance callback are the ones that hide it.
        if (isOnNewSimFlow) {
            showWaitProgress(this);
            prepareProductCodes();
        }
        showWaitProgress(this);

        // The VAS list and the Anypay balance load in parallel with the product codes, and each
        // reports through this activity's listener methods.
        listVasPackageAsyncTask = new GetListVasPackageAsyncTask();
        listVasPackageAsyncTask.setOnGetListVasPackageListener(this);
        listVasPackageAsyncTask.execute();

        anypayBalanceAsyncTask = new GetAnypayBalanceAsyncTask();
        anypayBalanceAsyncTask.setOnGetAnypayBalanceListener(this);
        anypayBalanceAsyncTask.execute();


        // Runs after the text watcher is attached, so a serial restored from the request triggers
        // a plan lookup.
        refillInfor();
        btnNext.setOnClickListener(this);
    }

    /**
     * Restores the serial and IMEI from the request when it already holds them, for example when
     * the request comes back from an earlier pass.
     */
    private void refillInfor() {
        if (prepaidRequest.getSimSerial() != null) {
            serialSimInput.setText(prepaidRequest.getSimSerial());
        }

        if (prepaidRequest.getImei() != null) {
            imeiHandsetInput.setText(prepaidRequest.getImei());
        }
    }

    /**
     * The gateway call is made on a plain thread, and UI changes are posted back with
     * runOnUiThread.
     */
    private void prepareProductCodes() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                downloadProductCodes();
            }
        };
        new Thread(runnable).start();
    }

    /**
     * Sends the product request through the gateway. An error value of "0" means success: the XML
     * body is then parsed and the list is rebuilt with a placeholder first. Any other outcome ends
     * in an alert, with the gateway description when one exists.
     */
    private void downloadProductCodes() {
        String wsRespone;
        String error = "";
        try {
            BCCSGateway input = new BCCSGateway();
            String original = BCCSGateway.buildWSGetProduct();
            wsRespone = input.sendRequest(original, "http://203.0.113.10:8861/BCCSGatewayWS?wsdl");
            if (Constant.WRITE_LOG_FILE)
                MBCCSLogger.getInstance().writeToLog(TAG + ": Download product codes request: " + original);

            CommonOutput output = input.parseGWResponse(wsRespone);
            if (output.getError().equals("0")) {
                original = output.getOriginal();
                if (Constant.WRITE_LOG_FILE)
                    MBCCSLogger.getInstance().writeToLog(TAG + ": Download product codes response: " + original);
                ProductCodeListHandler productCodeHandler = new ProductCodeListHandler();

                // If parsing throws, the handler created just above is used for getList.
                try {
                    productCodeHandler = (ProductCodeListHandler) CommonActivity.parseXMLHandler(new ProductCodeListHandler(), original);
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // The list is changed on this worker thread. The display list the adapter reads
                // changes only on the UI thread, in setUpProductCodeList.
                mProductCodeList.clear();
                ProductCode productCode = new ProductCode();
                productCode.setParName(getString(R.string.select_plan_for_serial));
                mProductCodeList.add(productCode);
                mProductCodeList.addAll(productCodeHandler.getList());

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setUpProductCodeList();
                    }
                });
            } else {
                error = output.getDescription();
                // Throwing moves a gateway error into the shared catch block, which shows the
                // stored description.
                throw new NullPointerException();
            }
        } catch (Exception e) {
            try {
                final String message = error;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Dialog dialog;
                        // Exceptions other than a gateway error leave error empty, so the generic
                        // download message is shown.
                        if (!message.isEmpty()) {
                            dialog = CommonActivity.createAlertDialog(ActivePrepaidForeignerStep3Activity.this, message, getString(R.string.error));
                        } else {
                            dialog = CommonActivity.createAlertDialog(ActivePrepaidForeignerStep3Activity.this, getString(R.string.product_code_download_error), getString(R.string.error));
                        }
                        if (dialog != null) dialog.show();
                    }
                });
            } catch (Exception e1) {
            }
        }

        tasksToLoad--;
        if (tasksToLoad < 1) {
            hideWaitProgress();
        }
    }

    /**
     * Each call runs the download on its own new thread. Callers are the product spinner and
     * setUpProductCodeList.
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

    /**
     * Requests the programs for one product. On success it updates Session.token, first from the
     * parsed body and then from the gateway output, so when both are non-empty the output token is
     * kept.
     */
    private void downloadProgramCodesbyProductCode(final String productCode) {
        BCCSGateway input = new BCCSGateway();
        String original = input.buildGetProgramCodesBySerialAndProductCode(traceCode, productCode);
        String wsRespone = null;
        try {
            wsRespone = input.sendRequest(original, "http://203.0.113.10:8861/BCCSGatewayWS?wsdl");
            CommonOutput output = input.parseGWResponse(wsRespone);
            if (output.getError().equals("0")) {
                original = output.getOriginal();
                ListProgramCode listProgramCode = new ListProgramCode();
                try {
                    listProgramCode = (ListProgramCode) CommonActivity.parseXMLHandler(new ListProgramCode(), original);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (!TextUtils.isEmpty(listProgramCode.getToken())) {
                    Session.token = listProgramCode.getToken();
                }
                if (!TextUtils.isEmpty(output.getToken())) {
                    Session.token = output.getToken();
                }


                // Cleared first so that each product selection replaces the programs rather than
                // adding to them. The placeholder's empty key makes mProgramCode empty while it is
                // selected.
                mProgramCodeList.clear();
                ProgramCode default_programCode = new ProgramCode();
                default_programCode.setDescription("");
                default_programCode.setValue(getString(R.string.sim_check_msisdn_program));
                default_programCode.setKey("");
                mProgramCodeList.add(default_programCode);

                List<ProgramCode> values = listProgramCode.getListProgramCode();
                for (ProgramCode programCode : values) {
                    mProgramCodeList.add(programCode);
                }


                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setUpProgramCodeList();
                    }
                });
            } else {
                // The exception message becomes the alert text: the gateway description when
                // present, otherwise "Error = " plus the code, for example "Error = 5".
                String message = output.getDescription();
                if (message != null && !message.isEmpty()) {
                    throw new NullPointerException(message);
                }
                throw new NullPointerException("Error = " + output.getError());
            }
        } catch (Exception e) {
            final String message = e.getMessage();
            try {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Dialog dialog;
                        if (message != null && !message.isEmpty()) {
                            dialog = CommonActivity.createAlertDialog(ActivePrepaidForeignerStep3Activity.this, message, getString(R.string.error));
                        } else {
                            dialog = CommonActivity.createAlertDialog(ActivePrepaidForeignerStep3Activity.this, getString(R.string.product_code_download_error), getString(R.string.error));
                        }
                        if (dialog != null) dialog.show();
                    }
                });
            } catch (Exception e1) {
            }
        }

        tasksToLoad--;
        if (tasksToLoad < 1) {
            hideWaitProgress();
        }
    }

    /**
     * Same flow as downloadProgramCodesbyProductCode, but the request carries only traceCode and
     * mProgramCodeList is not cleared first, so results are added after any existing rows.
     */
    private void downloadProgramCodes() {
        BCCSGateway input = new BCCSGateway();
        String original = input.buildGetProgramCodes(traceCode);

        String wsRespone = null;
        try {
            wsRespone = input.sendRequest(original, "http://203.0.113.10:8861/BCCSGatewayWS?wsdl");
            CommonOutput output = input.parseGWResponse(wsRespone);
            if (output.getError().equals("0")) {
                original = output.getOriginal();
                ListProgramCode listProgramCode = new ListProgramCode();
                try {
                    listProgramCode = (ListProgramCode) CommonActivity.parseXMLHandler(new ListProgramCode(), original);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (!TextUtils.isEmpty(listProgramCode.getToken())) {
                    Session.token = listProgramCode.getToken();
                }
                if (!TextUtils.isEmpty(output.getToken())) {
                    Session.token = output.getToken();
                }


                ProgramCode default_programCode = new ProgramCode();
                default_programCode.setDescription("");
                default_programCode.setValue(getString(R.string.sim_check_msisdn_program));
                default_programCode.setKey("");
                mProgramCodeList.add(default_programCode);

                List<ProgramCode> values = listProgramCode.getListProgramCode();
                for (ProgramCode programCode : values) {
                    mProgramCodeList.add(programCode);
                }


                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setUpProgramCodeList();
                    }
                });
            } else {
                String message = output.getDescription();
                if (message != null && !message.isEmpty()) {
                    throw new NullPointerException(message);
                }
                throw new NullPointerException("Error = " + output.getError());
            }
        } catch (Exception e) {
            final String message = e.getMessage();
            try {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Dialog dialog;
                        if (message != null && !message.isEmpty()) {
                            dialog = CommonActivity.createAlertDialog(ActivePrepaidForeignerStep3Activity.this, message, getString(R.string.error));
                        } else {
                            dialog = CommonActivity.createAlertDialog(ActivePrepaidForeignerStep3Activity.this, getString(R.string.product_code_download_error), getString(R.string.error));
                        }
                        if (dialog != null) dialog.show();
                    }
                });
            } catch (Exception e1) {
            }
        }

        tasksToLoad--;
        if (tasksToLoad < 1) {
            hideWaitProgress();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        backActivity();

    }

    /**
     * The toolbar home button closes this screen and returns to the previous one.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                backActivity();
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    /**
     * Uses the same title string that getTitleScreen returns.
     */
    private void addActionBar() {
        actionbarConfigSimple(getSupportActionBar(),
                getString(R.string.information_of_lines));

    }

    private void backActivity() {
        this.finish();
    }

    protected String getTitleScreen() {
        return getString(R.string.information_of_lines);
    }

    /**
     * Next requires location services to be on. Otherwise an error is shown and validation does
     * not start. The location goes into the validation request, and the result arrives through
     * validateActivePrepaidSuccessfully or validateActivePrepaidFailed.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.btn_next: {


                if (!Utilities.isLocationEnabled(this)) {
                    show(getString(R.string.error), getString(R.string.msg_turn_off_location));
                    break;
                }

                LatLng latLng = Utilities.getLatLng(this);

                showWaitProgress(mContext);

                serialSimStr = serialSimInput.getText().toString();
                imeiStr = imeiHandsetInput.getText().toString();

                // Kept in a field because onNextScreen reads the ISDN and stock model name from
                // this task after validation.
                validateActivePrepaidModelAsyncTask = new ValidateActivePrepaidModelAsyncTask(this, docNoStr,
                        docType, serialSimStr, mProductCode, imeiStr, mProgramCode, latLng);
                validateActivePrepaidModelAsyncTask.execute();

                break;
            }
        }
    }

    /**
     * Applies a serial lookup result. An empty code shows the not-found text, restores the
     * placeholder and selects it. Otherwise the last row with an equal par value is selected. For
     * example, with [placeholder, A, B] and a serial plan of B, row 2 is selected and B's name is
     * shown. If the plan is C, row 0 is rewritten to C and selected.
     */
    private void setUpProductCode(ProductCode productCode) {
        if (productCode.isEmpty()) {
            currentPlanTextView.setText(getString(R.string.could_not_find_serial));
            resetFirstElement();
            mProductCodeSpinner.setSelection(0);
        } else {
            currentPlanTextView.setText(productCode.getParValue());
            mDefaultProductCode = productCode.getParValue();
            int matchIndex = -1;
            for (int i = 0; i < mProductCodeList.size(); i++) {
                if (mProductCodeList.get(i).getParValue().equals(productCode.getParValue())) {
                    matchIndex = i;
                }
            }
            if (!mProductCodeList.isEmpty()) {
                if (matchIndex < 0) {
                    mProductCodeList.get(0).setParValue(productCode.getParValue());
                    mProductCodeList.get(0).setParName(productCode.getParValue());
                    mProductCodeSpinner.setSelection(0);
                } else {
                    mProductCodeSpinner.setSelection(matchIndex);
                    currentPlanTextView.setText(mProductCodeList.get(matchIndex).getParName());
                }
            }
        }
        // Rebuilds the labels, because row 0 may have been rewritten above.
        setUpProductCodeList();
    }

    private void setUpProductCodeList() {
        mProductCodeDisplayList.clear();
        for (int i = 0; i < mProductCodeList.size(); i++) {
            mProductCodeDisplayList.add(mProductCodeList.get(i).getParName());
        }
        productCodeAdapter.notifyDataSetChanged();
        // After each rebuild the current plan falls back to the serial's plan until the spinner
        // reports a new selection.
        mProductCode = mDefaultProductCode;

        // Preselects the first product matching the request's code, ignoring case, and downloads
        // its programs directly.
        if (prepaidRequest.getProductCode() != null) {
            for (int i = 0; i < mProductCodeList.size(); i++) {
                if (mProductCodeList.get(i).getParValue().equalsIgnoreCase(prepaidRequest.getProductCode())) {
                    mProductCodeSpinner.setSelection(i);
                    prepareProgramCodes(mProductCodeList.get(i).getParValue());
                    break;
                }
            }
        }

    }

    /**
     * Each call creates a new adapter and listener for the program spinner. The position maps to
     * the key and description in mProgramCodeList.
     */
    private void setUpProgramCodeList() {
        listItem.clear();

        for (ProgramCode programCode : mProgramCodeList) {
            listItem.add(programCode.getValue());
        }

        ArrayAdapter<String> adapter =
                new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_item,
                        listItem);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mProgramCodeSpiner.setAdapter(adapter);
        mProgramCodeSpiner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                updateImeiHandsetState();
                mProgramCode = mProgramCodeList.get(position).getKey();
                // A failure while reading or showing the description is logged and does not stop
                // the selection.
                try {
                    String description = mProgramCodeList.get(position).getDescription();
                    productDescriptionTextView.setText(description);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        adapter.notifyDataSetChanged();
        // Refreshes the IMEI row as soon as the list changes, before any selection is reported.
        updateImeiHandsetState();
        // Preselects the first program whose key matches the request's program code, ignoring
        // case.
        if (prepaidRequest.getProgramCode() != null) {
            for (int i = 0; i < mProgramCodeList.size(); i++) {
                if (mProgramCodeList.get(i).getKey().equalsIgnoreCase(prepaidRequest.getProgramCode())) {
                    mProgramCodeSpiner.setSelection(i);
                    break;
                }
            }
        }
    }

    /**
     * INVISIBLE keeps the row's space in the layout, so the form does not shift when the row
     * toggles.
     */
    protected void updateImeiHandsetState() {
        imeiHandsetContainer.setVisibility(canInputImeiHandset() ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * True only when a real program is chosen. With [placeholder] alone it is false. With
     * [placeholder, P1] and P1 selected (position 1) it is true.
     */
    protected boolean canInputImeiHandset() {
        return listItem != null && listItem.size() > 1 && mProgramCodeSpiner != null && mProgramCodeSpiner.getSelectedItemPosition() > 0;
    }

    /**
     * Returns row 0 to its "select plan" state after setUpProductCode had written a serial's plan
     * into it.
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
     * Scan results are reduced to digits with StringHelper.filterDigits, placed in the matching
     * field and focused. The serial field then runs its lookup through the watcher. The RESULT_OK
     * check comes first, so data is only read for a successful return.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        if (requestCode == REQUEST_ACTIVITY_RESULT) {
            if (resultCode == RESULT_OK && data.hasExtra("RESULT_ACTIVITY_SERIAL_SIM")) {
                String result = StringHelper.filterDigits(data.getStringExtra("RESULT_ACTIVITY_SERIAL_SIM"));
                serialSimInput.setText(result);
                serialSimInput.requestFocus();
            }
        } else if (requestCode == REQUEST_ACTIVITY_DNI_RESULT) {
            if (resultCode == RESULT_OK && data.hasExtra("RESULT_ACTIVITY_DNI")) {
                String result = StringHelper.filterDigits(data.getStringExtra("RESULT_ACTIVITY_DNI"));
                dniInput.setText(result);
                dniInput.requestFocus();
            }
        } else if (requestCode == REQUEST_ACTIVITY_IMEI_HANDSET) {
            if (resultCode == RESULT_OK && data.hasExtra("RESULT_ACTIVITY_IMEI_HANDSET")) {
                String result = StringHelper.filterDigits(data.getStringExtra("RESULT_ACTIVITY_IMEI_HANDSET"));
                imeiHandsetInput.setText(result);
                imeiHandsetInput.requestFocus();
            }
        } else if (requestCode == REQUEST_PLAY_VIDEO_RESULT && resultCode == RESULT_OK) {
            // Returning from the video with RESULT_OK continues the flow. Other results stay on
            // this screen.
            onNextScreen();
        }
    }


    /**
     * The message is not used. The wait dialog stays open until the video check answers.
     */
    @Override
    public void validateActivePrepaidSuccessfully(String msg) {
        validateActivePrepaidSuccess();
    }

    /**
     * Shows the server message, or a fixed no-response text when the message is null or empty.
     */
    @Override
    public void validateActivePrepaidFailed(String msg) {
        hideWaitProgress();
        if (msg != null && !msg.isEmpty()) {
            show(getString(R.string.error), msg);
        } else {
            show(getString(R.string.error), getString(R.string.didn_get_response_from_server));
        }
    }

    /**
     * Asks CheckVideoManager whether a video must be played before moving on. The answer is posted
     * to the UI thread: an error shows an alert, a required video opens PlayVideoActivity with the
     * plan code and name, and otherwise the flow goes straight to step four.
     */
    private void validateActivePrepaidSuccess() {
        CheckVideoManager checkVideoManager = new CheckVideoManager(mContext);
        checkVideoManager.setCheckVideoListener(new CheckVideoManager.OnCheckVideoListener() {
            @Override
            public void onCheckVideoResult(final boolean isError, final boolean isPlayVideo) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideWaitProgress();
                        if (isError) {
                            CommonActivity.createAlertDialog(ActivePrepaidForeignerStep3Activity.this,
                                    getString(R.string.error_request_not_response),
                                    getString(R.string.error)).show();
                        } else {
                            if (isPlayVideo) {
                                Intent intent = PlayVideoActivity.newInstance(mContext, mProductCode, mProductName);
                                startActivityForResult(intent, REQUEST_PLAY_VIDEO_RESULT);
                            } else {
                                onNextScreen();
                            }
                        }
                    }
                });
            }
        });
        checkVideoManager.checkVideo();
    }

    /**
     * Rebuilds both VAS lists in step, with the "none" entry first and an empty code, so spinner
     * positions keep matching package objects.
     */
    @Override
    public void onGetListVasPackageSuccess(List<VasPackage> listVas) {
        mVasPackageList.clear();
        mVasPackageNameDisplayList.clear();
        VasPackage emptyPackage = new VasPackage();
        emptyPackage.setVasName(getString(R.string.select_none_vas));
        emptyPackage.setVasCode("");
        emptyPackage.setDescrption("");
        mVasPackageList.add(emptyPackage);
        mVasPackageNameDisplayList.add(emptyPackage.getVasName());
        mVasPackageList.addAll(listVas);
        for (VasPackage vasPackage : listVas) {
            mVasPackageNameDisplayList.add(vasPackage.getVasName());
        }
        vasPackageAdapter.notifyDataSetChanged();
    }

    /**
     * Formats the balance into the resource pattern with MessageFormat and closes the wait dialog.
     */
    @Override
    public void onGetAnypayBalanceSuccess(AnypayBalance anypayBalance) {
        this.anypayBalance = anypayBalance;
        anypayBalanceAnnoumentTextView.setText(MessageFormat.format(getResources().getString(R.string.inform_anypay_balance), anypayBalance.getAnypayBalance()));
        hideWaitProgress();
    }

    /**
     * Closes the wait dialog and shows the server message. The error code does not change the
     * text.
     */
    @Override
    public void onGetAnypayBalanceFail(String errorCode, String message) {
        hideWaitProgress();
        show(getString(R.string.error), message);
    }

    /**
     * Looks up the plan for the serial in the field. The text is read on the UI thread in
     * onPreExecute, the gateway call runs in the background, and the result is applied on the UI
     * thread. Plain execute runs these tasks one at a time in start order, so the latest serial is
     * applied last.
     */
    private class GetProductCodeBySerial extends AsyncTask<Void, Void, Void> {
        private String serialSimValue = "";
        private String error = "";
        private ProductCode defaultProductCode;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Reads the serial before the background work starts, so later typing does not change
            // this lookup.
            serialSimValue = serialSimInput.getText().toString().trim();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Cleared before the request so that a failed lookup leaves no plan from an
                // earlier serial.
                mDefaultProductCode = "";
                BCCSGateway input = new BCCSGateway();
                String original = input.buildGetProductCodeForSerial(serialSimValue);
                String wsRespone = input.sendRequest(original, "http://203.0.113.10:8861/BCCSGatewayWS?wsdl");
                CommonOutput output = input.parseGWResponse(wsRespone);

                if (output.getError().equals("0")) {
                    original = output.getOriginal();
                    ProductCodeHandler productCodeHandler = new ProductCodeHandler();

                    try {
                        productCodeHandler = (ProductCodeHandler) CommonActivity.parseXMLHandler(new ProductCodeHandler(), original);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    // Stays null if the response holds no product or the gateway fails.
                    // onPostExecute then passes a new ProductCode, which setUpProductCode checks
                    // with isEmpty.
                    defaultProductCode = productCodeHandler.getProductCode();

                } else {
                    // A non-zero gateway error jumps to the catch block, leaving
                    // defaultProductCode null.
                    throw new NullPointerException();
                }
            } catch (Exception e) {
                error = "error";
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (defaultProductCode != null) {
                setUpProductCode(defaultProductCode);
            } else {
                setUpProductCode(new ProductCode());
            }

        }
    }

    /**
     * Copies this step's captured values into the request, including the ISDN and stock model name
     * from the validation task, and opens step four with it and the plan name. It is only reached
     * after a validation started here has succeeded, so the task field is set. The update flag is
     * passed on only when it is true.
     */
    private void onNextScreen() {

        prepaidRequest.setSimSerial(serialSimStr);
        prepaidRequest.setImei(imeiStr);
        prepaidRequest.setIsdn(validateActivePrepaidModelAsyncTask.getIsdn());
        prepaidRequest.setStockModelName(validateActivePrepaidModelAsyncTask.getStockModelName());
        prepaidRequest.setProductCode(mProductCode);
        prepaidRequest.setProgramCode(mProgramCode);
        prepaidRequest.setVasPackage(selectedVasPackage);

        Intent intent = new Intent(getApplicationContext(), ActivePrepaidForeignerStep4Activity.class);
        intent.putExtra("productName", mProductName);
        intent.putExtra("prepaidForeignerRequest", prepaidRequest);
        if (isUpdateRequest) {
            intent.putExtra("isUpdateRequest", true);
        }
        startActivity(intent);
    }
}
