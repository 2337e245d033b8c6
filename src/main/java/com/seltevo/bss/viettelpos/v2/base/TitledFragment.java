/*
 * Stores the layout in FragmentCommon's idLayout and keeps the title resource id. After the
 * parent's onActivityCreated returns, the title is written into txtNameActionBar.
 */
package com.seltevo.bss.viettelpos.v2.base;

import android.os.Bundle;

/**
 * A FragmentCommon screen of the given layout whose action bar shows its title.
 */
public abstract class TitledFragment extends FragmentCommon {
    private final int title;

    protected TitledFragment(int layout, int title) {
        idLayout = layout;
        this.title = title;
    }

    /** The title the action bar shows (a string resource). */
    protected int title() {
        // onActivityCreated reads the title through this method, so a subclass can override it to
        // choose the title another way.
        return title;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        txtNameActionBar.setText(title());
    }
}
