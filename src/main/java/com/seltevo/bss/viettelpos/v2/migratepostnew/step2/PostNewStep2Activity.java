/*
 * Runs the second step, where the user picks a new plan and sees what changing to it costs.
 * Continuing is allowed only when a plan is chosen and the Anypay balance covers the total. On
 * start it reads identifiers from the intent, asks PostpaidMigrationPresenter for the product
 * list, and separately starts an async Anypay balance fetch. The presenter answers through
 * updateProduct, which fills the spinner. Picking a plan records it in the shared
 * ChangeProductRequest and calls presenter.synthetic, whose result arrives in updatePaymentDetail.
 * Continue then forwards the ids, the contract link and the request to PostNewStep3Activity.
 */
package com.seltevo.bss.viettelpos.v2.migratepostnew.step2;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.asynctask.GetAnypayBalanceAsyncTask;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.BaseActivity;
import com.seltevo.bss.viettelpos.v2.migratepostnew.step10.input.ChangeProductRequest;
import com.seltevo.bss.viettelpos.v2.migratepostnew.step3.PostNewStep3Activity;
import com.seltevo.bss.viettelpos.v2.postpaidmigration.step2.PostpaidMigrationPresenter;
import com.seltevo.bss.viettelpos.v2.postpaidmigration.step2.pos2_changeProduct.response.ChangeProduct;
import com.seltevo.bss.viettelpos.v2.postpaidmigration.step2.pos2_getListProductForChangeProduct.response.ProductResult;
import com.seltevo.bss.viettelpos.v2.postpaidmigration.step2.pos2_getListProductForChangeProduct.response.ProductResults;
import com.seltevo.bss.viettelpos.v2.pretopost.IProductResults;
import com.seltevo.bss.viettelpos.v2.view.PostNewProgressBar;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getAnypayBalance.response.AnypayBalance;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class PostNewStep2Activity extends BaseActivity implements
        PostpaidMigrationPresenter.PreToPostInputSubInfo,
        GetAnypayBalanceAsyncTask.OnGetAnypayBalanceListener {

    private PostpaidMigrationPresenter presenter;

    @BindView(R.id.btnContinue)
    Button btnContinue;

    @BindView(R.id.stateProgressBar)
    PostNewProgressBar stateProgressBar;

    @BindView(R.id.spinner_plan)
    Spinner spinner;

    @BindView(R.id.tvDate)
    TextView tvDate;
    @BindView(R.id.tvTotal)
    TextView tvTotal;
    @BindView(R.id.tvMonthlyFee)
    TextView tvMonthlyFee;
    @BindView(R.id.tvAmountPaid)
    TextView tvAmountPaid;
    @BindView(R.id.tvPenaltyPay)
    TextView tvPenaltyPay;
    @BindView(R.id.inform_anypay_balance)
    TextView tvInformAnypay;
    @BindView(R.id.tvPromotionInfo)
    TextView tvPromotionInfo;

    /**
     * Latest payment detail from the presenter. It is set to null on every spinner selection until
     * the new plan's cost arrives.
     */
    private ChangeProduct contract;
    private String subId;
    private String productCode;
    private String bPoint;
    private String dni;
    protected String traceCode;
    private String isdn;
    private ProductResult selectedPlan;
    /**
     * Stays "1" when the intent carries no ACTION_CODE extra.
     */
    private String actionCode = "1";
    /**
     * Set by isValidDataToContinue and shown by navigateToNextStep when validation fails.
     */
    private String error;
    private AnypayBalance anypayBalance;
    /**
     * The request object received from the previous step and passed on to step 3. This screen
     * fills in its plan id, plan name, change date and penalty on the same instance.
     */
    private ChangeProductRequest changeProductRequest;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_new_step2);
        ButterKnife.bind(this);
        initData();
    }

    private void initData() {
        // Read without a hasExtra check. Later methods call setters on it, so the launching intent
        // must carry this extra.
        changeProductRequest = (ChangeProductRequest) getIntent().getSerializableExtra("change_product_request");
        if (getIntent() != null && getIntent().hasExtra("ACTION_CODE")) {
            this.actionCode = getIntent().getStringExtra("ACTION_CODE");
        }
        if (getIntent() != null && getIntent().hasExtra("SUB_ID")) {
            this.subId = getIntent().getStringExtra("SUB_ID");
        }
        if (getIntent() != null && getIntent().hasExtra("ISDN")) {
            this.isdn = getIntent().getStringExtra("ISDN");
        }
        if (getIntent() != null && getIntent().hasExtra("PRODUCT_CODE")) {
            this.productCode = getIntent().getStringExtra("PRODUCT_CODE");
        }
        if (getIntent() != null && getIntent().hasExtra("DNI")) {
            this.dni = getIntent().getStringExtra("DNI");
        }
        if (getIntent() != null && getIntent().hasExtra("BPUNTO")) {
            this.bPoint = getIntent().getStringExtra("BPUNTO");
        }
        if (getIntent() != null && getIntent().hasExtra("traceCode")) {
            traceCode = getIntent().getStringExtra("traceCode");
        }

        stateProgressBar.setCurrentStateNumber(PostNewProgressBar.StateNumber.TWO);
        presenter = new PostpaidMigrationPresenter(this, this.actionCode);
        // traceCode may still be null here; updateProduct replaces it with the presenter's trace
        // code when that one is non-empty.
        presenter.getListProduct(this.traceCode, this.actionCode, this.subId);
        // The balance fetch runs alongside the product request. Until it succeeds, anypayBalance
        // stays null and the continue check treats the balance as 0.
        GetAnypayBalanceAsyncTask asyncTask = new GetAnypayBalanceAsyncTask();
        asyncTask.setOnGetAnypayBalanceListener(this);
        asyncTask.execute();
    }

    @OnClick(R.id.btnContinue)
    public void navigateToNextStep() {
        // On failure this shows the message that isValidDataToContinue stored in error. On success
        // it reads contract.getLink(), so a payment detail must already be loaded.
        if (!isValidDataToContinue()) {
            show(getString(R.string.error), error);
        } else {
            Intent intent = new Intent(PostNewStep2Activity.this, PostNewStep3Activity.class);
            intent.putExtra("SUB_ID", subId);
            intent.putExtra("PRODUCT_CODE", productCode);
            intent.putExtra("BPUNTO", bPoint);
            intent.putExtra("DNI", dni);
            intent.putExtra("ISDN", isdn);
            intent.putExtra("EXTRA_LINK", contract.getLink());
            intent.putExtra("traceCode", traceCode);
            intent.putExtra("change_product_request", changeProductRequest);
            startActivity(intent);
        }
    }

    @Override
    protected String getTitleScreen() {
        return getString(R.string.title_step_2);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void updatePaymentDetail(ChangeProduct contract) {
        this.contract = contract;

        if (this.contract == null) {
            reloadPaymentFail();
        } else {
            tvDate.setText(this.contract.getChangeDateNotify());
            btnContinue.setEnabled(true);
            tvTotal.setText(this.contract.getTotal() + "");
            tvMonthlyFee.setText(this.contract.getAdvancePayment() + "");
            tvAmountPaid.setText(this.contract.getActualPayment() + "");
            tvPenaltyPay.setText(this.contract.getPenalty() + "");

            // The change date and penalty are copied into the shared request so later screens get
            // them; step 11, for example, displays getChangeDateNotify.
            changeProductRequest.setChangeDateNotify(contract.getChangeDateNotify());
            changeProductRequest.setPenalty(this.contract.getPenalty() + "");
            tvPromotionInfo.setText(this.contract.getPromotionInfo() + "");
        }
    }

    @Override
    public void navigateToViewContract(ChangeProduct contract) {

    }

    @Override
    public void showContractButton() {

    }

    /**
     * Blanks every payment figure and the request's change date, and disables Continue, so no cost
     * from an earlier plan can be used.
     */
    void reloadPaymentFail() {
        tvDate.setText("");
        btnContinue.setEnabled(false);
        tvTotal.setText("");
        tvMonthlyFee.setText("");
        tvAmountPaid.setText("");
        tvPenaltyPay.setText("");
        changeProductRequest.setChangeDateNotify("");
        tvPromotionInfo.setText("");
    }

    @Override
    public void updateProduct(IProductResults productResults) {
        // Adopts the presenter's trace code when it supplies a non-empty one and otherwise keeps
        // the intent's value. The cast assumes the presenter delivers a ProductResults.
        if (!TextUtils.isEmpty(presenter.getTraceCode())) {
            this.traceCode = presenter.getTraceCode();
        }
        loadPlanPrepaidSpinner(((ProductResults) productResults).getProductResults());
    }

    @Override
    public void updateButtonOnFailed() {
        reloadPaymentFail();
    }

    private void loadPlanPrepaidSpinner(final List<ProductResult> productResults) {
        // A null list leaves the spinner unchanged.
        if (productResults == null) return;
        for (int i = 0; i < productResults.size(); i++) {
            ProductResult result = productResults.get(i);
            // Drops the product whose code matches the PRODUCT_CODE extra, so it is not offered as
            // a choice.
            if (result.getCode().equals(getIntent().getStringExtra("PRODUCT_CODE"))) {
                productResults.remove(result);
            }
        }

        // A placeholder goes at index 0, which the selection listener treats as no plan chosen.
        // Real plans therefore start at position 1, and spinner positions match productResults
        // indexes directly.
        productResults.add(0, new ProductResult(getString(R.string.select_plan)));

        // The adapter copies the items into its own list while the listener reads from
        // productResults. Both keep the same order, so a position points to the same item in each.
        // The displayed text comes from each item's toString.
        ArrayAdapter adapter = new ArrayAdapter(PostNewStep2Activity.this, android.R.layout.simple_spinner_item, new ArrayList());
        adapter.addAll(productResults);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Any exception raised while handling the selection is caught here, so the screen
                // keeps whatever state it had reached.
                try {
                    if (position > 0) {
                        selectedPlan = productResults.get(position);
                        changeProductRequest.setPlanId(selectedPlan.getNodeId());
                        changeProductRequest.setPlanName(selectedPlan.getNodeName());
                        // Clears the previous plan's figures and disables Continue before
                        // requesting the new plan's cost.
                        updatePaymentDetail(null);
                        synthetic();
                    } else {
                        selectedPlan = null;
                        updatePaymentDetail(null);
                    }
                } catch (Exception e) {
                    // Do nothing
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Re-checks the selection and, if it is valid, asks the presenter to compute the change cost
     * for the chosen plan's node id. The result arrives later through the view callbacks.
     */
    private void synthetic() {
        if (!TextUtils.isEmpty(isPlanSelected())) {
            show(getString(R.string.error), isPlanSelected());
        } else if (!TextUtils.isEmpty(isDataValid())) {
            show(getString(R.string.error), isDataValid());
        } else {
            hideSoftKeyboard();
            presenter.synthetic(bPoint, actionCode, "", isdn, selectedPlan.getNodeId(), "299984", subId);
        }
    }

    /**
     * Returns a warning text when no plan is chosen and null otherwise. Callers test the result
     * with TextUtils.isEmpty, so null means valid.
     */
    protected String isPlanSelected() {
        if (selectedPlan == null) {
            return getString(R.string.warning_null_plan);
        }
        return null;
    }

    /**
     * Checks only the plan selection, so it gives the same result as isPlanSelected.
     */
    public String isDataValid() {
        if (!TextUtils.isEmpty(isPlanSelected())) {
            return isPlanSelected();
        }
        return null;
    }

    /**
     * Passes only when a plan is chosen and the contract total does not exceed the Anypay balance.
     * Example: a total of 30 against a balance of "25.5" fails with not_enough_anypay_balance. An
     * unparsable or not-yet-fetched balance counts as 0, so any positive total fails.
     */
    private boolean isValidDataToContinue() {
        if (!TextUtils.isEmpty(isPlanSelected())) {
            error = isPlanSelected();
            return false;
        }

        double userBalance = 0;

        try {
            userBalance = Double.valueOf(anypayBalance.getAnypayBalance());
        } catch (Exception e) {
            // Do nothing
        }

        double newMonthlyFee = contract.getTotal();

        if (newMonthlyFee > userBalance) {
            error = getResources().getString(R.string.not_enough_anypay_balance);
            return false;
        }
        return true;
    }

    @Override
    public void onGetAnypayBalanceSuccess(AnypayBalance anypayBalance) {
        this.anypayBalance = anypayBalance;
        tvInformAnypay.setText(MessageFormat.format(getResources().getString(R.string.inform_anypay_balance), anypayBalance.getAnypayBalance()));
    }

    @Override
    public void navigateToSuccessScreen() {

    }
}
