/*
 * Opens whatever activity the manifest's launcher entry names and prints what it shows. It does so
 * by resolving the package manager's launch Intent and building that class with Robolectric. The
 * optional sign-in types the user and password into the first screen, clicks login and builds the
 * activity of the next Intent the same way. print walks the view tree through collect and returns
 * the texts, so start can also assert on them.
 */
package com.seltevo.bss.viettelpos.v2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;

/**
 * The README's start command: runs the app in Robolectric with the back office stand-in, launches
 * the manifest's launcher activity and prints the texts it shows. With -Duser=NAME -Dpassword=PW
 * (and -Dkeys=k1;k2 for the function keys) the stand-in gets that user, the start signs in with it
 * and prints the screen that follows too.
 */
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Taken from the package manager rather than naming a class, so the start follows the
        // manifest.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity first = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        List<String> texts = print(first);
        // The first screen must show "Sign in"; otherwise the launcher is not the sign-in form.
        assertTrue(texts.contains("Sign in"));

        String user = System.getProperty("user");
        if (user != null && !user.isEmpty()) {
            // The keys come from one ';'-separated property, e.g. -Dkeys=a;b gives the keys a and
            // b.
            backOffice.addUser(user, System.getProperty("password", ""), System.getProperty("keys", "").split(";"));
            ((EditText) first.findViewById(R.id.txt_user_name)).setText(user);
            ((EditText) first.findViewById(R.id.txt_password)).setText(System.getProperty("password", ""));
            first.findViewById(R.id.btn_login).performClick();
            Intent next = waitForNextActivity(first);
            print(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get());
        }
    }

    /**
     * Collects the title first, then the visible texts in depth-first order of the view tree. It
     * prints them under a header with the activity's simple class name and returns the same list.
     */
    private static List<String> print(Activity activity) {
        List<String> texts = new ArrayList<>();
        if (activity.getTitle() != null) {
            texts.add(activity.getTitle().toString());
        }
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("== " + activity.getClass().getSimpleName() + " ==");
        for (String text : texts) {
            System.out.println("  " + text);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // An invisible or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // An empty text falls back to the hint, so an empty input field still prints what it
            // asks for.
            CharSequence text = textView.getText().length() > 0 ? textView.getText() : textView.getHint();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            // Children are visited in index order, which is the order they are printed.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
