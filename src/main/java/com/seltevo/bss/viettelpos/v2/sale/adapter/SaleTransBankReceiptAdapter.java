/*
 * Shows the sale transactions a receipt can be tied to, each with code, amount, date, number and a
 * check box. The box's state is only read from the transaction's checked flag during bind. A click
 * toggles the box on screen but does not change the flag here; it hands the transaction to the
 * listener. Because the next redraw shows the flag again, the listener has to change the flag for
 * the box to stay in step.
 */
package com.seltevo.bss.viettelpos.v2.sale.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.customview.adapter.ItemAdapter;
import com.seltevo.bss.viettelpos.v2.sale.object.BankReceipt;

import java.util.List;

/**
 * The sale transactions a bank receipt can cover: one row each with a check box that chooses it
 * for the receipt. A click on the box tells the screen, which marks the transaction.
 */
public class SaleTransBankReceiptAdapter extends ItemAdapter<BankReceipt> {

    /** Told when the user checks or unchecks a transaction. */
    public interface OnChoiceCheckedState {
        void onChoiceChecked(BankReceipt trans);
    }

    private final OnChoiceCheckedState onChoiceCheckedState;

    public SaleTransBankReceiptAdapter(Context context, List<BankReceipt> lstSaleTrans, OnChoiceCheckedState onChoiceCheckedState) {
        super(lstSaleTrans, context, R.layout.item_sale_trans_bank_receipt);
        this.onChoiceCheckedState = onChoiceCheckedState;
    }

    @Override
    protected void bind(View row, final BankReceipt trans) {
        text(row, R.id.tvSaleTransCode).setText(trans.getSaleTransCode());
        // Uses BankReceiptAdapter's amount rule, so a missing numeric amount falls back to the
        // text amount.
        text(row, R.id.tvAmount).setText(BankReceiptAdapter.amount(trans));
        text(row, R.id.tvCreatedDate).setText(trans.getCreatedDateStr());
        text(row, R.id.tvIsdnContractNo).setText(trans.getIsdnContractNo());
        CheckBox cbChoose = (CheckBox) row.findViewById(R.id.cbChoose);
        cbChoose.setChecked(trans.isChecked());
        // A click listener rather than a checked-change listener, so the setChecked call during
        // bind never fires the callback when rows are reused.
        cbChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onChoiceCheckedState.onChoiceChecked(trans);
            }
        });
    }
}
