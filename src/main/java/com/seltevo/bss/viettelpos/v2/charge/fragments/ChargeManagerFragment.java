package com.seltevo.bss.viettelpos.v2.charge.fragments;

import android.os.Bundle;
import android.view.View;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.base.FragmentCommon;

/**
 * The home menu's chargeable entry: its titled screen.
 */
public class ChargeManagerFragment extends FragmentCommon {

    @Override
    public void init(View view) {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        txtNameActionBar.setText(R.string.chargeable);
    }
}
