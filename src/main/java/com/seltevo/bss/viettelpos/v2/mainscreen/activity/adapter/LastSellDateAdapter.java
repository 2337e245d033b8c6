/*
 * Shows one row per service type, from the answer read by ListLastSellDate. Each row holds the
 * service type, the total as the server sent it, and the last sale date formatted by
 * NumberActiveAdapter.formatDate. Rows use item_last_sell_date_layout, and each holder finds its
 * three text views once, when it is made.
 */
package com.seltevo.bss.viettelpos.v2.mainscreen.activity.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.objects.LastSellDate;

/**
 * Adapter of the lines activated per service type: the type, how many and the date of the last.
 */
public class LastSellDateAdapter extends AbstractRecycleViewAdapter<LastSellDate> {

    public LastSellDateAdapter(Activity activity) {
        super(activity);
    }

    @Override
    protected BaseViewHolder getViewHolder(View v, int viewType) {
        return new LastSellDateViewHolder(v);
    }

    @Override
    public void onBindInstanceItemView(RecyclerView.ViewHolder holder, int position) {
        // getItemCount is the size of the item list, so every position bound here has an item.
        LastSellDate lastSellDate = getItem(position);
        // addItem accepts null, so a null item leaves the row showing whatever a recycled view
        // showed before.
        if (lastSellDate == null) return;
        if (holder instanceof LastSellDateViewHolder) {
            LastSellDateViewHolder viewHolder = (LastSellDateViewHolder) holder;
            viewHolder.tvServiceType.setText(lastSellDate.getServiceType());
            // getTotal returns text, so this is the String overload of setText, not the one that
            // looks up a resource id.
            viewHolder.tvTotal.setText(lastSellDate.getTotal());
            // Shows the raw text when it cannot be read as a date.
            viewHolder.tvLastSellDate.setText(NumberActiveAdapter.formatDate(lastSellDate.getLastSellDate()));
        }
    }

    @Override
    protected int getContentLayout(int viewtype) {
        return R.layout.item_last_sell_date_layout;
    }

    /**
     * Finds its views once per holder instead of at every bind.
     */
    class LastSellDateViewHolder extends BaseViewHolder {
        final TextView tvServiceType;
        final TextView tvTotal;
        final TextView tvLastSellDate;

        LastSellDateViewHolder(View itemView) {
            super(itemView);
            tvServiceType = itemView.findViewById(R.id.tvServiceType);
            tvTotal = itemView.findViewById(R.id.tvTotal);
            tvLastSellDate = itemView.findViewById(R.id.tvLastSellDate);
        }
    }
}
