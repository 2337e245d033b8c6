/*
 * Drives one pass through the screen in a fixed order. onCreate asks for the plan list and
 * updateProduct fills the plan spinner; a plan fills the reason spinner, and a reason shapes the
 * SIM and handset fields. Calculate prices the choice, Continue locks it, then the handset
 * agreement, the video check and the contract screen follow. Every change of plan, reason or
 * serial goes through clearPayment, so Continue refuses to run until the choice is priced again.
 * Each presenter callback first adopts the presenter's trace code.
 */
package com.seltevo.bss.viettelpos.v2.pretopostupdate.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import butterknife.OnClick;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.buyanypay.actitvities.PlayVideoActivity;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.commons.StringUtils;
import com.seltevo.bss.viettelpos.v2.commons.Utilities;
import com.seltevo.bss.viettelpos.v2.commons.asynctask.CheckVideoManager;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.BaseActivity;
import com.seltevo.bss.viettelpos.v2.portability.adapter.PaymentDetailAdapter;
import com.seltevo.bss.viettelpos.v2.pretopost.IProductResults;
import com.seltevo.bss.viettelpos.v2.pretopost.search.pos2_getPrepaidSubscriberInformationByIsdn.response.PrepaidSubscriberInformation;
import com.seltevo.bss.viettelpos.v2.pretopost.step3.PreToPostInputSubInfoPresenter;
import com.seltevo.bss.viettelpos.v2.pretopost.step3.pos2_getListProductForTransfer.response.ProductPrepaidReason;
import com.seltevo.bss.viettelpos.v2.pretopost.step3.pos2_getListProductForTransfer.response.ProductPrepaidResult;
import com.seltevo.bss.viettelpos.v2.pretopost.step3.pos2_getListProductForTransfer.response.ProductPrepaidResults;
import com.seltevo.bss.viettelpos.v2.pretopost.step3.pos2_getPaymentDetail.response.paymentDetail;
import com.seltevo.bss.viettelpos.v2.pretopost.step3.pos2_lockResourceTransfer.response.LockResource;
import com.seltevo.bss.viettelpos.v2.pretopostupdate.presenter.PreToPostDigitalHandsetPresenter;
import com.seltevo.bss.viettelpos.v2.pretopostupdate.presenter.PreToPostDigitalHandsetView;
import com.seltevo.bss.viettelpos.v2.sim.FullScannerActivity;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getProductPrice.input.ProductPriceRawInput;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getProductPrice.response.ProductPrice;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_viewContract.response.ViewContract;
import com.google.android.gms.maps.model.LatLng;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The new line of the prepaid line moved to postpaid (migration menu, after the customer's data
 * and populated centre): the postpaid plans it may take and their reasons
 * (pos2_getListProductForTransfer, by the trace code of the search), the SIM it goes on (the
 * current one for the reason "090285", else a SIM of the staff member's stock) and the handset
 * sold with a reason that has one. Calculate asks what the customer pays
 * (pos2_getPaymentDetail); Continue locks the SIM, number and plan with where the staff member is
 * (pos2_lockResourceTransfer), shows the agreement of a handset sold
 * (PreToPostDigitalHandsetPresenter), plays the plan's video when the staff member must watch it,
 * and opens the contract (PreToPostMigrationContractActivity) of the transaction locked.
 */
public class PreToPostLineInfoActivity extends BaseActivity implements PreToPostInputSubInfoPresenter.PreToPostInputSubInfo,
        PreToPostDigitalHandsetView {
    /** The reason whose line keeps the SIM it has. */
    private static final String KEEP_SIM_REASON = "090285";
    /**
     * Request codes that onActivityResult tells apart: the two scans write into different fields,
     * and only the video's result opens the contract.
     */
    private static final int REQUEST_SERIAL_SIM = 333;
    private static final int REQUEST_SERIAL_HANDSET = 334;
    private static final int REQUEST_PLAY_VIDEO = 335;

    @BindView(R.id.continue_button)
    Button continueButton;
    @BindView(R.id.btnSubmit)
    Button btnSubmit;
    @BindView(R.id.serial_sim_button)
    ImageView serialSimBtn;
    @BindView(R.id.imei_handset_button)
    ImageView imeiHandsetButton;
    @BindView(R.id.lineaSum_text)
    TextView lineaSumText;
    @BindView(R.id.spinnerPlan)
    Spinner sPlan;
    @BindView(R.id.spinnerReason)
    Spinner sReason;
    @BindView(R.id.linearImei)
    LinearLayout linearImei;
    @BindView(R.id.serialEditext)
    EditText serialSim;
    @BindView(R.id.imei_handset_input)
    EditText serial;
    @BindView(R.id.tv_plan_actual)
    TextView tv_plan_actual;
    @BindView(R.id.model_name_text)
    TextView tvModelName;
    @BindView(R.id.tv_totalValue)
    TextView totalValue;
    @BindView(R.id.tv_paymentValues)
    TextView paymentValues;
    @BindView(R.id.tv_equipmentValues)
    TextView equipment;
    @BindView(R.id.lst_payment_detail)
    RecyclerView lstPaymentDetail;
    @BindView(R.id.model_layout)
    LinearLayout modelLayout;

    /**
     * The search answer passed in as PREPAID_SUBS_INFOR. It supplies the trace code, the line's
     * number, plan and SIM serial, and the customer's document. goToContract writes the new plan
     * and model into it before it is handed on.
     */
    private PrepaidSubscriberInformation prepaidSubscriberInformation;
    /**
     * Consents and contact data passed in as PRODUCT_PRICE. It is never null after onCreate, so
     * the lock call can read its getters directly.
     */
    private ProductPriceRawInput productPriceInput;
    private PreToPostInputSubInfoPresenter presenter;
    /**
     * Starts as the search's trace code. keepTraceCode swaps in the presenter's value whenever
     * that is not empty, and every later call sends the current value.
     */
    private String traceCode;
    /**
     * Null while a spinner's select row is chosen; missing() reports this before any call uses
     * these fields.
     */
    private ProductPrepaidResult selectedPlan;
    private ProductPrepaidReason selectedReason;
    /** What the customer pays for the choice on screen; null until it is calculated again. */
    private paymentDetail paymentDetail;
    /**
     * Set when the lock answers; goToContractScreen reads its transId.
     */
    private LockResource lockResource;
    /** The contract the customer reads: the transaction's, or the agreement of the handset sold. */
    private String contractLink;

    /**
     * Formats amounts with at most two decimals and no trailing zeros: 7.0 shows as "7" and 7.5 as
     * "7.5", using the default locale's separator.
     */
    private final DecimalFormat f = new DecimalFormat("#.##");

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_to_post_line_info);
        ButterKnife.bind(this);

        // Both extras are optional. A missing search answer leaves traceCode null, and the plan
        // list is still asked for with it.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            prepaidSubscriberInformation = (PrepaidSubscriberInformation) extras.getSerializable("PREPAID_SUBS_INFOR");
            productPriceInput = (ProductPriceRawInput) extras.getSerializable("PRODUCT_PRICE");
        }
        // Falls back to an empty object so onContinueClick can read its consent getters without a
        // null check.
        if (productPriceInput == null) {
            productPriceInput = new ProductPriceRawInput();
        }
        if (prepaidSubscriberInformation != null) {
            traceCode = prepaidSubscriberInformation.getTraceCode();
            if (prepaidSubscriberInformation.getWsSubscriber() != null) {
                lineaSumText.setText(prepaidSubscriberInformation.getWsSubscriber().getIsdn());
                tv_plan_actual.setText(prepaidSubscriberInformation.getWsSubscriber().getProductCode());
            }
        }
        // The handset row, model row and detail list start hidden and Continue starts disabled;
        // they are turned on only once a choice is priced.
        linearImei.setVisibility(View.GONE);
        modelLayout.setVisibility(View.GONE);
        lstPaymentDetail.setVisibility(View.GONE);
        continueButton.setEnabled(false);
        // a new SIM or handset serial asks for the payment again
        TextWatcher serialWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires on every edit, including the setText calls of showReason and
                // onActivityResult, so a change made in code also drops the price.
                clearPayment();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        serialSim.addTextChangedListener(serialWatcher);
        serial.addTextChangedListener(serialWatcher);

        presenter = new PreToPostInputSubInfoPresenter(this);
        presenter.getListProduct(traceCode, null, null, null);
    }

    @Override
    protected String getTitleScreen() {
        return getString(R.string.pre_to_post_line_info);
    }

    // ---- plans and reasons ----------------------------------------------------------------

    @Override
    public void updateProduct(IProductResults productResults) {
        // Adopts the presenter's trace code before anything else, so later calls send its latest
        // non-empty value.
        keepTraceCode();
        // Index 0 is a name-only select row, so spinner position p maps to plans.get(p), and
        // position 0 means no plan is chosen.
        final List<ProductPrepaidResult> plans = new ArrayList<>();
        plans.add(new ProductPrepaidResult(getString(R.string.select_plan)));
        // The cast assumes the plan-list answer type; any other IProductResults would throw
        // ClassCastException. A null list leaves only the select row.
        if (((ProductPrepaidResults) productResults).getProductPrepaidResults() != null) {
            plans.addAll(((ProductPrepaidResults) productResults).getProductPrepaidResults());
        }
        ArrayAdapter<ProductPrepaidResult> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, plans);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sPlan.setAdapter(adapter);
        sPlan.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Choosing any plan, or going back to the select row, rebuilds the reason spinner,
                // which in turn resets the reason and the price.
                selectedPlan = position > 0 ? plans.get(position) : null;
                loadReasons(selectedPlan == null ? null : selectedPlan.getProductPrepaidReasons());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void loadReasons(List<ProductPrepaidReason> planReasons) {
        // Same layout as the plans: row 0 is the select row, and a plan whose reason list is null
        // yields only that row.
        final List<ProductPrepaidReason> reasons = new ArrayList<>();
        reasons.add(new ProductPrepaidReason(getString(R.string.select_reason)));
        if (planReasons != null) {
            reasons.addAll(planReasons);
        }
        ArrayAdapter<ProductPrepaidReason> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, reasons);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sReason.setAdapter(adapter);
        sReason.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedReason = position > 0 ? reasons.get(position) : null;
                showReason();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Resets now rather than waiting for the spinner's own selection callback after
        // setAdapter, so a reason from the previous plan never stays selected under the new plan.
        selectedReason = null;
        showReason();
    }

    /** The handset row for a reason that sells one; the line's own SIM for the reason that keeps it. */
    private void showReason() {
        // Hiding the handset row also empties its serial, so missing() and the calls never see a
        // handset left over from an earlier reason.
        boolean hasDevice = selectedReason != null && selectedReason.isHasDevice();
        linearImei.setVisibility(hasDevice ? View.VISIBLE : View.GONE);
        if (!hasDevice) {
            serial.setText("");
        }
        // For the reason that keeps the SIM, the field takes the line's current serial and is
        // locked along with the scan button. Example: pick that reason and the field shows the
        // line's serial, disabled; pick another reason and, because the field was disabled, it is
        // emptied and unlocked.
        if (selectedReason != null && KEEP_SIM_REASON.equals(selectedReason.getCode())
                && prepaidSubscriberInformation != null && prepaidSubscriberInformation.getWsSubscriber() != null) {
            serialSim.setText(prepaidSubscriberInformation.getWsSubscriber().getSerial());
            serialSim.setEnabled(false);
            serialSimBtn.setEnabled(false);
        } else if (!serialSim.isEnabled()) {
            // Reached only when the field was locked, so a serial the staff member typed or
            // scanned survives a switch between two other reasons.
            serialSim.setText("");
            serialSim.setEnabled(true);
            serialSimBtn.setEnabled(true);
        }
        // Runs even when no field changed, since a new reason alone changes the price.
        clearPayment();
    }

    // ---- payment ------------------------------------------------------------------------

    /** The first thing missing to sell the line (plan, reason, SIM, handset), or null. */
    private String missing() {
        // Checks in screen order and returns the first gap. Example: plan and reason set, the
        // reason sells a handset, SIM filled, handset empty: the handset warning comes back. A
        // serial made only of spaces counts as empty.
        if (selectedPlan == null) {
            return getString(R.string.warning_null_plan);
        }
        if (selectedReason == null) {
            return getString(R.string.warning_null_reason);
        }
        if (TextUtils.isEmpty(serialSim.getText().toString().trim())) {
            return getString(R.string.warning_empty_serial_sim);
        }
        if (selectedReason.isHasDevice() && TextUtils.isEmpty(serial.getText().toString().trim())) {
            return getString(R.string.warning_empty_serial_handset);
        }
        return null;
    }

    @OnClick(R.id.btnSubmit)
    void calculatorPaymentDetail() {
        hideSoftKeyboard();
        String missing = missing();
        if (missing != null) {
            show(getString(R.string.error), missing);
            return;
        }
        // The handset serial is sent only with a reason that sells one; otherwise null goes in its
        // place.
        String device = selectedReason.isHasDevice() ? serial.getText().toString().trim() : null;
        presenter.getPaymentDetail(traceCode, device, selectedPlan.getNodeId(), selectedReason.getReasonId(),
                prepaidSubscriberInformation.getCustomer().getIdNo(), null, null);
    }

    @Override
    public void showContractButton() {
        // The only place Continue is enabled; clearPayment disables it again on any later change.
        continueButton.setEnabled(true);
    }

    @Override
    public void updatePaymentDetail(paymentDetail detail) {
        keepTraceCode();
        // Stored before the null test, so a null answer also clears the screen and leaves Continue
        // refusing to run.
        paymentDetail = detail;
        if (detail == null) {
            clearPayment();
            return;
        }
        // Each amount passes through amount(), so a null one shows as empty text instead of
        // reaching the formatter.
        totalValue.setText(amount(detail.getTotal()));
        paymentValues.setText(amount(detail.getPrepaidFee()));
        equipment.setText(amount(detail.getEquipment()));
        // The two-row detail list is built only when both charges came back, each label paired
        // with its formatted total.
        if (detail.getService() != null && detail.getPrepaid() != null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            lstPaymentDetail.setLayoutManager(layoutManager);
            lstPaymentDetail.setNestedScrollingEnabled(false);
            lstPaymentDetail.setAdapter(new PaymentDetailAdapter(PaymentDetailAdapter.init(
                    detail.getService().getLabel(), amount(detail.getService().getTotal()),
                    detail.getPrepaid().getLabel(), amount(detail.getPrepaid().getTotal())), this));
            lstPaymentDetail.setVisibility(View.VISIBLE);
        }
        // The model row shows only for a valid model text, the same text later sent with the
        // handset agreement.
        if (StringUtils.validString(detail.getModel())) {
            tvModelName.setText(detail.getModel());
            modelLayout.setVisibility(View.VISIBLE);
        } else {
            modelLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Example: null gives "" and 12.0 gives "12".
     */
    private String amount(Double value) {
        return value == null ? "" : f.format(value);
    }

    /**
     * Forgets the price and blanks every payment view. Because onContinueClick refuses while
     * paymentDetail is null, the staff member must calculate again.
     */
    private void clearPayment() {
        paymentDetail = null;
        continueButton.setEnabled(false);
        totalValue.setText("");
        paymentValues.setText("");
        equipment.setText("");
        lstPaymentDetail.setVisibility(View.GONE);
        modelLayout.setVisibility(View.GONE);
    }

    /** The prices of the port-in presenter; this screen asks its payment with updatePaymentDetail. */
    @Override
    public void updatePrice(ProductPrice productPrice) {
    }

    // ---- lock, handset agreement, video --------------------------------------------------

    @OnClick(R.id.continue_button)
    void onContinueClick() {
        hideSoftKeyboard();
        String missing = missing();
        // Fields that pass missing() are not enough: a price for them must also be on screen.
        if (missing != null || paymentDetail == null) {
            show(getString(R.string.error), missing != null ? missing : getString(R.string.post_paid_warning_calculate_first));
            return;
        }
        // the lock carries where the staff member is
        if (!Utilities.isLocationEnabled(this)) {
            show(getString(R.string.error), getString(R.string.msg_turn_off_location));
            return;
        }
        // Read only after the location check passes; the coordinates travel with the lock.
        LatLng latLng = Utilities.getLatLng(this);
        String device = selectedReason.isHasDevice() ? serial.getText().toString().trim() : null;
        // The consents come from the earlier screen's productPriceInput. The SIM serial is the
        // field as shown, which for the reason that keeps the SIM is the line's own serial.
        presenter.getResourceTransfer(traceCode, selectedPlan.getNodeId(), selectedReason.getReasonId(), null,
                productPriceInput.getAllowReceiveAdvertisingSeltevo(), productPriceInput.getAllowReceiveAdvertising(), null,
                serialSim.getText().toString().trim(), device, prepaidSubscriberInformation, productPriceInput, null, null,
                latLng, null);
    }

    @Override
    public void goToContract(LockResource lockResource) {
        keepTraceCode();
        // Keeps the transaction for the contract screen and starts with the lock's link as the
        // contract; a handset agreement may replace it.
        this.lockResource = lockResource;
        this.contractLink = lockResource.getLink();
        // Writes the chosen plan's name into the search answer that travels to the contract
        // screen, and the priced model only when a handset is sold.
        if (prepaidSubscriberInformation.getWsSubscriber() != null) {
            prepaidSubscriberInformation.getWsSubscriber().setNewPlan(selectedPlan.getNodeName());
            prepaidSubscriberInformation.getWsSubscriber().setModelo(
                    selectedReason.isHasDevice() ? paymentDetail.getModel() : null);
        }
        if (selectedReason.isHasDevice()) {
            // The handset price is rounded to whole units, e.g. 199.6 becomes 200; a missing price
            // stays null.
            Long price = paymentDetail.getEquipment() == null ? null : Math.round(paymentDetail.getEquipment());
            new PreToPostDigitalHandsetPresenter(this).getHandsetAgreement(paymentDetail.getModel(),
                    serial.getText().toString().trim(), serial.getText().toString().trim(), price, paymentDetail.getModel());
        } else {
            // Without a handset there is no agreement, so the video check follows at once.
            checkShowPlayVideo();
        }
    }

    /** The agreement of the handset sold: the contract the customer reads. */
    @Override
    public void goToContract(ViewContract contract) {
        // An answer without a valid link keeps the lock's link, and either way the flow moves on
        // to the video check.
        if (contract != null && StringUtils.validString(contract.getLink())) {
            contractLink = contract.getLink();
        }
        checkShowPlayVideo();
    }

    private void checkShowPlayVideo() {
        // The wait dialog stays up until the check answers.
        showWaitProgress(this);
        CheckVideoManager checkVideoManager = new CheckVideoManager(this);
        checkVideoManager.setCheckVideoListener(new CheckVideoManager.OnCheckVideoListener() {
            @Override
            public void onCheckVideoResult(final boolean isError, final boolean isPlayVideo) {
                // The check may answer off the main thread, so the dialog and the next screen are
                // handled through runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideWaitProgress();
                        // On error the staff member stays on this screen; pressing Continue again
                        // asks for a new lock.
                        if (isError) {
                            CommonActivity.createAlertDialog(PreToPostLineInfoActivity.this,
                                    getString(R.string.error_request_not_response), getString(R.string.error)).show();
                        } else if (isPlayVideo) {
                            // The video's result comes back through onActivityResult as
                            // REQUEST_PLAY_VIDEO, and only RESULT_OK opens the contract.
                            startActivityForResult(PlayVideoActivity.newInstance(PreToPostLineInfoActivity.this,
                                    selectedPlan.getNodeId(), selectedPlan.getNodeName()), REQUEST_PLAY_VIDEO);
                        } else {
                            goToContractScreen();
                        }
                    }
                });
            }
        });
        checkVideoManager.checkVideo();
    }

    private void goToContractScreen() {
        // Hands on the updated search answer, the contract link, the locked transId as
        // PORTING_REQUEST, the trace code, the customer's document and the SIM serial as shown.
        Intent intent = new Intent(this, PreToPostMigrationContractActivity.class);
        intent.putExtra("PREPAID_SUBS_INFOR", prepaidSubscriberInformation);
        intent.putExtra("EXTRA_LINK", contractLink);
        intent.putExtra("PORTING_REQUEST", lockResource.getTransId());
        intent.putExtra("traceCode", traceCode);
        intent.putExtra("RUC_DNI", prepaidSubscriberInformation.getCustomer().getIdNo());
        intent.putExtra("SERIAL_SIM", serialSim.getText().toString().trim());
        startActivity(intent);
    }

    private void keepTraceCode() {
        // An empty or null value from the presenter leaves the current trace code in place, so an
        // answer without one never erases it.
        if (!TextUtils.isEmpty(presenter.getTraceCode())) {
            traceCode = presenter.getTraceCode();
        }
    }

    // ---- scans ---------------------------------------------------------------------------

    @OnClick(R.id.serial_sim_button)
    void onClickSerialSim() {
        hideSoftKeyboard();
        // A locked field holds the line's own serial for the reason that keeps the SIM, so no scan
        // may replace it.
        if (!serialSim.isEnabled()) {
            return;
        }
        Intent intent = new Intent(this, FullScannerActivity.class);
        intent.putExtra(FullScannerActivity.RESULT_DATA, "RESULT_ACTIVITY_IMEI_HANDSET");
        startActivityForResult(intent, REQUEST_SERIAL_SIM);
    }

    @OnClick(R.id.imei_handset_button)
    void onClickSerial() {
        hideSoftKeyboard();
        Intent intent = new Intent(this, FullScannerActivity.class);
        intent.putExtra(FullScannerActivity.RESULT_DATA, "RESULT_ACTIVITY_IMEI_HANDSET");
        startActivityForResult(intent, REQUEST_SERIAL_HANDSET);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled scan changes nothing, and a video not finished with RESULT_OK does not open
        // the contract.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_PLAY_VIDEO) {
            goToContractScreen();
        } else if (data != null && (requestCode == REQUEST_SERIAL_SIM || requestCode == REQUEST_SERIAL_HANDSET)) {
            // The scanned text goes through StringUtils.filterDigits and into the field of the
            // scan that was asked for; the text watcher then clears the price.
            String read = StringUtils.filterDigits(data.getStringExtra("RESULT_ACTIVITY_IMEI_HANDSET"));
            (requestCode == REQUEST_SERIAL_SIM ? serialSim : serial).setText(read);
        }
    }
}
