/*
 * Subclasses supply only load and call showRows once their rows are ready; init binds the list and
 * its empty view before load runs.
 */
package com.seltevo.bss.viettelpos.v2.work.fragments;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.base.TitledFragment;

import java.util.List;

/**
 * A work screen that lists rows, one line each (layout work_list_layout): it loads them when its
 * view is made; once shown, an empty list says so. A tap on a row goes to onItemClick.
 */
abstract class WorkListFragment extends TitledFragment {
    private ListView lvWork;
    private View tvWorkEmpty;

    WorkListFragment(int title) {
        super(R.layout.work_list_layout, title);
    }

    /** Loads the rows and shows them with showRows. */
    abstract void load();

    @Override
    public void init(View view) {
        lvWork = (ListView) view.findViewById(R.id.lvWork);
        tvWorkEmpty = view.findViewById(R.id.tvWorkEmpty);
        lvWork.setOnItemClickListener(this);
        load();
    }

    void showRows(List<String> rows) {
        // Attached here rather than in init, so the list takes charge of the empty view only once
        // the first rows arrive.
        lvWork.setEmptyView(tvWorkEmpty);
        // A new adapter is made on every call, so each call replaces what was shown.
        lvWork.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.simple_list_item_single_row, R.id.text1, rows));
    }
}
