/*
 * Collects the plan, reason, SIM serial, device IMEI and, for prepaid lines, a VAS package for a
 * number-porting request, then passes the filled-in PortingObject to the next screen. The
 * PortingObject arrives in the launching intent, the presenter loads the plan list into the plan
 * spinner, and each plan selection reloads the reason spinner. For postpaid lines the calculate
 * button asks the presenter for a price, and continue stays disabled until the presenter calls
 * showContractButton. Continue validates the form, copies the selections into the PortingObject
 * and checks the porting request remotely. On success it either checks for and plays a video or
 * goes straight to PortabilityRequestActivity. Spinner listeners write the selected plan, reason
 * and package fields, and the calculate and continue handlers read them.
 */
package com.seltevo.bss.viettelpos.v2.portabilitynew.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.base.ViettelApplication;
import com.seltevo.bss.viettelpos.v2.buyanypay.actitvities.PlayVideoActivity;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.commons.Constant;
import com.seltevo.bss.viettelpos.v2.commons.StringUtils;
import com.seltevo.bss.viettelpos.v2.commons.asynctask.CheckVideoManager;
import com.seltevo.bss.viettelpos.v2.commons.asynctask.GetAnypayBalanceAsyncTask;
import com.seltevo.bss.viettelpos.v2.commons.asynctask.GetListVasPackageAsyncTask;
import com.seltevo.bss.viettelpos.v2.commons.asynctask.HandleApiResponseListener;
import com.seltevo.bss.viettelpos.v2.commons.helpers.MBCCSLogger;
import com.seltevo.bss.viettelpos.v2.domain.model.VasPackage;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.BaseActivity;
import com.seltevo.bss.viettelpos.v2.portability.activities.InputSubcriberInformationActivity;
import com.seltevo.bss.viettelpos.v2.portability.adapter.PaymentDetailAdapter;
import com.seltevo.bss.viettelpos.v2.portability.presenter.InputSubcriberInformationPresenter;
import com.seltevo.bss.viettelpos.v2.portabilitynew.adapter.DeclarationKnowledgeAdapter;
import com.seltevo.bss.viettelpos.v2.portabilitynew.asynctask.CheckPortingRequestAsyncTask;
import com.seltevo.bss.viettelpos.v2.portabilitynew.asynctask.GetKnowledgeAsyncTask;
import com.seltevo.bss.viettelpos.v2.portabilitynew.asynctask.GetStockModelByIMEIAsyncTask;
import com.seltevo.bss.viettelpos.v2.portabilitynew.objects.KnowledgeObject;
import com.seltevo.bss.viettelpos.v2.portabilitynew.objects.PortingObject;
import com.seltevo.bss.viettelpos.v2.portabilitynew.presenter.AppParamPresenter;
import com.seltevo.bss.viettelpos.v2.portabilitynew.presenter.AppParamView;
import com.seltevo.bss.viettelpos.v2.pretopost.IProductResults;
import com.seltevo.bss.viettelpos.v2.sim.FullScannerActivity;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getAnypayBalance.response.AnypayBalance;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getAppParam.object.AppParam;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getListProduct.response.ProductReason;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getListProduct.response.ProductResult;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getListProduct.response.ProductResults;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getProductPrice.input.ProductPriceRawInput;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getProductPrice.response.ProductPrice;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_viewContract.response.ViewContract;
import com.google.android.gms.common.util.CollectionUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Acts as the view for several async tasks and presenters; each listener method below is a
 * callback that updates widgets or moves the porting flow on.
 */
public class LineInformationActivity extends BaseActivity
        implements InputSubcriberInformationPresenter.InputSubcriberInformationView,
        GetListVasPackageAsyncTask.OnGetListVasPackageListener,
        GetAnypayBalanceAsyncTask.OnGetAnypayBalanceListener,
        GetStockModelByIMEIAsyncTask.GetStockModelByIMEIAsyncTaskListener,
        AppParamView,
        GetKnowledgeAsyncTask.GetKnowledgeAsyncTaskListener,
        HandleApiResponseListener {

    private static final String TAG = InputSubcriberInformationActivity.class.getSimpleName();
    /**
     * These three request codes tell onActivityResult which launched screen is returning: the SIM
     * scan, the device scan or the video player.
     */
    private final int REQUEST_SERIAL_SIM = 333;
    private final int REQUEST_SERIAL_TEAM = 334;
    private static final int REQUEST_PLAY_VIDEO_RESULT = 335;

    @BindView(R.id.spinner_plan)
    protected Spinner planSpinner;
    @BindView(R.id.spinner_reason)
    protected Spinner sReason;

    @BindView(R.id.tv_term)
    protected TextView tvTerm;
    @BindView(R.id.imei_layout)
    protected View imeiLayout;

    @BindView(R.id.imei_row)
    protected View imeiRow;
    @BindView(R.id.tv_paymentValues)
    protected TextView paymentValues;

    @BindView(R.id.tv_totalValue)
    protected TextView totalValue;

    @BindView(R.id.tv_equipmentValues)
    protected TextView equipment;


    @BindView(R.id.edit_serial_sim)
    protected EditText serialSimText;

    @BindView(R.id.calculate_button)
    Button calculateButton;

    @BindView(R.id.edit_serial)
    protected EditText serialDeviceText;

    @BindView(R.id.model_name_text)
    TextView modelNameText;

    @BindView(R.id.continue_button)
    Button continueButton;

    @BindView(R.id.package_row)
    TableRow packageRow;

    @BindView(R.id.package_layout)
    LinearLayout packageLayout;

    @BindView(R.id.package_spinner)
    protected Spinner packageSpinner;

    @BindView(R.id.description_package)
    TextView descriptionPackageText;

    @BindView(R.id.term_checkbox)
    protected AppCompatCheckBox termCheckbox;

    @BindView(R.id.anypay_balance_text)
    TextView anypayBalanceText;

    @BindView(R.id.lst_payment_detail)
    RecyclerView lstPaymentDetail;

    @BindView(R.id.time_used_text)
    TextView timeUsedText;

    @BindView(R.id.total_layout)
    TableLayout totalLayout;

    private AppParamPresenter appParamPresenter;
    private InputSubcriberInformationPresenter presenter;
    /**
     * Holds the last plan list from the presenter; continue copies its total time used into the
     * porting object.
     */
    private ProductResults productResults;
    /**
     * selectedPlan and selectedReason are set only by the spinner listeners, so they stay null
     * until the presenter has delivered plans and the user (or the spinner's initial selection)
     * picks one.
     */
    private ProductResult selectedPlan;
    private ProductReason selectedReason;

    private VasPackage selectedVasPackage;
    private ArrayAdapter<VasPackage> vasPackageAdapter;

    /**
     * Starts true and is turned off only when the app parameter comes back as "0";
     * onHandleApiSuccess reads it to decide whether to run the video check.
     */
    private boolean isShowVideo = true;
    /**
     * Replaced by the object from the intent extras in initData; it is a fresh empty object only
     * when the activity starts with no extras.
     */
    private PortingObject selectedPorting = new PortingObject();
    /**
     * Backs the VAS spinner; its index 0 is the "none" entry added in onGetListVasPackageSuccess,
     * and the adapter is filled from it in the same order, so spinner positions index straight
     * into this list.
     */
    private ArrayList<VasPackage> listVasPackage = new ArrayList<>();

    /**
     * Shared by the IMEI watcher and imeiRunnable so a pending model lookup can be cancelled and
     * rescheduled on each keystroke.
     */
    private Handler imeiHandler = new Handler();

    private TextWatcher onTextChange = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // For postpaid lines, any edit to the SIM serial disables continue and re-enables
            // calculate, so the price must be recalculated with the new serial before continuing.
            if (!isPlanPrepaid()) {
                // PostPaid
                calculateButton.setEnabled(true);
                continueButton.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_line_information);
        ButterKnife.bind(this);
        initData();
    }

    @Override
    protected String getTitleScreen() {
        return getString(R.string.mnp_information_line);
    }

    AlertDialog dialogTerm;
    private DeclarationKnowledgeAdapter adapter;

    /**
     * Runs once from onCreate after ButterKnife binding, because it reads and configures the bound
     * views.
     */
    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Reads the PortingObject under the same "PORTING_OBJECT" key that moveToNextScreen
            // uses to pass it on.
            selectedPorting = (PortingObject) bundle.getSerializable("PORTING_OBJECT");
        }

        initTermCheckbox();

        // Seeds the price input with the customer and coverage data already in the porting object;
        // the presenter keeps this input for its later price requests.
        ProductPriceRawInput productPriceRawInput = new ProductPriceRawInput();
        productPriceRawInput.setPortingRequestId(selectedPorting.getPortingRequestId());
        productPriceRawInput.setCoverage(selectedPorting.getCoverage());
        productPriceRawInput.setCoveragreAgreement1(selectedPorting.getCoverageAgreement1());
        productPriceRawInput.setCoveragreAgreement2(selectedPorting.getCoverageAgreement2());
        productPriceRawInput.setReceiveByEmail(selectedPorting.getEmail());
        productPriceRawInput.setContactPhone(selectedPorting.getOtherNumberPhone());
        productPriceRawInput.setAddress(selectedPorting.getAddress());
        productPriceRawInput.setDepartment(selectedPorting.getDepartment());
        productPriceRawInput.setProvince(selectedPorting.getProvince());
        productPriceRawInput.setDistrict(selectedPorting.getDistrict());

        presenter = new InputSubcriberInformationPresenter(this, productPriceRawInput);
        appParamPresenter = new AppParamPresenter(this);
        // Fetches the video-display setting; the answer arrives in onGetAppParamSuccess and only
        // changes isShowVideo.
        appParamPresenter.getConfigShowVideoMNP();
        // Binds an adapter for the still-empty package list so the spinner has one before the VAS
        // list arrives.
        initVasPackage();

        // Prepaid lines hide the price breakdown and calculate button and can continue at once;
        // postpaid lines show the breakdown and keep continue disabled until a price has been
        // calculated.
        if (isPlanPrepaid()) {
            setTotalLayoutVisibility(false);
            setPackageLayoutVisibility(true);
            calculateButton.setVisibility(View.GONE);
            continueButton.setEnabled(true);
        } else {
            setTotalLayoutVisibility(true);
            setPackageLayoutVisibility(false);
            calculateButton.setVisibility(View.VISIBLE);
            continueButton.setEnabled(false);
        }

        // Watchers are attached only after the button states above are set, so their own enabling
        // and disabling applies from then on.
        serialSimText.addTextChangedListener(onTextChange);
        serialDeviceText.addTextChangedListener(onIMEITextChange);

        // Load plans and total time used
        getListProduct(isPlanPrepaid());

        // Load Anypay balance & Vas Package if Prepaid
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 100 ms after initData. The Anypay balance is fetched for every line type,
                // and the VAS list only for prepaid, because only prepaid shows the package
                // section.
                getAnypayBalance();
                if (isPlanPrepaid()) {
                    getVasPackage(); // Only get Vas Package at Prepaid
                }
            }
        }, 100);
    }

    /**
     * The checkbox label is a separate TextView whose condition text opens the declaration dialog
     * when tapped; LinkMovementMethod is needed for the ClickableSpan to receive clicks.
     */
    private void initTermCheckbox() {

        SpannableString ss = new SpannableString("Acepto las Condiciones establecidas en la solicitud de portabilidad");
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                showPopup();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
                ds.setColor(getResources().getColor(R.color.team_highlight));
            }
        };
        // Offset 11 skips the 11 characters of "Acepto las " (ten letters plus two spaces), so
        // only "Condiciones..." to the end of the string is underlined, colored and clickable.
        ss.setSpan(clickableSpan, 11, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvTerm.setText(ss);
        tvTerm.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Builds the declaration dialog but does not show it; it is shown from
     * onGetKnowledgeSuccessful once the knowledge list has loaded, and the progress indicator
     * started here is hidden by either knowledge callback.
     */
    private void showPopup() {
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_declaration_knowledge, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(LineInformationActivity.this);
        Button btnContinue = dialogView.findViewById(R.id.btn_continue);
        builder.setView(dialogView);
        builder.setCancelable(true);
        // dialogTerm and adapter are fields because the knowledge callbacks fill and show them
        // after this method returns.
        dialogTerm = builder.create();

        initDataForDialog(dialogView);
        GetKnowledgeAsyncTask task = new GetKnowledgeAsyncTask(this);
        task.setKnowledgeListener(this);
        showWaitProgress(LineInformationActivity.this);
        task.execute();

        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogTerm.cancel();
            }
        });
    }

    private void initDataForDialog(View view) {
        RecyclerView rv = view.findViewById(R.id.declaration_recyclerView);
        adapter = new DeclarationKnowledgeAdapter(this);
        // Each popup replaces the checkbox listener so that ticking or unticking the main checkbox
        // is mirrored into the newest dialog adapter.
        termCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                adapter.setTermChecked(isChecked);
            }
        });
        rv.setAdapter(adapter);

    }

    private void setPackageLayoutVisibility(boolean isVisible) {
        if (isVisible) {
            packageRow.setVisibility(View.VISIBLE);
            packageLayout.setVisibility(View.VISIBLE);
        } else {
            packageRow.setVisibility(View.GONE);
            packageLayout.setVisibility(View.GONE);
        }
    }

    private void setTotalLayoutVisibility(boolean isVisible) {
        if (isVisible) {
            lstPaymentDetail.setVisibility(View.VISIBLE);
            totalLayout.setVisibility(View.VISIBLE);
        } else {
            lstPaymentDetail.setVisibility(View.GONE);
            totalLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Maps the prepaid flag to the plan-type string that the presenter expects; the result comes
     * back through updateProduct.
     */
    private void getListProduct(boolean isPrepaid) {
        String planType;
        if (isPrepaid) {
            planType = "Prepaid";
        } else {
            planType = "Postpaid";
        }

        presenter.getListProductMNP(planType, selectedPorting.getPortingRequestId());
    }

    /**
     * Result arrives in onGetListVasPackageSuccess, which rebuilds the package spinner.
     */
    private void getVasPackage() {
        GetListVasPackageAsyncTask asyncTask = new GetListVasPackageAsyncTask();
        asyncTask.setOnGetListVasPackageListener(this);

        asyncTask.execute();
    }

    private void getAnypayBalance() {
        GetAnypayBalanceAsyncTask asyncTask = new GetAnypayBalanceAsyncTask();
        asyncTask.setOnGetAnypayBalanceListener(this);
        asyncTask.execute();
    }

    @Override
    public void goToContract(ViewContract viewContract) {

    }

    /**
     * Presenter callback after a price request; fills the totals and rebuilds the payment
     * breakdown list with the service-charge and prepaid-charge label and fee pairs.
     */
    @Override
    public void updatePrice(ProductPrice productPrice) {

        totalValue.setText(productPrice.getTotal());
        paymentValues.setText(productPrice.getAdvancePayment());
        equipment.setText(productPrice.getEquimentPrice());

        PaymentDetailAdapter adapter = new PaymentDetailAdapter(PaymentDetailAdapter.init(
                productPrice.getServiceChargeLabel(), productPrice.getServiceChargeFee(),
                productPrice.getPrepaidChargeLabel(), productPrice.getPrepaidChargeFee()
        ), this.getApplicationContext());
        LinearLayoutManager manager = new LinearLayoutManager(this.getApplicationContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        lstPaymentDetail.setVisibility(View.VISIBLE);
        lstPaymentDetail.setLayoutManager(manager);
        lstPaymentDetail.setNestedScrollingEnabled(false);
        // Fixed size and disabled nested scrolling fit the short breakdown list inside the
        // enclosing scrolling layout.
        lstPaymentDetail.setHasFixedSize(true);
        lstPaymentDetail.setAdapter(adapter);
    }

    /**
     * Called by the presenter when the price is ready; this is the only place continue becomes
     * enabled for postpaid lines after a selection or text change disabled it.
     */
    @Override
    public void showContractButton() {
        calculateButton.setEnabled(true);
        continueButton.setEnabled(true);
    }

    /**
     * Casts the presenter's result to the concrete ProductResults type, then refreshes the plan
     * spinner and the days-used label.
     */
    @Override
    public void updateProduct(IProductResults productResults) {
        this.productResults = (ProductResults) productResults;
        updatePlanSpinner();
    }

    /**
     * Puts a "none" entry with an empty code at index 0, so a prepaid customer can leave the VAS
     * package unselected; example: 3 packages from the server give 4 spinner entries.
     */
    @Override
    public void onGetListVasPackageSuccess(List<VasPackage> vasPackageList) {
        listVasPackage.clear();

        VasPackage vasPackageSelectNone = new VasPackage();
        vasPackageSelectNone.setVasName(getString(R.string.select_none_vas));
        vasPackageSelectNone.setVasCode("");

        listVasPackage.add(vasPackageSelectNone);
        listVasPackage.addAll(vasPackageList);

        // A new adapter is built from the refreshed list, replacing the empty one bound in
        // initData.
        initVasPackage();
        hideWaitProgress();
    }

    @Override
    public void onGetAnypayBalanceSuccess(AnypayBalance anypayBalance) {
        anypayBalanceText.setText(MessageFormat.format(getString(R.string.inform_anypay_balance), anypayBalance.getAnypayBalance()));
    }

    /**
     * Scans the device serial; the scanner returns its text under the
     * "RESULT_ACTIVITY_IMEI_HANDSET" extra, which onActivityResult reads for both scan types.
     */
    @OnClick(R.id.serial_button)
    public void onClickSerial() {
        this.hideSoftKeyboard();
        Intent intent = new Intent(LineInformationActivity.this, FullScannerActivity.class);
        intent.putExtra("RESULT_DATA", "RESULT_ACTIVITY_IMEI_HANDSET");
        startActivityForResult(intent, REQUEST_SERIAL_TEAM);
    }

    /**
     * Same scanner and result extra as the device scan; only the request code differs, which
     * routes the result into the SIM field.
     */
    @OnClick(R.id.serial_sim_button)
    public void onClickSerialSim() {
        this.hideSoftKeyboard();

        Intent intent = new Intent(LineInformationActivity.this, FullScannerActivity.class);
        intent.putExtra("RESULT_DATA", "RESULT_ACTIVITY_IMEI_HANDSET");
        startActivityForResult(intent, REQUEST_SERIAL_SIM);
    }

    /**
     * Postpaid price calculation: validates the form, resolves plan and offer, decides whether to
     * send the IMEI, and sends the price request to the presenter.
     */
    @OnClick(R.id.calculate_button)
    public void onCalculate() {
        this.hideSoftKeyboard();

        // Any non-empty validation message stops the calculation and is shown as an error.
        if (!TextUtils.isEmpty(validateData())) {
            show(getString(R.string.error), validateData());
            return;
        }

        String planCode = null;
        long offerId = 0;
        // If the plan's offer id is not numeric, the exception is logged and offerId stays 0
        // (planCode keeps whatever was read before the failure).
        try {
            planCode = selectedPlan.getProductCode();
            offerId = Long.valueOf(selectedPlan.getOfferId());
        } catch (Exception ex) {
            Timber.e(ex);
        }

        // When the porting object allows a promotion, this warns unless the offer name contains
        // both "IChip" and "29.9"; the warning does not return, so the price request below is
        // still sent.
        if (selectedPorting.isCanGetPromotion() && selectedPlan != null) {
            if (!selectedPlan.getOfferName().contains("IChip") || !selectedPlan.getOfferName().contains("29.9")) {
                show(getString(R.string.error), "Promotion only support Ichip 29.9C");
            }
        }

        String serialSim = serialSimText.getText().toString();

        String reasonId = selectedReason.getReasonId();
        String imeiDevice = null;

        // For debug
        if (ViettelApplication.isDebug) {
            // In debug builds both codes sent to the presenter and written to the log are replaced
            // with "DEBUG".
            reasonId = "DEBUG";
            planCode = "DEBUG";
        }

        // The IMEI is sent only when the field has text and the chosen reason includes a device
        // (or no reason is set); otherwise imeiDevice stays null.
        if (!TextUtils.isEmpty(serialDeviceText.getText()) && (selectedReason == null || selectedReason.isHasDevice())) {
            imeiDevice = serialDeviceText.getText().toString().trim();
        }

        // Looks up the device model alongside the price request so the model name label matches
        // the IMEI being priced.
        if (StringUtils.validString(imeiDevice)) {
            getStockModelByIMEI(imeiDevice);
        }
        if (Constant.WRITE_LOG_FILE) {
            MBCCSLogger.getInstance().writeToLog(TAG + ": SelectedPlanId " + planCode);
            MBCCSLogger.getInstance().writeToLog(TAG + ": SelectedReadonId " + reasonId);
        }
        // The advertising flag is passed in two argument positions; the literal "" and "1"
        // arguments are fixed for every request from this screen.
        presenter.getProductPrice(
                selectedPorting.getTraceCode(),
                selectedPorting.getPortingRequestId(),
                planCode,
                reasonId,
                "",
                "1",
                selectedPorting.getAllowReceiveAdvertisingSeltevo(),
                selectedPorting.getAllowReceiveAdvertisingSeltevo(),
                "1",
                serialSim,
                imeiDevice,
                selectedPorting.getPromotionId(),
                selectedPorting.getCouponCode(),
                offerId,
                selectedPorting.getAllowReceiveWebProtection()
        );
    }

    /**
     * Continue handler: after validation it writes every selection into the porting object before
     * the remote check, so the object passed onward reflects the form at this moment.
     */
    @OnClick(R.id.contract_button)
    protected void onClickContinue() {

        this.hideSoftKeyboard();

        if (!TextUtils.isEmpty(validateData())) {
            show(getString(R.string.error), validateData());
            return;
        }

        selectedPorting.setProductCode(selectedPlan.getProductCode());
        selectedPorting.setReasonId(selectedReason.getReasonId());
        selectedPorting.setReasonName(selectedReason.getName());
        // May be the "none" entry with an empty code, or null when no package has been selected
        // (for example on postpaid lines, where the package section is hidden).
        selectedPorting.setVasPackage(selectedVasPackage);
        selectedPorting.setSerialSim(serialSimText.getText().toString().trim());
        selectedPorting.setImeiDevice(serialDeviceText.getText().toString().trim());

        // productResults is null until the presenter has returned the plan list, in which case the
        // total time is not set.
        if (productResults != null) {
            selectedPorting.setTotalTime(productResults.getTotalTimeUsed());
        }

        selectedPorting.setTeamModel(modelNameText.getText().toString().trim());

        // Repeats the porting request id check from validateData before calling the server.
        if (!TextUtils.isEmpty(selectedPorting.getPortingRequestId())) {
            checkPortingCondition();
        } else {
            show(getString(R.string.error), getString(R.string.text_warning_porting_request));
        }
    }

    /**
     * With no results the days label is cleared and the spinners keep their previous contents.
     */
    private void updatePlanSpinner() {
        if (productResults != null) {
            loadPlanSpinner(productResults.getProductResults());
            timeUsedText.setText(productResults.getTotalTimeUsed() + " " + getString(R.string.days));
        } else {
            timeUsedText.setText("");
        }
    }

    /**
     * A null list returns early and leaves the previous adapter and selection in place.
     */
    protected void loadPlanSpinner(final List<ProductResult> listPlan) {
        if (listPlan == null) return;

        ArrayAdapter<ProductResult> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, new ArrayList<ProductResult>());
        dataAdapter.addAll(listPlan);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        planSpinner.setAdapter(dataAdapter);

        // Every plan selection re-disables continue for postpaid lines and reloads the reason
        // spinner from that plan's reasons, so a reason from another plan cannot stay selected.
        planSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                showCalculateButton();
                // Exceptions from reading the plan or its reasons are swallowed, leaving
                // selectedPlan and the reason spinner as they were set before the failure.
                try {
                    selectedPlan = listPlan.get(position);
                    if (selectedPlan != null) {
                        loadReasonSpinner(selectedPlan.getProductReasons());
                    } else {
                        loadReasonSpinner(new ArrayList<ProductReason>());
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * A null reason list returns early; an empty list clears the spinner, though selectedReason
     * keeps its previous value.
     */
    protected void loadReasonSpinner(final List<ProductReason> listProductReason) {
        if (listProductReason == null) return;
        ArrayAdapter<ProductReason> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, new ArrayList<ProductReason>());
        dataAdapter.addAll(listProductReason);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        sReason.setAdapter(dataAdapter);

        sReason.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                showCalculateButton();
                // isHasDevice decides whether the IMEI row is visible; it is compared with null in
                // validateData, so it may return no value.
                selectedReason = listProductReason.get(position);

                setIMEILayoutVisibility(selectedReason.isHasDevice());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void setIMEILayoutVisibility(boolean isVisible) {
        if (isVisible) {
            imeiRow.setVisibility(View.VISIBLE);
            imeiLayout.setVisibility(View.VISIBLE);
        } else {
            imeiRow.setVisibility(View.GONE);
            imeiLayout.setVisibility(View.GONE);
            // Hiding the IMEI row also clears the device field, which fires onIMEITextChange and
            // clears the model name, so no hidden IMEI is sent or copied into the porting object
            // later.
            serialDeviceText.setText("");
        }
    }

    /**
     * Positions in listVasPackage match spinner positions because the adapter is filled from that
     * list in the same order.
     */
    private void initVasPackage() {
        vasPackageAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, new ArrayList<VasPackage>());
        vasPackageAdapter.addAll(listVasPackage);
        vasPackageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        packageSpinner.setAdapter(vasPackageAdapter);
        packageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each selection updates both the chosen package and its description text.
                selectedVasPackage = listVasPackage.get(position);

                descriptionPackageText.setText(selectedVasPackage.getDescrption());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Shared by the plan and reason spinners: any change of selection on a postpaid line forces a
     * new price calculation before continue is enabled again.
     */
    private void showCalculateButton() {
        this.hideSoftKeyboard();
        if (!isPlanPrepaid()) {
            // PostPaid
            calculateButton.setEnabled(true);
            continueButton.setEnabled(false);
        }
    }

    /**
     * Returns the message for the first failed check in this order: plan, reason, porting request
     * id, SIM serial, terms checkbox, then device IMEI; null means the form is complete.
     */
    protected String validateData() {
        if (selectedPlan == null || !StringUtils.validString(selectedPlan.getProductCode())) {
            return getString(R.string.warning_null_plan);
        }

        // getReasonId is trimmed, so a reason id made only of spaces counts as missing.
        if (selectedReason == null || !StringUtils.validString(selectedReason.getReasonId().trim())) {
            return getString(R.string.warning_null_reason);
        } else if (TextUtils.isEmpty(selectedPorting.getPortingRequestId())) {
            return getString(R.string.text_warning_porting_request);
        } else if (!StringUtils.validString(serialSimText.getText().toString().trim())) {
            return getString(R.string.warning_empty_serial_sim);
        } else if (!termCheckbox.isChecked()) {
            return getString(R.string.warning_checkbox);
        } else if (selectedReason != null
                && serialDeviceText.getVisibility() == View.VISIBLE
                && (selectedReason.isHasDevice() == null || selectedReason.isHasDevice())
                && TextUtils.isEmpty(serialDeviceText.getText())
        ) {
            // The IMEI is required only when the device field is visible, the reason does not rule
            // out a device (true or unset), and the field is empty.
            return getString(R.string.warning_empty_serial_handset);
        }
        return null;
    }

    /**
     * Asks whether a video must be shown for this flow; the listener switches back to the UI
     * thread because it touches dialogs and starts activities.
     */
    private void checkShowPlayVideo() {
        showWaitProgress(this);
        CheckVideoManager manager = new CheckVideoManager(getActivity());
        manager.setCheckVideoListener(new CheckVideoManager.OnCheckVideoListener() {
            @Override
            public void onCheckVideoResult(boolean isError, boolean isShowVideo) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideWaitProgress();
                        // A failed check shows an error and stays on this screen; it does not fall
                        // back to moving on.
                        if (isError) {
                            CommonActivity.createAlertDialog(LineInformationActivity.this, getString(R.string.error_request_not_response), getString(R.string.error)).show();
                        } else {
                            if (isShowVideo) {
                                Intent intent = PlayVideoActivity.newInstance(LineInformationActivity.this,
                                        selectedPlan.getOfferId(),
                                        selectedPlan.getOfferName()
                                );
                                // The video is played for the selected plan's offer; the next
                                // screen opens only when the player returns RESULT_OK, handled in
                                // onActivityResult.
                                startActivityForResult(intent, REQUEST_PLAY_VIDEO_RESULT);
                            } else {
                                moveToNextScreen();
                            }
                        }
                    }
                });

            }
        });

        manager.checkVideo();
    }

    /**
     * Passes the filled porting object under the same extra key this activity reads in initData.
     */
    private void moveToNextScreen() {
        Intent intent;
        intent = new Intent(this, PortabilityRequestActivity.class);
        intent.putExtra("PORTING_OBJECT", selectedPorting);
        startActivity(intent);
    }

    /**
     * Non-OK results (for example a cancelled scan or video) change nothing here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        this.hideSoftKeyboard();
        if (RESULT_OK == resultCode) {
            if (REQUEST_SERIAL_SIM == requestCode) {
                // Only the digits of the scanned text are kept; example: "89 34-01" becomes
                // "893401".
                String tmp = StringUtils.filterDigits(data.getStringExtra("RESULT_ACTIVITY_IMEI_HANDSET"));
                serialSimText.setText(tmp);
                serialSimText.requestFocus();
            } else if (REQUEST_SERIAL_TEAM == requestCode) {
                String tmp = StringUtils.filterDigits(data.getStringExtra("RESULT_ACTIVITY_IMEI_HANDSET"));
                serialDeviceText.setText(tmp);
                serialDeviceText.requestFocus();

                // A device scan looks up the model at once instead of waiting for the typing
                // delay.
                if (StringUtils.validString(tmp)) {
                    getStockModelByIMEI(tmp);
                }
            } else if (REQUEST_PLAY_VIDEO_RESULT == requestCode) {
                moveToNextScreen();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Prepaid is the plan type whose id is "01"; any other id is treated as postpaid, and a null
     * porting object counts as prepaid.
     */
    private boolean isPlanPrepaid() {
        if (selectedPorting == null) return true;

        return selectedPorting.getPlanTypeSeltevo().getId().equals("01");
    }

    /**
     * An empty or invalid model name leaves the label unchanged; it was already cleared when the
     * IMEI text changed.
     */
    @Override
    public void onGetStockModelByIMEISuccessful(String modelName) {
        if (StringUtils.validString(modelName)) {
            modelNameText.setText(modelName);
        }
    }

    @Override
    public void onGetStockModelByIMEIFail(String errorCode, String description) {
        hideWaitProgress();
        // A "TOKEN_INVALID" code in any letter case returns the user to login; other failures
        // clear the model name and show the server description.
        if ("TOKEN_INVALID".equalsIgnoreCase(errorCode)) {
            CommonActivity.BackFromLogin(this, description);
        } else {
            modelNameText.setText("");
            show(getString(R.string.error), description);
        }
    }

    /**
     * Only the first parameter's value is read; "0" turns the video off, while an empty list, an
     * empty value or any other value leaves the current setting.
     */
    @Override
    public void onGetAppParamSuccess(List<AppParam> data) {
        if (CollectionUtils.isEmpty(data)) {
            return;
        }

        String parValue = data.get(0).getParValue();

        if (TextUtils.isEmpty(parValue)) {
            return;
        } else {
            if (parValue.equals("0")) {
                isShowVideo = false;
            }
        }


    }

    /**
     * The trace code from the porting object is sent with each model lookup; the result arrives in
     * one of the two stock-model callbacks.
     */
    private void getStockModelByIMEI(String pModelIMEI) {
        GetStockModelByIMEIAsyncTask asyncTask = new GetStockModelByIMEIAsyncTask(this, pModelIMEI, selectedPorting.getTraceCode());
        asyncTask.setStockModelByIMEIListener(this);
        asyncTask.execute();
    }

    /**
     * Clears the model name on every edit so a stale model is never shown for a changed IMEI, and
     * on postpaid lines forces a new price calculation.
     */
    private TextWatcher onIMEITextChange = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence cs, int start, int before, int count) {
            if (!isPlanPrepaid()) {
                // PostPaid
                calculateButton.setEnabled(true);
                continueButton.setEnabled(false);
            }

            modelNameText.setText("");

            // Look up the device model once typing pauses for 2 seconds
            if (cs.length() > 8) {
                // Removing the pending runnable before posting means only the last edit schedules
                // a lookup; typing a 15-digit IMEI posts one from the 9th digit on, and a single
                // lookup fires 2 s after the last digit.
                imeiHandler.removeCallbacks(imeiRunnable);
                imeiHandler.postDelayed(imeiRunnable, 2000);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Reads the field at run time, so the lookup uses the text as it is 2 s after the last edit,
     * not the text that scheduled it.
     */
    private Runnable imeiRunnable = new Runnable() {
        @Override
        public void run() {
            getStockModelByIMEI(serialDeviceText.getText().toString().trim());
        }
    };

    /**
     * Fills the dialog built in showPopup and shows it only now, so the user never sees an empty
     * declaration list.
     */
    @Override
    public void onGetKnowledgeSuccessful(List<KnowledgeObject> listData) {
        hideWaitProgress();
        adapter.setListData(listData);
        // Copies the main checkbox state into the dialog before showing it, so both start in the
        // same state.
        adapter.setTermChecked(termCheckbox.isChecked());
        // When the adapter reports whether every declaration item is checked, the main terms
        // checkbox is set to match, which validateData then reads.
        adapter.setOnCheckedListener(new DeclarationKnowledgeAdapter.OnCheckedListener() {
            @Override
            public void onCheckedFull(boolean isChecked) {
                termCheckbox.setChecked(isChecked);
            }
        });

        dialogTerm.show();
    }

    /**
     * Unlike the stock-model failure, the "TOKEN_INVALID" comparison here is case-sensitive; the
     * dialog built in showPopup is not shown on failure.
     */
    @Override
    public void onGetKnowledgeFail(String errorCode, String description) {
        hideWaitProgress();
        if ("TOKEN_INVALID".equals(errorCode)) {
            CommonActivity.BackFromLogin(this, description);
        } else {
            show(getString(R.string.error), description);
        }
    }

    /**
     * Sends the porting request id, product code, ID document number and plan-type id to the
     * server; the answer comes back through onHandleApiSuccess or onHandleApiFailure.
     */
    private void checkPortingCondition() {
        showWaitProgress(this);
        CheckPortingRequestAsyncTask task = new CheckPortingRequestAsyncTask(
                this,
                selectedPorting.getPortingRequestId(),
                selectedPorting.getProductCode(),
                selectedPorting.getDni(),
                selectedPorting.getPlanTypeSeltevo().getId()
        );
        task.setListener(this);
        task.execute();
    }

    /**
     * Porting check passed: goes through the video check when the app parameter allows video,
     * otherwise straight to the next screen.
     */
    @Override
    public void onHandleApiSuccess() {
        hideWaitProgress();

        if (isShowVideo) {
            checkShowPlayVideo();
        } else {
            moveToNextScreen();
        }

    }

    /**
     * Failures of the porting check go to the shared error handler; the porting object keeps the
     * selections already copied into it.
     */
    @Override
    public void onHandleApiFailure(String errorCode, String description) {
        handleCommonError(errorCode, description);
    }

}
