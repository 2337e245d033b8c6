/*
 * Collects the plan, reason, promotion, SIM and handset serials and four consent answers for a
 * porting request, has the presenter price them, and then leads on to the contract screen.
 * onCreate reads the inputs from the intent extras or the saved state, then builds the presenter,
 * and loadData asks it for products. updateProduct fills the plan spinner. A plan selection fills
 * the reason spinner, and a reason selection fills the promotion spinner. Submit validates and
 * calls getProductPrice, and the price comes back through updatePrice. Every edit disables the
 * view-contract button, and only showContractButton enables it again, so a contract is always
 * built from inputs that were priced.
 */
package com.seltevo.bss.viettelpos.v2.portability.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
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
import com.seltevo.bss.viettelpos.v2.commons.helpers.MBCCSLogger;
import com.seltevo.bss.viettelpos.v2.connectprepaid.asyncTasks.GetAdvertisingAsyncTask;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.BaseActivity;
import com.seltevo.bss.viettelpos.v2.portability.adapter.PaymentDetailAdapter;
import com.seltevo.bss.viettelpos.v2.portability.presenter.InputSubcriberInformationPresenter;
import com.seltevo.bss.viettelpos.v2.pretopost.IProductResults;
import com.seltevo.bss.viettelpos.v2.sim.FullScannerActivity;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getListProduct.response.ProductReason;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getListProduct.response.ProductResult;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getListProduct.response.ProductResults;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getListProduct.response.Promotion;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getProductPrice.input.ProductPriceRawInput;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getProductPrice.response.ProductPrice;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_viewContract.response.ViewContract;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Acts as the presenter's view callback and as the listener for the advertising fetch started by
 * the allow-receive-web button.
 */
public class InputSubcriberInformationActivity extends BaseActivity implements InputSubcriberInformationPresenter.InputSubcriberInformationView,
        GetAdvertisingAsyncTask.GetGetAdvertisingListener {

    /**
     * Prefix for the MBCCSLogger lines written in onSubmit and for the debug logs of scanner
     * results.
     */
    private static final String TAG = InputSubcriberInformationActivity.class.getSimpleName();

    @BindView(R.id.spinner_promotion)
    protected Spinner sPromotion;
    @BindView(R.id.spinner_plan)
    protected Spinner sPlan;
    @BindView(R.id.spinner_reason)
    protected Spinner sReason;
    /**
     * Opens the scanner for the handset serial field; its result comes back under
     * REQUEST_SERIAL_TEAM.
     */
    @BindView(R.id.btn_serial)
    ImageView ivSerial;
    @BindView(R.id.edit_serial)
    protected EditText serial;
    /**
     * Opens the scanner for the SIM serial field; its result comes back under REQUEST_SERIAL_SIM.
     */
    @BindView(R.id.btn_serial_sim)
    ImageView ivSerialSim;
    @BindView(R.id.edit_serial_sim)
    protected EditText serialSim;
    @BindView(R.id.tv_totalValue)
    protected TextView totalValue;
    /**
     * Filled only in updatePrice, with the service and prepaid charge rows of the last price.
     */
    @BindView(R.id.lst_payment_detail)
    RecyclerView lstPaymentDetail;
    @BindView(R.id.tv_paymentValues)
    protected TextView paymentValues;
    @BindView(R.id.tv_equipmentValues)
    protected TextView equipment;
    /**
     * This view and the next one are shown or hidden together, following the hasDevice flag of the
     * selected reason.
     */
    @BindView(R.id.tv_serrial_handset)
    protected View viewSerrialHandset;
    @BindView(R.id.tv_serrial_handset_)
    protected View viewSerrialHandset_;
    /**
     * Disabled by every spinner change and text edit, and enabled only by showContractButton.
     */
    @BindView(R.id.btnViewContract)
    Button viewContract;
    @BindView(R.id.btnSubmit)
    Button submit;
    /**
     * Shows the total time used from the product results followed by the days unit, or empty text
     * if that value can't be read.
     */
    @BindView(R.id.time_used_value_post)
    TextView timeUsedValuePost;
    /**
     * Promotion row, visible only when canGetPromotion was passed in as true.
     */
    @BindView(R.id.tr_promotion)
    View trPromotion;
    @BindView(R.id.scrollView)
    NestedScrollView scrollView;

    /********************************
     * CONSENT CHECK BOXES
     */
    @BindView(R.id.checkBox_accept_receiveByEmail)
    protected CheckBox checkBox_accept_receiveByEmail;
    /**
     * Each consent has an accept box and a not-accept box; onValidateOption requires one box of
     * every pair to be checked.
     */
    @BindView(R.id.checkBox_not_accept_receiveByEmail)
    protected CheckBox checkBox_not_accept_receiveByEmail;

    @BindView(R.id.checkBox_accept_receiveAdsFromSeltevo)
    protected CheckBox checkBox_accept_receiveAdsFromSeltevo;
    @BindView(R.id.checkBox_not_accept_receiveAdsFromSeltevo)
    protected CheckBox checkBox_not_accept_receiveAdsFromSeltevo;

    @BindView(R.id.checkBox_accept_receiveAdsFromOthers)
    protected CheckBox checkBox_accept_receiveAdsFromOthers;
    @BindView(R.id.checkBox_not_accept_receiveAdsFromOthers)
    protected CheckBox checkBox_not_accept_receiveAdsFromOthers;
    @BindView(R.id.checkBox_accept_useSensitiveData)
    protected CheckBox checkBox_accept_useSensitiveData;
    @BindView(R.id.checkBox_not_accept_useSensitiveData)
    protected CheckBox checkBox_not_accept_useSensitiveData;

    /**
     * Last product results received in updateProduct, cast from the presenter's interface type.
     */
    ProductResults products;
    /**
     * Reasons of the current plan, in the same order as the reason spinner's adapter.
     */
    protected List<ProductReason> listProductReason;
    /**
     * Plans in the same order as the plan spinner's adapter, so a spinner position indexes this
     * list directly.
     */
    protected List<ProductResult> listPlan;
    /**
     * Set from the plan spinner's selection; onSubmit and validateData read its product code, and
     * onSubmit also reads its offer id.
     */
    protected ProductResult selectedPlan;
    /**
     * Set from the reason spinner; its hasDevice flag decides whether a handset serial is shown,
     * required and sent.
     */
    protected ProductReason selectedReason;
    /**
     * Stays null until a promotion is selected, in which case onSubmit sends an empty promotion
     * code.
     */
    private Promotion selectedPromotion;
    protected InputSubcriberInformationPresenter presenter;

    /**
     * Received from the caller; only its porting request id is read here, and the whole object is
     * handed to the presenter.
     */
    protected ProductPriceRawInput productPriceInput;
    /**
     * traceCode is replaced by the presenter's trace code after each callback where that code is
     * non-empty, so later requests reuse the newest one.
     */
    protected String traceCode, portingId, promotionId, couponCode, dni;
    /**
     * Controls whether the promotion row is shown and whether submit checks the plan's offer name.
     */
    private boolean canGetPromotion;

    /**
     * The three request codes must stay distinct, because onActivityResult uses them alone to
     * route a result to the SIM field, the handset field or the video step.
     */
    protected static final int REQUEST_PLAY_VIDEO_RESULT = 335;
    private final int REQUEST_SERIAL_SIM = 333;
    private final int REQUEST_SERIAL_TEAM = 334;

    private View.OnClickListener onDataChange = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showSubmitButton();
        }
    };

    @Override
    protected String getTitleScreen() {
        return getString(R.string.text_input_subscriber_information);
    }

    /**
     * On first launch the inputs come from the intent extras; on recreation they come from the
     * bundle written by onSaveInstanceState, and the keys in both places must match.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_subcriber_information);
        ButterKnife.bind(this);
        // savedInstanceState is null only on first creation, so the intent is read only once and
        // is not read again after a rotation.
        if (savedInstanceState == null) {
            Bundle data = getIntent().getExtras();
            if (data != null) {
                productPriceInput = (ProductPriceRawInput) data.getSerializable("PRODUCT_PRICE");
                traceCode = (String) data.getSerializable("traceCode");
                dni = (String) data.getSerializable("RUC_DNI");
                canGetPromotion = data.getBoolean("CAN_GET_PROMOTION");
                promotionId = data.getString("INTENT_PROMOTION_ID");
                couponCode = data.getString("INTENT_PROMOTION_COUPON_CODE");
            }
        } else {
            // If any restore step throws, the exception is swallowed; fields not yet read keep
            // their defaults, and canGetPromotion then stays false.
            try {
                productPriceInput = (ProductPriceRawInput) savedInstanceState.getSerializable("PRODUCT_PRICE");
                traceCode = (String) savedInstanceState.getSerializable("traceCode");
                canGetPromotion = (Boolean) savedInstanceState.getSerializable("CAN_GET_PROMOTION");
                promotionId = (String) savedInstanceState.getSerializable("INTENT_PROMOTION_ID");
                couponCode = (String) savedInstanceState.getSerializable("INTENT_PROMOTION_COUPON_CODE");
                dni = (String) savedInstanceState.getSerializable("RUC_DNI");
            } catch (Exception e) {
            }

        }
        // Runs after both branches, so the promotion row follows the restored flag as well as the
        // flag from the intent.
        trPromotion.setVisibility(canGetPromotion ? View.VISIBLE : View.GONE);

        // Without a price input portingId stays null, and later validateData and showContract both
        // stop with the porting request warning.
        if (productPriceInput != null) {
            portingId = productPriceInput.getPortingRequestId();
        }
        // init presenter
        presenter = new InputSubcriberInformationPresenter(this, productPriceInput);
        loadData();
    }

    /**
     * Saves the same fields that onCreate restores; the strings are written with putString and
     * read back with getSerializable, which works because String is Serializable.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("PRODUCT_PRICE", productPriceInput);
        outState.putString("traceCode", traceCode);
        outState.putBoolean("CAN_GET_PROMOTION", canGetPromotion);
        outState.putString("INTENT_PROMOTION_ID", promotionId);
        outState.putString("INTENT_PROMOTION_COUPON_CODE", couponCode);
        outState.putString("RUC_DNI", dni);
    }

    /**
     * Shows a progress dialog and fetches the advertising content in the background; both listener
     * callbacks below hide the dialog again.
     */
    @OnClick(R.id.btnAllowReceiveWeb)
    void onClickAllowReceiveWeb() {
        showWaitProgress(this);
        GetAdvertisingAsyncTask mAsyncTask = new GetAdvertisingAsyncTask(this);
        mAsyncTask.setGetListAsyncTaskListener(this);
        mAsyncTask.execute();
    }

    /**
     * Asks for the product list; the presenter answers through updateProduct, which starts the
     * chain of spinners.
     */
    protected void loadData() {
        presenter.getListProduct(traceCode, promotionId, couponCode, portingId);
    }

    /**
     * A null list returns at once and leaves the previous plans and listeners as they were.
     */
    protected void loadPlanSpinner(final List<ProductResult> listPlan) {
        if (listPlan == null) {
            return;
        }
        this.listPlan = listPlan;
        // The adapter is built over a new list and filled with addAll, so it holds its own copy of
        // the plans in listPlan's order.
        final ArrayAdapter<ProductResult> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, new ArrayList<>());
        adapter.addAll(listPlan);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sPlan.setAdapter(adapter);

        // The consent box listeners and the text watchers are attached here, after products have
        // arrived, rather than in onCreate.
        setCheckBoxStatus();

        // change button status
        serialSim.addTextChangedListener(onTextChange);
        serial.addTextChangedListener(onTextChange);

        sPlan.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // disable generate contract button
                showSubmitButton();
                try {
                    // position indexes listPlan because the adapter holds the same items in the
                    // same order; any exception, such as an index out of range, is ignored.
                    selectedPlan = listPlan.get(position);
                    if (selectedPlan != null) {
                        // A plan whose reason list is null leaves the reason spinner as it was,
                        // because loadReasonSpinner returns on null.
                        loadReasonSpinner(selectedPlan.getProductReasons());
                    } else {
                        // A null plan entry clears the reasons by loading an empty list.
                        loadReasonSpinner(new ArrayList<>());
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
     * Rebuilds the reason spinner for the current plan; choosing a reason in turn rebuilds the
     * promotion spinner.
     */
    protected void loadReasonSpinner(final List<ProductReason> listProductReason) {
        if (listProductReason == null) {
            return;
        }
        this.listProductReason = listProductReason;
        final ArrayAdapter<ProductReason> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, new ArrayList<>());
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapter.addAll(listProductReason);
        sReason.setAdapter(adapter);
        sReason.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // disable generate contract button
                showSubmitButton();
                selectedReason = listProductReason.get(position);
                if (selectedReason != null) {
                    // The handset serial rows appear only for reasons that include a device, which
                    // matches the serial check in validateData.
                    if (selectedReason.isHasDevice()) {
                        viewSerrialHandset.setVisibility(View.VISIBLE);
                        viewSerrialHandset_.setVisibility(View.VISIBLE);
                    } else {
                        viewSerrialHandset.setVisibility(View.GONE);
                        viewSerrialHandset_.setVisibility(View.GONE);
                    }
                    // Null promotions load an empty list, so the spinner does not keep promotions
                    // from an earlier reason.
                    final List<Promotion> promotions = selectedReason.getPromotions();
                    if (promotions != null) {
                        loadPromotionSpinner(promotions);
                    } else {
                        loadPromotionSpinner(new ArrayList<>());
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Replaces the promotion adapter; only a selection event updates selectedPromotion.
     */
    private void loadPromotionSpinner(final List<Promotion> promotionList) {
        if(promotionList == null) {
            return;
        }

        final ArrayAdapter<Promotion> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, new ArrayList<>());
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapter.addAll(promotionList);
        sPromotion.setAdapter(adapter);
        sPromotion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // disable generate contract button
                showSubmitButton();
                // Indexes the list passed to this call, which the adapter copied in the same
                // order.
                selectedPromotion = promotionList.get(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Returns true only if every consent pair has at least one box checked. For example, if email
     * and sensitive data are both accepted and both ads pairs are declined, the result is true; if
     * either box of any single pair is ticked and the other pair's boxes are both empty, it is
     * false.
     */
    private boolean onValidateOption() {
        boolean acceptReceivePlByEmailCondition;
        boolean acceptReceivePlByPhoneFromSeltevoCondition;
        boolean acceptReceivePlByPhoneFromOtherCondition;
        boolean acceptUsingSensitiveDataCondition;

        // check receive_by_email
        acceptReceivePlByEmailCondition = (checkBox_accept_receiveByEmail.isChecked() || checkBox_not_accept_receiveByEmail.isChecked());

        // check receive_ads_from_seltevo
        acceptReceivePlByPhoneFromSeltevoCondition = checkBox_accept_receiveAdsFromSeltevo.isChecked() || checkBox_not_accept_receiveAdsFromSeltevo.isChecked();

        // check receive_ads_from_others
        acceptReceivePlByPhoneFromOtherCondition = checkBox_accept_receiveAdsFromOthers.isChecked() || checkBox_not_accept_receiveAdsFromOthers.isChecked();

        // check accept_sensitive_data
        acceptUsingSensitiveDataCondition = checkBox_accept_useSensitiveData.isChecked() || checkBox_not_accept_useSensitiveData.isChecked();

        return acceptReceivePlByEmailCondition && acceptReceivePlByPhoneFromSeltevoCondition && acceptReceivePlByPhoneFromOtherCondition && acceptUsingSensitiveDataCondition;
    }

    /**
     * Gathers the selections, validates them, turns each consent pair into a code, and asks the
     * presenter for the price.
     */
    @OnClick(R.id.btnSubmit)
    public void onSubmit() {
        hideSoftKeyboard();

        // get promotion program code
        String promotion = "";
        // A null selectedPromotion throws inside the try, and the promotion code stays an empty
        // string.
        try {
            promotion = String.valueOf(selectedPromotion.getPromProgramCode());
        } catch (Exception e) {
        }

        // get serial sim here
        final String serialSim = this.serialSim.getText().toString().trim();
        String selectedPlanId = null;
        Long selectedOfferId = null;
        // If the offer id can't be turned into a Long, the plan code is already set and is kept,
        // while selectedOfferId stays null.
        try {
            selectedPlanId = selectedPlan.getProductCode();
            selectedOfferId = Long.valueOf(selectedPlan.getOfferId());
        } catch (Exception e) {
            Timber.e(e);
        }
        String selectedReasonId = null;
        try {
            selectedReasonId = selectedReason.getReasonId();
        } catch (Exception e) {
            Timber.e(e);
        }

        // for debug only
        if (ViettelApplication.isDebug) {
            selectedPlanId = "DEBUG";
            selectedReasonId = "DEBUG";
        }

        // validate no data
        if (TextUtils.isEmpty(validateData()) == false) {
            show(validateData());
            return;
        }

        // With a promotion the plan's offer name must contain both "IChip" and "29.9". For
        // example, "IChip 29.9" passes, but "IChip 39.9" lacks "29.9" and is rejected.
        if(canGetPromotion) {
            if (selectedPlan != null && (!selectedPlan.getOfferName().contains("IChip") || !selectedPlan.getOfferName().contains("29.9"))) {
                show(getString(R.string.error), "Promotion only support Ichip 29.9C");
                return;
            }
        }

        // validate option
        if (onValidateOption() == false) {
            show(getString(R.string.error),
                    getString(R.string.text_require_option_portalbility));
        }

        // The handset serial is sent only if it was typed and the reason is missing or includes a
        // device; otherwise null is sent.
        String serialHanset = null;
        if (TextUtils.isEmpty(serial.getText()) == false) {
            if (selectedReason == null || selectedReason.isHasDevice()) {
                serialHanset = serial.getText().toString();
            }
        }

        // Writes the chosen ids and promotion code to the log file only when file logging is
        // switched on.
        if (Constant.WRITE_LOG_FILE) {
            MBCCSLogger.getInstance().writeToLog(
                    TAG + ": SelectedPlanId " + selectedPlanId);
            MBCCSLogger.getInstance().writeToLog(
                    TAG + ": SelectedReadonId " + selectedReasonId);
            MBCCSLogger.getInstance().writeToLog(
                    TAG + ": Promo " + promotion);
        }

        // Each consent is sent as "1" if only accept is checked, "0" if only not-accept is
        // checked, and stays "" if neither is checked or both are.
        String accept_use_sensitive_data = "";
        String accept_receive_ads_from_seltevo = "";
        String accept_receive_ads_web = "";
        String accept_receive_ads_email = "";

        /** handle logic for accept use sensitive data */
        if (checkBox_accept_useSensitiveData.isChecked() && !checkBox_not_accept_useSensitiveData.isChecked()) {
            accept_use_sensitive_data = "1";
        }
        if (!checkBox_accept_useSensitiveData.isChecked() && checkBox_not_accept_useSensitiveData.isChecked()) {
            accept_use_sensitive_data = "0";
        }

        /** handle logic for accept receive ads from seltevo */
        if (checkBox_accept_receiveAdsFromSeltevo.isChecked() && !checkBox_not_accept_receiveAdsFromSeltevo.isChecked()) {
            accept_receive_ads_from_seltevo = "1";
        }
        if (!checkBox_accept_receiveAdsFromSeltevo.isChecked() && checkBox_not_accept_receiveAdsFromSeltevo.isChecked()) {
            accept_receive_ads_from_seltevo = "0";
        }

        /** handle logic for accept receive ads from others */
        if (checkBox_accept_receiveAdsFromOthers.isChecked() && !checkBox_not_accept_receiveAdsFromOthers.isChecked()) {
            accept_receive_ads_web = "1";
        }
        if (!checkBox_accept_receiveAdsFromOthers.isChecked() && checkBox_not_accept_receiveAdsFromOthers.isChecked()) {
            accept_receive_ads_web = "0";
        }

        /** handle logic for accept receive ads email */
        if (checkBox_accept_receiveByEmail.isChecked() && !checkBox_not_accept_receiveByEmail.isChecked()) {
            accept_receive_ads_email = "1";
        }
        if (!checkBox_accept_receiveByEmail.isChecked() && checkBox_not_accept_receiveByEmail.isChecked()) {
            accept_receive_ads_email = "0";
        }

        /** call ws */
        presenter.getProductPrice(traceCode, portingId, selectedPlanId, selectedReasonId, promotion,
                accept_use_sensitive_data, accept_receive_ads_from_seltevo, accept_receive_ads_web, accept_receive_ads_email, serialSim, serialHanset, promotionId, couponCode, selectedOfferId, "1");
    }

    /**
     * Needs a porting request id; with one, it checks whether a video must be played before the
     * contract is requested.
     */
    @OnClick(R.id.btnViewContract)
    protected void showContract() {
        hideSoftKeyboard();
        if (!TextUtils.isEmpty(portingId)) {
            checkShowPlayVideo();
        } else {
            show(getString(R.string.error),
                    getString(R.string.text_warning_porting_request));
        }
    }

    /**
     * Shows the three totals, then builds a new payment detail list from the service and prepaid
     * charge labels and fees of this price.
     */
    @Override
    public void updatePrice(ProductPrice price) {
        // Same trace code refresh as in the other callbacks, so that the next request reuses the
        // presenter's current code.
        if (TextUtils.isEmpty(presenter.getTraceCode()) == false) {
            this.traceCode = presenter.getTraceCode();
        }
        totalValue.setText(price.getTotal());
        paymentValues.setText(price.getAdvancePayment());
        equipment.setText(price.getEquimentPrice());

        PaymentDetailAdapter paymentDetailAdapter = new PaymentDetailAdapter(
                PaymentDetailAdapter.init(price.getServiceChargeLabel(), price.getServiceChargeFee(),
                        price.getPrepaidChargeLabel(), price.getPrepaidChargeFee()), getApplicationContext());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        lstPaymentDetail.setVisibility(View.VISIBLE);
        lstPaymentDetail.setLayoutManager(layoutManager);
        // Nested scrolling is turned off, so the list scrolls with the enclosing NestedScrollView.
        lstPaymentDetail.setNestedScrollingEnabled(false);
        lstPaymentDetail.setHasFixedSize(true);
        lstPaymentDetail.setAdapter(paymentDetailAdapter);
    }

    /**
     * The only place that enables the view-contract button again after showSubmitButton or
     * onTextChange disabled it.
     */
    @Override
    public void showContractButton() {
        hideSoftKeyboard();
        submit.setEnabled(true);
        viewContract.setEnabled(true);
    }

    // cancel current contract when user did something
    protected void showSubmitButton() {
        hideSoftKeyboard();
        submit.setEnabled(true);
        viewContract.setEnabled(false);
    }

    /**
     * Opens the contract screen with the link from the response, together with the trace code,
     * porting, promotion and DNI values this screen received.
     */
    @Override
    public void goToContract(ViewContract contract) {
        if (TextUtils.isEmpty(presenter.getTraceCode()) == false) {
            this.traceCode = presenter.getTraceCode();
        }
        hideSoftKeyboard();
        Intent i = new Intent(this, ViewContractActivity.class);
        i.putExtra("traceCode", traceCode);
        // The porting extra is added only when a price input exists.
        if (productPriceInput != null) {
            i.putExtra("PORTING_REQUEST", productPriceInput.getPortingRequestId());
        }
        i.putExtra("INTENT_PROMOTION_ID", promotionId);
        i.putExtra("INTENT_PROMOTION_COUPON_CODE", couponCode);
        i.putExtra("EXTRA_LINK", contract.getLink());
        i.putExtra("RUC_DNI", dni);
        startActivity(i);
    }

    /**
     * Stores the products, fills the plan spinner, and shows the total time used.
     */
    @Override
    public void updateProduct(IProductResults products) {
        if (TextUtils.isEmpty(presenter.getTraceCode()) == false) {
            this.traceCode = presenter.getTraceCode();
        }
        this.products = (ProductResults) products;

        if (this.products != null) {
            loadPlanSpinner(this.products.getProductResults());
        }

        // Missing results or a missing time value throw inside this block, and the field is then
        // cleared.
        try {
            timeUsedValuePost.setText(((ProductResults) products)
                    .getTotalTimeUsed().toString() + " " + getString(R.string.days));
        } catch (Exception e) {
            Log.e("Error", e.getMessage());
            timeUsedValuePost.setText("");
        }
    }

    /**
     * Both scan buttons open the same scanner with the same extra; the request code alone decides
     * which field gets the result.
     */
    @OnClick({R.id.btn_serial})
    public void onClickSerial() {
        hideSoftKeyboard();
        Intent intent = new Intent(this, FullScannerActivity.class);
        intent.putExtra("RESULT_DATA", "RESULT_ACTIVITY_IMEI_HANDSET");
        startActivityForResult(intent, REQUEST_SERIAL_TEAM);
    }

    @OnClick({R.id.btn_serial_sim})
    public void onClickSerialSim() {
        hideSoftKeyboard();
        Intent intent = new Intent(this, FullScannerActivity.class);
        intent.putExtra("RESULT_DATA", "RESULT_ACTIVITY_IMEI_HANDSET");
        startActivityForResult(intent, REQUEST_SERIAL_SIM);
    }

    /**
     * Handles only RESULT_OK results, so a cancelled scan or video leaves everything as it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        hideSoftKeyboard();
        if (RESULT_OK == resultCode) {
            if (REQUEST_SERIAL_SIM == requestCode) {
                String result = data.getStringExtra("RESULT_ACTIVITY_IMEI_HANDSET");
                Log.d(TAG, "result = " + result);
                // The scanned text goes through filterDigits before it fills the SIM field, and
                // setting the text fires onTextChange.
                String imeiHandset = StringUtils.filterDigits(result);
                serialSim.setText(imeiHandset);
                serialSim.requestFocus();
            } else if (REQUEST_SERIAL_TEAM == requestCode) {
                String result = data.getStringExtra("RESULT_ACTIVITY_IMEI_HANDSET");
                Log.d(TAG, "result = " + result);
                String imeiHandset = StringUtils.filterDigits(result);
                serial.setText(imeiHandset);
                serial.requestFocus();
            } else if (REQUEST_PLAY_VIDEO_RESULT == requestCode) {
                // A video that finished with RESULT_OK continues to the contract request.
                finishPlayVideo();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The same contract request as the no-video path in checkShowPlayVideo.
     */
    protected void finishPlayVideo() {
        presenter.showContract(traceCode, portingId, promotionId, couponCode);
    }

    /**
     * Validate data
     *
     * @return the first validation error message, or null if the input is valid
     */
    protected String validateData() {
        String selectedPlanId = null;
        try {
            selectedPlanId = selectedPlan.getProductCode();
        } catch (Exception e) {
            Timber.e(e);
        }
        String selectedReasonId = null;
        try {
            selectedReasonId = selectedReason.getReasonId();
        } catch (Exception e) {
            Timber.e(e);
        }
        if (selectedPlanId == null) {
            return getString(R.string.warning_null_plan);
        } else if (selectedReasonId == null) {
            return getString(R.string.warning_null_reason);
        } else if (TextUtils.isEmpty(portingId)) {
            return getString(R.string.text_warning_porting_request);
        }
        // The SIM serial is required whenever its field is visible.
        if (serialSim.getVisibility() == View.VISIBLE && TextUtils.isEmpty(serialSim.getText())) {
            return getString(R.string.warning_empty_serial_sim);
        }
        if (selectedReason != null && serial.getVisibility() == View.VISIBLE) {
            // A null hasDevice flag is treated like true, so the handset serial is then required.
            if (selectedReason.isHasDevice() == null
                    || selectedReason.isHasDevice()) {
                if (TextUtils.isEmpty(serial.getText())) {
                    return getString(R.string.warning_empty_serial_handset);
                }
            }
        }
        // This is the last check: consents are checked only after the plan, reason, porting id and
        // serials have passed.
        if (!onValidateOption()) {
            return getString(R.string.text_require_option_portalbility);
        }
        return null;
    }

    /**
     * Has the same effect on the buttons as showSubmitButton but doesn't hide the keyboard,
     * because it fires on each keystroke while the user types.
     */
    private TextWatcher onTextChange = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        // Any change to either serial field invalidates the last price until submit runs again.
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            submit.setEnabled(true);
            viewContract.setEnabled(false);
        }

        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Makes each accept / not accept check box pair mutually exclusive
     */
    private void setCheckBoxStatus() {
        // Checking a box unchecks its partner, while unchecking a box leaves both of them empty,
        // which onValidateOption then rejects. setChecked doesn't fire OnClickListener, so the two
        // listeners of a pair don't trigger each other.
        checkBox_accept_useSensitiveData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkBox_accept_useSensitiveData.isChecked()) {
                    checkBox_not_accept_useSensitiveData.setChecked(false);
                    checkBox_accept_useSensitiveData.setChecked(true);
                }
            }
        });

        checkBox_not_accept_useSensitiveData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkBox_not_accept_useSensitiveData.isChecked()) {
                    checkBox_accept_useSensitiveData.setChecked(false);
                    checkBox_not_accept_useSensitiveData.setChecked(true);
                }
            }
        });

        checkBox_accept_receiveAdsFromSeltevo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkBox_accept_receiveAdsFromSeltevo.isChecked()) {
                    checkBox_not_accept_receiveAdsFromSeltevo.setChecked(false);
                    checkBox_accept_receiveAdsFromSeltevo.setChecked(true);
                }
            }
        });

        checkBox_not_accept_receiveAdsFromSeltevo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkBox_not_accept_receiveAdsFromSeltevo.isChecked()) {
                    checkBox_accept_receiveAdsFromSeltevo.setChecked(false);
                    checkBox_not_accept_receiveAdsFromSeltevo.setChecked(true);
                }
            }
        });

        checkBox_accept_receiveAdsFromOthers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkBox_accept_receiveAdsFromOthers.isChecked()) {
                    checkBox_not_accept_receiveAdsFromOthers.setChecked(false);
                    checkBox_accept_receiveAdsFromOthers.setChecked(true);
                }
            }
        });

        checkBox_not_accept_receiveAdsFromOthers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkBox_not_accept_receiveAdsFromOthers.isChecked()) {
                    checkBox_accept_receiveAdsFromOthers.setChecked(false);
                    checkBox_not_accept_receiveAdsFromOthers.setChecked(true);
                }
            }
        });

        checkBox_accept_receiveByEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkBox_accept_receiveByEmail.isChecked()) {
                    checkBox_not_accept_receiveByEmail.setChecked(false);
                    checkBox_accept_receiveByEmail.setChecked(true);
                }
            }
        });

        checkBox_not_accept_receiveByEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkBox_not_accept_receiveByEmail.isChecked()) {
                    checkBox_accept_receiveByEmail.setChecked(false);
                    checkBox_not_accept_receiveByEmail.setChecked(true);
                }
            }
        });
    }

    /**
     * Shows progress while CheckVideoManager decides whether a video is needed; there are three
     * outcomes: an error dialog, the video screen, or the contract request.
     */
    private void checkShowPlayVideo() {
        showWaitProgress(this);

        CheckVideoManager mPlayer = new CheckVideoManager(getActivity());
        mPlayer.setCheckVideoListener(new CheckVideoManager.OnCheckVideoListener() {
            @Override
            public void onCheckVideoResult(final boolean error, final boolean isPlayVideo) {
                // The result is posted to the UI thread because the dialog, the progress view and
                // the activity start all touch the UI.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideWaitProgress();
                        if (error) {
                            CommonActivity.createAlertDialog(InputSubcriberInformationActivity.this, getString(R.string.error_request_not_response), getString(R.string.error)).show();
                        } else if (isPlayVideo) {
                            // The video screen receives the offer id and offer name of the
                            // selected plan, and its result returns under
                            // REQUEST_PLAY_VIDEO_RESULT.
                            Intent i = PlayVideoActivity.newInstance(InputSubcriberInformationActivity.this, selectedPlan.getOfferId(),
                                    selectedPlan.getOfferName());
                            startActivityForResult(i, REQUEST_PLAY_VIDEO_RESULT);
                        } else {
                            presenter.showContract(traceCode, portingId, promotionId, couponCode);
                        }
                    }
                });

            }
        });
        mPlayer.checkVideo();
    }

    /**
     * callbacks of GetGetAdvertisingListener
     */
    @Override
    public void onGetAdvertisingSuccess(String result_web) {
        showWebViewAlert(getString(R.string.title_button_advertising), result_web);
        hideWaitProgress();
    }

    @Override
    public void onGetAdvertisingFailed(String errorCode, String description) {
        hideWaitProgress();
        // An invalid token sends the user back to login with the description; any other error code
        // is shown in an error dialog.
        if ("TOKEN_INVALID".equals(errorCode)) {
            CommonActivity.BackFromLogin(InputSubcriberInformationActivity.this, description);
        } else {
            show(getString(R.string.error), description);
        }
    }
}
