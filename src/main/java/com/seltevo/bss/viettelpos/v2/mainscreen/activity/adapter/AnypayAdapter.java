/*
 * Lists Anypay records as RecyclerView rows, reusing the handset row layout. The overridden hooks
 * give every row the same holder and layout. onBindInstanceItemView fills one row from the item at
 * that position: a one-based index, the transaction code, the target number, the amount and the
 * creation date shown as day/month/year with a 24-hour time.
 */
package com.seltevo.bss.viettelpos.v2.mainscreen.activity.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.BCCS.DateTimeBCCS;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.objects.Anypay;

import java.util.List;

import timber.log.Timber;

public class AnypayAdapter extends AbstractRecycleViewAdapter<Anypay> {

    public AnypayAdapter(Activity activity, List<Anypay> items) {
        super(activity, items);
    }

    public AnypayAdapter(Activity activity) {
        super(activity);
    }

    @Override
    protected BaseViewHolder getViewHolder(View v, int viewType) {
        // Every view type gets this one holder class, matching the single layout returned below.
        return new AnyPayViewHolder(v);
    }

    @Override
    public void onBindInstanceItemView(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AnyPayViewHolder) {
            AnyPayViewHolder viewHolder = (AnyPayViewHolder) holder;
            Anypay any_pay = getItem(position);
            // The index is one-based: position 0 shows "1" and position 9 shows "10".
            viewHolder.tvIndex.setText(String.valueOf(position + 1));
            // Anypay fields go into the handset layout's columns, so the transaction code fills
            // the model-name slot and the target number fills the serial slot.
            viewHolder.tvStockModelName.setText(any_pay.getTransCode());
            viewHolder.tvSerial.setText(any_pay.getTargetMsisdn());
            viewHolder.tvPriceBought.setText(any_pay.getAmount());
            // This starts as the raw date text. If parsing or formatting throws, that raw text is
            // displayed and the exception is only logged.
            String value = any_pay.getCreateDate();
            try {
                // In the pattern, "dd" and "MM" pad to two digits, so day 5 of month 3 prints as
                // 05/03.
                value = DateTimeBCCS.parseUTCFromStr(any_pay.getCreateDate()).getWith("dd/MM/yyyy HH:mm");
            } catch (Exception e) {
                Timber.e(e);
            }
            viewHolder.tvDateBought.setText(value);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // This only defers to the base class, so this adapter adds no view types of its own.
        return super.getItemViewType(position);
    }

    @Override
    protected int getContentLayout(int viewtype) {
        return R.layout.item_handset_layout;
    }

    class AnyPayViewHolder extends BaseViewHolder {
        @BindView(R.id.tvIndex)
        TextView tvIndex;
        @BindView(R.id.tvDateBought)
        TextView tvDateBought;
        @BindView(R.id.tvPriceBought)
        TextView tvPriceBought;
        @BindView(R.id.tvSerial)
        TextView tvSerial;
        @BindView(R.id.tvStockModelName)
        TextView tvStockModelName;

        public AnyPayViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
