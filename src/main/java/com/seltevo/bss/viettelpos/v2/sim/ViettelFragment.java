package com.seltevo.bss.viettelpos.v2.sim;

import android.support.v4.app.Fragment;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Base of the fragments of the menu and of the multi-step screens.
 */
public class ViettelFragment extends Fragment {
    protected SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
}
