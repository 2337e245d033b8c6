/*
 * Gives fragments a wait dialog of their own, a way to unlock the host's drawer, and keyboard
 * hiding. The last two do nothing when no activity is attached or when it has no matching view.
 */
package com.seltevo.bss.viettelpos.v2.sim;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.seltevo.bss.viettelpos.v2.R;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Base of the fragments of the menu and of the multi-step screens.
 */
public class ViettelFragment extends Fragment {
    protected SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
    /**
     * Separate from the host activity's dialog; it is created on first use with the context of
     * that call.
     */
    private ProgressDialog waitProgress;

    /** The wait dialog while a request of the screen runs. */
    public void showWaitProgress(Context context) {
        if (waitProgress == null) {
            waitProgress = new ProgressDialog(context);
            waitProgress.setMessage(context.getString(R.string.waitting));
            waitProgress.setCancelable(false);
        }
        // Shown only when not already showing; the default message and non-cancelable mode are set
        // once, at creation.
        if (!waitProgress.isShowing()) {
            waitProgress.show();
        }
    }

    public void hideWaitProgress() {
        if (waitProgress != null && waitProgress.isShowing()) {
            waitProgress.dismiss();
        }
    }

    /** Back at the top of the menu: the main screen's drawer opens again. */
    protected void drawerEnable() {
        // A detached fragment, or a host without a drawer_layout view, gives null, and then the
        // lock mode stays as it is.
        DrawerLayout drawer = getActivity() == null ? null
                : (DrawerLayout) getActivity().findViewById(R.id.drawer_layout);
        if (drawer != null) {
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }

    /** Hides the soft keyboard of the view that has the focus, if any. */
    protected void hideKeyboardFromView() {
        // Without an attached activity or a focused view there is nothing to hide, and the method
        // returns without touching the input service.
        View focus = getActivity() == null ? null : getActivity().getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
