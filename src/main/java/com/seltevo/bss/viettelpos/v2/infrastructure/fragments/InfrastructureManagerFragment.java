package com.seltevo.bss.viettelpos.v2.infrastructure.fragments;

import android.os.Bundle;
import android.view.View;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.base.FragmentCommon;

/**
 * The home menu's infrastructure entry: its titled screen.
 */
public class InfrastructureManagerFragment extends FragmentCommon {

    @Override
    public void init(View view) {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        txtNameActionBar.setText(R.string.customer2);
    }
}
