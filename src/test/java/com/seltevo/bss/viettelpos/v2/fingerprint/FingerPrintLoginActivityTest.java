/*
 * Checks the fingerprint sign-in screen that follows a password sign-in for a user who must use a
 * fingerprint and already has one enrolled. The setup enrols finger 2 three times and gives the
 * app location permission and a last known GPS fix. It then signs in, asserts that sign-in routes
 * to FingerPrintLoginActivity, and builds that screen from the returned intent, waiting until the
 * user's full name is shown. Each test captures one finger through the base class helper and
 * presses submit. The enrolled finger reaches MainActivity and is recorded as validated, while
 * another finger leaves a mismatch dialog and no next screen.
 */
package com.seltevo.bss.viettelpos.v2.fingerprint;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.device.FakeReader;
import com.seltevo.bss.viettelpos.v2.main.activities.FingerPrintLoginActivity;
import com.seltevo.bss.viettelpos.v2.main.activities.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FingerPrintLoginActivityTest extends FingerprintScreenTest {
    private FingerPrintLoginActivity screen;

    @Before
    public void enrolledStaffWithALocation() throws Exception {
        // This flag is set before signIn, and the assertion below shows that sign-in then routes
        // to the fingerprint screen rather than the menu.
        ana.fingerprintRequired = true;
        // Three captures of finger 2 are stored. The first test submits finger 2 and is accepted;
        // the second submits finger 4 and is refused.
        backOffice.fingerprints.enrol("ana", 2, "Ana Ruiz", "912345678",
                FakeReader.finger(2), FakeReader.finger(2), FakeReader.finger(2));
        Context context = RuntimeEnvironment.getApplication();
        // Permission and a last known GPS fix are set before the screen is built, so any read of
        // the last known location during the flow returns this point and not null.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(-12.05);
        here.setLongitude(-77.04);
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        Intent next = signIn("ana", "secret1");
        assertEquals(FingerPrintLoginActivity.class.getName(), next.getComponent().getClassName());
        // setup() drives the activity to the resumed state. The full-name check below waits until
        // the screen has loaded the enrolled user's data, so tests never press buttons on an empty
        // screen.
        screen = Robolectric.buildActivity(FingerPrintLoginActivity.class, next).setup().get();
        final TextView name = screen.findViewById(R.id.txt_complete_name);
        waitFor(() -> "Ana Ruiz".equals(name.getText().toString()));
    }

    @Test
    public void theEnrolledFingerSignsInToTheMainMenu() throws Exception {
        capture(screen, R.id.btnCapture, FakeReader.finger(2));
        screen.findViewById(R.id.btnSubmit).performClick();

        // Reaching MainActivity is not enough: the back office must also record the validation.
        // The flag is waited for rather than asserted, since it may be set after the next activity
        // is started.
        assertEquals(MainActivity.class.getName(), waitForNextActivity(screen).getComponent().getClassName());
        waitFor(() -> backOffice.fingerprints.isValidatedToConnect("ana"));
    }

    @Test
    public void anotherFingerIsRefusedAndStaysOnTheScreen() throws Exception {
        capture(screen, R.id.btnCapture, FakeReader.finger(4));
        screen.findViewById(R.id.btnSubmit).performClick();

        // A refused finger must leave no trace of success: a mismatch message, no started
        // activity, no validation recorded, and the screen still open for another try.
        assertEquals("The finger does not match the one on file", waitForDialogMessage(null));
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(backOffice.fingerprints.isValidatedToConnect("ana"));
        assertTrue(!screen.isFinishing());
    }
}
