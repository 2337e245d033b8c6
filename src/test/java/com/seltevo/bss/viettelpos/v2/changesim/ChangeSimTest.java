/*
 * Drives the SIM-change screens under Robolectric against the in-process back office, from sign-in
 * through the main drawer to what the back office finally records. Before each test there is one
 * subscriber holding the old serial, a new serial in the signed-in staff member's stock, a balance
 * of 50.00 and the owner's registered finger. Tests reach a screen through open and the upTo
 * helpers, and next turns each started intent into a running activity. search and captcha share
 * the captchaSent field, so every search waits for a captcha image the screen has not used yet and
 * types the back office's text for it.
 */
package com.seltevo.bss.viettelpos.v2.changesim;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.changesim.activities.ChangeSimActivity;
import com.seltevo.bss.viettelpos.v2.changesim.activities.ChangeSimStep1Activity;
import com.seltevo.bss.viettelpos.v2.changesim.activities.ChangeSimStep2Activity;
import com.seltevo.bss.viettelpos.v2.changesim.activities.ChangeSimStep5Activity;
import com.seltevo.bss.viettelpos.v2.changesim.activities.ChangeSimStep6Activity;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.device.FakeReader;
import com.seltevo.bss.viettelpos.v2.fingerprint.FingerprintScreenTest;
import com.seltevo.bss.viettelpos.v2.main.activities.MainActivity;
import com.seltevo.bss.viettelpos.v2.sim.FullScannerActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import backoffice.SimChanges;
import backoffice.SimRegistration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J10 from the main menu's drawer: a subscriber's SIM changed at once with the owner's finger
 * ("Change a SIM"), and by request through steps 1, 2, 5 and 6 ("Change a SIM by request"); the
 * number is searched behind the back office's captcha, the new SIM is one of the staff member's,
 * the change is paid from the Anypay balance.
 */
public class ChangeSimTest extends FingerprintScreenTest {
    /**
     * The owner's document number; step 1 shows it masked and step 6 shows it in full, so both
     * forms are derived from this one value.
     */
    private static final String DNI = "45678912";
    private static final String NUMBER = "987654321";
    /**
     * The serial the subscriber holds before any change; tests that expect a refusal check that
     * the subscriber still has it.
     */
    private static final String OLD_SERIAL = "8951100000000000011";
    /**
     * A serial given to the signed-in staff member in setUp, so it is the one change that the back
     * office accepts.
     */
    private static final String NEW_SERIAL = "8951100000000000022";
    /**
     * The finger stored for the owner in setUp; FakeReader.finger(1) is used elsewhere as a finger
     * the registry does not match.
     */
    private static final byte[] FINGER = FakeReader.finger(3);

    /**
     * Both back-office parts are set again before every test from the shared backOffice, so tests
     * read and seed them directly.
     */
    private SimRegistration sims;
    private SimChanges changes;
    /** The captcha image whose text was last typed (each is good for one search). */
    private Drawable captchaSent;

    /**
     * Runs before each test, after the parent class's own setup, so backOffice already exists.
     */
    @Before
    public void setUpSubscriberAndStock() {
        sims = backOffice.simRegistration;
        changes = backOffice.simChanges;
        // The subscriber to be found by number: the name, DNI and plan the screens must show come
        // from here.
        sims.addSubscriber(NUMBER, OLD_SERIAL, DNI, "Luis Perez", "PRE20");
        // Puts the new serial in the signed-in staff member's stock; a SIM given to another user
        // is refused later.
        sims.giveSim("ana", NEW_SERIAL, "987000222", "PRE20");
        // Only the signed-in staff member gets a balance, so a different user reaches the balance
        // failure in aFailedBalanceIsShownAndTheScreenIsLeftFree.
        sims.setAnypayBalance("ana", "50.00");
        // Registers the owner's finger under the DNI, so the identity check only passes for
        // FINGER.
        backOffice.fingerprints.addCitizen(DNI, 7, 3, FINGER);
        // the phone's identifier, which the change at once sends
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
    }

    // ---- the jobs ----------------------------------------------------------------------------

    @Test
    public void aSimIsChangedAtOnceWithTheOwnersFinger() throws Exception {
        // Signs in, taps the drawer entry and returns the running screen it started.
        ChangeSimActivity screen = open(ChangeSimActivity.class, R.string.change_sim_menu);
        assertEquals("Change SIM", screen.getSupportActionBar().getTitle());
        search(screen, NUMBER);
        // The subscriber's data panel appears only after the search answers.
        waitForVisible(screen, R.id.layoutRechargeData);
        assertEquals("Luis Perez", text(screen, R.id.tvNombresValues));
        assertEquals(DNI, text(screen, R.id.tvRucDniValues));
        assertEquals("PRE20", text(screen, R.id.tvPlanValues));
        // The capture button is enabled only once the registry's answer about which finger to take
        // has arrived; capturing earlier would have nothing to capture.
        waitFor(() -> screen.findViewById(R.id.btnCapture).isEnabled()); // the finger the registry asks for

        ((EditText) screen.findViewById(R.id.edit_serial_sim)).setText(NEW_SERIAL);
        capture(screen, R.id.btnCapture, FINGER);
        // A serial and a captured finger are both needed before this click, and the two lines
        // above supply them in that order.
        assertEquals("The SIM was changed", messageAfterClick(screen.findViewById(R.id.btnChangeSim)));
        assertEquals(NEW_SERIAL, sims.subscriber(NUMBER).serial);
        // The first change is this one, because nothing else in the test makes a change.
        SimChanges.Change change = changes.changes().get(0);
        assertEquals(OLD_SERIAL, change.oldSerial);
        assertEquals("pos2_changeSim", change.operation);
        // The change made at once is recorded with type "1" and the operation pos2_changeSim,
        // which sets it apart from the request flow's pos2_changeSimV2.
        assertEquals("1", change.changeType);
        assertEquals("ana", change.userName);
    }

    @Test
    public void aSimIsChangedByRequestThroughItsSteps() throws Exception {
        // The fee is set before step 1 opens; this test expects 5.00 to be stored with the change
        // at the end.
        changes.setChangeFee("5.00");
        ChangeSimStep1Activity step1 = open(ChangeSimStep1Activity.class, R.string.change_sim_request_menu);
        assertEquals("Change SIM: subscriber", step1.getSupportActionBar().getTitle());
        // The balance is loaded asynchronously when step 1 opens, so the test waits for its text
        // before searching.
        waitFor(() -> "Your Anypay balance: 50.00".equals(text(step1, R.id.info_anypay_balance)));
        search(step1, NUMBER);
        waitFor(() -> step1.findViewById(R.id.btnContinue).isEnabled());
        assertEquals("Luis Perez", text(step1, R.id.tvName));
        // Step 1 masks the DNI: of 45678912 only the last three digits stay, giving *****912,
        // while step 6 shows it in full.
        assertEquals("DNI *****912", text(step1, R.id.tvRucDni));
        ((EditText) step1.findViewById(R.id.edtSerialSim)).setText(NEW_SERIAL);
        step1.findViewById(R.id.btnContinue).performClick();

        // Continue starts step 2 with the serial and the number; next fails if a different screen
        // was started.
        ChangeSimStep2Activity step2 = next(ChangeSimStep2Activity.class, step1);
        assertEquals(NEW_SERIAL, text(step2, R.id.tvSerialSim));
        assertEquals(NUMBER, text(step2, R.id.tvNumber));
        // Step 2 enables Continue only once the request exists in the back office, and that
        // request is what View request opens.
        waitFor(() -> step2.findViewById(R.id.btnContinue).isEnabled());
        step2.findViewById(R.id.btnViewRequest).performClick();
        // View request starts an ACTION_VIEW intent for the request's document in the back office
        // rather than a screen of the app.
        Intent document = waitForNextActivity(step2);
        assertEquals(Intent.ACTION_VIEW, document.getAction());
        // The request created here is number 1, and 124 looks up the same id to check that the
        // request carries the new serial.
        assertEquals(backOffice.url() + SimChanges.DOCUMENT_PATH + "?id=1", document.getDataString());
        assertEquals(NEW_SERIAL, changes.request(1).newSerial);
        step2.findViewById(R.id.btnContinue).performClick();

        // The flow goes from step 2 straight to step 5; the owner's finger taken there completes
        // the change.
        ChangeSimStep5Activity step5 = next(ChangeSimStep5Activity.class, step2);
        capture(step5, R.id.btnCapture, FINGER);
        step5.findViewById(R.id.button_right).performClick();

        ChangeSimStep6Activity step6 = next(ChangeSimStep6Activity.class, step5);
        assertEquals("Successful operation", step6.getSupportActionBar().getTitle());
        assertEquals(NEW_SERIAL, text(step6, R.id.tvSerialSim));
        assertEquals(NUMBER, text(step6, R.id.tvNumber));
        assertEquals("Luis Perez", text(step6, R.id.tvNombre));
        assertEquals("DNI " + DNI, text(step6, R.id.tvDni));
        // Step 6 shows today's date in dd/MM/yyyy, computed here at the moment of the assertion.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new Date()), text(step6, R.id.tvCambio));
        assertEquals(NEW_SERIAL, sims.subscriber(NUMBER).serial);
        assertEquals("pos2_changeSimV2", changes.changes().get(0).operation);
        // The fee is stored as a number, and toPlainString gives 5.00 with its two decimals and no
        // exponent.
        assertEquals("5.00", changes.changes().get(0).fee.toPlainString());
        step6.findViewById(R.id.btnContinue).performClick();
        Intent home = waitForNextActivity(step6);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Continue on step 6 returns to the main menu with FLAG_ACTIVITY_CLEAR_TOP, which clears
        // the steps above it.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    // ---- refusals and checks on the way ------------------------------------------------------

    @Test
    public void aWrongCaptchaIsRefusedAndTheNewOneFindsTheNumber() throws Exception {
        // Covers the captcha only, on the screen for the change made at once.
        ChangeSimActivity screen = open(ChangeSimActivity.class, R.string.change_sim_menu);
        // Remembers the first image as sent, so the later captcha call waits for a new one.
        String issued = captcha(screen);
        ((EditText) screen.findViewById(R.id.edIsdn)).setText(NUMBER);
        ((EditText) screen.findViewById(R.id.edCapchaText)).setText(issued.equals("00000") ? "11111" : "00000");
        // The wrong text is chosen to differ from the issued one: "11111" if the captcha is
        // "00000", otherwise "00000".
        assertEquals("The captcha is wrong", messageAfterClick(screen.findViewById(R.id.btnSearch)).trim());
        // Dismissing the refusal dialog clears the screen before the retry, so later dialog
        // lookups do not find it.
        ShadowDialog.getLatestDialog().dismiss();
        // A refused search must not show the subscriber's panel.
        assertFalse(screen.findViewById(R.id.layoutRechargeData).isShown());

        // the screen shows a new captcha: it finds the number
        String renewed = captcha(screen);
        ((EditText) screen.findViewById(R.id.edCapchaText)).setText(renewed);
        // The old captcha would not work again, so this search uses the new one the screen showed
        // after the refusal.
        screen.findViewById(R.id.btnSearch).performClick();
        waitForVisible(screen, R.id.layoutRechargeData);
        assertEquals("Luis Perez", text(screen, R.id.tvNombresValues));
    }

    @Test
    public void aFingerNotTheOwnersIsRefusedAtOnce() throws Exception {
        // Starts with the number already found and the capture button enabled.
        ChangeSimActivity screen = upToTheFinger();
        ((EditText) screen.findViewById(R.id.edit_serial_sim)).setText(NEW_SERIAL);
        // A finger other than the registered one; the registry refuses it at the change, not at
        // the capture.
        capture(screen, R.id.btnCapture, FakeReader.finger(1));
        assertEquals("The identity registry does not recognise the finger of " + DNI,
                messageAfterClick(screen.findViewById(R.id.btnChangeSim)).trim());
        // Both the subscriber's serial and the empty change list show that nothing was written
        // after the refusal.
        assertEquals(OLD_SERIAL, sims.subscriber(NUMBER).serial);
        assertTrue(changes.changes().isEmpty());
    }

    @Test
    public void aSimNotInTheStaffMembersStockIsRefusedAtOnce() throws Exception {
        // This serial exists but belongs to another staff member, so only the stock check can
        // refuse it.
        sims.giveSim("bob", "8951100000000000033", "987000333", "PRE20");
        ChangeSimActivity screen = upToTheFinger();
        ((EditText) screen.findViewById(R.id.edit_serial_sim)).setText("8951100000000000033");
        capture(screen, R.id.btnCapture, FINGER);
        assertEquals("The SIM 8951100000000000033 is not in the stock of ana",
                messageAfterClick(screen.findViewById(R.id.btnChangeSim)).trim());
        // The subscriber keeps the old serial after the refusal.
        assertEquals(OLD_SERIAL, sims.subscriber(NUMBER).serial);
    }

    @Test
    public void theChangeAtOnceWantsASerialAndAFingerAndTakesTheScannedSerial() throws Exception {
        // The change button is checked with missing input: first no serial, then a serial but no
        // finger.
        ChangeSimActivity screen = upToTheFinger();
        View change = screen.findViewById(R.id.btnChangeSim);
        // The serial is checked before the finger, because this click has neither.
        assertEquals("Enter the SIM serial", messageAfterClick(change));
        ShadowDialog.getLatestDialog().dismiss();

        // the serial scanned: its digits only
        screen.findViewById(R.id.ivSerialSim).performClick();
        Intent scan = waitForNextActivity(screen);
        assertEquals(FullScannerActivity.class.getName(), scan.getComponent().getClassName());
        // The scanner's answer carries dashes and spaces; the screen keeps only the digits, so
        // "8951-1000 0000 0000 022" becomes the 19-digit NEW_SERIAL.
        shadowOf(screen).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra("RESULT_ACTIVITY_SERIAL_SIM", "8951-1000 0000 0000 022"));
        assertEquals(NEW_SERIAL, text(screen, R.id.edit_serial_sim));

        // With the serial now filled, the next rule reached is the missing finger.
        assertEquals("The fingerprint has not been captured", messageAfterClick(change));
        assertTrue(changes.changes().isEmpty());
    }

    @Test
    public void anExpiredSessionAtTheChangeAtOnceEndsAtSignIn() throws Exception {
        // Serial and finger are both valid here, so the expired session is the only reason for a
        // refusal.
        ChangeSimActivity screen = upToTheFinger();
        ((EditText) screen.findViewById(R.id.edit_serial_sim)).setText(NEW_SERIAL);
        capture(screen, R.id.btnCapture, FINGER);
        // Session.token is read when the request is sent, so replacing it after the capture
        // affects only the change call.
        Session.token = "expired"; // a session the back office no longer knows
        assertEquals("Your session has expired, please sign in again",
                messageAfterClick(screen.findViewById(R.id.btnChangeSim)).trim());
        // An expired session must lead back to the sign-in screen, not leave the user on this one.
        assertBackToSignIn(screen);
        assertEquals(OLD_SERIAL, sims.subscriber(NUMBER).serial);
    }

    @Test
    public void theRequestsFirstStepChecksTheNumberAndTheSerial() throws Exception {
        // The checks come in a fixed order: empty number, non-digits, length, then captcha; each
        // input below fails only the next rule.
        ChangeSimStep1Activity step1 = open(ChangeSimStep1Activity.class, R.string.change_sim_request_menu);
        View search = step1.findViewById(R.id.btnSearch);
        EditText number = step1.findViewById(R.id.edIsdn);
        assertEquals("Enter the phone number", messageAfterClick(search));
        number.setText("98765432a");
        assertEquals("The number must have digits only", messageAfterClick(search));
        // Eight digits: all are digits, so only the rule of 9 digits fails.
        number.setText("98765432");
        assertEquals("The phone number has 9 digits", messageAfterClick(search));
        number.setText(NUMBER);
        assertEquals("Enter the captcha", messageAfterClick(search));
        // The captcha refusal leaves a dialog, which must be dismissed before the real searches.
        ShadowDialog.getLatestDialog().dismiss();

        // a number nobody has: no result, and no going on
        search(step1, "987111111");
        waitForVisible(step1, R.id.noResult);
        assertEquals("No subscriber has the number 987111111", text(step1, R.id.tvError).trim());
        // With no subscriber found, Continue stays disabled.
        assertFalse(step1.findViewById(R.id.btnContinue).isEnabled());

        search(step1, NUMBER);
        waitFor(() -> step1.findViewById(R.id.btnContinue).isEnabled());
        // Continue is enabled once the subscriber is found, but still checks that a serial was
        // typed.
        assertEquals("Enter the SIM serial", messageAfterClick(step1.findViewById(R.id.btnContinue)));
        // Nothing is started when a check fails.
        assertNull(shadowOf(step1).getNextStartedActivity());
    }

    @Test
    public void aFeeAboveTheBalanceStopsTheRequest() throws Exception {
        // A fee above the 50.00 balance set in setUp.
        changes.setChangeFee("60.00");
        ChangeSimStep1Activity step1 = upToTheSerial();
        // The check compares the balance with the fee at the click: 50.00 against 60.00 is
        // refused.
        assertEquals("The Anypay balance (50.00) does not cover the SIM change fee (60.00)",
                messageAfterClick(step1.findViewById(R.id.btnContinue)));
        assertNull(shadowOf(step1).getNextStartedActivity());

        // a fee within the balance: on to the request
        changes.setChangeFee("20.00");
        ShadowDialog.getLatestDialog().dismiss();
        step1.findViewById(R.id.btnContinue).performClick();
        next(ChangeSimStep2Activity.class, step1);
    }

    @Test
    public void aFailedBalanceIsShownAndTheScreenIsLeftFree() throws Exception {
        // A user who is given no balance in setUp, so loading the balance fails.
        backOffice.addUser("bob", "secret2");
        ChangeSimStep1Activity step1 = open(ChangeSimStep1Activity.class, R.string.change_sim_request_menu, "bob", "secret2");
        // The failure is shown as soon as step 1 opens, with no search.
        assertEquals("The staff member has no Anypay account", waitForDialogMessage(null));
        // The wait dialog must be gone after the failure, so the screen can still be used.
        assertFalse(waiting());
    }

    @Test
    public void anExpiredSessionAtTheFirstStepEndsAtSignIn() throws Exception {
        // The search already succeeded, so the expired token affects only the Continue click.
        ChangeSimStep1Activity step1 = upToTheSerial();
        Session.token = "expired"; // a session the back office no longer knows
        assertEquals("Your session has expired, please sign in again", messageAfterClick(step1.findViewById(R.id.btnContinue)));
        assertBackToSignIn(step1);
    }

    @Test
    public void aSimNotInTheStaffMembersStockGetsNoRequest() throws Exception {
        // The serial of another staff member's stock, as in the change made at once.
        sims.giveSim("bob", "8951100000000000033", "987000333", "PRE20");
        ChangeSimStep1Activity step1 = upToTheSerial();
        ((EditText) step1.findViewById(R.id.edtSerialSim)).setText("8951100000000000033");
        step1.findViewById(R.id.btnContinue).performClick();
        // Step 1 does not check stock: it still starts step 2, and the refusal comes when step 2
        // asks for the request.
        ChangeSimStep2Activity step2 = next(ChangeSimStep2Activity.class, step1);
        assertEquals("The SIM 8951100000000000033 is not in the stock of ana", waitForDialogMessage(null));
        // Both buttons stay disabled because no request was created.
        assertFalse(step2.findViewById(R.id.btnContinue).isEnabled());
        assertFalse(step2.findViewById(R.id.btnViewRequest).isEnabled());
    }

    @Test
    public void aFingerNotTheOwnersIsRefusedAndTakenAgain() throws Exception {
        // Reaches step 5 with the request already made.
        ChangeSimStep5Activity step5 = upToTheRequestsFinger();
        capture(step5, R.id.btnCapture, FakeReader.finger(1));
        step5.findViewById(R.id.button_right).performClick();
        // In the request flow the refusal message does not name the DNI, unlike the change made at
        // once.
        assertEquals("The identity registry does not recognise the finger", waitForDialogMessage(null));
        ShadowDialog.getLatestDialog().dismiss();
        // A refused finger keeps the user on step 5.
        assertNull(shadowOf(step5).getNextStartedActivity());
        assertEquals(OLD_SERIAL, sims.subscriber(NUMBER).serial);
        // the refused capture is forgotten: a new one is needed
        step5.findViewById(R.id.button_right).performClick();
        assertEquals("The fingerprint has not been captured", ShadowToast.getTextOfLatestToast());

        // A second capture with the owner's finger completes the change from the same step.
        capture(step5, R.id.btnCapture, FINGER);
        step5.findViewById(R.id.button_right).performClick();
        next(ChangeSimStep6Activity.class, step5);
        assertEquals(NEW_SERIAL, sims.subscriber(NUMBER).serial);
    }

    @Test
    public void anExpiredSessionAtTheOwnersFingerEndsAtSignIn() throws Exception {
        // A valid finger, with the session expiring only before the final call.
        ChangeSimStep5Activity step5 = upToTheRequestsFinger();
        capture(step5, R.id.btnCapture, FINGER);
        Session.token = "expired"; // a session the back office no longer knows
        step5.findViewById(R.id.button_right).performClick();
        assertEquals("Your session has expired, please sign in again", waitForDialogMessage(null));
        assertBackToSignIn(step5);
        // The change is not applied when the session has expired.
        assertEquals(OLD_SERIAL, sims.subscriber(NUMBER).serial);
    }

    // ---- the screens -------------------------------------------------------------------------

    /** "Change a SIM": the number found, the finger the registry asks for shown. */
    private ChangeSimActivity upToTheFinger() throws Exception {
        // Used by the tests of the change made at once.
        ChangeSimActivity screen = open(ChangeSimActivity.class, R.string.change_sim_menu);
        search(screen, NUMBER);
        // The search's answer and the finger the registry asks for both have to arrive before a
        // capture.
        waitFor(() -> screen.findViewById(R.id.btnCapture).isEnabled());
        return screen;
    }

    /** "Change a SIM by request": the number found and the new serial typed. */
    private ChangeSimStep1Activity upToTheSerial() throws Exception {
        // Used by the request-flow tests.
        ChangeSimStep1Activity step1 = open(ChangeSimStep1Activity.class, R.string.change_sim_request_menu);
        // The balance load that starts when step 1 opens must finish first, or its wait dialog
        // would overlap the search.
        waitFor(() -> !waiting());
        search(step1, NUMBER);
        // Continue is enabled only by a successful search.
        waitFor(() -> step1.findViewById(R.id.btnContinue).isEnabled());
        ((EditText) step1.findViewById(R.id.edtSerialSim)).setText(NEW_SERIAL);
        return step1;
    }

    /** "Change a SIM by request" through the request: the owner's finger screen. */
    private ChangeSimStep5Activity upToTheRequestsFinger() throws Exception {
        // Builds on upToTheSerial, so the number is found and the serial typed.
        ChangeSimStep1Activity step1 = upToTheSerial();
        step1.findViewById(R.id.btnContinue).performClick();
        ChangeSimStep2Activity step2 = next(ChangeSimStep2Activity.class, step1);
        // Waits for the request to exist before going on to step 5.
        waitFor(() -> step2.findViewById(R.id.btnContinue).isEnabled());
        step2.findViewById(R.id.btnContinue).performClick();
        return next(ChangeSimStep5Activity.class, step2);
    }

    /** Signs in (as ana) and opens the drawer's entry: the screen it starts. */
    private <T extends Activity> T open(Class<T> screen, int entry) throws Exception {
        // Signs in as the staff member that setUp gave stock and balance.
        return open(screen, entry, "ana", "secret1");
    }

    private <T extends Activity> T open(Class<T> screen, int entry, String user, String password) throws Exception {
        // Signs in with the given user and returns the main menu.
        MainActivity main = openMainMenu(user, password);
        ListView drawer = main.findViewById(R.id.left_drawer);
        int position = 0;
        // Scans the drawer items until one equals the entry's label, so the entry must be in the
        // drawer for this user.
        while (!main.getString(entry).equals(drawer.getAdapter().getItem(position))) {
            position++;
        }
        // Taps the item with a null view, using the position as its id too.
        drawer.performItemClick(null, position, position);
        return next(screen, main);
    }

    /** The screen the activity started, running. */
    private static <T extends Activity> T next(Class<T> screen, Activity from) throws Exception {
        // Takes the intent the screen started and checks that it targets the expected class.
        Intent next = waitForNextActivity(from);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // Builds the activity from that intent and runs it through setup (create, start, resume),
        // so its views are live.
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** Whether a wait dialog is up. */
    private static boolean waiting() {
        // Shown dialogs can include ones already dismissed, so isShowing keeps only the wait
        // dialogs still up.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the text of a TextView; every id passed here must belong to one.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The text of the captcha the screen shows, once it shows one it has not sent yet. */
    private String captcha(Activity screen) throws Exception {
        // The captcha image view shared by both search screens.
        ImageView image = screen.findViewById(R.id.ivCaptcha);
        // Compares by identity: a new captcha is a new Drawable object, which skips the one
        // already typed.
        waitFor(() -> image.getDrawable() != null && image.getDrawable() != captchaSent);
        // Records this image as used, so the next call waits for a fresh one.
        captchaSent = image.getDrawable();
        // The expected text comes from the back office for the signed-in staff member, not from
        // reading the image.
        return backOffice.recharges.captcha("ana");
    }

    /** Types the number and the captcha shown, and searches. */
    private void search(Activity screen, String number) throws Exception {
        // Waits for a captcha that has not been used before filling in the fields.
        String captcha = captcha(screen);
        ((EditText) screen.findViewById(R.id.edIsdn)).setText(number);
        ((EditText) screen.findViewById(R.id.edCapchaText)).setText(captcha);
        screen.findViewById(R.id.btnSearch).performClick();
        // Runs the tasks the click posted on the main looper before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
