/*
 * Collects the line details for a prepaid connection: the SIM serial, a plan, a reason and, when
 * that reason needs a device, a handset IMEI. It then hands a ConnectPreObject to the next screen.
 * Opening the screen chains asynchronous calls: the Anypay balance first, then the plan list; each
 * plan pick loads that plan's reasons and fetches its conditions. The continue button validates
 * the fields, copies the selections into the shared ConnectPreObject and asks the server to
 * validate the resource. On success, a video check decides whether a video plays before
 * InformationDePlanActivity opens, and scanner results for the serial and IMEI come back through
 * onActivityResult.
 */
package com.seltevo.bss.viettelpos.v2.connectprepaid.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.buyanypay.actitvities.PlayVideoActivity;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.commons.StringUtils;
import com.seltevo.bss.viettelpos.v2.commons.asynctask.CheckVideoManager;
import com.seltevo.bss.viettelpos.v2.commons.asynctask.GetAnypayBalanceAsyncTask;
import com.seltevo.bss.viettelpos.v2.commons.helpers.StringHelper;
import com.seltevo.bss.viettelpos.v2.connectprepaid.asyncTasks.GetCheckValidResourceLinearAsysnTask;
import com.seltevo.bss.viettelpos.v2.connectprepaid.asyncTasks.GetConditionProductAsysntask;
import com.seltevo.bss.viettelpos.v2.connectprepaid.asyncTasks.GetProductListPlanPrepaidAsynstask;
import com.seltevo.bss.viettelpos.v2.connectprepaid.dialog.PolicyInforDetailDialog;
import com.seltevo.bss.viettelpos.v2.connectprepaid.model.ConnectPreObject;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.BaseActivity;
import com.seltevo.bss.viettelpos.v2.sim.FullScannerActivity;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getAnypayBalance.response.AnypayBalance;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getListProduct.response.ProductReason;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getListProduct.response.ProductResult;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class InformationLineaActivity extends BaseActivity implements GetAnypayBalanceAsyncTask.OnGetAnypayBalanceListener,
        GetProductListPlanPrepaidAsynstask.GetListProductPlanAsyncTaskListener,
        GetCheckValidResourceLinearAsysnTask.GetValidateLinearListener,
        GetConditionProductAsysntask.GetConditionProductListener {

    /**
     * Request codes that onActivityResult tells apart: REQUEST_CODE for the plan video,
     * REQUEST_ACTIVITY_RESULT for the SIM serial scan and REQUEST_ACTIVITY_IMEI_HANDSET for the
     * handset IMEI scan.
     */
    private final int REQUEST_CODE = 1, REQUEST_ACTIVITY_RESULT = 10, REQUEST_ACTIVITY_IMEI_HANDSET = 11;
    @BindView(R.id.continueButton)
    Button continueButton;
    @BindView(R.id.lineaSum_text)
    TextView lineaSumText;
    @BindView(R.id.serial_sim_button)
    ImageView serialSimBtn;
    @BindView(R.id.serialEditext)
    EditText serialEditext;
    @BindView(R.id.imei_handset_button)
    ImageView imeiHandsetButton;
    @BindView(R.id.imei_handset_input)
    EditText imeiHandsetInput;
    @BindView(R.id.spinnerPlan)
    Spinner spinnerPlan;
    @BindView(R.id.spinnerReason)
    Spinner spinnerReason;
    /**
     * Set by the reason spinner and null until a reason is picked; validateData and
     * setDataToObject treat null as a reason that needs no device.
     */
    private ProductReason selectedReason;
    /**
     * Set by the plan spinner to whichever row is picked, the prompt at index 0 included; a plan
     * counts as chosen only when its offer id is a valid string.
     */
    private ProductResult selectedPlan;
    @BindView(R.id.linearImei)
    LinearLayout linearImei;
    /**
     * Condition text returned for the most recently selected offer.
     */
    private String termAndCondition;
    /**
     * Shared record filled in across this screen and passed on to the next one; initData replaces
     * it with the intent's copy when extras are present.
     */
    private ConnectPreObject connectPreObject = new ConnectPreObject();

    /**
     * Puts the record in as a serializable extra under CONNECT_PRE_OBJECT, the key initData reads.
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity context, such as the application context used
     * elsewhere in this flow, start the screen.
     */
    public static void start(Context context, ConnectPreObject connectPreObject) {
        Intent starter = new Intent(context, InformationLineaActivity.class);
        starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        starter.putExtra("CONNECT_PRE_OBJECT", connectPreObject);
        context.startActivity(starter);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information_linea);
        // Views must be bound before initListener attaches click listeners to them.
        ButterKnife.bind(this);
        initListener();
        initData();
    }

    private void initData() {
        // Starts the balance request, whose success in turn requests the plan list; the record is
        // read from the intent right after the request is launched.
        getAnypayBalance();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            connectPreObject = (ConnectPreObject) bundle.getSerializable("CONNECT_PRE_OBJECT");
        }
    }

    private void initListener() {
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard();
                // Stops at the first failing check; validateData has already shown its message.
                if (!validateData()) {
                    return;
                }
                if (CommonActivity.isNetworkConnected(getActivity())) {
                    // Selections are copied into the record first, so the record passed to the
                    // validation task carries the current plan, reason and IMEI.
                    setDataToObject();
                    getValidateResource();
                } else {
                    Dialog dialog = CommonActivity.createAlertDialog(getActivity(),
                            getActivity().getResources().getString(R.string.errorNetwork),
                            getActivity().getResources().getString(R.string.app_name));
                    if (dialog != null) {
                        dialog.show();
                    }
                }
            }
        });
        serialSimBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), FullScannerActivity.class);
                // The value passed as RESULT_DATA is the same key that onActivityResult looks up
                // in the returned intent.
                intent.putExtra("RESULT_DATA", "RESULT_ACTIVITY_SERIAL_SIM");
                InformationLineaActivity.this.startActivityForResult(intent, REQUEST_ACTIVITY_RESULT);
            }
        });
        imeiHandsetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), FullScannerActivity.class);
                intent.putExtra("RESULT_DATA", "RESULT_ACTIVITY_IMEI_HANDSET");
                InformationLineaActivity.this.startActivityForResult(intent, REQUEST_ACTIVITY_IMEI_HANDSET);
            }
        });
    }

    private void getValidateResource() {
        showWaitProgress(InformationLineaActivity.this);
        // validateData checked the untrimmed field text, but the value stored for the request is
        // trimmed.
        connectPreObject.setSerialSim(serialEditext.getText().toString().trim());
        GetCheckValidResourceLinearAsysnTask checkValidResourceLinearTask = new GetCheckValidResourceLinearAsysnTask(this, connectPreObject);
        checkValidResourceLinearTask.setListener(this);
        checkValidResourceLinearTask.execute();
    }

    private boolean validateData() {
        String msgError = "";
        // Checks run in order: serial empty, serial numeric, then IMEI empty and IMEI numeric only
        // when the chosen reason needs a device. The first failure shows an error dialog and
        // returns false; for example, a valid serial with a device reason and an empty IMEI field
        // fails at the third check.
        if (TextUtils.isEmpty(serialEditext.getText().toString())) {
            msgError = getString(R.string.warning_empty_serial_sim);
            show(getString(R.string.error), msgError);
            return false;
        }
        if (!StringUtils.isValidNumber(serialEditext.getText().toString())) {
            msgError = getString(R.string.msg_serial_wrong);
            show(getString(R.string.error), msgError);
            return false;
        }
        if (selectedReason != null && selectedReason.isHasDevice()) {
            if (TextUtils.isEmpty(imeiHandsetInput.getText().toString())) {
                msgError = getString(R.string.warning_empty_serial_team);
                show(getString(R.string.error), msgError);
                return false;
            }
            if (!StringUtils.isValidNumber(imeiHandsetInput.getText().toString())) {
                msgError = getString(R.string.msg_imei_wrong);
                show(getString(R.string.error), msgError);
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
        super.onActivityResult(requestCode, resultCode, resultIntent);
        // Any exception here, including a null result intent arriving with RESULT_OK, is printed
        // and the result is dropped.
        try {
            if (requestCode == REQUEST_CODE) {
                if (resultCode == RESULT_OK) {
                    // The video screen returned RESULT_OK, so the flow continues to
                    // InformationDePlanActivity with the current record; any other result code
                    // leaves the user on this screen.
                    InformationDePlanActivity.start(getApplicationContext(), connectPreObject);
                }
            } else if (requestCode == REQUEST_ACTIVITY_RESULT) {
                if (resultCode == RESULT_OK
                        && resultIntent.hasExtra("RESULT_ACTIVITY_SERIAL_SIM")) {
                    String resultData = resultIntent.getStringExtra("RESULT_ACTIVITY_SERIAL_SIM");
                    // The scanned text goes through StringHelper.filterDigits before filling the
                    // field. The serial is also written to the record here, whereas a scanned IMEI
                    // reaches the record only when setDataToObject runs.
                    resultData = StringHelper.filterDigits(resultData);
                    serialEditext.setText(resultData);
                    serialEditext.requestFocus();
                    connectPreObject.setSerialSim(resultData);
                }
            } else if (requestCode == REQUEST_ACTIVITY_IMEI_HANDSET) {
                if (resultCode == RESULT_OK && resultIntent.hasExtra("RESULT_ACTIVITY_IMEI_HANDSET")) {
                    String resultData = resultIntent.getStringExtra("RESULT_ACTIVITY_IMEI_HANDSET");
                    resultData = StringHelper.filterDigits(resultData);
                    imeiHandsetInput.setText(resultData);
                    imeiHandsetInput.requestFocus();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String getTitleScreen() {
        return getResources().getString(R.string.mnp_information_line);
    }

    //GET ANYPAY BALANCE
    @Override
    public void onGetAnypayBalanceSuccess(AnypayBalance balance) {
        hideWaitProgress();
        // MessageFormat puts the balance into argument {0} of the resource pattern. Plans are
        // requested only after the balance arrives, so the failure path below never loads the plan
        // spinner.
        lineaSumText.setText(MessageFormat.format(getString(R.string.inform_anypay_balance), balance.getAnypayBalance()));
        getProductListPlan();
    }

    @Override
    public void onGetAnypayBalanceFail(String errorCode, String message) {
        handleCommonError(errorCode, message);
    }

    private void getAnypayBalance() {
        showWaitProgress(this);
        GetAnypayBalanceAsyncTask task = new GetAnypayBalanceAsyncTask();
        task.setOnGetAnypayBalanceListener(this);
        task.execute();
    }

    //GET PLAN
    private void getProductListPlan() {
        showWaitProgress(this);
        GetProductListPlanPrepaidAsynstask getListProductPlanAsyncTask = new GetProductListPlanPrepaidAsynstask("1", getApplicationContext());
        getListProductPlanAsyncTask.setListener(this);
        getListProductPlanAsyncTask.execute();
    }

    protected void loadPlanSpinner(final ArrayList<ProductResult> listProductPlans) {
        if (listProductPlans == null) {
            return;
        }
        ArrayAdapter<ProductResult> planAdapter = new ArrayAdapter<ProductResult>(this,
                android.R.layout.simple_spinner_item, new ArrayList<>());
        // The prompt is inserted into the caller's list itself, so list and adapter share indexes:
        // with three plans the spinner shows four rows, and row i maps to listProductPlans.get(i),
        // row 0 being the prompt.
        listProductPlans.add(0, new ProductResult(getResources().getString(R.string.select_plan_for_serial)));
        planAdapter.addAll(listProductPlans);
        planAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerPlan.setAdapter(planAdapter);
        // Starting on row 0 makes the listener see the prompt first and decide from its offer id
        // whether reasons load.
        spinnerPlan.setSelection(0);
        spinnerPlan.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    selectedPlan = listProductPlans.get(i);
                    // A plan with a valid offer id loads its own reasons and fetches its
                    // conditions; anything else, such as the prompt, empties the reason spinner.
                    if (selectedPlan != null && StringUtils.validString(selectedPlan.getOfferId())) {
                        loadReasonSpinner(selectedPlan.getProductReasons());
                        getConditionProduct(selectedPlan.getOfferId());
                    } else {
                        loadReasonSpinner(new ArrayList<>());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    protected void loadReasonSpinner(final List<ProductReason> listProductReason) {
        if (listProductReason == null) {
            return;
        }
        // Unlike the plan spinner, no prompt row is added, so row i maps straight to
        // listProductReason.get(i).
        ArrayAdapter<ProductReason> reasonAdapter = new ArrayAdapter<ProductReason>(this,
                android.R.layout.simple_spinner_item, new ArrayList<>());
        reasonAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        reasonAdapter.addAll(listProductReason);
        spinnerReason.setAdapter(reasonAdapter);
        spinnerReason.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                selectedReason = listProductReason.get(i);
                try {
                    if (selectedReason != null) {
                        // The sale service code and reason id go into the record as soon as a
                        // reason is picked; setDataToObject sets the reason id again before each
                        // request.
                        connectPreObject.setSaleServiceCode(selectedReason.getSaleServiceCode());
                        connectPreObject.setReasonId(Long.valueOf(selectedReason.getReasonId()));
                        // The IMEI row is visible only for reasons that need a device, and hiding
                        // it also empties the IMEI field.
                        if (selectedReason.isHasDevice()) {
                            linearImei.setVisibility(View.VISIBLE);
                        } else {
                            imeiHandsetInput.setText(null);
                            linearImei.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    @Override
    protected void onPause() {
        // The keyboard is hidden before the base pause logic runs.
        hideSoftKeyboard();
        super.onPause();
    }

    @Override
    public void onGetListProductPlanSuccessful(ArrayList<ProductResult> listProductPlan) {
        hideWaitProgress();
        // A null list leaves the plan spinner as it was.
        if (listProductPlan != null) {
            loadPlanSpinner(listProductPlan);
        }
    }

    @Override
    public void onGetValidateDone(String error) {
        hideWaitProgress();
        // Copies the selections again after the server check, so the record handed on reflects the
        // spinners at this moment.
        setDataToObject();
        // With no plan chosen (or the prompt entry), a successful validation does nothing further.
        if (selectedPlan != null && StringUtils.validString(selectedPlan.getOfferId())) {
            checkShowPlayVideo();
        }
    }

    @Override
    public void onGetValidateFailed(String errorCode, String error) {
        hideWaitProgress();
        // An invalid token sends the user back to login with the message; any other code shows an
        // error dialog and keeps this screen open.
        if ("TOKEN_INVALID".equals(errorCode)) {
            CommonActivity.BackFromLogin(this, error);
        } else {
            show(getString(R.string.error), error);
        }
    }

    private void getConditionProduct(String offerId) {
        // Uses the record's trace code, so the record from the intent must be in place before a
        // plan is picked.
        GetConditionProductAsysntask conditionProductAsysntask = new GetConditionProductAsysntask(this, offerId, connectPreObject.getTraceCode());
        conditionProductAsysntask.setListener(this);
        conditionProductAsysntask.execute();
    }

    @Override
    public void onGetConditionProductSuccess(String result) {
        hideWaitProgress();
        // Replaces the conditions of any previously selected plan.
        termAndCondition = result;
    }

    @Override
    public void onGetConditionProductFailed(String errorCode, String error) {
        hideWaitProgress();
        if ("TOKEN_INVALID".equals(errorCode)) {
            CommonActivity.BackFromLogin(this, error);
        } else {
            show(getString(R.string.error), error);
        }
    }

    /**
     * Parse failures for reason and plan ids are swallowed and keep the old values; with no plan
     * chosen the product is left unset.
     */
    private void setDataToObject() {
        // The IMEI is copied only for device reasons; for other reasons any earlier value in the
        // record stays.
        if (selectedReason != null && selectedReason.isHasDevice()) {
            connectPreObject.setImeiDevice(imeiHandsetInput.getText().toString());
        }
        try {
            // A null selectedReason or selectedPlan also throws inside these blocks and is
            // swallowed, leaving the record's previous id.
            connectPreObject.setReasonId(Long.valueOf(selectedReason.getReasonId()));
        } catch (Exception ignored) {
        }
        try {
            connectPreObject.setPlanId(Long.valueOf(selectedPlan.getOfferId()));
        } catch (Exception ignored) {
        }
        if (selectedPlan != null) {
            connectPreObject.setProductName(selectedPlan.getOfferName());
            connectPreObject.setProductCode(selectedPlan.getProductCode());
        }
    }

    private void showPolicyInforAcceptDialog(String content) {
        PolicyInforDetailDialog policyInforDetailDialog = PolicyInforDetailDialog.newInstance(content);
        policyInforDetailDialog.setCancelable(true);
        policyInforDetailDialog.show(getFragmentManager(), "dialog");
    }

    private void checkShowPlayVideo() {
        // The progress indicator stays up until the video check reports back.
        showWaitProgress(InformationLineaActivity.this);
        CheckVideoManager checkVideoManager = new CheckVideoManager(getActivity());
        checkVideoManager.setCheckVideoListener(new CheckVideoManager.OnCheckVideoListener() {
            @Override
            public void onCheckVideoResult(final boolean isError, final boolean isPlayVideo) {
                // The result is handled through runOnUiThread, so the dialog and activity starts
                // run on the UI thread whichever thread delivers the callback.
                InformationLineaActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideWaitProgress();
                        // A failed check shows an error and stays here. Otherwise, a required
                        // video opens PlayVideoActivity for the chosen offer and the flow resumes
                        // in onActivityResult under REQUEST_CODE; without a video, the next screen
                        // opens directly.
                        if (isError) {
                            CommonActivity.createAlertDialog(InformationLineaActivity.this,
                                    getString(R.string.error_request_not_response),
                                    getString(R.string.error))
                                    .show();
                        } else {
                            if (isPlayVideo) {
                                Intent intent = PlayVideoActivity.newInstance(getApplicationContext(),
                                        selectedPlan.getOfferId(),
                                        selectedPlan.getOfferName());
                                startActivityForResult(intent, REQUEST_CODE);
                            } else {
                                InformationDePlanActivity.start(getApplicationContext(), connectPreObject);
                            }
                        }
                    }
                });
            }
        });
        checkVideoManager.checkVideo();
    }
}
