/*
 * Shows the packages of a number as rows with check boxes and keeps the seller's picks in two
 * places: mCheckStates, keyed by row position, which getView reads to draw each box, and each
 * VASDetail's choice flag. The constructor seeds mCheckStates from checked and choice. The row
 * listener writes every toggle to both. Positions index both the list and mCheckStates, so the two
 * must keep the same order.
 */
package com.seltevo.bss.viettelpos.v2.saleaddon.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.saleaddon.model.VASDetail;

import java.util.List;

/**
 * The packages a number can take, each with a check box: mCheckStates holds, by position, whether
 * it is checked. A package the number already has (checked "true") is shown checked and can't be
 * changed; one chosen earlier (choice) starts checked.
 */
public class SalePackageAdapter extends BaseAdapter {
    /**
     * Public so callers can read which rows are checked. The key is the row position and the value
     * is true when checked; a position never put reads as false.
     */
    public final SparseBooleanArray mCheckStates = new SparseBooleanArray();
    private final Context context;
    private final List<VASDetail> packages;

    public SalePackageAdapter(Context context, List<VASDetail> packages) {
        this.context = context;
        this.packages = packages;
        for (int i = 0; i < packages.size(); i++) {
            // Example: checked "true" with choice false gives true, and checked "false" with
            // choice true gives true; only both unset gives false. "true".equals also keeps a null
            // checked from throwing.
            mCheckStates.put(i, "true".equals(packages.get(i).getChecked()) || packages.get(i).isChoice());
        }
    }

    @Override
    public int getCount() {
        return packages.size();
    }

    @Override
    public Object getItem(int position) {
        return packages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_addon_package, parent, false);
        }
        final VASDetail vas = packages.get(position);
        boolean owned = "true".equals(vas.getChecked());
        CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.checkBoxPackage);
        TextView detail = (TextView) convertView.findViewById(R.id.textViewPackageDetail);
        // A recycled view still carries the listener of the row it showed before. Without clearing
        // it, setChecked below would fire that listener and write this row's state into the old
        // position.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setText(vas.getName());
        checkBox.setChecked(mCheckStates.get(position));
        // An owned package is drawn checked and its box is disabled, so it can't be unchecked.
        checkBox.setEnabled(!owned);
        // Example: price "10" on an owned package shows "10 - " followed by the owned text; any
        // other package shows "10" alone.
        detail.setText(vas.getPrice() + (owned ? " - " + context.getString(R.string.addon_package_owned) : ""));
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // position and vas are captured by this call, so the listener only ever updates
                // the row it was bound to.
                mCheckStates.put(position, isChecked);
                vas.setChoice(isChecked);
            }
        });
        return convertView;
    }
}
