/*
 * Shows bank names in a RecyclerView: each row is inflated from item_bank_for_any_pay, and on bind
 * the adapter reads the BankAnyPay at that position and puts its trimmed name into the row's text
 * view. The constructor keeps a reference to the caller's list, so later changes to that list
 * appear after the usual RecyclerView notify calls.
 */
package com.seltevo.bss.viettelpos.v2.buyanypay.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.buyanypay.entities.BankAnyPay;

import java.util.ArrayList;

public class BankListAdapter extends RecyclerView.Adapter<BankListAdapter.BankListViewHolder> {

    private ArrayList<BankAnyPay> mBanks = new ArrayList<>();
    private Context mContext;

    public class BankListViewHolder extends RecyclerView.ViewHolder {

        private TextView bankName;
        private Context mContext;

        public BankListViewHolder(View view) {
            super(view);
            bankName = (TextView) view.findViewById(R.id.bank_name);
            mContext = view.getContext();
        }

        /**
         * A null name is only logged, and the text view keeps whatever it showed before.
         */
        public void bindBank(String name) {
            if (name != null) {
                // Leading and trailing whitespace is removed, so " Bank A " is shown as "Bank A".
                bankName.setText(name.trim());
            } else {
                Log.d("BuyAnyPay", "Bank name in blank");
            }
        }
    }

    public BankListAdapter(ArrayList<BankAnyPay> mBanks, Context mContext) {
        this.mBanks = mBanks;
        this.mContext = mContext;
    }

    @Override
    public BankListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_bank_for_any_pay, parent, false);
        return new BankListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BankListViewHolder holder, int position) {
        // RecyclerView passes positions from 0 to getItemCount() - 1, so the get call is within
        // the list's bounds.
        holder.bindBank(mBanks.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return mBanks.size();
    }
}
