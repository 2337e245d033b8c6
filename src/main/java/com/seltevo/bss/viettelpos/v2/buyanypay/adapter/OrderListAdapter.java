/*
 * Shows purchase orders in a RecyclerView and reports delete taps to a ListOrderListener. Each row
 * is inflated from item_transaction_order. On bind, the view holder fills in the bank code, the
 * formatted amount with its quantity, a shortened time and a status label. The delete button is
 * shown only for status 1, and a tap on it hands the bound Order back to the listener passed to
 * the adapter's constructor.
 */
package com.seltevo.bss.viettelpos.v2.buyanypay.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.buyanypay.entities.Order;
import com.seltevo.bss.viettelpos.v2.buyanypay.listeners.ListOrderListener;
import com.seltevo.bss.viettelpos.v2.commons.Utilities;

import java.util.ArrayList;

public class OrderListAdapter extends RecyclerView.Adapter<OrderListAdapter.OrderListViewHolder> {

    private ArrayList<Order> mOrders = new ArrayList<>();
    private Context mContext;

    /**
     * The adapter gives this listener to every view holder it creates, and it is called with the
     * order whose delete button was tapped.
     */
    private ListOrderListener onClick;

    public class OrderListViewHolder extends RecyclerView.ViewHolder {

        private ImageView btn_delete;
        private TextView txtorder;
        private TextView txt_bank_code;
        private TextView item_subtitle;
        private TextView txt_date_time;
        private TextView txt_status;
        private Context mContext;
        private ListOrderListener _onClick;
        /**
         * Status labels are loaded once per holder from the anypay_states array and indexed
         * directly by the order's status code.
         */
        private String[] some_array;

        public OrderListViewHolder(View view, ListOrderListener listener) {
            super(view);
            some_array = view.getResources().getStringArray(R.array.anypay_states);
            btn_delete = (ImageView) view.findViewById(R.id.btn_delete);
            txt_bank_code = (TextView) view.findViewById(R.id.txt_bank_code);
            item_subtitle = (TextView) view.findViewById(R.id.item_subtitle);
            txt_date_time = (TextView) view.findViewById(R.id.txt_date_time);
            txt_status = (TextView) view.findViewById(R.id.txt_status);
            mContext = view.getContext();
            _onClick = listener;
        }

        /**
         * All rows share one layout, so each field is set on every bind to replace what the
         * recycled row showed before.
         */
        public void bindBank(final Order order, int position) {
            if (order != null) {
                txt_bank_code.setText(order.getBankCode());
                try {
                    // The amount is stored as a string, so "12.5" with quantity 3 becomes
                    // Utilities.formatSol(12.5) followed by " (3 ANYPAY)".
                    double amount = Double.parseDouble(order.getAmount());
                    item_subtitle.setText(Utilities.formatSol(amount) + " (" + order.getQuantity() + " ANYPAY)");
                } catch (Exception ex) {
                    // If the amount is null or not a number, parseDouble throws and the row falls
                    // back to a zero amount and zero quantity.
                    item_subtitle.setText("S/ 0.00 (0 ANYPAY)");
                }
                // Only the first 16 characters of the time string are shown.
                txt_date_time.setText(order.getTime().substring(0, 16));

                try{
                    // A status code outside the array's range throws, and the catch then leaves
                    // the status text empty.
                    txt_status.setText(some_array[order.getStatus()]);
                }catch(Exception ex){
                    txt_status.setText("");
                }

                // The delete button is shown only for orders with status 1 and is hidden for every
                // other status.
                if (order.getStatus() == 1) {
                    btn_delete.setVisibility(View.VISIBLE);
                } else {
                    btn_delete.setVisibility(View.GONE);
                }

                // The click listener is set again on every bind, so a recycled holder reports the
                // order it is showing now rather than an earlier one.
                btn_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        _onClick.onContentClick(order);
                    }
                });

            } else {
                Log.d("BuyAnyPay", "Bank name in blank");
            }
        }

    }


    public OrderListAdapter(ArrayList<Order> mOrders, Context mContext, ListOrderListener onClick) {
        this.mOrders = mOrders;
        this.mContext = mContext;
        this.onClick = onClick;
    }

    @Override
    public OrderListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_transaction_order, parent, false);
        return new OrderListViewHolder(view, onClick);
    }

    @Override
    public void onBindViewHolder(OrderListViewHolder holder, int position) {
        // The holder gets a one-based row number, so position 0 is passed as 1.
        holder.bindBank(mOrders.get(position), position + 1);
    }

    @Override
    public int getItemCount() {
        return mOrders.size();
    }
}
