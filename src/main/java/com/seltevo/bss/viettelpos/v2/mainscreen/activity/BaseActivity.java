/*
 * Shared base for the screens: it tracks whether the activity is in the foreground and uses that
 * flag to drop toasts, progress and alerts while paused, and it turns BaseView callbacks from
 * presenters into UI. Subclasses supply the title through getTitleScreen, which onCreate reads and
 * passes to the action bar setup. Errors arrive through handleExeption or handleCommonError and
 * end either in a titled alert from show(title, msg) or, for an ended session, on the sign-in
 * screen. It also offers helpers for a custom action bar, the soft keyboard, fragment swaps and
 * moving to another screen.
 */
package com.seltevo.bss.viettelpos.v2.mainscreen.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.commons.StringUtils;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.base.BaseView;
import com.seltevo.bss.viettelpos.v2.sim.ViettelActivity;
import com.seltevo.bss.viettelpos.v2.ws_v2.ViettelException;

import java.util.Date;

import timber.log.Timber;

public abstract class BaseActivity extends ViettelActivity implements BaseView {
    /**
     * True from onResume until onPause; it also starts true, so messages raised during onCreate
     * and onStart are still shown.
     */
    protected boolean isActivityActive = true;
    /**
     * Holds the last alert opened by show(title, msg) so the next call can close it;
     * showDialogAlert and showWebViewAlert use their own local dialogs and never set this field.
     */
    public Dialog dialog;
    /**
     * Null until addCustomActionbar runs; setTitleCenter does nothing while it is null.
     */
    protected View customActionBar;


    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        updateDebugState();
        // The title is requested inside the parent's onCreate, before a subclass has set its
        // content view, so getTitleScreen must not rely on views bound later.
        String screenTitle = getTitleScreen();
        actionbarConfigSimple(getSupportActionBar(), screenTitle);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActivityActive = true;
        updateDebugState();

    }

    @Override
    protected void onPause() {
        super.onPause();
        isActivityActive = false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home (up) arrow acts exactly like the back key and consumes the event.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void showDialogAlert(String title, String msg) {
        if (!isActivityActive) {
            return;
        }
        // This local dialog hides the field, so an alert opened here is not tracked and a later
        // show(title, msg) will not close it.
        Dialog dialog = CommonActivity.createAlertDialog(this, msg, title);
        if (dialog != null) {
            dialog.show();
        }
    }

    @Override
    public void show(boolean isLoading) {
        if (!isActivityActive) {
            return;
        }
        // true shows the wait progress and false hides it; both are skipped while paused.
        if (isLoading){
            showWaitProgress(this);
        } else {
            hideWaitProgress();
        }

    }

    @Override
    public void show(String message) {
        if (!isActivityActive) {
            return;
        }
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();

    }

    @Override
    public void show(String title, String msg) {
        if (!isActivityActive) {
            return;
        }
        // Only one tracked alert is kept: an older one still on screen is dismissed before the
        // field is replaced.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = CommonActivity.createAlertDialog(this, msg, title);
        if (dialog != null) {
            dialog.show();
        }
    }

    protected void addCustomActionbar() {
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated without a parent, so its size comes from the layout params passed to
        // setCustomView below.
        customActionBar =
                inflater.inflate(R.layout.action_bar_title_left_aligned,
                        null);
        //Set the Action Bar to display a custom view (navigation item, action item, etc)
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        // Because the display options were set to DISPLAY_SHOW_CUSTOM alone, the other display
        // flags are cleared and this view fills the whole bar.
        getSupportActionBar().setCustomView(customActionBar, new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The center button of the custom bar works as the back key.
        customActionBar.findViewById(R.id.action_bar_title_center_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    protected void setTitleCenter(String title, String page_number) {
        if (customActionBar != null) {
            TextView tvTitle = (TextView) customActionBar.findViewById(R.id.action_bar_title_center_tv);
            tvTitle.setText(title);
            TextView tvPageNumber = (TextView) customActionBar.findViewById(R.id.action_bar_page_number);
            tvPageNumber.setText(page_number);
            TextView tvSubTitle = (TextView) customActionBar.findViewById(R.id.action_bar_subtitle_center_tv);
            // The subtitle joins the current date, a fixed label and Session.userName; it is built
            // only when setTitleCenter is called, so it does not update on its own.
            tvSubTitle.setText(formatter.format(new Date()) + " - v2.3.0 - " + Session.userName);
        }
    }


    protected abstract String getTitleScreen();

    /** The session ended (error 401 in handleExeption): the message, then the sign-in screen. */
    @Override
    public void navigateToLogin(String message) {
        CommonActivity.BackFromLogin(this, message);
    }

    /**
     * Code 401 sends the user to sign-in with the server message; any other code shows an error
     * alert. The text falls back to unexpected_error when the message is empty, otherwise uses the
     * message as is. Example: code 500 with an empty message gives the unexpected_error alert;
     * code 500 with a message gives that message.
     */
    @Override
    public void handleExeption(ViettelException e) {
        if (e.getErrorCode() != 401) {
            String text = StringUtils.getInstance().getString(R.string.unexpected_error);
            if (!TextUtils.isEmpty(e.getErrorMessage())) {
                text = e.getErrorMessage();
                // A message that contains the failed_to_connect_to text anywhere is cut down to
                // exactly that text, so the details around it are dropped.
                if (text.contains(getString(R.string.failed_to_connect_to))) {
                    text = getString(R.string.failed_to_connect_to);
                }
            }
            show(StringUtils.getInstance().getString(R.string.error), text);
        } else {
            navigateToLogin(e.getErrorMessage());
        }
    }

    @Override
    public void handleExeption(com.seltevo.bss.viettelpos.v2.ws_v3.ViettelException e) {
        // Nothing happens while paused; otherwise the shared handleCommonException of the parent
        // class deals with it.
        if (!isActivityActive) {
            return;
        }
        handleCommonException(e);
    }

    public void hideSoftKeyboard() {
        // The window token comes from the focused view, so without focus there is nothing to hide;
        // any failure is only logged.
        if (getCurrentFocus() != null) {
            try {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            } catch (Exception ex) {
                Timber.e(ex.getMessage());
            }
        }
    }

    public void showSoftKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Focus is requested first because the input method opens for the focused view.
        view.requestFocus();
        imm.showSoftInput(view, 0);
    }


    protected void openFragment(Fragment fragment, int into) {
        // isDestroyed exists only from API 17; && binds tighter than ||, so this reads (API 17 or
        // later and not destroyed) or below API 17. commitAllowingStateLoss lets the swap go
        // through after state was saved, at the cost of the change being lost if the activity is
        // restored.
        if (Build.VERSION.SDK_INT >= 17 && !isDestroyed() || Build.VERSION.SDK_INT < 17) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(into, fragment);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    private void updateDebugState() {

    }

    public void Log(String msg) {

    }

    public void navigateToScreen(Class cls) {
        Intent intent = new Intent(this, cls);
        // CLEAR_TOP removes screens above an existing instance of the target, and finish then
        // closes this screen as well.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }


    public void showWebViewAlert(String message, String title) {
        if (!isActivityActive) {
            return;
        }
        Dialog dialog = CommonActivity.createWebViewDialog(this, title, message);
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * The wait progress is always hidden first; TOKEN_INVALID leads to sign-in with the message,
     * any other code to an error alert.
     */
    public void handleCommonError(String errorCode, String errorMessage) {
        hideWaitProgress();
        if ("TOKEN_INVALID".equals(errorCode)) {
            CommonActivity.BackFromLogin(this, errorMessage);
        } else {
            show(getString(R.string.error), errorMessage);
        }
    }

}
