/*
 * Fills each row of a list with a Manager's icon resource and name, using item_menu_list unless a
 * subclass passes another layout.
 */
package com.seltevo.bss.viettelpos.v2.main.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.customview.adapter.ItemAdapter;
import com.seltevo.bss.viettelpos.v2.main.object.Manager;

import java.util.List;

/**
 * The home menu's list: one row per entry, its icon and title.
 */
public class AdapterManager extends ItemAdapter<Manager> {

    public AdapterManager(List<Manager> managers, Context context) {
        this(managers, context, R.layout.item_menu_list);
    }

    /**
     * Protected so subclasses can supply their own row layout; that layout must still contain
     * imgMenu as an ImageView and txtMenu as a TextView, or bind fails with a cast or null error.
     */
    protected AdapterManager(List<Manager> managers, Context context, int itemLayout) {
        super(managers, context, itemLayout);
    }

    @Override
    protected void bind(View row, Manager manager) {
        ((ImageView) row.findViewById(R.id.imgMenu)).setImageResource(manager.getResIcon());
        ((TextView) row.findViewById(R.id.txtMenu)).setText(manager.getName());
    }
}
