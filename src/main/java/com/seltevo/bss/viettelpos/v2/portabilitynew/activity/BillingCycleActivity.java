/*
 * onCreate binds the views, reads the porting object and builds the presenter; onPostCreate then
 * starts the request. The presenter answers through the BillingInformationView callbacks, and each
 * of them closes the wait dialog. onGetBillingCycle builds the screen from the answer: it shows
 * one of three cycle pictures and turns the payment list into numbered rows, ending in a total row
 * whose label spells out the sum. Subclasses override initData and onCLickContinue and share
 * presenter and selectedPorting.
 */
package com.seltevo.bss.viettelpos.v2.portabilitynew.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.BaseActivity;
import com.seltevo.bss.viettelpos.v2.portability.adapter.BillingCycleAdapter;
import com.seltevo.bss.viettelpos.v2.portability.presenter.BillingInformationPresenter;
import com.seltevo.bss.viettelpos.v2.portabilitynew.objects.PortingObject;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getBillingCycle.response.BillingCycle;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getBillingCycle.response.PaymentForBillCycle;

import java.util.ArrayList;

/**
 * Billing cycle of the postpaid line just connected (pos2_getBillingCycle through
 * BillingInformationPresenter): the back office's messages, the cycle's start day and the
 * payments up to the first bill, then Continue. The digital port-in (extra PORTING_OBJECT) asks it
 * by its porting request, whose connected line the back office knows, and continues to the
 * success screen; a subclass asks it by its own transaction and continues elsewhere
 * (initData, onCLickContinue). initData runs once onCreate is over, so that a subclass's onCreate
 * has read its extras first.
 */
public class BillingCycleActivity extends BaseActivity implements BillingInformationPresenter.BillingInformationView {

    /**
     * Created at the end of onCreate, so it already exists when initData runs from onPostCreate.
     */
    protected BillingInformationPresenter presenter;
    /**
     * Null when the intent carries no PORTING_OBJECT; initData then asks with an empty id.
     */
    protected PortingObject selectedPorting;

    private TextView firstMessageText;
    private TextView detailMessageText;
    private ImageView billCycle6Image;
    private ImageView billCycle16Image;
    private ImageView billCycle26Image;
    private RecyclerView paymentList;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_billing_cycle);
        firstMessageText = findViewById(R.id.firstMessage);
        detailMessageText = findViewById(R.id.detail_message);
        billCycle6Image = findViewById(R.id.img_bill_cycle);
        billCycle16Image = findViewById(R.id.img_bill_cycle_16);
        billCycle26Image = findViewById(R.id.img_bill_cycle_26);
        paymentList = findViewById(R.id.list_bill_cycle);
        paymentList.setLayoutManager(new LinearLayoutManager(this));
        Button continueButton = findViewById(R.id.continue_button);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCLickContinue();
            }
        });

        Intent intent = getIntent();
        if (intent != null) {
            selectedPorting = (PortingObject) intent.getSerializableExtra("PORTING_OBJECT");
        }
        presenter = new BillingInformationPresenter(this);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        initData();
    }

    @Override
    protected String getTitleScreen() {
        return getString(R.string.billing_information);
    }

    /** Asks the billing cycle of the line the porting request connected. */
    protected void initData() {
        // The wait dialog is closed by whichever callback answers.
        showWaitProgress(this);
        presenter.getBillingCyvcle(selectedPorting == null ? "" : selectedPorting.getPortingRequestId());
    }

    /** The port-in is done: the success screen. */
    protected void onCLickContinue() {
        Intent intent = new Intent(this, SuccessfulOperationActivity.class);
        // The same porting object travels on so the success screen can show its number, customer
        // and request.
        intent.putExtra("PORTING_OBJECT", selectedPorting);
        startActivity(intent);
    }

    @Override
    public void onGetBillingCycle(BillingCycle billingCycle) {
        hideWaitProgress();
        // A null answer is reported as an error, and the screen keeps whatever it showed before.
        if (billingCycle == null) {
            show(getString(R.string.error), getString(R.string.cant_get_billing_cycle_informaion));
            return;
        }
        firstMessageText.setText(billingCycle.getFirstMessage());
        detailMessageText.setText(billingCycle.getSecondMessage() + "\n" + billingCycle.getThirdMessage());
        String from = billingCycle.getBillCycleFrom();
        // Exactly one picture shows when the start day is "6", "16" or "26". Any other value, null
        // included, hides all three.
        billCycle6Image.setVisibility("6".equals(from) ? View.VISIBLE : View.GONE);
        billCycle16Image.setVisibility("16".equals(from) ? View.VISIBLE : View.GONE);
        billCycle26Image.setVisibility("26".equals(from) ? View.VISIBLE : View.GONE);

        // A missing list is treated as empty, so no extra rows are added and the list shows
        // nothing.
        ArrayList<PaymentForBillCycle> payments = billingCycle.getPaymentForBillCycleList() == null
                ? new ArrayList<PaymentForBillCycle>() : billingCycle.getPaymentForBillCycleList();
        if (!payments.isEmpty()) {
            // rows counts only the back office's payments and is taken before the advance row is
            // added, so the numbering below refers to those payments alone.
            int rows = payments.size();
            String advance = billingCycle.getAdvancePaymentByMonth();
            // An advance of null, empty, "0" or "0.00" means there is none, and then neither its
            // row nor its minus term appears.
            boolean hasAdvance = advance != null && !advance.isEmpty() && !"0".equals(advance) && !"0.00".equals(advance);
            if (hasAdvance) {
                PaymentForBillCycle advanceRow = new PaymentForBillCycle();
                advanceRow.setDirect(true);
                // The advance row is numbered one past the last payment. With 3 payments, 2 rents
                // and an advance of "50.00", it reads "(4) " plus the advance text and " (2 " plus
                // the month text, with the value "S/ 50.00".
                advanceRow.setValue1("(" + (rows + 1) + ") " + getString(R.string.advance_payment) + " ("
                        + billingCycle.getAmountOfRents() + " " + getString(R.string.month) + ")");
                advanceRow.setValue2("S/ " + advance);
                payments.add(advanceRow);
            }
            // The label names the rows being summed. With 3 payments and an advance, it builds
            // "Total = (1) + (2) + (3) - (4) ". The amount shown is the back office's total;
            // nothing is added up here.
            StringBuilder total = new StringBuilder("Total = ");
            for (int i = 0; i < rows; i++) {
                total.append(i == 0 ? "" : "+ ").append("(").append(i + 1).append(") ");
            }
            if (hasAdvance) {
                total.append("- (").append(rows + 1).append(") ");
            }
            PaymentForBillCycle totalRow = new PaymentForBillCycle();
            totalRow.setDirect(true);
            totalRow.setValue1(total.toString());
            totalRow.setValue2(billingCycle.getTotal());
            payments.add(totalRow);
        }
        paymentList.setAdapter(new BillingCycleAdapter(payments, this));
    }

    @Override
    public void onGetBillingFailed(Exception ex) {
        hideWaitProgress();
        // Falls back to the generic message when the exception or its message is null.
        show(getString(R.string.error), ex == null || ex.getMessage() == null
                ? getString(R.string.cant_get_billing_cycle_informaion) : ex.getMessage());
    }

    @Override
    public void showProgress() {
        showWaitProgress(this);
    }

    @Override
    public void hideProgress() {
        hideWaitProgress();
    }

    @Override
    public void showError(String message) {
        hideWaitProgress();
        show(getString(R.string.error), message);
    }
}
