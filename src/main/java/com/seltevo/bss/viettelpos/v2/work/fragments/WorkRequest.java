/*
 * The constructor shows a non-cancellable wait dialog at once, and doInBackground sends the
 * operation on a worker thread. onPostExecute then runs on the main thread, dismisses the dialog
 * and decides the outcome. A null answer stands for any failure in the call. Otherwise errorCode 0
 * goes to onSuccess, TOKEN_INVALID returns to sign-in, and any other code shows the description.
 * field, items and message are shared helpers for the work screens.
 */
package com.seltevo.bss.viettelpos.v2.work.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.BCCS.BCCSGateway;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.synchronization.XmlDomParse;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.util.ArrayList;
import java.util.List;

/**
 * One work operation of the back office, sent with the user's token while a wait dialog shows. A
 * refusal is shown (an expired session leads to sign-in); a success hands the answer's return
 * element to onSuccess. Nothing is shown once the fragment has left its screen.
 */
abstract class WorkRequest extends AsyncTask<Void, Void, Element> {
    protected final XmlDomParse parse = new XmlDomParse();
    private final Fragment fragment;
    private final Activity activity;
    private final String wscode;
    private final String input;
    private final ProgressDialog progress;

    /** wscode "pos2_x" is sent as ws:x; input holds the fields besides the token. */
    WorkRequest(Fragment fragment, String wscode, String input) {
        this.fragment = fragment;
        // Taken at construction, so the fragment must be attached when a request is created; this
        // activity is still used later, even after the fragment has left.
        this.activity = fragment.getActivity();
        this.wscode = wscode;
        this.input = input;
        progress = new ProgressDialog(activity);
        progress.setMessage(activity.getString(R.string.processing));
        progress.setCancelable(false);
        progress.show();
    }

    static String field(String name, Object value) {
        // Values go through String.valueOf, so numbers are written as text and null becomes the
        // text null; field("taskId", 7L) gives <taskId>7</taskId>.
        return "<" + name + ">" + TextUtils.htmlEncode(String.valueOf(value)) + "</" + name + ">";
    }

    /** The answer's list items of that name. */
    static List<Element> items(Element answer, String name) {
        // Searches at every depth, so nested elements with the same name are included too.
        NodeList nodes = answer.getElementsByTagName(name);
        List<Element> items = new ArrayList<>();
        for (int i = 0; i < nodes.getLength(); i++) {
            items.add((Element) nodes.item(i));
        }
        return items;
    }

    /** A message with one OK button, under the app's name. */
    static void message(Activity activity, String text) {
        Dialog dialog = CommonActivity.createAlertDialog(activity, text, activity.getString(R.string.app_name));
        // A null dialog is skipped without showing anything.
        if (dialog != null) {
            dialog.show();
        }
    }

    @Override
    protected Element doInBackground(Void... params) {
        // Drops everything up to the first underscore, so pos2_getTaskRoad becomes getTaskRoad;
        // without an underscore indexOf gives -1 and the whole code is kept.
        String operation = wscode.substring(wscode.indexOf('_') + 1);
        try {
            // The token is read here on the worker thread, not at construction, so a token renewed
            // by a request that has just finished is used.
            return new BCCSGateway().sendOperation(wscode, "<ws:" + operation + "><input>"
                    + field("token", Session.token) + input + "</input></ws:" + operation + ">");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(Element answer) {
        // Dismissed before the screen check, so the wait dialog never stays up when the result is
        // dropped.
        progress.dismiss();
        if (!fragment.isAdded() || activity.isFinishing()) {
            return;
        }
        String message;
        if (answer == null) {
            message = activity.getString(R.string.exception);
        } else {
            String token = parse.getValue(answer, "token");
            // The renewed token is stored whatever the errorCode turns out to be.
            if (!token.isEmpty()) {
                Session.token = token;
            }
            String errorCode = parse.getValue(answer, "errorCode");
            if ("0".equals(errorCode)) {
                onSuccess(answer);
                return;
            }
            // Compared ignoring case; any other non-zero code, including an empty one, falls
            // through to showing the description.
            if ("TOKEN_INVALID".equalsIgnoreCase(errorCode)) {
                CommonActivity.BackFromLogin(activity, parse.getValue(answer, "description"));
                return;
            }
            message = parse.getValue(answer, "description");
        }
        message(activity, message);
    }

    /**
     * Runs on the main thread, and only when errorCode is "0" and the fragment is still added.
     */
    protected abstract void onSuccess(Element answer);
}
