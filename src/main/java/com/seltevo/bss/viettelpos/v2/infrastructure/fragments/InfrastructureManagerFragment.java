/*
 * A titled fragment built from layout_charge_new with the string customer2 as its title. init is
 * empty, so the layout is shown as it is.
 */
package com.seltevo.bss.viettelpos.v2.infrastructure.fragments;

import android.view.View;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.base.TitledFragment;

/**
 * The home menu's infrastructure entry: its titled screen.
 */
public class InfrastructureManagerFragment extends TitledFragment {

    public InfrastructureManagerFragment() {
        super(R.layout.layout_charge_new, R.string.customer2);
    }

    @Override
    public void init(View view) {
    }
}
