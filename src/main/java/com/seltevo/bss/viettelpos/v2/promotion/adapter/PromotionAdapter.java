/*
 * Shows promotions as single-choice rows in a RecyclerView. A row click moves the checked index,
 * keeps each item's select flag in step, redraws every row, then passes the click on to the base
 * adapter; the checkbox only forwards its tap to the row. onBindInstanceItemView draws each
 * checkbox from checkedPosition alone, so at most one row appears checked.
 */
package com.seltevo.bss.viettelpos.v2.promotion.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.adapter.AbstractRecycleViewAdapter;
import com.seltevo.bss.viettelpos.v2.promotion.response.ListPromotion;

import java.util.List;

public class PromotionAdapter extends AbstractRecycleViewAdapter<ListPromotion> {
    public PromotionAdapter(Activity context) {
        super(context);
    }

    public PromotionAdapter(Activity context, List<? extends ListPromotion> lists) {
        super(context, lists);
    }

    /**
     * Adapter position of the checked row; -1 means none.
     */
    int checkedPosition = -1;
    /**
     * Overwritten with checkedPosition on every click before it is compared, so its starting value
     * is never read.
     */
    int oldPosition = -2;

    @Override
    protected BaseViewHolder getViewHolder(View view, int viewType) {
        return new PromotionViewHolder(view);
    }

    @Override
    public void onBindInstanceItemView(RecyclerView.ViewHolder holderView, int index) {
        if (holderView instanceof PromotionViewHolder) {
            PromotionViewHolder holder = (PromotionViewHolder) holderView;
            ListPromotion promObject = getItem(index);

            holder.promTitle.setText(promObject.getPromotionName());

            if (!TextUtils.isEmpty(promObject.getDes())) {
                holder.promDes.setVisibility(View.VISIBLE);
                holder.promDes.setText(promObject.getDes());
            } else {
                holder.promDes.setVisibility(View.GONE);
            }

            holder.promCode.setText(promObject.getPromotionCode());
            holder.promId.setText(promObject.getPromotionId());

            // Each row is redrawn from checkedPosition, so a recycled view never keeps another
            // row's check.
            if (index == checkedPosition) {
                holder.cbCoupon.setChecked(true);
            } else {
                holder.cbCoupon.setChecked(false);
            }

            // Only the last row shows the bottom line; INVISIBLE on the rest keeps their height
            // unchanged.
            if (index == getItemCount() - 1) {
                holder.seperatorBot.setVisibility(View.VISIBLE);
            } else {
                holder.seperatorBot.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected int getContentLayout(int index) {
        return R.layout.item_promotion;
    }

    class PromotionViewHolder extends BaseViewHolder {

        @BindView(R.id.tvPromoTitle)
        TextView promTitle;

        @BindView(R.id.tvPromoDes)
        TextView promDes;

        @BindView(R.id.tvPromoId)
        TextView promId;

        @BindView(R.id.tvPromoCoupon)
        TextView promCode;

        @BindView(R.id.cbShowCoupon)
        CheckBox cbCoupon;

        @BindView(R.id.seperator_top)
        View seperatorTop;

        @BindView(R.id.seperator_bottom)
        View seperatorBot;

        @OnClick(R.id.cbShowCoupon)
        void onRadioButtonCheckChanged() {
            // Sends the checkbox tap through the row's click path, so checkbox and row taps change
            // the selection the same way.
            if (itemView != null) {
                itemView.performClick();
            }
        }

        public PromotionViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void onClick(View v) {
            // Example: nothing checked and row 2 clicked gives old -1 and checked 2, so row 2 is
            // selected; clicking row 4 next gives old 2 and checked 4, so row 2 is unselected and
            // row 4 selected.
            oldPosition = checkedPosition;
            checkedPosition = getAdapterPosition();

            // clicking the already checked row deselects it
            if (oldPosition == checkedPosition) {
                // Clicking row 2 again gives old 2 and checked 2, so the selection is cleared.
                checkedPosition = -1;
                item.setSelect(false);
            } else {
                // The range check skips the -1 "none" value and an index past the end of a shorter
                // list.
                if (oldPosition >= 0 && oldPosition < getItemCount()) {
                    getItem(oldPosition).setSelect(false);
                }
                item.setSelect(true);
            }

            // A full refresh redraws every checkbox from the new checkedPosition.
            notifyDataSetChanged();
            // Base handling runs after the flags change, so code it reaches sees the new isSelect
            // value.
            super.onClick(v);
        }
    }
}
