/*
 * Drives the postpaid line change screens from end to end against the in-memory back office that
 * the base class provides. The path is sign-in, the drawer entry, a search behind a captcha, an
 * action (plan, device or both), a priced change and, when the plan changes, a contract accepted
 * and signed with a captured finger. setUp seeds the line, two plans, a reason and the owner's
 * fingerprint. Each test walks the screens with the private helpers and then checks both what the
 * screens show and what the back office recorded. The helpers must run in screen order, because
 * each one takes the activity that the previous step started; captchaSent carries over between
 * searches within one test.
 */
package com.seltevo.bss.viettelpos.v2.postpaidchange;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.device.FakeReader;
import com.seltevo.bss.viettelpos.v2.fingerprint.FingerprintScreenTest;
import com.seltevo.bss.viettelpos.v2.main.activities.MainActivity;
import com.seltevo.bss.viettelpos.v2.portability.activities.SignContractActivity;
import com.seltevo.bss.viettelpos.v2.postpaidmigration.step1.SearchPostpaidLineActivity;
import com.seltevo.bss.viettelpos.v2.postpaidmigration.step2.PostpaidMigrationActivity;
import com.seltevo.bss.viettelpos.v2.postpaidmigration.step3.PostPaidMigrationViewContractActivity;
import com.seltevo.bss.viettelpos.v2.postpaidmigration.step4.PostpaidMigrationSignConActivity;
import com.seltevo.bss.viettelpos.v2.postpaidmigration.step5.SuccessfulActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backoffice.PostpaidChanges;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J15, the change of a postpaid line from the drawer's "Change of a postpaid line": the line
 * searched behind the captcha, its plan changed to a dearer one paid partly with bonus points
 * (the contract read and signed with the owner's finger), or a handset sold with it; and the
 * refusals on the way.
 */
public class PostpaidMigrationTest extends FingerprintScreenTest {
    /**
     * The line's number and its owner's document; the sign screen must show DNI, and DNI is also
     * the key of the fingerprint record added in setUp.
     */
    private static final String ISDN = "987654321";
    private static final String DNI = "44556677";
    private static final String IMEI = "356000000000001";
    /**
     * FINGER is enrolled for the owner in setUp and OTHER_FINGER never is, so a signature made
     * with OTHER_FINGER must be refused.
     */
    private static final byte[] FINGER = FakeReader.finger(5);
    private static final byte[] OTHER_FINGER = FakeReader.finger(1);

    /**
     * The back office's store of postpaid changes, read after each flow to check the line, its
     * bonus points and the last change made.
     */
    private PostpaidChanges changes;
    /** The captcha image whose text was last typed (each is good for one search). */
    private Drawable captchaSent;

    @Before
    public void setUp() {
        changes = backOffice.postpaidChanges;
        // Two plans priced 29.0 and 49.0; the line starts on the cheaper one, so choosing the
        // second spinner entry moves it up in price.
        backOffice.postpaid.addPlan("PLAN29", "Plan 29", 29.0, 1);
        backOffice.postpaid.addPlan("PLAN49", "Plan 49", 49.0, 1);
        // The line starts with 500 bonus points; the first test sees this balance drop to 400
        // after 100 are spent.
        changes.addLine(ISDN, DNI, "Ana Perez", "PLAN29", 500);
        changes.addReason("R1", "CP01", "Change requested by the customer");
        // The owner's fingerprint record, keyed by document, which the capture on the sign screen
        // is checked against.
        backOffice.fingerprints.addCitizen(DNI, 6, 4, FINGER);
        // the phone: its id, location on with a fix (the signature sends them)
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        // GPS is enabled and given a fix stamped with the current time, so the location the
        // signature sends is present and recent.
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(-12.05);
        here.setLongitude(-77.04);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(here);
    }

    @Test
    public void changesThePlanPayingWithBonusPointsAndSigningWithTheFinger() throws Exception {
        SearchPostpaidLineActivity search = openSearch();
        search(search, ISDN);
        // The convert button is enabled only once a line is found, so waiting on it means waiting
        // for the search reply.
        waitFor(() -> search.findViewById(R.id.btnConvertToPostpaid).isEnabled());
        assertEquals("Ana Perez", text(search, R.id.tvName));
        assertEquals("PLAN29", text(search, R.id.tvPlan));
        PostpaidMigrationActivity change = startChange(search, 1);
        // Action 1 changes the plan; the screen carries the line's 500 bonus points.
        assertEquals("500", text(change, R.id.tvBpunto));

        choose(change, R.id.spinner_plan, 2); // Plan 49
        choose(change, R.id.spinner_reason, 1);
        calculate(change);
        // With no points used, the total is the full price of the new plan, 49.0.
        assertEquals("49.0", text(change, R.id.tv_total_pay));
        ((EditText) change.findViewById(R.id.tv_bpunto)).setText("100");
        // 100 points show as 10.0, a rate of 10 points to one unit of money.
        assertEquals("10.0", text(change, R.id.tv_bpunto_s));
        // Typing points turns the change button off again, so the price must be calculated again:
        // 49.0 - 10.0 = 39.0.
        assertFalse(change.findViewById(R.id.btnChangePlan).isEnabled());
        calculate(change);
        assertEquals("39.0", text(change, R.id.tv_total_pay));

        PostpaidMigrationSignConActivity sign = signScreen(change);
        capture(sign, R.id.btnCapture, FINGER);
        sign.findViewById(R.id.btnSignContract).performClick();
        SuccessfulActivity done = next(waitForNextActivity(sign), SuccessfulActivity.class);
        assertEquals("The change of the postpaid line was made successfully", text(done, R.id.tvPostpaidChangeSuccess));
        // The back office moved the line to PLAN49 and took the points (500 - 100 = 400), and it
        // recorded the change as validated with the discounted total.
        PostpaidChanges.Line line = changes.line(ISDN);
        assertEquals("PLAN49", line.productCode);
        assertEquals(400, line.bPoint);
        PostpaidChanges.Change made = changes.lastChangeMade(ISDN);
        assertTrue(made.validated);
        assertEquals(39.0, made.total, 0.001);
    }

    @Test
    public void changesTheDeviceSellingAHandsetOfTheStock() throws Exception {
        // A handset at price 300 in the signed-in user's stock; its sold flag is read at the end.
        PostpaidChanges.Handset handset = changes.addHandset("ana", IMEI, "Phone X", 300);
        SearchPostpaidLineActivity search = openSearch();
        search(search, ISDN);
        waitFor(() -> search.findViewById(R.id.btnConvertToPostpaid).isEnabled());
        PostpaidMigrationActivity change = startChange(search, 2);
        // Action 2 (device only) hides the plan row.
        assertEquals(View.GONE, change.findViewById(R.id.tr_plan).getVisibility());

        choose(change, R.id.spinner_reason, 1);
        ((EditText) change.findViewById(R.id.tv_imei)).setText(IMEI);
        calculate(change);
        // The plan does not change, so the total is the handset price alone.
        assertEquals("300.0", text(change, R.id.tv_price_of_equipo));
        assertEquals("300.0", text(change, R.id.tv_total_pay));
        // A device-only change skips the contract and the signature: the change button leads
        // straight to the success screen.
        change.findViewById(R.id.btnChangePlan).performClick();
        SuccessfulActivity done = next(waitForNextActivity(change), SuccessfulActivity.class);
        assertEquals("The change of the postpaid line was made successfully", text(done, R.id.tvPostpaidChangeSuccess));
        assertTrue(handset.sold);
        PostpaidChanges.Line line = changes.line(ISDN);
        assertEquals(IMEI, line.deviceImei);
        // The line takes the handset's IMEI and keeps its plan.
        assertEquals("PLAN29", line.productCode);
    }

    @Test
    public void anUnknownNumberAWrongCaptchaAnotherFingerAndAnExpiredSessionAreRefused() throws Exception {
        SearchPostpaidLineActivity search = openSearch();
        // A number that has no postpaid line is refused with a dialog; afterwards the no-result
        // label shows and the convert button stays off.
        assertEquals("The number 987000000 is not a postpaid line of the operator", searchRefused(search, "987000000"));
        pressOk();
        assertEquals(View.VISIBLE, search.findViewById(R.id.noResultLabel).getVisibility());
        assertFalse(search.findViewById(R.id.btnConvertToPostpaid).isEnabled());

        // Waits for a fresh captcha after the refused search, because each image serves one
        // search; the text it returns is ignored so that a wrong one can be typed.
        captcha(search);
        ((EditText) search.findViewById(R.id.edIsdn)).setText(ISDN);
        ((EditText) search.findViewById(R.id.edCapchaText)).setText("wrong");
        assertEquals("The captcha is wrong", messageAfterClick(search.findViewById(R.id.btnSearch)).trim());
        pressOk();
        assertFalse(search.findViewById(R.id.btnConvertToPostpaid).isEnabled());

        // the line found with the new captcha; the owner's finger is checked at the signature
        search(search, ISDN);
        waitFor(() -> search.findViewById(R.id.btnConvertToPostpaid).isEnabled());
        PostpaidMigrationActivity change = startChange(search, 1);
        choose(change, R.id.spinner_plan, 2);
        choose(change, R.id.spinner_reason, 1);
        calculate(change);
        PostpaidMigrationSignConActivity sign = signScreen(change);
        // The identity check refuses a finger other than the enrolled one: the plan stays, no
        // change is recorded and no next screen starts.
        capture(sign, R.id.btnCapture, OTHER_FINGER);
        String refused = messageAfterClick(sign.findViewById(R.id.btnSignContract)).trim();
        assertTrue(refused, refused.startsWith("The identity registry does not recognise"));
        pressOk();
        assertEquals("PLAN29", changes.line(ISDN).productCode);
        assertNull(changes.lastChangeMade(ISDN));
        assertNull(shadowOf(sign).getNextStartedActivity());

        // the owner's finger, but the session expired meanwhile: back to sign-in, nothing changed
        capture(sign, R.id.btnCapture, FINGER);
        Session.token = "expired"; // a session the back office no longer knows
        // The same sign screen, now with the right finger, is sent with the bad token; the refusal
        // leads back to sign-in and still no change is recorded.
        assertEquals("Your session has expired, please sign in again", messageAfterClick(sign.findViewById(R.id.btnSignContract)).trim());
        assertBackToSignIn(sign);
        assertNull(changes.lastChangeMade(ISDN));
    }

    @Test
    public void changesThePlanAndTheDeviceTogether() throws Exception {
        PostpaidChanges.Handset handset = changes.addHandset("ana", IMEI, "Phone X", 300);
        SearchPostpaidLineActivity search = openSearch();
        search(search, ISDN);
        waitFor(() -> search.findViewById(R.id.btnConvertToPostpaid).isEnabled());
        // Action 3 changes the plan and the device together.
        PostpaidMigrationActivity change = startChange(search, 3);
        choose(change, R.id.spinner_plan, 2);
        choose(change, R.id.spinner_reason, 1);
        ((EditText) change.findViewById(R.id.tv_imei)).setText(IMEI);
        calculate(change);
        // The total is the new plan plus the handset with no points used: 49.0 + 300.0 = 349.0.
        assertEquals("349.0", text(change, R.id.tv_total_pay));

        // Because a plan is part of the change, this flow passes through the contract and the
        // signature, unlike the device-only case.
        PostpaidMigrationSignConActivity sign = signScreen(change);
        capture(sign, R.id.btnCapture, FINGER);
        sign.findViewById(R.id.btnSignContract).performClick();
        next(waitForNextActivity(sign), SuccessfulActivity.class);
        PostpaidChanges.Line line = changes.line(ISDN);
        assertEquals("PLAN49", line.productCode);
        assertEquals(IMEI, line.deviceImei);
        assertTrue(handset.sold);
    }

    @Test
    public void theChangeScreensStopMissingChoicesAndTheBackOfficeRefusesTooManyPointsAndAHandsetNotInStock() throws Exception {
        // The handset belongs to another user's stock, so selling it here must be refused.
        changes.addHandset("bob", IMEI, "Phone X", 300);
        SearchPostpaidLineActivity search = openSearch();
        search(search, ISDN);
        waitFor(() -> search.findViewById(R.id.btnConvertToPostpaid).isEnabled());
        // Pressing convert with the action spinner left at its first entry shows a prompt and
        // starts no screen.
        assertEquals("Please select an action", messageAfterClick(search.findViewById(R.id.btnConvertToPostpaid)));
        pressOk();
        assertNull(shadowOf(search).getNextStartedActivity());

        // the plan: a plan and a reason are asked for; bonus points pay 30% of the advance at most
        PostpaidMigrationActivity change = startChange(search, 1);
        // Calculate checks the choices in order: first the plan, then the reason.
        assertEquals("Choose a plan", messageAfterClick(change.findViewById(R.id.btnSynthetic)));
        pressOk();
        choose(change, R.id.spinner_plan, 2);
        assertEquals("Choose a reason", messageAfterClick(change.findViewById(R.id.btnSynthetic)));
        pressOk();
        choose(change, R.id.spinner_reason, 1);
        calculate(change);
        ((EditText) change.findViewById(R.id.tv_bpunto)).setText("200");
        // The cap is 30% of the 49.0 plan, which is 14.70, or 147 points at 10 points to the unit,
        // so 200 points are refused.
        assertEquals("Bonus points may pay at most S/ 14.70 of this change (147 points)",
                messageAfterClick(change.findViewById(R.id.btnSynthetic)).trim());
        pressOk();
        assertFalse(change.findViewById(R.id.btnChangePlan).isEnabled());
        // The refusal comes before any change is made, so the balance is still 500.
        assertEquals(500, changes.line(ISDN).bPoint);

        // the device: its IMEI is asked for, and must be of the staff member's stock
        back(change);
        change = startChange(search, 2);
        choose(change, R.id.spinner_reason, 1);
        // Pressing calculate with no IMEI typed shows the app's invalid-IMEI string.
        assertEquals(change.getString(R.string.imei_invalid), messageAfterClick(change.findViewById(R.id.btnSynthetic)));
        pressOk();
        ((EditText) change.findViewById(R.id.tv_imei)).setText(IMEI);
        // The IMEI exists in stock but not in the signed-in user's stock, and the message names
        // that user.
        assertEquals("The device " + IMEI + " is not in the stock of ana", messageAfterClick(change.findViewById(R.id.btnSynthetic)).trim());
        pressOk();
        assertFalse(change.findViewById(R.id.btnChangePlan).isEnabled());
        assertNull(changes.lastChangeMade(ISDN));
    }

    // ---- the screens ------------------------------------------------------------------------

    /** Signs in and opens "Change of a postpaid line" from the drawer. */
    private SearchPostpaidLineActivity openSearch() throws Exception {
        // Every call signs in afresh through the base class's helper.
        MainActivity main = openMainMenu("ana", "secret1");
        ListView drawer = main.findViewById(R.id.left_drawer);
        int position = 0;
        // Walks the drawer's items up to the entry's label; the loop stops only on a match, so the
        // entry must be in the drawer.
        while (!"Change of a postpaid line".equals(drawer.getAdapter().getItem(position))) {
            position++;
        }
        // Passes no row view; the position also serves as the item id.
        drawer.performItemClick(null, position, position);
        return next(waitForNextActivity(main), SearchPostpaidLineActivity.class);
    }

    /** The text of the captcha the screen shows, once it shows one it has not sent yet. */
    private String captcha(Activity screen) throws Exception {
        ImageView image = screen.findViewById(R.id.ivCaptcha);
        // Waits for an image that is loaded and is not the one whose text was last typed, so a
        // used captcha is never typed again.
        waitFor(() -> image.getDrawable() != null && image.getDrawable() != captchaSent);
        // Remembers this image so that the next call waits for its replacement.
        captchaSent = image.getDrawable();
        // The text comes from the back office's recharges store for the signed-in user, not from
        // reading the image.
        return backOffice.recharges.captcha("ana");
    }

    /** Types the number and the captcha shown, and searches. */
    private void search(SearchPostpaidLineActivity screen, String isdn) throws Exception {
        // Does not wait for the reply; callers wait on the convert button or on a dialog.
        String captcha = captcha(screen);
        ((EditText) screen.findViewById(R.id.edIsdn)).setText(isdn);
        ((EditText) screen.findViewById(R.id.edCapchaText)).setText(captcha);
        screen.findViewById(R.id.btnSearch).performClick();
    }

    private String searchRefused(SearchPostpaidLineActivity screen, String isdn) throws Exception {
        // Types the same way as search but returns the trimmed text of the dialog that the click
        // brings up.
        String captcha = captcha(screen);
        ((EditText) screen.findViewById(R.id.edIsdn)).setText(isdn);
        ((EditText) screen.findViewById(R.id.edCapchaText)).setText(captcha);
        return messageAfterClick(screen.findViewById(R.id.btnSearch)).trim();
    }

    /** The action (1 the plan, 2 the device, 3 both) chosen and continued: step 2, its plans loaded. */
    private static PostpaidMigrationActivity startChange(SearchPostpaidLineActivity search, int action) throws Exception {
        ((Spinner) search.findViewById(R.id.spinnerAction)).setSelection(action);
        // Convert reads the action chosen on the spinner above; position 0 leaves no action
        // chosen.
        search.findViewById(R.id.btnConvertToPostpaid).performClick();
        PostpaidMigrationActivity change = next(waitForNextActivity(search), PostpaidMigrationActivity.class);
        // Waits until one list has loaded past its first entry: the reason list for the device
        // action, whose plan row is hidden, and the plan list otherwise.
        waitFor(() -> ((Spinner) change.findViewById(R.id.spinner_reason)).getCount() > 1
                || ((Spinner) change.findViewById(R.id.spinner_plan)).getCount() > 1);
        return change;
    }

    private static void choose(Activity screen, int spinnerId, int position) throws Exception {
        Spinner spinner = screen.findViewById(spinnerId);
        // Waits until the list holds the position, so a list that is still loading is not selected
        // past its end.
        waitFor(() -> spinner.getCount() > position);
        spinner.setSelection(position);
        // Runs the main looper so that the selection listener's work is done before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** "Calculate": waits for the price, which opens the change button. */
    private static void calculate(PostpaidMigrationActivity change) throws Exception {
        change.findViewById(R.id.btnSynthetic).performClick();
        // The change button turning on is the sign that a price came back; a refusal leaves it
        // off, so this helper is used only where a price is expected.
        waitFor(() -> change.findViewById(R.id.btnChangePlan).isEnabled());
    }

    /** "Change plan": the contract read and accepted; the screen where the owner signs. */
    private static PostpaidMigrationSignConActivity signScreen(PostpaidMigrationActivity change) throws Exception {
        change.findViewById(R.id.btnChangePlan).performClick();
        PostPaidMigrationViewContractActivity contract = next(waitForNextActivity(change), PostPaidMigrationViewContractActivity.class);
        // Accept becomes enabled once the contract has loaded.
        waitFor(() -> contract.findViewById(R.id.btnAcceptContract).isEnabled());
        contract.findViewById(R.id.btnAcceptContract).performClick();
        // the contract screen starts its base's signature screen, then its own (shown last)
        PostpaidMigrationSignConActivity sign = next(waitForNextActivity(contract), PostpaidMigrationSignConActivity.class);
        // The intent taken first is the one started last; the second is the base class's screen,
        // checked only by its class name.
        assertEquals(SignContractActivity.class.getName(), waitForNextActivity(contract).getComponent().getClassName());
        // The sign screen shows the owner's document, the one enrolled in setUp.
        assertEquals(DNI, text(sign, R.id.tvSignDni));
        return sign;
    }

    private static <T extends Activity> T next(Intent intent, Class<T> screen) {
        // Builds the screen from the very intent that was started, so the extras passed by the
        // previous screen reach it.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // setup takes the activity through create to resume, and the idle then runs the work that
        // it posted.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(Activity screen, int id) {
        // Reads the shown text of any TextView, EditText included.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
