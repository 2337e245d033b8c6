/*
 * Shows a one-entry grid menu of reports and opens the registration report screen when that entry
 * is tapped. The constructor picks the layout, init fills the grid and makes this fragment its
 * click listener, and onItemClick finds the tapped entry by its key rather than by trusting its
 * position.
 */
package com.seltevo.bss.viettelpos.v2.report.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.base.FragmentCommon;
import com.seltevo.bss.viettelpos.v2.commons.ReplaceFragment;
import com.seltevo.bss.viettelpos.v2.main.object.Manager;
import com.seltevo.bss.viettelpos.v2.sale.adapter.GridMenuAdapter;

import java.util.ArrayList;

/**
 * The home menu's report entry: the menu of reports, which opens the registration report.
 */
public class ManageReportFragment extends FragmentCommon {
    /**
     * Key that links the menu entry built in init to the branch in onItemClick; both places must
     * use this same value.
     */
    private static final String REPORT_REGISTER = "report.register";
    private final ArrayList<Manager> arrayListManager = new ArrayList<>();

    public ManageReportFragment() {
        idLayout = R.layout.layout_sale_manager;
    }

    @Override
    public void init(View view) {
        arrayListManager.add(new Manager(R.drawable.system, getString(R.string.REPORT_REGISTER), 0, REPORT_REGISTER));
        GridView grid = (GridView) view.findViewById(R.id.gridView);
        grid.setAdapter(new GridMenuAdapter(arrayListManager, getActivity()));
        grid.setOnItemClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        txtNameActionBar.setText(R.string.report);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Matching on the key keeps the click working if entries are later added or reordered in
        // the grid.
        if (REPORT_REGISTER.equals(arrayListManager.get(position).getKeyMenuName())) {
            ReplaceFragment.replaceFragment(getActivity(), new ReportRegisterFragment(), true);
        }
    }
}
