/*
 * Adapters for auto-complete fields whose lists are already search results. getFilter hands the
 * field a KeepAllFilter that never narrows the items, so the field shows exactly the list the
 * caller passed in, including any later changes to it.
 */
package com.seltevo.bss.viettelpos.v2.sim.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import com.seltevo.bss.viettelpos.v2.sim.model.area.Area;

import java.util.List;

/**
 * The areas found for the text typed in an auto-complete field, each by its full name
 * ("precinct, district, province"). The list is already the search result, so the field's
 * filter keeps every item; the adapter shows the caller's list as it changes.
 */
public class AreaArrayAdapter extends ArrayAdapter<Area> {
    /**
     * One filter per adapter, created with it, so every getFilter call returns the same instance.
     */
    private final Filter filter = new KeepAllFilter(this);

    public AreaArrayAdapter(Context context, int resource, List<Area> areas) {
        super(context, resource, areas);
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    /** A filter that keeps the adapter's items as they are. */
    static class KeepAllFilter extends Filter {
        private final ArrayAdapter<?> adapter;

        KeepAllFilter(ArrayAdapter<?> adapter) {
            this.adapter = adapter;
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // count is the adapter's current size for any constraint, including null or empty
            // text; values stays unset because publishResults never reads it.
            results.count = adapter.getCount();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            adapter.notifyDataSetChanged();
        }
    }
}
