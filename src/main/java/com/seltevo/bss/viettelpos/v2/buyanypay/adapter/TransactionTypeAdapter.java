/*
 * Binds TransactionType entries to a spinner by putting each entry's name into the textView14 of a
 * spinner_inflater row. The closed spinner and its drop-down list use the same row, because
 * getDropDownView passes the call on to getView.
 */
package com.seltevo.bss.viettelpos.v2.buyanypay.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.buyanypay.entities.TransactionType;

import java.util.ArrayList;

public class TransactionTypeAdapter extends ArrayAdapter<TransactionType> {
    public TransactionTypeAdapter(Context context, ArrayList<TransactionType> transactionTypes) {
        // The resource id is 0 because getView inflates its own layout instead of letting
        // ArrayAdapter create the row.
        super(context, 0, transactionTypes);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TransactionType item = getItem(position);
        // A new row is inflated on every call, and convertView is not reused.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.spinner_inflater,parent,false);
        setDropDownViewResource(R.layout.spinner_inflater);
        TextView textView14 = (TextView) view.findViewById(R.id.textView14);
        textView14.setText(item.getName());
        return view;
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // The drop-down rows are built by getView, so they look the same as the selected row.
        return getView(position,convertView,parent);
    }
}
