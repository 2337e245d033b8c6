/*
 * Lists TransactionBean rows for selection on top of AbstractRecycleViewAdapter, which gets its
 * row layout from getContentLayout and its holders from getViewHolder. onBindInstanceItemView
 * fills a holder from the filter list. Unless checkboxes are hidden, it also shows a checkbox
 * whose clicks go to the registered ListTransAdapterListener. The adapter keeps no selection state
 * of its own. Each bind reads the bean's isSelected, so a tick lasts past a rebind only if the
 * handler of onChangedCheckbox updates the bean.
 */
package com.seltevo.bss.viettelpos.v2.delivermanagement.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.delivermanagement.model.TransactionBean;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.adapter.AbstractRecycleViewAdapter;

import java.util.ArrayList;

public class ListTransactionAdapter extends AbstractRecycleViewAdapter<TransactionBean> {

    private boolean isHiddenCheckBox = false;
    private ArrayList<TransactionBean> transactionBeansFilter;

    private ListTransAdapterListener adapterListener;

    /**
     * The context is cast to Activity, so any other Context throws ClassCastException. The same
     * list is given to the superclass and stored in the filter field.
     */
    public ListTransactionAdapter(Context context, ArrayList<TransactionBean> transactionBeansFilter) {
        super((Activity) context, transactionBeansFilter);
        this.transactionBeansFilter = transactionBeansFilter;
    }

    @Override
    public int getItemCount() {
        return transactionBeansFilter.size();
    }

    @Override
    protected BaseViewHolder getViewHolder(View view, int i) {
        return new TransactionBeanHolder(view);
    }

    @Override
    public void onBindInstanceItemView(RecyclerView.ViewHolder viewHolder, int pos) {
        TransactionBeanHolder transactionBeanHolder = (TransactionBeanHolder) viewHolder;
        final TransactionBean beans = this.transactionBeansFilter.get(pos);
        transactionBeanHolder.codeText.setText(beans.getTransactionCode());
        transactionBeanHolder.nameText.setText(beans.getCustomerName());
        transactionBeanHolder.dateText.setText(beans.getTransDate());
        transactionBeanHolder.amountText.setText("S/ " + beans.getAmountTax());
        // Hiding the checkbox first and showing it only when allowed resets it on every bind, so
        // no visibility carries over from a row bound earlier.
        transactionBeanHolder.checkBoxCreateBank.setVisibility(View.GONE);
        if (!isHiddenCheckBox) {
            transactionBeanHolder.checkBoxCreateBank.setVisibility(View.VISIBLE);
            // A click listener is used rather than a checked-change listener, so the setChecked
            // call below restores the bean's state without reporting a change. adapterListener is
            // read at click time, so it may be set after binding.
            transactionBeanHolder.checkBoxCreateBank.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adapterListener != null)
                        adapterListener.onChangedCheckbox(beans);
                }
            });
            transactionBeanHolder.checkBoxCreateBank.setChecked(beans.isSelected());
        }
    }

    /**
     * Affects only rows bound afterwards; rows already on screen keep their checkbox until they
     * are rebound.
     */
    public void setHiddenCheckBox(boolean hiddenCheckBox) {
        isHiddenCheckBox = hiddenCheckBox;
    }

    public void setAdapterListener(ListTransAdapterListener adapterListener) {
        this.adapterListener = adapterListener;
    }

    @Override
    protected int getContentLayout(int i) {
        return R.layout.item_transaction_cod;
    }

    class TransactionBeanHolder extends BaseViewHolder {
        @BindView(R.id.main_layout)
        LinearLayout mainLayout;
        @BindView(R.id.code_text)
        TextView codeText;
        @BindView(R.id.name_text)
        TextView nameText;
        @BindView(R.id.date_text)
        TextView dateText;
        @BindView(R.id.amount_text)
        TextView amountText;
        @BindView(R.id.checkBoxCreateBank)
        CheckBox checkBoxCreateBank;

        TransactionBeanHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public interface ListTransAdapterListener {
        void onChangedCheckbox(TransactionBean transactionBean);
    }
}
