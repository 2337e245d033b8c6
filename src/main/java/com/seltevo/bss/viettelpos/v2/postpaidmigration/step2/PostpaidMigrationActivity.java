/*
 * Second step of a postpaid migration flow: reads line and customer data from the launching
 * Intent, requests the product list, and lets the user pick a plan and a reason from two spinners
 * whose first entry is a prompt. The ACTION_CODE extra ("1", "2" or "3") decides which action
 * fragment appears, which rows are visible and what the change-plan button does. The synthetic
 * button validates and sends the selection to the presenter, and updatePaymentDetail stores the
 * returned contract and passes it to the current fragment. The change-plan button then opens the
 * contract screen or, for action "2", submits the product change.
 */
package com.seltevo.bss.viettelpos.v2.postpaidmigration.step2;

import android.content.Intent;
import android.os.Bundle;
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
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.BaseActivity;
import com.seltevo.bss.viettelpos.v2.postpaidmigration.step2.action1.IAction;
import com.seltevo.bss.viettelpos.v2.postpaidmigration.step2.action1.PostpaidMigrationAct1Th1Fragment;
import com.seltevo.bss.viettelpos.v2.postpaidmigration.step2.action1.PostpaidMigrationAct1Th2Fragment;
import com.seltevo.bss.viettelpos.v2.postpaidmigration.step2.action1.PostpaidMigrationAct1Th3Fragment;
import com.seltevo.bss.viettelpos.v2.postpaidmigration.step2.action2.PostpaidMigrationAct2Fragment;
import com.seltevo.bss.viettelpos.v2.postpaidmigration.step2.action3.PostpaidMigrationAct3Fragment;
import com.seltevo.bss.viettelpos.v2.postpaidmigration.step2.pos2_changeProduct.response.ChangeProduct;
import com.seltevo.bss.viettelpos.v2.postpaidmigration.step2.pos2_getListProductForChangeProduct.response.ProductReason;
import com.seltevo.bss.viettelpos.v2.postpaidmigration.step2.pos2_getListProductForChangeProduct.response.ProductResult;
import com.seltevo.bss.viettelpos.v2.postpaidmigration.step2.pos2_getListProductForChangeProduct.response.ProductResults;
import com.seltevo.bss.viettelpos.v2.postpaidmigration.step3.PostPaidMigrationViewContractActivity;
import com.seltevo.bss.viettelpos.v2.postpaidmigration.step5.SuccessfulActivity;
import com.seltevo.bss.viettelpos.v2.pretopost.IProductResults;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the presenter's view callback and as the listener the action fragments notify when the
 * user edits input.
 */
public class PostpaidMigrationActivity extends BaseActivity implements PostpaidMigrationPresenter.PreToPostInputSubInfo, IAction.OnUserChangeAction {

    @BindView(R.id.btnChangePlan)
    Button changePlan;

    /**
     * Stops at the first error message; otherwise sends the fragment's points value, the IMEI
     * (only from the Act3 fragment type), the plan's node id, the reason id and subId to the
     * presenter, with the isdn argument left null, unlike changeProduct.
     */
    @OnClick(R.id.btnSynthetic)
    protected void synthetic() {
        if (!TextUtils.isEmpty(isPlanSelected())) {
            show(getString(R.string.error), isPlanSelected());
            return;
        }

        if (!TextUtils.isEmpty(isDataValid())) {
            show(getString(R.string.error), isDataValid());
            return;
        }

        // The empty catch leaves selectedReasonString at its previous value if getReasonId throws.
        try {
            selectedReasonString = selectedReason.getReasonId();
        } catch (Exception ex) {

        }
        if (currentActionFragment != null && currentActionFragment instanceof PostpaidMigrationAct3Fragment) {
            imei = ((PostpaidMigrationAct3Fragment) currentActionFragment).getImei();
        }
        // This local shadows the field bPoint, which holds the BPUNTO extra; what is sent comes
        // from the fragment, or stays null when there is no fragment or getBPoint throws.
        String bPoint = null;

        try {
            if (currentActionFragment != null) bPoint = currentActionFragment.getBPoint();
        } catch (Exception ex) {

        }
        hideSoftKeyboard();
        // selectedPlan must be non-null here, and when the plan row is hidden isPlanSelected does
        // not check it.
        presenter.synthetic(bPoint, actionCode, imei, null, selectedPlan.getNodeId(), selectedReasonString, subId);
    }


    @BindView(R.id.spinner_plan)
    Spinner sPlan;

    @BindView(R.id.spinner_reason)
    Spinner sReason;

    @BindView(R.id.tvRucDni)
    TextView tvDni;

    @BindView(R.id.tvBpunto)
    TextView tvBpunto;
    @BindView(R.id.tvPlan)
    TextView tvPlan;

    @BindView(R.id.tr_plan)
    View trPlan;

    @BindView(R.id.tr_reason)
    View trReason;


    /**
     * Last contract passed to updatePaymentDetail; changePlan hands it to the contract screen for
     * actions 1 and 3.
     */
    private ChangeProduct contract;
    /**
     * Fragment in placeHolder that supplies points, IMEI and extra validation; for action 1 it
     * stays null until updatePaymentDetail picks a type, and any spinner selection resets it to
     * null.
     */
    private IAction currentActionFragment;
    private String selectedReasonString;
    private String subId;
    private String isdn;
    private String dni;
    private String imei;
    private String actionCode;
    private String productCode;
    private String bPoint;
    private String bPointAvailable;
    private String rateExchangeBPuntos;

    /**
     * Both selections are null while the prompt entry at position 0 is chosen.
     */
    ProductResult selectedPlan;
    private ProductReason selectedReason;
    private PostpaidMigrationPresenter presenter;
    protected String traceCode;


    /**
     * Checks only isDataValid, then opens the contract screen for actions 1 and 3 or submits the
     * change through the presenter for action 2; any other action code does nothing after the
     * checks.
     */
    @OnClick(R.id.btnChangePlan)
    protected void changePlan() {
        if (!TextUtils.isEmpty(isDataValid())) {
            show(getString(R.string.error), isDataValid());
            return;
        }

        try {
            selectedReasonString = selectedReason.getReasonId();
        } catch (Exception ex) {

        }
        if (currentActionFragment != null && currentActionFragment instanceof PostpaidMigrationAct3Fragment) {
            imei = ((PostpaidMigrationAct3Fragment) currentActionFragment).getImei();
        }
        hideSoftKeyboard();
        switch (actionCode) {
            case "1":
            case "3":
                navigateToViewContract(contract);
                break;
            case "2":

                String bPoint = null;

                try {
                    bPoint = currentActionFragment.getBPoint();
                } catch (Exception ex) {

                }
                presenter.changeProduct(bPoint, actionCode, imei, isdn, selectedPlan.getNodeId(), selectedReasonString, subId);
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_postpaid_migration_action1_step1);
        ButterKnife.bind(this);
        addCustomActionbar();
        setTitleCenter(getTitleScreen(), "2/5");

        if (getIntent() != null && getIntent().hasExtra("ACTION_CODE"))
            this.actionCode = getIntent().getStringExtra("ACTION_CODE");
        if (getIntent() != null && getIntent().hasExtra("SUB_ID")) subId = getIntent().getStringExtra("SUB_ID");
        if (getIntent() != null && getIntent().hasExtra("ISDN"))
            isdn = getIntent().getStringExtra("ISDN");
        if (getIntent() != null && getIntent().hasExtra("PRODUCT_CODE")) {
            productCode = getIntent().getStringExtra("PRODUCT_CODE");
            // PRODUCT_CODE is shown here and, for action 2, matched against product codes in
            // updateProduct.
            tvPlan.setText(productCode);
        }
        if (getIntent() != null && getIntent().hasExtra("DNI")) {
            dni = getIntent().getStringExtra("DNI");
            tvDni.setText(dni);
        }

        if (getIntent() != null && getIntent().hasExtra("BPUNTO")) {
            bPoint = getIntent().getStringExtra("BPUNTO");
            tvBpunto.setText(bPoint);
        }

        if (getIntent() != null && getIntent().hasExtra("BPUNTO_EX_RATE")) {
            rateExchangeBPuntos = getIntent().getStringExtra("BPUNTO_EX_RATE");
        }

        bPointAvailable = bPoint;
        presenter = new PostpaidMigrationPresenter(this, actionCode);

        // traceCode is still null at this point in this class; updateProduct and
        // navigateToViewContract copy the presenter's trace code into it once it has one.
        presenter.getListProduct(traceCode, actionCode, subId);

        trPlan.setVisibility(View.VISIBLE);
        trReason.setVisibility(View.VISIBLE);

        // A missing ACTION_CODE makes this switch throw NullPointerException on the null String.
        // Action 1 shows no fragment yet; actions 2 and 3 open theirs at once with the available
        // points and exchange rate, and action 2 also hides the plan row, which removes the plan
        // from isPlanSelected.
        switch (actionCode) {
            case "1":
                changePlan.setText(R.string.change_plan);
                break;
            case "2":
                PostpaidMigrationAct2Fragment act2Fragment = new PostpaidMigrationAct2Fragment();

                currentActionFragment = act2Fragment;
                act2Fragment.setAvailableBPoint(bPointAvailable);
                act2Fragment.setBPointRate(rateExchangeBPuntos);

                openFragment(act2Fragment, R.id.placeHolder);

                trPlan.setVisibility(View.GONE);

                changePlan.setText(R.string.change_equipo);
                break;
            case "3":
                PostpaidMigrationAct3Fragment act3Fragment = new PostpaidMigrationAct3Fragment();
                act3Fragment.setAvailableBPoint(bPointAvailable);
                act3Fragment.setBPointRate(rateExchangeBPuntos);
                currentActionFragment = act3Fragment;
                openFragment(act3Fragment, R.id.placeHolder);

                changePlan.setText(R.string.change_equipo);
                break;
        }

        if (currentActionFragment != null) currentActionFragment.setOnUserChangeAction(this);
    }

    @Override
    protected String getTitleScreen() {
        return getString(R.string.migration_postpaid);
    }


    @Override
    public void updateProduct(IProductResults productResults) {
        if (!TextUtils.isEmpty(presenter.getTraceCode())) {
            traceCode = presenter.getTraceCode();
        }
        ProductResults products = (ProductResults) productResults;
        loadPlanPrepaidSpinner(products.getProductResults());
        switch (actionCode) {
            case "1":
            case "3":
                break;
            case "2":

                for (ProductResult product : products.getProductResults()) {
                    if (product != null && product.getNodeId() != null && product.getCode().equals(productCode)) {
                        selectedPlan = product;
                        loadReasonPrepaidSpinner(selectedPlan.getProductReasons());
                        break;
                    }
                }
                break;
        }
    }

    /**
     * Needs selectedPlan and contract to be non-null; BPUNTO is added only when the fragment
     * returns a non-empty value, and the IMEI is refreshed from the fragment before being sent.
     */
    @Override
    public void navigateToViewContract(ChangeProduct contract) {
        if (!TextUtils.isEmpty(presenter.getTraceCode())) {
            traceCode = presenter.getTraceCode();
        }

        hideSoftKeyboard();

        Intent i = new Intent(this, PostPaidMigrationViewContractActivity.class);
        i.putExtra("traceCode", traceCode);

        if (currentActionFragment != null && !TextUtils.isEmpty(currentActionFragment.getBPoint()))
            i.putExtra("BPUNTO", currentActionFragment.getBPoint());

        if (currentActionFragment != null) {
            // Act2 extends Act3, so the cast to the Act3 type holds for both.
            if (currentActionFragment instanceof PostpaidMigrationAct3Fragment || currentActionFragment instanceof PostpaidMigrationAct2Fragment)
                imei = ((PostpaidMigrationAct3Fragment) currentActionFragment).getImei();
        }
        i.putExtra("SELECTED_PLAN", selectedPlan.getNodeId());
        i.putExtra("SELECTED_REASON", selectedReasonString);
        i.putExtra("SUB_ID", subId);
        i.putExtra("ISDN", isdn);
        i.putExtra("DNI", dni);
        i.putExtra("EXTRA_LINK", contract.getLink());
        i.putExtra("ACTION_CODE", actionCode);
        i.putExtra("IMEI_Device", imei);
        startActivity(i);
    }

    /**
     * finish() only schedules removal, so startActivity still runs and Back from the success
     * screen does not return here.
     */
    @Override
    public void navigateToSuccessScreen() {
        finish();

        Intent i = new Intent(this, SuccessfulActivity.class);
        startActivity(i);
    }

    /**
     * Inserts the prompt at index 0 of the caller's own list, so spinner positions equal list
     * indexes and position 0 means no plan; a null list leaves the spinner as it was.
     */
    private void loadPlanPrepaidSpinner(final List<ProductResult> productResults) {
        if (productResults == null) {
            return;
        }

        productResults.add(0, new ProductResult(getString(R.string.select_plan)));
        ArrayAdapter<ProductResult> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, new ArrayList<ProductResult>());
        dataAdapter.addAll(productResults);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sPlan.setAdapter(dataAdapter);
        sPlan.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // In action 1 a new plan drops the fragment so the next updatePaymentDetail opens
                // one matching the new contract's type.
                if ("1".equals(actionCode)) currentActionFragment = null;

                clearSerrialSimUI();
                try {
                    if (position > 0) {

                        // Index 0 holds the prompt, so position 3 maps to the third real product,
                        // at list index 3.
                        selectedPlan = productResults.get(position);

                    } else {
                        selectedPlan = null;
                    }

                    if (selectedPlan != null) {
                        loadReasonPrepaidSpinner(selectedPlan.getProductReasons());
                    } else {
                        // With no plan the reason spinner is rebuilt from an empty list, which
                        // gets no prompt.
                        loadReasonPrepaidSpinner(new ArrayList<ProductReason>());
                    }

                } catch (Exception ex) {

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }

    /**
     * The prompt is added only to a non-empty list whose first item's toString is not already the
     * prompt text; the list may be a plan's own reason list, so reloading that plan turns [A, B]
     * into [prompt, A, B] once and leaves it so.
     */
    private void loadReasonPrepaidSpinner(final List<ProductReason> productReasons) {
        if (productReasons == null) {
            return;
        }

        if (productReasons.size() > 0 && !productReasons.get(0).toString().equalsIgnoreCase(getString(R.string.select_reason)))
            productReasons.add(0, new ProductReason(getString(R.string.select_reason)));
        ArrayAdapter<ProductReason> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, new ArrayList<ProductReason>());
        dataAdapter.addAll(productReasons);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sReason.setAdapter(dataAdapter);
        sReason.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if ("1".equals(actionCode)) currentActionFragment = null;


                if (position > 0) {
                    selectedReason = productReasons.get(position);
                } else {
                    selectedReason = null;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    public void updateButtonOnFailed() {

    }

    @Override
    public void showContractButton() {
        changePlan.setEnabled(true);
    }

    /**
     * For action 1 a fragment is created only when none exists, chosen by changeProductType "1" to
     * "3"; an empty or other type leaves none, and only the type-1 fragment gets the exchange
     * rate. Any existing fragment then receives the available points, the contract and this
     * listener.
     */
    @Override
    public void updatePaymentDetail(ChangeProduct contract) {
        this.contract = contract;
        // act1 detect action
        if ("1".equals(actionCode)) {
            if (!TextUtils.isEmpty(contract.getChangeProductType()) && currentActionFragment == null) {
                switch (contract.getChangeProductType()) {
                    case "1":
                        PostpaidMigrationAct1Th1Fragment act1Th1Fragment = new PostpaidMigrationAct1Th1Fragment();
                        currentActionFragment = act1Th1Fragment;
                        ((PostpaidMigrationAct1Th1Fragment) currentActionFragment).setBPointRate(rateExchangeBPuntos);
                        openFragment(act1Th1Fragment, R.id.placeHolder);
                        break;
                    case "2":
                        PostpaidMigrationAct1Th2Fragment act1Th2Fragment = new PostpaidMigrationAct1Th2Fragment();
                        currentActionFragment = act1Th2Fragment;
                        openFragment(act1Th2Fragment, R.id.placeHolder);
                        break;
                    case "3":
                        PostpaidMigrationAct1Th3Fragment act1Th3Fragment = new PostpaidMigrationAct1Th3Fragment();
                        currentActionFragment = act1Th3Fragment;
                        openFragment(act1Th3Fragment, R.id.placeHolder);
                        break;
                }
            }
        }

        if (currentActionFragment != null) {
            currentActionFragment.setAvailableBPoint(bPointAvailable);
            currentActionFragment.update(contract);
            currentActionFragment.setOnUserChangeAction(this);
        }

    }


    private void clearSerrialSimUI() {
    }

    /**
     * Returns the first warning text, or null when nothing is missing; a row is checked only while
     * visible.
     */
    protected String isPlanSelected() {
        if (trPlan.getVisibility() == View.VISIBLE && selectedPlan == null) {
            return getString(R.string.warning_null_plan);
        } else if (trReason.getVisibility() == View.VISIBLE && selectedReason == null) {
            return getString(R.string.warning_null_reason);
        }
        return null;
    }

    /**
     * Plan and reason checks come before the fragment's own validation, so only the earliest
     * failing message is returned.
     */
    public String isDataValid() {
        if (!TextUtils.isEmpty(isPlanSelected())) {
            return isPlanSelected();
        }

        if (currentActionFragment != null && !TextUtils.isEmpty(currentActionFragment.isDataValid())) {
            return currentActionFragment.isDataValid();
        }

        return null;
    }

    /**
     * Any input edit in the fragment disables the change-plan button; within this class only
     * showContractButton enables it again.
     */
    @Override
    public void onInputTextChange() {
        changePlan.setEnabled(false);
    }
}
