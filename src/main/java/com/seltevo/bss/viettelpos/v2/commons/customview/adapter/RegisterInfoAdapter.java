/*
 * Shows each choice's parValue in the text1 view of the single-row layout. The parType code stays
 * on the item, so a screen gets the code to send through getItem at the selected position.
 */
package com.seltevo.bss.viettelpos.v2.commons.customview.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.customview.obj.LoaiGiayToObj;

import java.util.List;

/**
 * A registration form's choices (document types, sexes), each shown by its text.
 */
public class RegisterInfoAdapter extends ItemAdapter<LoaiGiayToObj> {

    public RegisterInfoAdapter(List<LoaiGiayToObj> items, Context context) {
        super(items, context, R.layout.simple_list_item_single_row);
    }

    @Override
    protected void bind(View row, LoaiGiayToObj item) {
        ((TextView) row.findViewById(R.id.text1)).setText(item.getParValue());
    }
}
