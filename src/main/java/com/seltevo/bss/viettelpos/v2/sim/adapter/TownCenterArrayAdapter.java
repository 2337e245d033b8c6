/*
 * Shows town centres in an auto-complete field and reuses AreaArrayAdapter's KeepAllFilter, so
 * typing never hides an item.
 */
package com.seltevo.bss.viettelpos.v2.sim.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import com.seltevo.bss.viettelpos.v2.sim.model.area.TownCenter;

import java.util.List;

/**
 * The town centres of an area in an auto-complete field, each by its full name. The caller
 * filters the list itself, so the field's filter keeps every item.
 */
public class TownCenterArrayAdapter extends ArrayAdapter<TownCenter> {
    /**
     * KeepAllFilter is package-private in AreaArrayAdapter and is reachable here because both
     * classes share the package.
     */
    private final Filter filter = new AreaArrayAdapter.KeepAllFilter(this);

    public TownCenterArrayAdapter(Context context, int resource, List<TownCenter> townCenters) {
        super(context, resource, townCenters);
    }

    @Override
    public Filter getFilter() {
        return filter;
    }
}
