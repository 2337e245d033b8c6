/*
 * Static helpers shared by screens: alert, question, error and web dialogs, switching the UI
 * language, sending a request by SMS when offline, running a SAX handler over XML text, checking
 * connectivity and sending the user back to sign-in. The dialog builders only create dialogs and
 * callers show them. The String-based alert builder returns null for a finishing activity, which
 * the helpers here check before showing. The int-resource and Fragment overloads resolve to the
 * String and Context versions.
 */
package com.seltevo.bss.viettelpos.v2.commons;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.telephony.SmsManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.main.activities.LoginActivity;

import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

/**
 * Dialogs, XML reading and checks that every screen shares.
 */
public class CommonActivity {

    public static Dialog createAlertDialog(Context context, String message, String title) {
        // Gives no OK action, and like the builder it calls it may return null.
        return createAlertDialog(context, message, title, null);
    }

    /** A message with one OK button; onOk, when given, runs after the dialog closes. */
    public static Dialog createAlertDialog(Context context, String message, String title,
                                           final View.OnClickListener onOk) {
        // A finishing activity cannot show a dialog, so null comes back and every caller must
        // check it before calling show.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return null;
        }
        // Not cancelable, so back and touches outside do nothing; only OK closes it.
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .create();
        // The listener dismisses first and then hands onOk the OK button view, so onOk always runs
        // on a closed dialog.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        d.dismiss();
                        if (onOk != null) {
                            onOk.onClick(dialog.getButton(which));
                        }
                    }
                });
        return dialog;
    }

    /** A message with one OK button, under the app's name. */
    public static Dialog createAlertDialog(Context context, String message) {
        // The title is the app_name string.
        return createAlertDialog(context, message, context.getString(R.string.app_name));
    }

    /** An error with one OK button: the message, then the back office's detail and trace code. */
    public static Dialog createErrorDialogWithDetails(Context context, String detail, String message, String title,
                                                      String traceCode) {
        // A null message becomes empty text, and the detail and trace code are added only when
        // non-empty. Example: message Failed, detail D and trace T give "Failed", a blank line,
        // "D", then "[T]".
        StringBuilder text = new StringBuilder(message == null ? "" : message);
        if (detail != null && !detail.isEmpty()) {
            text.append("\n\n").append(detail);
        }
        if (traceCode != null && !traceCode.isEmpty()) {
            text.append("\n[").append(traceCode).append(']');
        }
        return createAlertDialog(context, text.toString(), title);
    }

    public static Dialog createAlertDialog(Context context, int message, int title) {
        // Resource ids are resolved with the context before the String form is called.
        return createAlertDialog(context, context.getString(message), context.getString(title));
    }

    /** A message with one OK button; onOk, when given, runs after the dialog closes. */
    public static Dialog createAlertDialog(Context context, int message, int title, View.OnClickListener onOk) {
        return createAlertDialog(context, context.getString(message), context.getString(title), onOk);
    }

    /** An error with one OK button: the message, then the trace code of the operation. */
    public static Dialog createTraceAlertDialog(Context context, String message, String title, String traceCode) {
        return createErrorDialogWithDetails(context, null, message, title, traceCode);
    }

    /** Applies the language the user chose (LanguagePrefs) to the activity's resources. */
    public static void ChangeLanguage(Activity activity) {
        int code = com.seltevo.bss.viettelpos.v2.commons.helpers.LanguagePrefs.getInstance().getLanguageCode();
        // Code 2 gives French, 0 Vietnamese and any other value English.
        java.util.Locale locale = code == 2 ? java.util.Locale.FRENCH : code == 0 ? new java.util.Locale("vi") : java.util.Locale.ENGLISH;
        // Copies the current configuration so that only the locale changes.
        android.content.res.Configuration configuration = new android.content.res.Configuration(
                activity.getResources().getConfiguration());
        configuration.setLocale(locale);
        // Affects strings read from these resources after the call; text already on screen keeps
        // its language until it is loaded again.
        activity.getResources().updateConfiguration(configuration, activity.getResources().getDisplayMetrics());
    }

    /** A message with one OK button that back or a touch outside also closes. */
    public static android.app.AlertDialog createAlertDialogCancelable(Context context, String message, String title) {
        // Uses the framework AlertDialog, unlike createAlertDialog, and does not check whether the
        // activity is finishing. OK only closes the dialog.
        return new android.app.AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(true)
                .setPositiveButton(R.string.ok, null)
                .create();
    }

    /**
     * A question with two buttons; each listener, when given, runs after the dialog closes by its
     * button.
     */
    public static android.app.AlertDialog createDialog(Context context, String message, String title,
                                                       String positive, String negative,
                                                       final View.OnClickListener onPositive,
                                                       final View.OnClickListener onNegative) {
        // Not cancelable, so the dialog ends only through one of its two buttons.
        final android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .create();
        DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                d.dismiss();
                // One listener serves both buttons. The button id picks the callback, and that
                // button's view is passed on.
                View.OnClickListener listener = which == DialogInterface.BUTTON_POSITIVE ? onPositive : onNegative;
                if (listener != null) {
                    listener.onClick(dialog.getButton(which));
                }
            }
        };
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, positive, click);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, negative, click);
        return dialog;
    }

    public static android.app.AlertDialog createDialog(Fragment fragment, String message, String title,
                                                       String positive, String negative,
                                                       View.OnClickListener onPositive,
                                                       View.OnClickListener onNegative) {
        // Uses the fragment's activity, which is null while the fragment is not attached.
        return createDialog(fragment.getActivity(), message, title, positive, negative, onPositive, onNegative);
    }

    /**
     * The offline path: sends the request by SMS to the back office's number, the service code
     * first. The answer comes back by SMS; the wait dialog is closed here only when sending fails.
     */
    public static void sendSMS(String phoneNumber, String content, Context context, ProgressDialog wait,
                               String service) {
        try {
            SmsManager sms = SmsManager.getDefault();
            // The text sent is the service code, a space, then the content (service S, content C
            // gives "S C"). divideMessage splits it into parts that each fit one SMS. With no sent
            // or delivery intents, success is never reported back here.
            sms.sendMultipartTextMessage(phoneNumber, null, sms.divideMessage(service + " " + content), null, null);
        } catch (RuntimeException e) {
            // Only runtime exceptions from sending reach this path: the wait dialog is closed and
            // a general error shown.
            if (wait != null && wait.isShowing()) {
                wait.dismiss();
            }
            Dialog dialog = createAlertDialog(context, context.getString(R.string.exception),
                    context.getString(R.string.app_name));
            if (dialog != null) {
                dialog.show();
            }
        }
    }

    public static void sendSMS(String phoneNumber, String content, Fragment fragment, ProgressDialog wait,
                               String service) {
        sendSMS(phoneNumber, content, fragment.getActivity(), wait, service);
    }

    /** The message is HTML, shown in a web view under the title (callers hand the HTML first). */
    public static Dialog createWebViewDialog(Context context, String message, String title) {
        WebView webView = new WebView(context);
        // loadData takes the message as HTML encoded in UTF-8.
        webView.loadData(message, "text/html; charset=utf-8", "UTF-8");
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(webView)
                .setPositiveButton(R.string.ok, null)
                .create();
    }

    /** Runs the SAX handler over the XML text and hands it back, filled. */
    public static DefaultHandler parseXMLHandler(DefaultHandler handler, String xml) {
        try {
            // A new parser is made per call. Any failure, malformed XML included, is printed and
            // swallowed, so the handler comes back with whatever it had gathered before the error.
            SAXParserFactory.newInstance().newSAXParser()
                    .parse(new InputSource(new StringReader(xml)), handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return handler;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // False when the service is missing, no network is active or the active one is not
        // connected.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The session ended (invalid token): the message, then the sign-in screen. */
    public static void BackFromLogin(final Activity activity, String message) {
        // Navigation runs only from OK, after the dialog closes. On a finishing activity no dialog
        // is made, so nothing happens at all.
        Dialog dialog = createAlertDialog(activity, message, activity.getString(R.string.app_name),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, LoginActivity.class);
                        // CLEAR_TOP with NEW_TASK drops screens above an existing sign-in screen
                        // in its task. finish closes this screen, so back does not return to the
                        // ended session.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                        activity.finish();
                    }
                });
        if (dialog != null) {
            dialog.show();
        }
    }

    /** Tells that the position is not known yet (location on, but no fix): the user waits for one and tries again. */
    public static void DoNotLocation(Activity activity) {
        Dialog dialog = createAlertDialog(activity, activity.getString(com.seltevo.bss.viettelpos.v2.R.string.cannot_get_location),
                activity.getString(com.seltevo.bss.viettelpos.v2.R.string.app_name));
        // Shown only when the activity is not finishing.
        if (dialog != null) {
            dialog.show();
        }
    }
}
