/*
 * Covers fingerprint enrolment on RegisterFingerActivity, reached from sign-in and from the main
 * menu. The identity registry is seeded with the user's document 41234567 and finger 2, and the
 * screen checks that finger's radio button once it has read the registry. enrolThreeCaptures
 * captures finger 2 three times, each accepted capture revealing the next finger layout, and then
 * sends. From sign-in this ends in a success dialog, MainActivity and a stored enrolment. From the
 * menu it goes on to ValidateFingerActivity, where one more capture validates the connection. The
 * last test shows that a refused finger and a later mismatching capture both leave nothing
 * enrolled.
 */
package com.seltevo.bss.viettelpos.v2.fingerprint;

import android.content.Intent;
import android.widget.Button;
import android.widget.RadioButton;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.device.FakeReader;
import com.seltevo.bss.viettelpos.v2.fingerprint.activity.RegisterFingerActivity;
import com.seltevo.bss.viettelpos.v2.fingerprint.activity.ValidateFingerActivity;
import com.seltevo.bss.viettelpos.v2.main.activities.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import backoffice.Fingerprints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class RegisterFingerActivityTest extends FingerprintScreenTest {

    private RegisterFingerActivity openFromSignIn() throws Exception {
        ana.fingerprintRequired = true;
        // The registry's record for the seeded user's document number. Its finger 2 is the one the
        // screen asks for, and the value enrolment.finger must equal later.
        backOffice.fingerprints.addCitizen("41234567", 1, 2, FakeReader.finger(2));
        Intent next = signIn("ana", "secret1");
        assertEquals(RegisterFingerActivity.class.getName(), next.getComponent().getClassName());
        // Sign-in marks this intent with LOGIN_TO_FINGER set to the string "1". The sign-in test
        // ends in a success dialog and the menu, while the menu test ends in
        // ValidateFingerActivity.
        assertEquals("1", next.getStringExtra("LOGIN_TO_FINGER"));
        final RegisterFingerActivity screen = Robolectric.buildActivity(RegisterFingerActivity.class, next).setup().get();
        // the identity registry's best finger of the staff member's DNI is the one asked for
        waitFor(() -> ((RadioButton) screen.findViewById(R.id.deco_cb)).isChecked());
        return screen;
    }

    /** The registry's check of the first capture, two more captures of the same finger, then send. */
    private void enrolThreeCaptures(RegisterFingerActivity screen) throws Exception {
        // The layouts appear in this order. The first capture, checked against the registry,
        // reveals finger1_layout, and each later capture reveals the next. The loop waits for each
        // layout before the next capture, so three presses of button_right come before the Send
        // press.
        int[] shown = {R.id.finger1_layout, R.id.finger2_layout, R.id.finger3_layout};
        for (int layout : shown) {
            capture(screen, R.id.button_left, FakeReader.finger(2));
            screen.findViewById(R.id.button_right).performClick();
            waitForVisible(screen, layout);
        }
        // After the third accepted capture, button_right reads Send, and the fourth press submits
        // the three images.
        assertEquals("Send", ((Button) screen.findViewById(R.id.button_right)).getText().toString());
        screen.findViewById(R.id.button_right).performClick();
    }

    @Test
    public void signInEnrolsTheBestFingerThreeTimesThenOpensTheMenu() throws Exception {
        RegisterFingerActivity screen = openFromSignIn();
        assertEquals("Ana Ruiz", ((android.widget.TextView) screen.findViewById(R.id.name_text)).getText().toString());

        enrolThreeCaptures(screen);
        assertEquals("The fingerprints were registered", waitForDialogMessage(null));
        // pressOk accepts the success dialog, and the next intent must open the menu.
        assertEquals(MainActivity.class.getName(), pressOk(screen).getComponent().getClassName());
        Fingerprints.Enrolment enrolment = backOffice.fingerprints.enrolment("ana");
        assertNotNull(enrolment);
        // The stored enrolment keeps the registry's finger 2 and all three captured images.
        assertEquals(2, enrolment.finger);
        assertEquals(3, enrolment.images.size());
    }

    @Test
    public void enrolmentFromTheMenuIsValidatedBeforeTheMenu() throws Exception {
        backOffice.fingerprints.addCitizen("41234567", 1, 2, FakeReader.finger(2));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, signIn("ana", "secret1")).setup().get();
        ((android.widget.ListView) main.findViewById(R.id.left_drawer)).performItemClick(null, 0, 0);
        final RegisterFingerActivity screen = Robolectric.buildActivity(RegisterFingerActivity.class,
                waitForNextActivity(main)).setup().get();
        waitFor(() -> ((RadioButton) screen.findViewById(R.id.deco_cb)).isChecked());
        enrolThreeCaptures(screen);

        // From the menu, sending the enrolment starts validation, carrying the document number as
        // docNo, instead of showing the success dialog.
        Intent next = waitForNextActivity(screen);
        assertEquals(ValidateFingerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("41234567", next.getStringExtra("docNo"));
        final ValidateFingerActivity validate = Robolectric.buildActivity(ValidateFingerActivity.class, next).setup().get();
        capture(validate, R.id.btnCapture, FakeReader.finger(2));
        // Waiting for button_right to become enabled ensures the captured image has been accepted
        // before the press.
        waitFor(() -> validate.findViewById(R.id.button_right).isEnabled());
        validate.findViewById(R.id.button_right).performClick();
        assertEquals(MainActivity.class.getName(), waitForNextActivity(validate).getComponent().getClassName());
        waitFor(() -> backOffice.fingerprints.isValidatedToConnect("ana"));
    }

    @Test
    public void anotherFingerOrAFingerTheRegistryRefusesIsNotEnrolled() throws Exception {
        RegisterFingerActivity screen = openFromSignIn();

        // Finger 3 is not the registry's finger 2, so the very first check fails with the
        // registry's refusal.
        capture(screen, R.id.button_left, FakeReader.finger(3));
        screen.findViewById(R.id.button_right).performClick();
        assertEquals("The identity registry does not recognise the finger", waitForDialogMessage(null));

        // The refusal dialog is handed to the later wait, which must then return the mismatch
        // message rather than this dialog's text.
        android.app.Dialog refused = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        capture(screen, R.id.button_left, FakeReader.finger(2));
        screen.findViewById(R.id.button_right).performClick();
        waitForVisible(screen, R.id.finger1_layout);
        // Finger 2 has passed the registry and revealed the first layout. Finger 4 as the second
        // capture differs from it, so the pair is refused before anything is sent.
        capture(screen, R.id.button_left, FakeReader.finger(4));
        screen.findViewById(R.id.button_right).performClick();
        assertEquals("The fingerprints are not of the same finger", waitForDialogMessage(refused));
        // After either refusal, no enrolment is stored for the user.
        assertTrue(backOffice.fingerprints.enrolment("ana") == null);
    }
}
