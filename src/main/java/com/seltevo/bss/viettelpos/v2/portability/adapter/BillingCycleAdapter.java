/*
 * Shows billing-cycle payment rows in a RecyclerView, inflating one item_list_bill_cycle layout
 * per PaymentForBillCycle. The adapter keeps the caller's list by reference and reads it again on
 * every bind. Each row's two text views get either raw values or a numbered date range with an
 * amount, chosen by the item's isDirect flag.
 */
package com.seltevo.bss.viettelpos.v2.portability.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getBillingCycle.response.PaymentForBillCycle;

import java.util.ArrayList;

public class BillingCycleAdapter extends RecyclerView.Adapter<BillingCycleAdapter.ViewHolder> {
    private ArrayList<PaymentForBillCycle> mDataset;
    Context context;

    public BillingCycleAdapter(ArrayList<PaymentForBillCycle> myDataset,Context context) {
        mDataset = myDataset;
        this.context = context;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        // The cast requires the root of item_list_bill_cycle to be a LinearLayout. Passing false
        // leaves attaching the row to the parent to RecyclerView.
        LinearLayout v = (LinearLayout) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_list_bill_cycle, parent, false);
        return new ViewHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        TextView value = (TextView) holder.mTextView.findViewById(R.id.item_bill_value);
        TextView quantity = (TextView) holder.mTextView.findViewById(R.id.item_bill_quantity);

        String startBillDate = "";
        // Direct rows show value1 and value2 unchanged. Other rows build a label such as "(1) A -
        // B (30 days)" for position 0, because the position is shifted to count from 1.
        if ( mDataset.get(position).isDirect()) {
            value.setText(mDataset.get(position).getValue1());
            quantity.setText( mDataset.get(position).getValue2());
        } else {
            startBillDate += "(" + (position + 1) + ") ";
            startBillDate += mDataset.get(position).getStartDate() + " - ";
            startBillDate += mDataset.get(position).getEndDate() + " (";

            value.setText(startBillDate + mDataset.get(position).getDaysBetween() + " " + context.getString(R.string.days) + ")");
            try {
                // A value of 12.5 gives "S/  12.50" with two spaces, because the format string
                // adds its own space. The decimal separator follows the default locale, and any
                // exception while formatting shows "S/ 0.00" instead.
                quantity.setText("S/ " + String.format(" %.2f", mDataset.get(position).getValue()));
            } catch (Exception e) {
                quantity.setText("S/ 0.00");
            }
        }

    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout mTextView;

        public ViewHolder(LinearLayout v) {
            super(v);
            mTextView = v;

        }
    }


}
