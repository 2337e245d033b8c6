/*
 * Robolectric tests for updating a client's e-mail and fingerprint: a number and captcha searched,
 * the client's details shown, then a finger captured and submitted on a second screen. setUp
 * registers a subscriber with document DNI, the finger the identity registry holds for that
 * document, and an old e-mail. The tests check the screens and also the values the back office
 * stores. The captcha text is read from the back office only after the screen's captcha request
 * has run, and wrong() derives a text that fails. Every refused path leaves the stored e-mail and
 * fingerprint unchanged.
 */
package com.seltevo.bss.viettelpos.v2.utilities;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.customerinfo.activities.ClientInformationActivity;
import com.seltevo.bss.viettelpos.v2.customerinfo.activities.FingerPrintUpdateActivity;
import com.seltevo.bss.viettelpos.v2.customerinfo.activities.SearchClientActivity;
import com.seltevo.bss.viettelpos.v2.device.FakeReader;
import com.seltevo.bss.viettelpos.v2.fingerprint.FingerprintScreenTest;
import com.seltevo.bss.viettelpos.v2.main.activities.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import backoffice.Subscribers;

import static com.seltevo.bss.viettelpos.v2.sim.logic.fingerprintscanner.FingerPrintScannerBase.FINGER_PRINT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * J18 from the main menu's drawer ("Update client information"): the client of a number found
 * behind the captcha, the e-mail changed and the holder's finger captured and stored; and the
 * refusals on the way.
 */
public class ClientInformationTest extends FingerprintScreenTest {
    private static final String NUMBER = "987654321";
    private static final String DNI = "45678912";
    /**
     * The finger the registry holds for DNI; capturing FakeReader.finger(5) instead gives a
     * mismatch.
     */
    private static final byte[] FINGER = FakeReader.finger(3);

    private Subscribers subscribers;

    @Before
    public void setUpSubscriber() {
        subscribers = backOffice.subscribers;
        backOffice.simRegistration.addSubscriber(NUMBER, "8951100000000000011", DNI, "Luis Perez", "PRE20");
        backOffice.fingerprints.addCitizen(DNI, 7, 3, FINGER);
        subscribers.setEmail(NUMBER, "luis@old.pe");
    }

    @Test
    public void aClientsEmailAndFingerprintAreUpdated() throws Exception {
        ClientInformationActivity information = search(open(), NUMBER);
        assertEquals("Luis Perez", text(information, R.id.txt_name));
        assertEquals(DNI, text(information, R.id.txt_dni));
        assertEquals(NUMBER, text(information, R.id.txt_phone));
        assertEquals("luis@old.pe", text(information, R.id.txt_email));

        ((EditText) information.findViewById(R.id.txt_email)).setText("luis@example.pe");
        information.findViewById(R.id.btn_confirm).performClick();
        FingerPrintUpdateActivity finger = next(FingerPrintUpdateActivity.class, information);
        capture(finger, R.id.btnCapture, FINGER);
        assertEquals("The information was updated", messageAfterClick(finger.findViewById(R.id.btnSubmit)));
        assertEquals("luis@example.pe", subscribers.email(NUMBER));
        // The stored value is compared with the encoding the scanner base holds in its static
        // FINGER_PRINT after the capture, not with FINGER's raw bytes.
        assertEquals(FINGER_PRINT.getEncodeBase64(), subscribers.fingerprint(NUMBER));
    }

    // ---- the rules and error paths -----------------------------------------------------------

    @Test
    public void theSearchNeedsANumberAndTheRightCaptcha() throws Exception {
        SearchClientActivity screen = open();
        // An empty number is refused with a toast, not with a dialog.
        screen.findViewById(R.id.btn_search).performClick();
        assertEquals("Enter the phone number", ShadowToast.getTextOfLatestToast());

        type(screen, NUMBER, wrong(captcha()));
        assertEquals("The captcha is wrong", waitForDialogMessage(null));
        pressOk();
        // A wrong captcha starts no activity.
        assertNull(shadowOf(screen).getNextStartedActivity());
        // a captcha answers once: the screen shows a new one, read right
        assertEquals("Luis Perez", text(search(screen, NUMBER), R.id.txt_name));
    }

    @Test
    public void aBlankEmailAndAnotherFingerAreRefused() throws Exception {
        ClientInformationActivity information = search(open(), NUMBER);
        ((EditText) information.findViewById(R.id.txt_email)).setText("");
        // A blank e-mail is refused before the fingerprint screen opens.
        assertEquals("Enter the email", messageAfterClick(information.findViewById(R.id.btn_confirm)));
        pressOk();
        assertNull(shadowOf(information).getNextStartedActivity());

        ((EditText) information.findViewById(R.id.txt_email)).setText("luis@example.pe");
        information.findViewById(R.id.btn_confirm).performClick();
        FingerPrintUpdateActivity finger = next(FingerPrintUpdateActivity.class, information);
        // Submitting before any capture shows a toast, which the main looper must run before it
        // can be read.
        finger.findViewById(R.id.btnSubmit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("The fingerprint has not been captured", ShadowToast.getTextOfLatestToast());
        // Another finger is refused against the registry for DNI.
        capture(finger, R.id.btnCapture, FakeReader.finger(5));
        assertEquals("The finger does not match the identity registry for the document " + DNI,
                messageAfterClick(finger.findViewById(R.id.btnSubmit)));
        // Nothing submitted on the refused paths reaches the back office.
        assertEquals("luis@old.pe", subscribers.email(NUMBER));
        assertNull(subscribers.fingerprint(NUMBER));
    }

    // ---- the screens -------------------------------------------------------------------------

    /** Signs in as ana and opens the drawer's "Update client information". */
    private SearchClientActivity open() throws Exception {
        MainActivity main = openMainMenu("ana", "secret1");
        ListView drawer = main.findViewById(R.id.left_drawer);
        int position = 0;
        while (!"Update client information".equals(drawer.getAdapter().getItem(position))) {
            position++;
        }
        drawer.performItemClick(null, position, position);
        return next(SearchClientActivity.class, main);
    }

    /** The number and the captcha shown typed and searched: the client's screen. */
    private ClientInformationActivity search(SearchClientActivity screen, String number) throws Exception {
        // The captcha is read only after the screen's request has answered, so the typed text
        // matches the one the back office issued.
        type(screen, number, captcha());
        return next(ClientInformationActivity.class, screen);
    }

    private static void type(Activity screen, String number, String captcha) {
        ((EditText) screen.findViewById(R.id.txt_isdn)).setText(number);
        ((EditText) screen.findViewById(R.id.edCapchaText)).setText(captcha);
        // The fields are filled before the click; the click alone does not run the main looper.
        screen.findViewById(R.id.btn_search).performClick();
    }

    /** The text of the captcha the user reads, once the screen's captcha request has answered. */
    private String captcha() throws Exception {
        // execute() queues on AsyncTask's serial executor, so this empty task finishes only after
        // the tasks queued before it, which include the screen's captcha request if it is queued
        // the same way.
        AsyncTask<Void, Void, Void> last = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                return null;
            }
        }.execute();
        waitFor(() -> last.getStatus() == AsyncTask.Status.FINISHED);
        // The back office keeps one captcha per user, and a new search asks for a new one.
        return backOffice.recharges.captcha("ana");
    }

    /** The screen the activity started, running. */
    private static <T extends Activity> T next(Class<T> screen, Activity from) throws Exception {
        Intent next = waitForNextActivity(from);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** A captcha text that is not the one shown. */
    private static String wrong(String captcha) {
        // Swaps the first character between '1' and '2' and keeps the rest, so "1abc" gives "2abc"
        // and "x9" gives "19"; the captcha must not be empty.
        return (captcha.charAt(0) == '1' ? "2" : "1") + captcha.substring(1);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
