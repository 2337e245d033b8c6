/*
 * Writes each department's codeName into the text1 view of the single-row layout. Row inflation
 * and reuse come from ItemAdapter, which keeps the given list rather than a copy.
 */
package com.seltevo.bss.viettelpos.v2.commons.customview.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.seltevo.bss.viettelpos.v2.R;

import java.util.List;

/**
 * The departments found by a search, each shown by its name.
 */
public class DonViAdapter extends ItemAdapter<DoiTuongObj> {

    public DonViAdapter(Context context, List<DoiTuongObj> items) {
        super(items, context, R.layout.simple_list_item_single_row);
    }

    @Override
    protected void bind(View row, DoiTuongObj item) {
        ((TextView) row.findViewById(R.id.text1)).setText(item.getCodeName());
    }
}
