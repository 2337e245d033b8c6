/*
 * Supplies a RecyclerView with at most one payment row, taken from a single ImeiPDV. The row count
 * depends on whether its recharge date is present, and the bound row shows a sequence number, the
 * recharge date and the recharge value. Rows are inflated from item_payment_scan_imei and held in
 * PaymentImeiHolder, whose fields ButterKnife fills.
 */
package com.seltevo.bss.viettelpos.v2.imeipos.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.StringUtils;
import com.seltevo.bss.viettelpos.v2.imeipos.objects.ImeiPDV;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.adapter.AbstractRecycleViewAdapter;

import java.util.ArrayList;

public class PaymentImeiAdapter extends AbstractRecycleViewAdapter<String> {

    private ImeiPDV imeiPDV;

    public PaymentImeiAdapter(Activity activity, ImeiPDV imeiPDV) {
        // The base list stays empty because getItemCount and onBindInstanceItemView read imeiPDV
        // directly.
        super(activity, new ArrayList<>());
        this.imeiPDV = imeiPDV;
    }

    @Override
    public int getItemCount() {
        // There is one row when validString accepts the recharge date and none otherwise, so a
        // missing date also hides the recharge value.
        return StringUtils.validString(imeiPDV.getRechargeDate()) ? 1 : 0;
    }

    @Override
    protected AbstractRecycleViewAdapter<String>.BaseViewHolder getViewHolder(View view, int viewType) {
        return new PaymentImeiHolder(view);
    }

    @Override
    public void onBindInstanceItemView(RecyclerView.ViewHolder holder, int position) {
        PaymentImeiHolder paymentImeiHolder = (PaymentImeiHolder) holder;
        // Zero-based position 0 is shown as "1".
        paymentImeiHolder.noText.setText(String.valueOf(position + 1));
        paymentImeiHolder.dateText.setText(imeiPDV.getRechargeDate());
        paymentImeiHolder.paymentText.setText(imeiPDV.getRechargeValue());
    }

    @Override
    protected int getContentLayout(int viewType) {
        return R.layout.item_payment_scan_imei;
    }

    class PaymentImeiHolder extends BaseViewHolder {
        @BindView(R.id.no_text)
        TextView noText;
        @BindView(R.id.date_text)
        TextView dateText;
        @BindView(R.id.payment_text)
        TextView paymentText;

        PaymentImeiHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
