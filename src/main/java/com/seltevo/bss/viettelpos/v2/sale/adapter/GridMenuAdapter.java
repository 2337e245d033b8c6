/*
 * Binds a list of menu entries to a grid by handing them to the shared menu adapter with the grid
 * cell layout; all row logic lives in that base class.
 */
package com.seltevo.bss.viettelpos.v2.sale.adapter;

import android.content.Context;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.main.adapter.AdapterManager;
import com.seltevo.bss.viettelpos.v2.main.object.Manager;

import java.util.List;

/**
 * A grid menu: one cell per entry, its icon above its title.
 */
public class GridMenuAdapter extends AdapterManager {

    public GridMenuAdapter(List<Manager> managers, Context context) {
        super(managers, context, R.layout.item_menu_grid);
    }
}
