/*
 * Shows each area as a single row holding only its name. The list, context and layout go to
 * ItemAdapter, and bind fills one row.
 */
package com.seltevo.bss.viettelpos.v2.infrastructure.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.charge.object.AreaObj;
import com.seltevo.bss.viettelpos.v2.commons.customview.adapter.ItemAdapter;

import java.util.List;

/**
 * A spinner of areas (province, district or precinct), each shown by its name.
 */
public class AdapterProvinceSpinner extends ItemAdapter<AreaObj> {

    public AdapterProvinceSpinner(List<AreaObj> areas, Context context) {
        super(areas, context, R.layout.simple_list_item_single_row);
    }

    /**
     * Only the name is written into text1, so two areas with the same name look the same in the
     * spinner.
     */
    @Override
    protected void bind(View row, AreaObj area) {
        ((TextView) row.findViewById(R.id.text1)).setText(area.getName());
    }
}
