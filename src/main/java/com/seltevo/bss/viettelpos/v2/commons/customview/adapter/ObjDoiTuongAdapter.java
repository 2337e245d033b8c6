/*
 * Shows each special-package object's codeName in the text1 view of the single-row layout. The id
 * and code are not displayed but stay on the item, reachable through getItem for the chosen row.
 */
package com.seltevo.bss.viettelpos.v2.commons.customview.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.customview.obj.SpecObject;

import java.util.List;

/**
 * The objects of a special package, each shown by its name.
 */
public class ObjDoiTuongAdapter extends ItemAdapter<SpecObject> {

    public ObjDoiTuongAdapter(List<SpecObject> items, Context context) {
        super(items, context, R.layout.simple_list_item_single_row);
    }

    @Override
    protected void bind(View row, SpecObject item) {
        ((TextView) row.findViewById(R.id.text1)).setText(item.getCodeName());
    }
}
