/*
 * Lists Handset records as RecyclerView rows. The overridden hooks give each row a
 * HandsetViewHolder and the shared handset layout. onBindInstanceItemView writes a one-based
 * index, the model name, serial, purchase price and purchase date into the row. The date is
 * reformatted when it parses; otherwise the stored string is shown unchanged.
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
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.objects.Handset;

import java.util.List;

import timber.log.Timber;

public class HandsetAdapter extends AbstractRecycleViewAdapter<Handset> {

    public HandsetAdapter(Activity activity, List<Handset> items) {
        super(activity, items);
    }

    public HandsetAdapter(Activity activity) {
        super(activity);
    }

    @Override
    protected BaseViewHolder getViewHolder(View v, int viewType) {
        // The same holder is returned whatever the view type, since only one layout is used.
        return new HandsetViewHolder(v);
    }

    @Override
    public void onBindInstanceItemView(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HandsetViewHolder) {
            HandsetViewHolder viewHolder = (HandsetViewHolder) holder;
            Handset handset = getItem(position);
            // Rows are numbered from 1, so the item at position 2 shows "3".
            viewHolder.tvIndex.setText(String.valueOf(position + 1));
            viewHolder.tvStockModelName.setText(handset.getStockModelName());
            viewHolder.tvSerial.setText(handset.getSerial());
            viewHolder.tvPriceBought.setText(handset.getPriceBought());
            // This is the fallback: it stays displayed when the parse or format call below throws.
            String value = handset.getDateBought();
            try {
                DateTimeBCCS dateTime = DateTimeBCCS.parseUTCFromStr(handset.getDateBought());
                // The pattern uses "HH", a 24-hour clock. For example, 14:30
                // shows as 14:30.
                value = dateTime.getWith("dd/MM/yyyy HH:mm");
            }catch (Exception e){
                // The failure is logged and binding continues, so one bad date never stops the row
                // from filling.
                Timber.e(e);
            }
            viewHolder.tvDateBought.setText(value);
        }
    }

    @Override
    protected int getContentLayout(int viewtype) {
        // The Anypay and Kit adapters return this same layout, so its column ids are shared across
        // all three.
        return R.layout.item_handset_layout;
    }

    class HandsetViewHolder extends BaseViewHolder {
        @BindView(R.id.tvIndex)
        TextView tvIndex;
        @BindView(R.id.tvStockModelName)
        TextView tvStockModelName;
        @BindView(R.id.tvSerial)
        TextView tvSerial;
        @BindView(R.id.tvPriceBought)
        TextView tvPriceBought;
        @BindView(R.id.tvDateBought)
        TextView tvDateBought;

        public HandsetViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
