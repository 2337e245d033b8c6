/*
 * Swaps the screen shown in MainActivity's main_frame container, each time through a fragment
 * transaction. replaceFragment puts the new screen on the back stack, replaceFragmentToHome resets
 * to the home menu, and replaceFragmentSlidingMenu also closes the drawer.
 */
package com.seltevo.bss.viettelpos.v2.commons;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.channel.fragments.MenuHomeFragment;

/**
 * Shows a menu fragment in MainActivity's content frame.
 */
public class ReplaceFragment {

    /**
     * Every screen goes on the back stack, whatever the callers' flag says: Back, and the screens
     * that hand a result to the one before and then call onBackPressed, return to the screen
     * shown before.
     */
    public static void replaceFragment(FragmentActivity activity, Fragment fragment, boolean addToBackStack) {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.main_frame, fragment);
        // The class's simple name tags the entry, so one screen's entries can be popped by name.
        transaction.addToBackStack(fragment.getClass().getSimpleName());
        // commitAllowingStateLoss commits even after the activity has saved its state instead of
        // throwing, at the cost that the change can be lost if the activity is later restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * The home menu, as the first screen of the content frame (Back from it leaves); with
     * clearBackStack, the screens opened on the way are dropped.
     */
    public static void replaceFragmentToHome(FragmentActivity activity, boolean clearBackStack) {
        if (clearBackStack) {
            // Popping with a null name and POP_BACK_STACK_INCLUSIVE removes every entry; the pop
            // is queued before the replace below, so it runs first.
            activity.getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        // No addToBackStack here, so the home menu becomes the base of the frame.
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_frame, new MenuHomeFragment()).commitAllowingStateLoss();
    }

    /** As replaceFragment, for a screen opened beside the sliding menu: the drawer closes. */
    public static void replaceFragmentSlidingMenu(FragmentActivity activity, Fragment fragment, boolean addToBackStack) {
        replaceFragment(activity, fragment, addToBackStack);
        // The layout may lack a drawer, so a missing view is skipped.
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        if (drawer != null) {
            drawer.closeDrawers();
        }
    }
}
