/*
 * Drives LoginActivity through the signIn and typeLogin helpers. A good password leads to
 * MainActivity, with the user's keys and login name stored in preferences and the session filled.
 * A wrong password shows the refusal and starts nothing. An empty field is stopped on the form,
 * with focus on it.
 */
package com.seltevo.bss.viettelpos.v2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.main.activities.LoginActivity;
import com.seltevo.bss.viettelpos.v2.main.activities.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends AppTest {

    @Test
    public void goodPasswordOpensTheMainMenuWithTheUsersFunctions() throws Exception {
        backOffice.addUser("ana", "secret1", "sale.saling", "m.channel.create.new");

        // signIn returns the Intent the login screen starts next, so the test checks its target
        // and then builds that activity itself.
        Intent next = signIn("ana", "secret1");

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences("smartphone_preferences", Context.MODE_PRIVATE);
        // The keys are stored as one string with ';' before each key and after the last one, in
        // the order given to addUser.
        assertEquals(";sale.saling;m.channel.create.new;", prefs.getString("savemenu", ""));
        assertEquals("ana", prefs.getString("login_name", ""));
        // The staff code is the user name in upper case: "ana" becomes "ANA".
        assertEquals("ANA", Session.loginUser.getStaffCode());
        assertTrue(Session.token.length() > 0);

        // MainActivity is built from the same Intent, so it sees exactly what the login passed on.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // mActionBarMain is static, so it is read from the class after setup rather than from the
        // instance.
        assertEquals("ana", MainActivity.mActionBarMain.getSubtitle().toString());
        assertEquals("Welcome, ana", ((android.widget.TextView) main.findViewById(R.id.txt_welcome)).getText().toString());
    }

    @Test
    public void wrongPasswordShowsTheRefusalAndStays() throws Exception {
        backOffice.addUser("ana", "secret1");

        ActivityController<LoginActivity> login = typeLogin("ana", "wrong");

        assertEquals("Wrong user name or password", waitForDialogMessage(null));
        // No next activity and a screen that is not finishing together mean the user stays on the
        // form to try again.
        assertNull(shadowOf(login.get()).getNextStartedActivity());
        assertTrue(!login.get().isFinishing());
    }

    @Test
    public void emptyFieldShowsTheMessageWithoutARequest() throws Exception {
        ActivityController<LoginActivity> login = typeLogin("ana", "");

        // The empty password is refused on the form itself, and focus moves to that field so the
        // user can type it.
        assertEquals("Enter the password", waitForDialogMessage(null));
        assertTrue(login.get().findViewById(R.id.txt_password).hasFocus());
        assertNull(shadowOf(login.get()).getNextStartedActivity());
    }
}
