/*
 * Takes an e-money order. order() checks the amount, the optional e-mail and the conditions
 * checkbox, fills a ConfirmOrderInfo and hands it to ConfirmOrderAnyPayAsyncTask, which reports
 * back through the ConfirmOrderListener methods. Each callback closes the wait dialog that order()
 * opened. On success, the returned details fill the result panel. The bank list is then rebuilt
 * from the local settings table and shown through BankListAdapter, and the amount and checkbox are
 * reset for the next order. A second button opens the order list screen.
 */
package com.seltevo.bss.viettelpos.v2.buyanypay.actitvities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.buyanypay.AsyncTasks.ConfirmOrderAnyPayAsyncTask;
import com.seltevo.bss.viettelpos.v2.buyanypay.adapter.BankListAdapter;
import com.seltevo.bss.viettelpos.v2.buyanypay.entities.BankAnyPay;
import com.seltevo.bss.viettelpos.v2.buyanypay.entities.ConfirmOrderInfo;
import com.seltevo.bss.viettelpos.v2.buyanypay.listeners.ConfirmOrderListener;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.commons.Utilities;
import com.seltevo.bss.viettelpos.v2.infrastructure.dal.InfrastructureDB;
import com.seltevo.bss.viettelpos.v2.infrastructure.object.ApParamObj;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.BaseActivity;

import java.util.ArrayList;

/**
 * Orders Anypay e-money (pos2_confirmOrderAnyPay): the amount, the e-mail the confirmation goes
 * to and the acceptance of the conditions. The confirmed order shows the staff member's data, the
 * amount, the discount, the total to pay, the code it is paid with at the bank and the banks where
 * it may be paid (the app's settings, ap_param of type ANYPAY_BANK). The staff member's orders are
 * listed, and one waiting for payment deleted, in ListOrderAnyPayActivity.
 */
public class BuyAnyPayActivity extends BaseActivity implements ConfirmOrderListener {
    /** The settings (ap_param par_type) of the banks an order may be paid at: par_name code, par_value name. */
    public static final String PARAM_ANYPAY_BANK = "ANYPAY_BANK";

    private EditText etAmount;
    private EditText etEmail;
    private CheckBox cbConditions;
    private LinearLayout llResult;
    private TextView tvBankCode;
    private TextView tvName;
    private TextView tvDocument;
    private TextView tvNumber;
    private TextView tvAmount;
    private TextView tvDiscount;
    private TextView tvTotal;
    private TextView tvDate;
    /**
     * This list is shared by reference with bankListAdapter. It is only changed in place and never
     * replaced, and the adapter must be notified after each change.
     */
    private final ArrayList<BankAnyPay> banks = new ArrayList<>();
    private BankListAdapter bankListAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_any_pay);
        etAmount = (EditText) findViewById(R.id.et_anypay_amount);
        etEmail = (EditText) findViewById(R.id.et_anypay_email);
        cbConditions = (CheckBox) findViewById(R.id.cb_anypay_conditions);
        llResult = (LinearLayout) findViewById(R.id.ll_anypay_result);
        tvBankCode = (TextView) findViewById(R.id.tv_anypay_bank_code);
        tvName = (TextView) findViewById(R.id.tv_anypay_name);
        tvDocument = (TextView) findViewById(R.id.tv_anypay_document);
        tvNumber = (TextView) findViewById(R.id.tv_anypay_number);
        tvAmount = (TextView) findViewById(R.id.tv_anypay_amount);
        tvDiscount = (TextView) findViewById(R.id.tv_anypay_discount);
        tvTotal = (TextView) findViewById(R.id.tv_anypay_total);
        tvDate = (TextView) findViewById(R.id.tv_anypay_date);
        RecyclerView rvBanks = (RecyclerView) findViewById(R.id.rv_anypay_banks);
        bankListAdapter = new BankListAdapter(banks, this);
        rvBanks.setLayoutManager(new LinearLayoutManager(this));
        rvBanks.setAdapter(bankListAdapter);

        ((Button) findViewById(R.id.btn_anypay_order)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                order();
            }
        });
        ((Button) findViewById(R.id.btn_anypay_orders)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(BuyAnyPayActivity.this, ListOrderAnyPayActivity.class));
            }
        });
    }

    @Override
    protected String getTitleScreen() {
        return getString(R.string.title_buy_anypay);
    }

    private void order() {
        long amount;
        try {
            // An empty field, text such as "abc", or a number beyond the long range throws
            // NumberFormatException and becomes 0. It then gets the same message as 0 or a
            // negative value such as "-5".
            amount = Long.parseLong(etAmount.getText().toString().trim());
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (amount <= 0) {
            show(getString(R.string.error), getString(R.string.anypay_amount_invalid));
            return;
        }
        String email = etEmail.getText().toString().trim();
        // An empty e-mail is allowed. Only a non-empty one must match the platform's e-mail
        // pattern.
        if (!email.isEmpty() && !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            show(getString(R.string.error), getString(R.string.msg_email_wrong));
            return;
        }
        if (!cbConditions.isChecked()) {
            show(getString(R.string.error), getString(R.string.anypay_accept_conditions_required));
            return;
        }
        ConfirmOrderInfo info = new ConfirmOrderInfo();
        info.setToken(Session.token);
        info.setTraceCode("1");
        info.setAmountOrdered(amount);
        info.setEmail(email);
        info.setSmsCode("");
        // The previous result panel is hidden before the request, so it never shows an older
        // order's data while the new one is pending or after it fails.
        llResult.setVisibility(View.GONE);
        showWaitProgress(this);
        new ConfirmOrderAnyPayAsyncTask(this).execute(info);
    }

    @Override
    public void onConfirmOrderSuccessful(ConfirmOrderInfo info) {
        // This pairs with the showWaitProgress call in order(), as the two other callbacks do.
        hideWaitProgress();
        tvBankCode.setText(info.getBankCode());
        tvName.setText(info.getFullName());
        tvDocument.setText(info.getDocument());
        tvNumber.setText(info.getSimMulti());
        // The amount ordered is shown as a plain number. The discount and total are doubles, so
        // they go through Utilities.formatSol.
        tvAmount.setText(String.valueOf(info.getAmountOrdered()));
        tvDiscount.setText(Utilities.formatSol(info.getDiscount()));
        tvTotal.setText(Utilities.formatSol(info.getTotal()));
        tvDate.setText(info.getDateTime());
        // The bank list is rebuilt on every success from all settings in InfrastructureDB, keeping
        // only rows of type ANYPAY_BANK. Clearing it first keeps banks from an earlier order from
        // appearing twice.
        banks.clear();
        for (ApParamObj param : new InfrastructureDB(this).getListParam()) {
            if (PARAM_ANYPAY_BANK.equals(param.getParType())) {
                banks.add(new BankAnyPay(param.getParName(), param.getParValue()));
            }
        }
        bankListAdapter.notifyDataSetChanged();
        llResult.setVisibility(View.VISIBLE);
        // Only the amount and the checkbox are reset, so the e-mail stays filled for the next
        // order, and the conditions must be accepted again.
        etAmount.setText("");
        cbConditions.setChecked(false);
        // The confirmation message includes the payment code shown in the panel.
        show(getString(R.string.sucess), getString(R.string.anypay_order_confirmed, info.getBankCode()));
    }

    @Override
    public void onConfirmOrderFail(String message) {
        hideWaitProgress();
        show(getString(R.string.error), message);
    }

    @Override
    public void onNoResponseServer() {
        // The result panel stays hidden here, because order() hid it before sending.
        hideWaitProgress();
        show(getString(R.string.error), getString(R.string.didn_get_response_from_server));
    }
}
