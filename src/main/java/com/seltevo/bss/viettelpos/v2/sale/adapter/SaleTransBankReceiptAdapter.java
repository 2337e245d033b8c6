package com.seltevo.bss.viettelpos.v2.sale.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.StringUtils;
import com.seltevo.bss.viettelpos.v2.sale.object.BankReceipt;

import java.util.List;

/**
 * The sale transactions a bank receipt can cover: one row each with a check box that chooses it
 * for the receipt. A click on the box tells the screen, which marks the transaction.
 */
public class SaleTransBankReceiptAdapter extends BaseAdapter {

    /** Told when the user checks or unchecks a transaction. */
    public interface OnChoiceCheckedState {
        void onChoiceChecked(BankReceipt trans);
    }

    private final Context context;
    private final List<BankReceipt> lstSaleTrans;
    private final OnChoiceCheckedState onChoiceCheckedState;

    public SaleTransBankReceiptAdapter(Context context, List<BankReceipt> lstSaleTrans, OnChoiceCheckedState onChoiceCheckedState) {
        this.context = context;
        this.lstSaleTrans = lstSaleTrans;
        this.onChoiceCheckedState = onChoiceCheckedState;
    }

    @Override
    public int getCount() {
        return lstSaleTrans == null ? 0 : lstSaleTrans.size();
    }

    @Override
    public Object getItem(int position) {
        return lstSaleTrans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_sale_trans_bank_receipt, parent, false);
            holder = new ViewHolder();
            holder.cbChoose = (CheckBox) convertView.findViewById(R.id.cbChoose);
            holder.tvSaleTransCode = (TextView) convertView.findViewById(R.id.tvSaleTransCode);
            holder.tvAmount = (TextView) convertView.findViewById(R.id.tvAmount);
            holder.tvCreatedDate = (TextView) convertView.findViewById(R.id.tvCreatedDate);
            holder.tvIsdnContractNo = (TextView) convertView.findViewById(R.id.tvIsdnContractNo);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final BankReceipt trans = lstSaleTrans.get(position);
        holder.tvSaleTransCode.setText(trans.getSaleTransCode());
        holder.tvAmount.setText(trans.getAmount() == null ? trans.getAmountStr()
                : StringUtils.formatMoney(String.valueOf(trans.getAmount())));
        holder.tvCreatedDate.setText(trans.getCreatedDateStr());
        holder.tvIsdnContractNo.setText(trans.getIsdnContractNo());
        holder.cbChoose.setChecked(trans.isChecked());
        holder.cbChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onChoiceCheckedState.onChoiceChecked(trans);
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        CheckBox cbChoose;
        TextView tvSaleTransCode;
        TextView tvAmount;
        TextView tvCreatedDate;
        TextView tvIsdnContractNo;
    }
}
