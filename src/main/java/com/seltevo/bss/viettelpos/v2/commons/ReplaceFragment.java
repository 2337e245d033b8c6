package com.seltevo.bss.viettelpos.v2.commons;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.seltevo.bss.viettelpos.v2.R;

/**
 * Shows a menu fragment in MainActivity's content frame.
 */
public class ReplaceFragment {

    /** With addToBackStack, back returns to the fragment shown before. */
    public static void replaceFragment(FragmentActivity activity, Fragment fragment, boolean addToBackStack) {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.main_frame, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(fragment.getClass().getSimpleName());
        }
        transaction.commitAllowingStateLoss();
    }
}
