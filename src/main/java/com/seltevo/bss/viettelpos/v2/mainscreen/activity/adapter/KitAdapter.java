/*
 * Lists Kit records as RecyclerView rows in the shared handset layout. The overridden hooks hand
 * back a KitViewHolder and that layout. onBindInstanceItemView writes a one-based index, the model
 * name, the purchase date (reformatted when it parses), the price and the serial. Each of these
 * except the date is passed through String.valueOf first.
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
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.objects.Kit;

import java.util.List;

import timber.log.Timber;

public class KitAdapter extends AbstractRecycleViewAdapter<Kit> {

    public KitAdapter(Activity activity, List<Kit> items) {
        super(activity, items);
    }

    public KitAdapter(Activity activity) {
        super(activity);
    }

    @Override
    protected BaseViewHolder getViewHolder(View v, int viewType) {
        return new KitViewHolder(v);
    }

    @Override
    public void onBindInstanceItemView(RecyclerView.ViewHolder holder, int position) {
        Kit kit = getItem(position);
        // A null item skips binding entirely, so the views keep their previous text.
        if (kit == null) return;
        if (holder instanceof KitViewHolder) {
            KitViewHolder viewHolder = (KitViewHolder) holder;
            // Numbering starts at 1: position 0 shows "1".
            viewHolder.tvIndex.setText(String.valueOf(position + 1));
            viewHolder.tvStockModelName.setText(String.valueOf(kit.getStockModelName()));
            // The stored date string is the fallback: it is shown if parsing or formatting throws.
            String value = kit.getDateBought();
            try {
                DateTimeBCCS dateTime = DateTimeBCCS.parseUTCFromStr(kit.getDateBought());
                // "HH" is a 24-hour clock, so 14:30 shows as 14:30.
                value = dateTime.getWith("dd/MM/yyyy HH:mm");
            }catch (Exception e){
                // The exception is only logged, and binding goes on with the fallback text.
                Timber.e(e);
            }
            viewHolder.tvDateBought.setText(value);
            viewHolder.tvPriceBought.setText(String.valueOf(kit.getPriceBought()));
            viewHolder.tvSerial.setText(String.valueOf(kit.getSerial()));
        }
    }

    @Override
    protected int getContentLayout(int viewtype) {
        // This is the same layout Anypay and Handset use, so the tv* ids must exist in it for the
        // binding lookups to succeed.
        return R.layout.item_handset_layout;
    }

    class KitViewHolder extends BaseViewHolder {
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

        public KitViewHolder(View itemView) {
            super(itemView);
            // This fills the @BindView fields from itemView, so the holder's views are ready
            // before the first bind.
            ButterKnife.bind(this, itemView);
        }
    }
}
