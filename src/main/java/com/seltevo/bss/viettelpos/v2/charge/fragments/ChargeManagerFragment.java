/*
 * Passes its layout and title to TitledFragment's constructor. Its init is empty, so the screen is
 * just what layout_charge_new shows.
 */
package com.seltevo.bss.viettelpos.v2.charge.fragments;

import android.view.View;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.base.TitledFragment;

/**
 * The home menu's chargeable entry: its titled screen.
 */
public class ChargeManagerFragment extends TitledFragment {

    public ChargeManagerFragment() {
        super(R.layout.layout_charge_new, R.string.chargeable);
    }

    @Override
    public void init(View view) {
    }
}
