/*
 * Runs the main menu drawer's Unique password screen against the subscriber that setUpSubscriber
 * seeds, a prepaid line of NUMBER owned by DNI, together with the identity registry's finger for
 * that DNI. Each test opens the screen through open(), passes the first step with check() and the
 * captcha the back office holds, then confirms the e-mail and captures a finger before the final
 * button. Assertions read both the dialog messages and what Subscribers stored, so every refusal
 * must leave the unique password and the e-mail unset. The finger capture, the message helpers and
 * the sign-in checks come from FingerprintScreenTest.
 */
package com.seltevo.bss.viettelpos.v2.utilities;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.device.FakeReader;
import com.seltevo.bss.viettelpos.v2.fingerprint.FingerprintScreenTest;
import com.seltevo.bss.viettelpos.v2.main.activities.MainActivity;
import com.seltevo.bss.viettelpos.v2.sim.logic.fingerprintscanner.FingerPrintScannerBase;
import com.seltevo.bss.viettelpos.v2.uniquepassword.UniquePasswordActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import backoffice.Subscribers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * J17 from the main menu's drawer ("Unique password"): the client of a number found behind the
 * captcha, the e-mail the password goes to confirmed, the holder's finger captured and the unique
 * password set; and the refusals on the way.
 */
public class UniquePasswordTest extends FingerprintScreenTest {
    private static final String NUMBER = "987654321";
    private static final String DNI = "45678912";
    /**
     * The same finger is stored in the registry and captured in the successful paths;
     * FakeReader.finger(5) serves as a finger that differs from it.
     */
    private static final byte[] FINGER = FakeReader.finger(3);

    private Subscribers subscribers;

    @Before
    public void setUpSubscriber() {
        subscribers = backOffice.subscribers;
        // The subscriber and the citizen share DNI, which links the line's owner to the registry
        // finger.
        backOffice.simRegistration.addSubscriber(NUMBER, "8951100000000000011", DNI, "Luis Perez", "PRE20");
        backOffice.fingerprints.addCitizen(DNI, 7, 3, FINGER);
    }

    @Test
    public void aSubscribersUniquePasswordIsSetWithTheHoldersFinger() throws Exception {
        UniquePasswordActivity screen = open();
        // captcha() reads the text only after the screen's captcha requests have finished, so it
        // matches the one shown.
        check(screen, NUMBER, captcha());
        waitFor(() -> screen.findViewById(R.id.lblName) != null);
        assertEquals("Luis Perez", text(screen, R.id.lblName));
        assertEquals(DNI, text(screen, R.id.lblDocumentNo));
        assertEquals(NUMBER, text(screen, R.id.lblNumber));

        ((EditText) screen.findViewById(R.id.txtEmail)).setText("luis@example.pe");
        // A valid e-mail moves the screen to the confirmation step, where lblEmail appears.
        screen.findViewById(R.id.button_right).performClick();
        waitFor(() -> screen.findViewById(R.id.lblEmail) != null);
        assertEquals("The unique password will be sent to: luis@example.pe", text(screen, R.id.lblEmail));
        capture(screen, R.id.button_left, FINGER);
        assertEquals("The unique password was set and sent to the client's e-mail",
                messageAfterClick(screen.findViewById(R.id.button_right)));
        assertNotNull(subscribers.uniquePassword(NUMBER));
        assertEquals("luis@example.pe", subscribers.email(NUMBER));
        // OK on the success dialog returns to MainActivity.
        assertEquals(MainActivity.class.getName(), pressOk(screen).getComponent().getClassName());
    }

    // ---- the rules and error paths -----------------------------------------------------------

    @Test
    public void theFirstStepStopsABadNumberAndAWrongCaptchaAndTellsAnUnknownNumber() throws Exception {
        UniquePasswordActivity screen = open();
        // An empty number is refused before any request.
        assertEquals("Enter the phone number", messageAfterClick(screen.findViewById(R.id.buttonCheck)));
        pressOk();
        ((EditText) screen.findViewById(R.id.txtIsdn)).setText("9876543");
        // Seven digits fall below the 8-to-11 range.
        assertEquals("The number must have 8 to 11 digits", messageAfterClick(screen.findViewById(R.id.buttonCheck)));
        pressOk();

        // The captcha is altered in its first character only, so only the captcha check fails.
        check(screen, NUMBER, wrong(captcha()));
        assertTrue(waitForDialogMessage(null).startsWith("The captcha is wrong"));
        pressOk();
        // a captcha answers once: the screen shows a new one
        check(screen, "987000999", captcha());
        assertTrue(waitForDialogMessage(null).startsWith("No subscriber has the number 987000999"));
        pressOk();
        // After the refusal the next button stays disabled and the client data are not shown.
        assertFalse(screen.findViewById(R.id.button_right).isEnabled());
        assertNull(screen.findViewById(R.id.lblName));
    }

    @Test
    public void theEmailAndTheHoldersFingerAreChecked() throws Exception {
        UniquePasswordActivity screen = open();
        check(screen, NUMBER, captcha());
        waitFor(() -> screen.findViewById(R.id.txtEmail) != null);
        ((EditText) screen.findViewById(R.id.txtEmail)).setText("luis@example");
        assertEquals("The email is not valid", messageAfterClick(screen.findViewById(R.id.button_right)));
        pressOk();
        assertNull(screen.findViewById(R.id.lblEmail));

        ((EditText) screen.findViewById(R.id.txtEmail)).setText("luis@example.pe");
        screen.findViewById(R.id.button_right).performClick();
        waitFor(() -> screen.findViewById(R.id.lblEmail) != null);
        // Going on before any capture is refused.
        assertEquals("The fingerprint has not been captured", messageAfterClick(screen.findViewById(R.id.button_right)));
        pressOk();
        // another finger than the holder's
        capture(screen, R.id.button_left, FakeReader.finger(5));
        assertTrue(messageAfterClick(screen.findViewById(R.id.button_right))
                .startsWith("The finger does not match the identity registry for the document " + DNI));
        pressOk();
        // a capture the reader gave no serial for
        FingerPrintScannerBase.FINGER_PRINT.set(new byte[4], 2, 2, null, null);
        assertEquals("The fingerprint reader gave no serial or image, capture the finger again",
                messageAfterClick(screen.findViewById(R.id.button_right)));
        pressOk();
        // After all the refusals the button is still enabled, and neither the password nor the
        // e-mail was stored.
        assertTrue(screen.findViewById(R.id.button_right).isEnabled());
        assertNull(subscribers.uniquePassword(NUMBER));
        assertNull(subscribers.email(NUMBER));
    }

    @Test
    public void anExpiredSessionGoesBackToSignIn() throws Exception {
        UniquePasswordActivity screen = open();
        check(screen, NUMBER, captcha());
        waitFor(() -> screen.findViewById(R.id.txtEmail) != null);
        ((EditText) screen.findViewById(R.id.txtEmail)).setText("luis@example.pe");
        screen.findViewById(R.id.button_right).performClick();
        waitFor(() -> screen.findViewById(R.id.lblEmail) != null);
        capture(screen, R.id.button_left, FINGER);
        // The token is changed only after the capture, so the refusal comes from the final
        // request.
        Session.token = "expired"; // a session the back office no longer knows
        assertEquals("Your session has expired, please sign in again",
                messageAfterClick(screen.findViewById(R.id.button_right)).trim());
        assertBackToSignIn(screen);
        assertNull(subscribers.uniquePassword(NUMBER));
    }

    // ---- the screens -------------------------------------------------------------------------

    /** Signs in as ana and opens the drawer's "Unique password", its captcha shown. */
    private UniquePasswordActivity open() throws Exception {
        MainActivity main = openMainMenu("ana", "secret1");
        ListView drawer = main.findViewById(R.id.left_drawer);
        int position = 0;
        // The drawer is searched item by item until the "Unique password" label is found.
        while (!"Unique password".equals(drawer.getAdapter().getItem(position))) {
            position++;
        }
        drawer.performItemClick(null, position, position);
        Intent next = waitForNextActivity(main);
        assertEquals(UniquePasswordActivity.class.getName(), next.getComponent().getClassName());
        // The activity is built from the intent that the drawer click fired, so it receives the
        // extras the menu put in that intent.
        return Robolectric.buildActivity(UniquePasswordActivity.class, next).setup().get();
    }

    /** The text of the captcha the user reads, once the screen's captcha requests have answered. */
    private String captcha() throws Exception {
        // execute() uses AsyncTask's serial executor, so once this empty task has finished, the
        // tasks the screen queued before it have also run.
        AsyncTask<Void, Void, Void> last = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                return null;
            }
        }.execute();
        waitFor(() -> last.getStatus() == AsyncTask.Status.FINISHED);
        return backOffice.recharges.captcha("ana");
    }

    /** Types the number and the captcha on the first step, and checks. */
    private static void check(Activity screen, String number, String captcha) {
        ((EditText) screen.findViewById(R.id.txtIsdn)).setText(number);
        ((EditText) screen.findViewById(R.id.edCapchaText)).setText(captcha);
        // Fills the number and the captcha, then taps check; the answer is awaited by the caller.
        screen.findViewById(R.id.buttonCheck).performClick();
    }

    /** A captcha text that is not the one shown. */
    private static String wrong(String captcha) {
        // Only the first character changes, between 1 and 2: "4821" becomes "1821" and "1234"
        // becomes "2234".
        return (captcha.charAt(0) == '1' ? "2" : "1") + captcha.substring(1);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
