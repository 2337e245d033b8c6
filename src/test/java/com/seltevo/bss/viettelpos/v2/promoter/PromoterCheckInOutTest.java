/*
 * Robolectric tests for the check-in and check-out screen opened from the main menu drawer, with
 * the results checked against the checks that backOffice.promoters records. The at helpers store a
 * fake last known GPS fix, and openCheckIn finds the drawer entry, builds the screen from the
 * started intent and waits until it has loaded the user's status. submitToSuccess presses the
 * button and builds the success screen. Each test assigns a point before anything reads it, and
 * the position can change between clicks, as the refusal test does.
 */
package com.seltevo.bss.viettelpos.v2.promoter;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.device.FakeReader;
import com.seltevo.bss.viettelpos.v2.fingerprint.FingerprintScreenTest;
import com.seltevo.bss.viettelpos.v2.main.activities.MainActivity;
import com.seltevo.bss.viettelpos.v2.promoter.checkin.PromoterCheckInActivity;
import com.seltevo.bss.viettelpos.v2.promoter.checkin.PromoterCheckInOutSuccessActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import backoffice.BackOffice;
import backoffice.Promoters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J03: a zonal agent or a promoter checks in and out at the point assigned, from the drawer. */
public class PromoterCheckInOutTest extends FingerprintScreenTest {

    /** The device's last known position. */
    private static void at(double latitude, double longitude) {
        // Passes mock as false, so an ordinary test gets a fix that is not flagged as coming from
        // a mock location app.
        at(latitude, longitude, false);
    }

    /** The device's last known position, from a mock location app or not. */
    private static void at(double latitude, double longitude, boolean mock) {
        Context context = RuntimeEnvironment.getApplication();
        // Fine location is granted here as well, so any test that places the device also has the
        // permission to read the fix.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        // setMock is reached through ReflectionHelpers, and the flag set here is what yields the
        // mock-location refusal in the third test.
        ReflectionHelpers.callInstanceMethod(here, "setMock", ReflectionHelpers.ClassParameter.from(boolean.class, mock));
        // Only the GPS provider is given a last known location.
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    /** Drawer -> Check in / check out; waits until the screen has read the user's status. */
    private static PromoterCheckInActivity openCheckIn(MainActivity main) throws Exception {
        ListView drawer = main.findViewById(R.id.left_drawer);
        int position = 0;
        // Looks the entry up by its title, not by a fixed index, so reordering the drawer does not
        // break the helper; the loop has no bound if the title is absent.
        while (!main.getString(R.string.title_checkinout).equals(drawer.getAdapter().getItem(position))) {
            position++;
        }
        drawer.performItemClick(null, position, position);
        // The next activity is built by hand from the started intent, with setup driving it to the
        // resumed state.
        Intent next = waitForNextActivity(main);
        final PromoterCheckInActivity screen = Robolectric.buildActivity(PromoterCheckInActivity.class, next).setup().get();
        final TextView time = screen.findViewById(R.id.tvTime);
        // tvTime stays empty until the status is read, so waiting here makes the following
        // assertions on the button text see the loaded status.
        waitFor(() -> time.getText().length() > 0);
        return screen;
    }

    /** Presses the button and hands back the message of the success screen that follows. */
    private static String submitToSuccess(PromoterCheckInActivity screen) throws Exception {
        screen.findViewById(R.id.btnSubmit).performClick();
        Intent next = waitForNextActivity(screen);
        // The check screen must finish itself once a check succeeds.
        assertTrue(screen.isFinishing());
        PromoterCheckInOutSuccessActivity success = Robolectric.buildActivity(PromoterCheckInOutSuccessActivity.class, next).setup().get();
        // tvCheckType holds the success message, such as "ANA checked in successfully".
        return ((TextView) success.findViewById(R.id.tvCheckType)).getText().toString();
    }

    private static String submitText(PromoterCheckInActivity screen) {
        return ((Button) screen.findViewById(R.id.btnSubmit)).getText().toString();
    }

    @Test
    public void aZonalAgentChecksInAndThenOut() throws Exception {
        backOffice.promoters.assignPoint("1", "41234567", -12.0464, -77.0428);
        // The device is 0.0006 degrees of latitude and 0.0002 of longitude off the point, roughly
        // 70 m, and that is accepted.
        at(-12.0470, -77.0430);
        MainActivity main = openMainMenu("ana", "secret1");

        PromoterCheckInActivity screen = openCheckIn(main);
        assertEquals("Check in", submitText(screen));
        assertEquals("ANA checked in successfully", submitToSuccess(screen));
        List<Promoters.Check> checks = backOffice.promoters.checks("1", "41234567");
        assertEquals(1, checks.size());
        // checkType "1" marks a check-in and "2" a check-out; objectType "1" is the agent here,
        // while the promoter test expects "2".
        assertEquals("1", checks.get(0).checkType);
        assertEquals("1", checks.get(0).objectType);

        screen = openCheckIn(main);
        assertEquals("Check out", submitText(screen));
        // Once checked in, the screen shows the check-in time exactly as the back office recorded
        // it.
        assertEquals("Check-in time: " + checks.get(0).time, ((TextView) screen.findViewById(R.id.tvTime)).getText().toString());
        assertEquals("ANA checked out successfully", submitToSuccess(screen));
        checks = backOffice.promoters.checks("1", "41234567");
        assertEquals(2, checks.size());
        assertEquals("2", checks.get(1).checkType);

        // once enrolled (as the enrolment screen stores it, by user name) the agent checks in with that finger
        backOffice.fingerprints.enrol("ana", 2, "Ana Ruiz", "912345678",
                FakeReader.finger(2), FakeReader.finger(2), FakeReader.finger(2));
        // With a finger on file, submitting opens the finger layout instead of recording a check.
        screen = openCheckIn(main);
        screen.findViewById(R.id.btnSubmit).performClick();
        waitForVisible(screen, R.id.finger_layout);
        // Still two checks, so nothing is saved before the finger is captured.
        assertEquals(2, backOffice.promoters.checks("1", "41234567").size());
        capture(screen, R.id.btnCapture, FakeReader.finger(2));
        Intent next = waitForNextActivity(screen);
        assertEquals(PromoterCheckInOutSuccessActivity.class.getName(), next.getComponent().getClassName());
        // The third check, at index 2, carries the captured image.
        assertNotNull(backOffice.promoters.checks("1", "41234567").get(2).base64Image);
    }

    @Test
    public void aCheckOutWithNoCheckInBeforeItIsRefused() throws Exception {
        backOffice.promoters.assignPoint("1", "41234567", -12.0464, -77.0428);
        at(-12.0464, -77.0428);
        MainActivity main = openMainMenu("ana", "secret1");
        // Checks in at the exact point, so the distance is zero.
        submitToSuccess(openCheckIn(main));
        // two screens opened while checked in: the first checks out, the second still offers it
        PromoterCheckInActivity first = openCheckIn(main);
        // Both screens load the status while the user is checked in, so each offers a check-out.
        PromoterCheckInActivity second = openCheckIn(main);
        assertEquals("Check out", submitText(second));
        assertEquals("ANA checked out successfully", submitToSuccess(first));

        // The second screen still offers check-out, but the back office refuses it because the
        // first screen has already checked out.
        assertEquals("The document 41234567 has no check-in to check out from",
                messageAfterClick(second.findViewById(R.id.btnSubmit)));
        // The refusal adds no record, so the check-in and the one check-out remain.
        assertEquals(2, backOffice.promoters.checks("1", "41234567").size());
        assertFalse(second.findViewById(R.id.btnSubmit).isEnabled());
        // After the refusal the button is disabled and the screen stays open, unlike after a
        // success.
        assertFalse(second.isFinishing());
    }

    @Test
    public void noPositionAMockOneOrOneFarFromThePointIsRefused() throws Exception {
        backOffice.promoters.assignPoint("1", "41234567", -12.0464, -77.0428);
        // The permission is granted but no fix is stored, which yields the first refusal.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        PromoterCheckInActivity screen = openCheckIn(openMainMenu("ana", "secret1"));
        Button submit = screen.findViewById(R.id.btnSubmit);

        assertEquals("The location is not available: turn on the location", messageAfterClick(submit));
        at(-12.0464, -77.0428, true);
        assertEquals("The location comes from a mock location app: turn it off", messageAfterClick(submit));
        // 0.054 degrees of latitude south of the point is about 6,000 m, hence "You are 60"; only
        // the start and end are checked, so the rounding of the distance does not matter.
        at(-12.1004, -77.0428);
        String message = messageAfterClick(submit);
        assertTrue(message, message.startsWith("You are 60") && message.endsWith(" m from your point: check in and out at your point"));
        assertTrue(backOffice.promoters.checks("1", "41234567").isEmpty());
        // None of the three refusals records a check, and they leave the button disabled.
        assertFalse(submit.isEnabled());
    }

    @Test
    public void thePersonInChargeFoundByStaffCodeGoesWithTheCheck() throws Exception {
        BackOffice.User luis = backOffice.addUser("luis", "secret2");
        // The full name set here is the one shown on the person-in-charge line.
        luis.fullName = "Luis Soto";
        backOffice.promoters.assignPoint("1", "41234567", -12.0464, -77.0428);
        at(-12.0464, -77.0428);
        PromoterCheckInActivity screen = openCheckIn(openMainMenu("ana", "secret1"));

        screen.findViewById(R.id.btn_change_user).performClick();
        // Idling the main looper lets the change-user click take effect before the staff-code
        // field is filled.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) screen.findViewById(R.id.et_staff_code)).setText("NOBODY");
        assertEquals("No staff member has this code", messageAfterClick(screen.findViewById(R.id.btn_search_staff)));
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) screen.findViewById(R.id.et_staff_code)).setText("LUIS");
        screen.findViewById(R.id.btn_search_staff).performClick();
        TextView inCharge = screen.findViewById(R.id.tvInfoCarePeople);
        // The search reports its result later, so the test waits for the line built from the
        // entered code and the full name.
        waitFor(() -> "Person in charge: LUIS - Luis Soto".equals(inCharge.getText().toString()));

        assertEquals("ANA checked in successfully", submitToSuccess(screen));
        // The staff id of the person found travels with the check as its staffManagerId, which is
        // compared as a Long.
        assertEquals(Long.valueOf(luis.staffId), backOffice.promoters.checks("1", "41234567").get(0).staffManagerId);
    }

    @Test
    public void aPromoterWithAFingerOnFileChecksInWithThatFinger() throws Exception {
        ana.functionKeys.add("menu.channel.system");
        // The finger is enrolled under "DNI-70001234" while the document typed below is
        // "70001234".
        backOffice.fingerprints.enrol("DNI-70001234", 2, "Pedro Ramos", "912000111",
                FakeReader.finger(2), FakeReader.finger(2), FakeReader.finger(2));
        backOffice.promoters.assignPoint("1", "70001234", -12.0464, -77.0428);
        at(-12.0464, -77.0428);
        MainActivity main = openMainMenu("ana", "secret1");
        // Synchronises before the check screen is opened.
        synchronise(main);
        PromoterCheckInActivity screen = openCheckIn(main);
        screen.findViewById(R.id.rdPromoter).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        EditText docNo = screen.findViewById(R.id.etDocNo);

        docNo.setText("7000123");
        // Seven digits are refused with this message; the eight-digit number below passes on to
        // the finger step.
        assertEquals("The document has 8 digits", messageAfterClick(screen.findViewById(R.id.btnSubmit)));
        docNo.setText("70001234");
        screen.findViewById(R.id.btnSubmit).performClick();
        waitForVisible(screen, R.id.finger_layout);
        assertEquals("Capture the fingerprint to finish",
                ((TextView) screen.findViewById(R.id.error_finger_text)).getText().toString());

        // The latest dialog is kept so that waitForDialogMessage can wait for a newer one.
        Dialog before = ShadowDialog.getLatestDialog();
        // Finger 4 differs from the enrolled finger 2, so the match fails and no check is
        // recorded.
        capture(screen, R.id.btnCapture, FakeReader.finger(4));
        assertEquals("The finger does not match the one on file", waitForDialogMessage(before));
        // A second capture with the enrolled finger succeeds on the same screen after the
        // mismatch.
        capture(screen, R.id.btnCapture, FakeReader.finger(2));
        Intent next = waitForNextActivity(screen);
        PromoterCheckInOutSuccessActivity success = Robolectric.buildActivity(PromoterCheckInOutSuccessActivity.class, next).setup().get();
        assertEquals("ANA checked in successfully", ((TextView) success.findViewById(R.id.tvCheckType)).getText().toString());
        List<Promoters.Check> checks = backOffice.promoters.checks("1", "70001234");
        assertEquals(1, checks.size());
        // objectType "2" marks a check for a promoter, and the capture stores an image with it.
        assertEquals("2", checks.get(0).objectType);
        assertNotNull(checks.get(0).base64Image);
    }
}
