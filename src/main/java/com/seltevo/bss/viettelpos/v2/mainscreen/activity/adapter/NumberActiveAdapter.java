/*
 * Shows the activated lines of one service type, one row each: a one-based index, the number, the
 * customer name and the activation date. It also holds formatDate, which LastSellDateAdapter uses
 * too. formatDate turns a date string into day/month/year hours:minutes through DateTimeBCCS.
 */
package com.seltevo.bss.viettelpos.v2.mainscreen.activity.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.BCCS.DateTimeBCCS;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.objects.NumberActive;

import timber.log.Timber;

/**
 * Adapter of the lines activated of one service type: a one-based index, the number, the customer
 * and when.
 */
public class NumberActiveAdapter extends AbstractRecycleViewAdapter<NumberActive> {

    public NumberActiveAdapter(Activity activity) {
        super(activity);
    }

    @Override
    protected BaseViewHolder getViewHolder(View v, int viewType) {
        return new NumberActiveViewHolder(v);
    }

    @Override
    public void onBindInstanceItemView(RecyclerView.ViewHolder holder, int position) {
        NumberActive numberActive = getItem(position);
        // A null item leaves a recycled row with its old content.
        if (numberActive == null) return;
        if (holder instanceof NumberActiveViewHolder) {
            NumberActiveViewHolder viewHolder = (NumberActiveViewHolder) holder;
            // The index follows the position, so the first row shows 1 and the tenth shows 10.
            viewHolder.tvIndex.setText(String.valueOf(position + 1));
            viewHolder.tvIsdn.setText(numberActive.getIsdn());
            viewHolder.tvCustName.setText(numberActive.getCustName());
            viewHolder.tvActiveDate.setText(formatDate(numberActive.getActiveDate()));
        }
    }

    /** The date and time as dd/MM/yyyy HH:mm; the text as it is when it is not one. */
    static String formatDate(String value) {
        try {
            // The value is parsed as UTC and then written in the given pattern.
            return DateTimeBCCS.parseUTCFromStr(value).getWith("dd/MM/yyyy HH:mm");
        } catch (Exception e) {
            // Any parsing or formatting failure is logged and returns the value unchanged, so a
            // null stays null and an unreadable date shows as received.
            Timber.e(e);
            return value;
        }
    }

    @Override
    protected int getContentLayout(int viewtype) {
        return R.layout.item_number_active_layout;
    }

    /**
     * Finds the four text views once per holder, not at every bind.
     */
    class NumberActiveViewHolder extends BaseViewHolder {
        final TextView tvIndex;
        final TextView tvIsdn;
        final TextView tvCustName;
        final TextView tvActiveDate;

        NumberActiveViewHolder(View itemView) {
            super(itemView);
            tvIndex = itemView.findViewById(R.id.tvIndex);
            tvIsdn = itemView.findViewById(R.id.tvIsdn);
            tvCustName = itemView.findViewById(R.id.tvCustName);
            tvActiveDate = itemView.findViewById(R.id.tvActiveDate);
        }
    }
}
