/*
 * Gives each activity one wait dialog, created lazily, reused by both showWaitProgress forms and
 * closed by hideWaitProgress. Messages go through CommonActivity's alert dialogs, and
 * handleCommonException sorts service errors into a return to sign-in or a message.
 */
package com.seltevo.bss.viettelpos.v2.sim;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.main.activities.MainActivity;
import com.seltevo.bss.viettelpos.v2.ws_v3.ViettelException;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Base of the app's screens: action bar title, the wait dialog while a request runs, messages,
 * and the way home.
 */
public class ViettelActivity extends AppCompatActivity {
    /**
     * Pattern dd/MM/yyyy in the device locale, for subclasses; each activity has its own instance.
     */
    protected SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
    /**
     * Created by the first showWaitProgress with that call's context, then reused for the
     * activity's whole life.
     */
    private ProgressDialog waitProgress;

    /** Titles the screen's action bar: the activity's own (callers hand it, or a field that never holds it). */
    public void actionbarConfigSimple(ActionBar actionBar, String title) {
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    public void showWaitProgress(Context context) {
        // The default message and non-cancelable mode are set only at creation; a later call with
        // another context reuses the first dialog.
        if (waitProgress == null) {
            waitProgress = new ProgressDialog(context);
            waitProgress.setMessage(getString(R.string.waitting));
            waitProgress.setCancelable(false);
        }
        // Not shown again while already showing, nor once the activity is finishing.
        if (!waitProgress.isShowing() && !isFinishing()) {
            waitProgress.show();
        }
    }

    /** The wait dialog with the screen's own message (e.g. "Validating the user…"). */
    public void showWaitProgress(Context context, String message) {
        showWaitProgress(context);
        // The message is set on the same dialog after it is shown. Since the default text is set
        // only at creation, a later plain showWaitProgress keeps this message.
        waitProgress.setMessage(message);
    }

    public void hideWaitProgress() {
        // Does nothing when the dialog was never created or is already hidden, so any callback may
        // call it.
        if (waitProgress != null && waitProgress.isShowing()) {
            waitProgress.dismiss();
        }
    }

    /** Hides the soft keyboard of the view that has the focus, if any. */
    public void hideKeyboardFromView() {
        View focus = getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public void show(String title, String message) {
        Dialog dialog = CommonActivity.createAlertDialog(this, message, title);
        if (dialog != null) {
            dialog.show();
        }
    }

    /** An invalid token (401) leads back to sign-in; any other error is shown. */
    public void handleCommonException(ViettelException e) {
        hideWaitProgress();
        // The code is compared as text, so a null code falls to the message branch.
        if ("401".equals(e.getErrorCode())) {
            CommonActivity.BackFromLogin(this, e.getErrorMessage());
        } else {
            // An empty server message falls back to the unexpected_error text.
            show(getString(R.string.error), TextUtils.isEmpty(e.getErrorMessage())
                    ? getString(R.string.unexpected_error) : e.getErrorMessage());
        }
    }

    /** Back to the main menu, closing the screens opened above it. */
    public void backHomeActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        // With CLEAR_TOP and SINGLE_TOP, an existing MainActivity in the task is reused and the
        // activities above it are closed; finish also closes this one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }
}
