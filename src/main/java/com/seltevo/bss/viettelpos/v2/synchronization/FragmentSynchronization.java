/*
 * Both buttons are wired in init and handled in onClick. Each action first checks connectivity:
 * offline, it shows an error dialog; online, it starts its AsyncTask. For the data sync, the table
 * list is read from the local database through GetMaxOraRowScnDal, which is opened and closed
 * around that single read. Any other click goes to FragmentCommon.
 */
package com.seltevo.bss.viettelpos.v2.synchronization;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.base.FragmentCommon;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;

import java.util.ArrayList;

/**
 * The home menu's system entry: synchronises the local database with the back office (the tables
 * of sync_table, see SynchronizationData) and updates the app (UpdateVersionAsyn).
 */
public class FragmentSynchronization extends FragmentCommon {

    public FragmentSynchronization() {
        idLayout = R.layout.layout_synchronization;
    }

    @Override
    public void init(View view) {
        view.findViewById(R.id.btnSynData).setOnClickListener(this);
        view.findViewById(R.id.btnUpdateVersion).setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        txtNameActionBar.setText(R.string.system);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSynData:
                if (networkConnected()) {
                    GetMaxOraRowScnDal dal = new GetMaxOraRowScnDal(getActivity());
                    dal.open();
                    ArrayList<OjectSyn> tables = dal.getListSyn();
                    // The DAL is closed before the task starts, so the task works from the list
                    // already read rather than from an open DAL.
                    dal.close();
                    new SynchronizationData(getActivity(), tables).execute();
                }
                break;
            case R.id.btnUpdateVersion:
                if (networkConnected()) {
                    new UpdateVersionAsyn(getActivity()).execute();
                }
                break;
            default:
                // Ids not handled here go to the base class.
                super.onClick(v);
                break;
        }
    }

    private boolean networkConnected() {
        // Returns true when connected; otherwise shows the network error dialog, if one could be
        // created, and returns false.
        if (CommonActivity.isNetworkConnected(getActivity())) {
            return true;
        }
        Dialog dialog = CommonActivity.createAlertDialog(getActivity(), getString(R.string.errorNetwork),
                getString(R.string.app_name));
        if (dialog != null) {
            dialog.show();
        }
        return false;
    }
}
