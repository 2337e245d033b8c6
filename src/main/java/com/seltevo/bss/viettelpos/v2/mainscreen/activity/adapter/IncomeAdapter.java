/*
 * Lists Income entries in a RecyclerView as title-and-value rows using the income row layout. The
 * overridden hooks supply the holder and layout. onBindInstanceItemView copies the item's title
 * and its value, converted to text, into the row. Unlike the other adapters here, it shows no
 * running index.
 */
package com.seltevo.bss.viettelpos.v2.mainscreen.activity.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.objects.Income;

import java.util.List;

public class IncomeAdapter extends AbstractRecycleViewAdapter<Income> {

    public IncomeAdapter(Activity activity, List<Income> items) {
        super(activity, items);
    }

    public IncomeAdapter(Activity activity) {
        super(activity);
    }

    @Override
    protected BaseViewHolder getViewHolder(View v, int viewType) {
        return new InComeViewHolder(v);
    }

    @Override
    public void onBindInstanceItemView(RecyclerView.ViewHolder holder, int position) {
        Income income = getItem(position);
        // A null item returns before the holder check, leaving the row's views with whatever text
        // they already held.
        if (income == null) return;
        if (holder instanceof InComeViewHolder) {
            InComeViewHolder viewHolder = (InComeViewHolder) holder;
            viewHolder.textIncome.setText(income.getTitle());
            // The title is set as-is, while the value passes through String.valueOf to become
            // text.
            viewHolder.textIncomeContent.setText(String.valueOf(income.getValue()));
        }
    }

    @Override
    protected int getContentLayout(int viewtype) {
        // This is the only adapter here with its own layout instead of the shared handset row.
        return R.layout.item_income_layout;
    }

    class InComeViewHolder extends BaseViewHolder {
        @BindView(R.id.textIncome)
        TextView textIncome;
        @BindView(R.id.textIncomeContent)
        TextView textIncomeContent;

        public InComeViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
