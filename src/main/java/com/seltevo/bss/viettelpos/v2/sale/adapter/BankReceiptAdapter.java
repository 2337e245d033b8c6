package com.seltevo.bss.viettelpos.v2.sale.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.Constant;
import com.seltevo.bss.viettelpos.v2.commons.StringUtils;
import com.seltevo.bss.viettelpos.v2.sale.object.BankReceipt;

import java.util.List;

/**
 * The bank receipts found: one row each with its number, amount, date, shop and state.
 */
public class BankReceiptAdapter extends BaseAdapter {

    /** The screen that lists the receipts. */
    public interface DetailBankReceipt {
    }

    private final Context context;
    private final List<BankReceipt> lstBankReceipt;
    private final DetailBankReceipt detailBankReceipt;

    public BankReceiptAdapter(Context context, List<BankReceipt> lstBankReceipt, DetailBankReceipt detailBankReceipt) {
        this.context = context;
        this.lstBankReceipt = lstBankReceipt;
        this.detailBankReceipt = detailBankReceipt;
    }

    @Override
    public int getCount() {
        return lstBankReceipt == null ? 0 : lstBankReceipt.size();
    }

    @Override
    public Object getItem(int position) {
        return lstBankReceipt.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_bank_receipt, parent, false);
            holder = new ViewHolder();
            holder.tvReceiptNo = (TextView) convertView.findViewById(R.id.tvReceiptNo);
            holder.tvAmount = (TextView) convertView.findViewById(R.id.tvAmount);
            holder.tvCreatedDate = (TextView) convertView.findViewById(R.id.tvCreatedDate);
            holder.tvShop = (TextView) convertView.findViewById(R.id.tvShop);
            holder.tvStatus = (TextView) convertView.findViewById(R.id.tvStatus);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BankReceipt receipt = lstBankReceipt.get(position);
        holder.tvReceiptNo.setText(receipt.getReceiptNo());
        holder.tvAmount.setText(receipt.getAmount() == null ? receipt.getAmountStr()
                : StringUtils.formatMoney(String.valueOf(receipt.getAmount())));
        holder.tvCreatedDate.setText(receipt.getCreatedDateStr());
        holder.tvShop.setText(receipt.getShopCode() + " - " + receipt.getStaffCode());
        holder.tvStatus.setText(statusName(receipt.getReceiptStatus()));
        return convertView;
    }

    private String statusName(String status) {
        if (Constant.PERU_BANK_RECEIPT_TRANS_STATUS_CREATED.toString().equals(status)) {
            return context.getString(R.string.notPaidForBank);
        } else if (Constant.PERU_BANK_RECEIPT_TRANS_STATUS_PAID.toString().equals(status)) {
            return context.getString(R.string.paidForBank);
        } else if (Constant.PERU_BANK_RECEIPT_TRANS_STATUS_DELETED.toString().equals(status)) {
            return context.getString(R.string.canceled);
        }
        return status;
    }

    private static class ViewHolder {
        TextView tvReceiptNo;
        TextView tvAmount;
        TextView tvCreatedDate;
        TextView tvShop;
        TextView tvStatus;
    }
}
