/*
 * Lets the user pick a new plan for a subscriber line, shows the fee quote for the change, and
 * moves on to the migration request screen once the balance covers the quoted total. initData
 * reads the line's details from the launching Intent, asks PostpaidMigrationPresenter for the plan
 * list and starts a balance lookup. The presenter answers through updateProduct,
 * updatePaymentDetail and updateButtonOnFailed. Picking a plan fills changeProductRequest, clears
 * the old quote and asks for a new one. The Continue click then checks the stored contract and
 * anypayBalance before forwarding the same changeProductRequest.
 */
package com.seltevo.bss.viettelpos.v2.posttopostupdate.activity;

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
import com.seltevo.bss.viettelpos.v2.commons.StringUtils;
import com.seltevo.bss.viettelpos.v2.commons.asynctask.GetAnypayBalanceAsyncTask;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.BaseActivity;
import com.seltevo.bss.viettelpos.v2.migratepostnew.step10.input.ChangeProductRequest;
import com.seltevo.bss.viettelpos.v2.migratepostnew.step4.RequestContractPresenter;
import com.seltevo.bss.viettelpos.v2.postpaidmigration.step2.PostpaidMigrationPresenter;
import com.seltevo.bss.viettelpos.v2.postpaidmigration.step2.pos2_changeProduct.response.ChangeProduct;
import com.seltevo.bss.viettelpos.v2.postpaidmigration.step2.pos2_getListProductForChangeProduct.response.ProductResult;
import com.seltevo.bss.viettelpos.v2.postpaidmigration.step2.pos2_getListProductForChangeProduct.response.ProductResults;
import com.seltevo.bss.viettelpos.v2.pretopost.IProductResults;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getAnypayBalance.response.AnypayBalance;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the view for both presenters and as the balance task's listener, so every result reaches
 * this activity through one of the overrides below.
 */
public class PostToPostInformationLineActivity extends BaseActivity implements
        PostpaidMigrationPresenter.PreToPostInputSubInfo,
        GetAnypayBalanceAsyncTask.OnGetAnypayBalanceListener,
        RequestContractPresenter.RequestContractView{

    @BindView(R.id.btnContinue)
    Button btnContinue;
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
    @BindView(R.id.tv_plan_actual)
    TextView tvPlanActual;

    /**
     * Made in initData with the action code, so actionCode must be read from the Intent before
     * this is built.
     */
    private PostpaidMigrationPresenter presenter;
    private String subId;
    /**
     * Starts from the Intent extra and is replaced by the presenter's trace code once the plan
     * list arrives, so later calls and forwarded Intents carry that value.
     */
    protected String traceCode;
    /**
     * Default used when the Intent has no ACTION_CODE extra; it is passed to both the presenter
     * constructor and getListProduct.
     */
    private String actionCode = "1";
    /**
     * Null while the placeholder entry at position 0 is selected; isPlanSelected relies on this.
     */
    private ProductResult selectedPlan;
    /**
     * Last quote from the presenter; set to null whenever a plan change starts a new quote or a
     * quote fails.
     */
    private ChangeProduct contract;
    private ChangeProductRequest changeProductRequest;
    /**
     * Holds the message from the last failed isValidDataToContinue, shown by navigateToNextStep.
     */
    private String error;
    /**
     * Stays null until onGetAnypayBalanceSuccess runs; the balance check then treats it as zero.
     */
    private AnypayBalance anypayBalance;
    private String isdn;
    private String productCode;
    private String dni;
    private String bPoint;
    private RequestContractPresenter requestContractPresenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_to_post_information_line);
        ButterKnife.bind(this);
        initData();
    }

    private void initData() {
        requestContractPresenter = new RequestContractPresenter(this);
        // This request object is filled in here by plan selection and by each quote, then passed
        // on unchanged to the next screen.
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
            this.traceCode = getIntent().getStringExtra("traceCode");
        }
        this.presenter = new PostpaidMigrationPresenter(this, actionCode);
        // The plan list comes back asynchronously through updateProduct, which fills the spinner.
        this.presenter.getListProduct(traceCode, actionCode, subId);
        if (StringUtils.validString(productCode)) {
            tvPlanActual.setText(productCode);
        }
        // Runs alongside the plan request; its result arrives in onGetAnypayBalanceSuccess and is
        // needed before Continue can pass the balance check.
        GetAnypayBalanceAsyncTask getAnypayBalanceAsyncTask = new GetAnypayBalanceAsyncTask();
        getAnypayBalanceAsyncTask.setOnGetAnypayBalanceListener(this);
        getAnypayBalanceAsyncTask.execute();
    }

    /**
     * Bound to the Continue button; it forwards the same extras that initData read, except
     * ACTION_CODE, plus the updated changeProductRequest.
     */
    @OnClick({R.id.btnContinue})
    public void navigateToNextStep() {
        if (!isValidDataToContinue()) {
            show(getString(R.string.error), error);
            return;
        }
        Intent migrateRequest = new Intent(PostToPostInformationLineActivity.this, PostToPostMigrationRequestActivity.class);
        migrateRequest.putExtra("SUB_ID", subId);
        migrateRequest.putExtra("PRODUCT_CODE", productCode);
        migrateRequest.putExtra("BPUNTO", bPoint);
        migrateRequest.putExtra("DNI", dni);
        migrateRequest.putExtra("ISDN", isdn);
        migrateRequest.putExtra("traceCode", traceCode);
        migrateRequest.putExtra("change_product_request", changeProductRequest);
        startActivity(migrateRequest);
    }

    @Override
    protected String getTitleScreen() {
        return getString(R.string.mnp_information_line);
    }

    /**
     * A null contract resets the screen and disables Continue; otherwise each amount is shown as
     * text and the change date and penalty are copied into changeProductRequest for later screens.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void updatePaymentDetail(ChangeProduct contract) {
        this.contract = contract;
        if (this.contract == null) {
            reloadPaymentFail();
            return;
        }
        tvDate.setText(contract.getChangeDateNotify());
        btnContinue.setEnabled(true);
        this.tvTotal.setText(this.contract.getTotal() + "");
        this.tvMonthlyFee.setText(this.contract.getAdvancePayment() + "");
        this.tvAmountPaid.setText(this.contract.getActualPayment() + "");
        this.tvPenaltyPay.setText(this.contract.getPenalty() + "");
        this.changeProductRequest.setChangeDateNotify(contract.getChangeDateNotify());
        this.changeProductRequest.setPenalty(this.contract.getPenalty() + "");
        // Concatenating with an empty string turns a null promotion info into the text "null"
        // instead of throwing.
        this.tvPromotionInfo.setText(this.contract.getPromotionInfo() +"");

    }

    /**
     * Clears the quote fields and the request's change date and disables Continue, so a plan needs
     * a fresh quote before the user can proceed.
     */
    void reloadPaymentFail() {
        tvDate.setText("");
        btnContinue.setEnabled(false);
        this.tvTotal.setText("");
        this.tvMonthlyFee.setText("");
        this.tvAmountPaid.setText("");
        this.tvPenaltyPay.setText("");
        this.changeProductRequest.setChangeDateNotify("");
        this.tvPromotionInfo.setText("");
    }

    /**
     * Takes the presenter's trace code only when it is non-empty, so an empty server value does
     * not wipe the one from the Intent.
     */
    @Override
    public void updateProduct(IProductResults results) {
        if (!TextUtils.isEmpty(this.presenter.getTraceCode())) {
            this.traceCode = this.presenter.getTraceCode();
        }

        ProductResults productResults = (ProductResults) results;
        this.loadPlanPrepaidSpinner(productResults.getProductResults());
    }

    @Override
    public void updateButtonOnFailed() {
        reloadPaymentFail();
    }

    /**
     * A null list leaves the spinner unchanged. Otherwise the current plan is removed and a
     * "select plan" placeholder is put at index 0, so spinner positions line up with list indexes.
     */
    private void loadPlanPrepaidSpinner(final List<ProductResult> productResults) {
        if (productResults == null) {
            return;
        }
        // Drop the subscriber's current plan from the choices
        for (int i=0; i<productResults.size(); i++){
            ProductResult result = productResults.get(i);
            if (result.getCode().equals(getIntent().getStringExtra("PRODUCT_CODE"))){
                productResults.remove(result);

            }
        }
        // The placeholder makes position 0 mean "no plan". For example, with real plans A and B,
        // position 1 is A and position 2 is B.
        productResults.add(0, new ProductResult(getString(R.string.select_plan)));
        // The adapter is given its own list and the entries are copied into it. The listener below
        // reads productResults, which keeps the same order.
        ArrayAdapter<ProductResult> passengerLicensePlateOptionArrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, new ArrayList());
        passengerLicensePlateOptionArrayAdapter.addAll(productResults);
        passengerLicensePlateOptionArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.spinner.setAdapter(passengerLicensePlateOptionArrayAdapter);
        this.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                try {
                    // Position 2 in the example above picks productResults.get(2), plan B. Its
                    // node id and name go into the request before the quote is asked for.
                    if (position > 0) {
                        selectedPlan = productResults.get(position);
                        changeProductRequest.setPlanId(selectedPlan.getNodeId());
                        changeProductRequest.setPlanName(selectedPlan.getNodeName());
                        // Clears the old quote first, so Continue stays disabled until the new
                        // quote arrives through updatePaymentDetail.
                        updatePaymentDetail(null);
                        synthetic();
                    } else {
                        selectedPlan = null;
                        updatePaymentDetail(null);
                    }
                } catch (Exception e) {
                }

            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Checks that a plan is chosen, then asks the presenter for the fee quote. The result comes
     * back through updatePaymentDetail, or through updateButtonOnFailed on failure.
     */
    private void synthetic() {
        if (!TextUtils.isEmpty(isPlanSelected())) {
            show(getString(R.string.error), isPlanSelected());
            return;
        }
        if (!TextUtils.isEmpty(isDataValid())) {
            show(getString(R.string.error), isDataValid());
            return;
        }
        hideSoftKeyboard();
        // Arguments in order: sales point, action code, an empty string, line number, chosen plan
        // node id, a fixed code and subscriber id.
        this.presenter.synthetic(bPoint, actionCode, "", isdn, this.selectedPlan.getNodeId(), "299984", subId);
    }

    /**
     * Returns a warning message when no plan is chosen and null otherwise, so callers treat a
     * non-empty result as an error.
     */
    protected String isPlanSelected() {
        if (this.selectedPlan == null) {
            return getString(R.string.warning_null_plan);
        } else {
            return null;
        }
    }


    /**
     * Currently only repeats the plan check.
     */
    public String isDataValid() {
        if (!TextUtils.isEmpty(isPlanSelected())) {
            return isPlanSelected();
        } else {
            return null;
        }
    }

    /**
     * Fails when no plan is chosen or when the quoted total exceeds the balance, and stores the
     * reason in error.
     */
    private boolean isValidDataToContinue() {
        if (!TextUtils.isEmpty(isPlanSelected())) {
            error = isPlanSelected();
            return false;
        }
        // Stays 0.0 when the balance has not loaded or cannot be parsed, so any positive total
        // fails the check.
        Double dbBalance = 0.0;
        try {
            dbBalance = Double.valueOf(anypayBalance.getAnypayBalance());
        } catch (Exception e) {
        }

        // The comparison is strict: a total of 50 fails against a balance of 40 but passes against
        // exactly 50.
        if (contract.getTotal() > dbBalance) {
            error = getResources().getString(R.string.not_enough_anypay_balance);
            return false;
        }
        return true;
    }

    /**
     * Stores the balance for the Continue check and shows it through a MessageFormat string
     * resource.
     */
    @Override
    public void onGetAnypayBalanceSuccess(AnypayBalance anypayBalance) {
        this.anypayBalance = anypayBalance;
        tvInformAnypay.setText(MessageFormat.format(getResources().getString(R.string.inform_anypay_balance), anypayBalance.getAnypayBalance()));
    }

    /**
     * No action is needed here on this screen.
     */
    @Override
    public void navigateToSuccessScreen() {

    }

    /**
     * No action is needed here on this screen.
     */
    @Override
    public void navigateToViewContract(ChangeProduct changeProduct) {

    }

    /**
     * Hides the progress view and opens the same migration request screen with the same extras as
     * Continue; the link argument is not used.
     */
    @Override
    public void navigateToViewContract(String link) {
        hideWaitProgress();
        Intent migrateRequest = new Intent(PostToPostInformationLineActivity.this, PostToPostMigrationRequestActivity.class);
        migrateRequest.putExtra("SUB_ID", subId);
        migrateRequest.putExtra("PRODUCT_CODE", productCode);
        migrateRequest.putExtra("BPUNTO", bPoint);
        migrateRequest.putExtra("DNI", dni);
        migrateRequest.putExtra("ISDN", isdn);
        migrateRequest.putExtra("traceCode", traceCode);
        migrateRequest.putExtra("change_product_request", changeProductRequest);
        startActivity(migrateRequest);
    }

    /**
     * No contract button is shown on this screen.
     */
    @Override
    public void showContractButton() {
    }
}
