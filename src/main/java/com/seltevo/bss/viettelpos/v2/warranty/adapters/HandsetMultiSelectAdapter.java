/*
 * Lets the base ArrayAdapter inflate or reuse the row, then overwrites the row's fields from the
 * WarrantyHandset at that position. The checkbox only mirrors isSelected and nothing here listens
 * to it, so selection must be changed on the model and the list redrawn.
 */
package com.seltevo.bss.viettelpos.v2.warranty.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.warranty.models.WarrantyHandset;

import java.util.List;

/**
 * The handsets to send to the superior; each selected one shows its box checked.
 */
public class HandsetMultiSelectAdapter extends ArrayAdapter<WarrantyHandset> {

    public HandsetMultiSelectAdapter(Context context, int resource, int textViewResourceId, List<WarrantyHandset> handsets) {
        // textViewResourceId must name a TextView in the row layout, since the base adapter writes
        // the item's toString into it before getView sets the other fields.
        super(context, resource, textViewResourceId, handsets);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // The base call inflates a new row or reuses convertView.
        View view = super.getView(position, convertView, parent);
        WarrantyHandset handset = getItem(position);
        ((TextView) view.findViewById(R.id.customerNameTextView)).setText(handset.getName());
        ((TextView) view.findViewById(R.id.handsetImeiTextView)).setText(handset.getImei());
        ((TextView) view.findViewById(R.id.handsetModelTextView)).setText(handset.getStockModelName());
        ((TextView) view.findViewById(R.id.handsetDateTextView)).setText(handset.getCreateDate());
        ((CompoundButton) view.findViewById(R.id.handsetSelectCheckBox)).setChecked(handset.isSelected());
        // Every field, including the check state, is set on each bind because rows are recycled,
        // so a reused view never keeps the previous handset's values.
        return view;
    }
}
