/*
 * Shows a list of BankCodeModel entries in a RecyclerView. onCreateViewHolder inflates one row per
 * holder, onBindViewHolder passes the model at that position to the holder's bindData, and
 * getItemCount reports the size of the list given to the constructor. The list is kept by
 * reference, not copied, so changes to it appear only after the caller notifies the adapter.
 */
package com.seltevo.bss.viettelpos.v2.delivermanagement.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.delivermanagement.model.BankCodeModel;

import java.util.List;

public class BankCodeAdapter extends RecyclerView.Adapter<BankCodeAdapter.BankCodeViewHolder> {

    private List<BankCodeModel> bankCodeModels;
    private Context context;

    public BankCodeAdapter(List<BankCodeModel> bankCodeModels, Context context) {
        this.bankCodeModels = bankCodeModels;
        this.context = context;
    }

    @NonNull
    @Override
    public BankCodeViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflating with attachToRoot set to false lets RecyclerView add the row itself while
        // still applying the parent's layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.item_layout_bank_code, viewGroup, false);
        return new BankCodeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BankCodeViewHolder bankCodeViewHolder, int i) {
        bankCodeViewHolder.bindData(bankCodeModels.get(i));
    }

    @Override
    public int getItemCount() {
        return bankCodeModels.size();
    }

    class BankCodeViewHolder extends RecyclerView.ViewHolder {
        TextView tvBankCode, tvFromDate, tvBankUnit, tvStatus, tvAmount;

        BankCodeViewHolder(@NonNull View itemView) {
            super(itemView);
            tvBankCode = itemView.findViewById(R.id.tvBankCode);
            tvFromDate = itemView.findViewById(R.id.tvFromDate);
            tvBankUnit = itemView.findViewById(R.id.tvBankName);
            tvStatus = itemView.findViewById(R.id.tvStatus);
            tvAmount = itemView.findViewById(R.id.amount_text);
            // Holders are marked non-recyclable, so RecyclerView does not reuse them for other
            // positions.
            setIsRecyclable(false);
        }

        /**
         * The bank unit text is always cleared and the amount gets an "S/ " prefix. For code "B7"
         * and amount 12.5, the row shows "B7 - " and "S/ 12.5".
         */
        void bindData(BankCodeModel bankCodeModel) {
            tvBankCode.setText(bankCodeModel.getCode() + " - ");
            tvBankUnit.setText("");
            tvFromDate.setText(bankCodeModel.getCreateDate());
            tvStatus.setText(bankCodeModel.getStatus());
            tvAmount.setText("S/ " + bankCodeModel.getAmountTax());
        }
    }
}
