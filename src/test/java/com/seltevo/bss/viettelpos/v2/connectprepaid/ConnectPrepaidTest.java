/*
 * Robolectric tests walk the prepaid-line connection screens one at a time against the back office
 * fixture held by the superclass. setUp seeds that fixture with a three-level area tree, the
 * customer's fingerprint and identity, one plan with one reason, a SIM handed to the user "ana",
 * the policy and advertising texts, and a phone cell location. Each test chains the private
 * helpers at the bottom. Each helper waits for the intent the previous screen started, builds the
 * next activity from it and idles the main looper, so a helper only works right after the click
 * that leads to its screen. Assertions check both what the screens show and the Line record the
 * ConnectPrepaid fixture keeps.
 */
package com.seltevo.bss.viettelpos.v2.connectprepaid;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.webkit.WebView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.VideoView;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.buyanypay.actitvities.PlayVideoActivity;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.connectprepaid.activity.CenterConnectPreActivity;
import com.seltevo.bss.viettelpos.v2.connectprepaid.activity.ConfirmacionDigitalActvity;
import com.seltevo.bss.viettelpos.v2.connectprepaid.activity.DNIConnectActivity;
import com.seltevo.bss.viettelpos.v2.connectprepaid.activity.FingerActivity;
import com.seltevo.bss.viettelpos.v2.connectprepaid.activity.InformationDePlanActivity;
import com.seltevo.bss.viettelpos.v2.connectprepaid.activity.InformationFingerActivity;
import com.seltevo.bss.viettelpos.v2.connectprepaid.activity.InformationLineaActivity;
import com.seltevo.bss.viettelpos.v2.connectprepaid.activity.SuccessConnectPrepaidActivity;
import com.seltevo.bss.viettelpos.v2.device.FakeReader;
import com.seltevo.bss.viettelpos.v2.fingerprint.FingerprintScreenTest;
import com.seltevo.bss.viettelpos.v2.main.activities.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backoffice.ConnectPrepaid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J08 from the main menu's drawer: a prepaid line connected for a customer's DNI (the DNI and its
 * two consents, the customer's finger, the customer's data, the area and the advertising consents,
 * the SIM and the plan, the plan's explanation, the confirmation) through to the success screen
 * and home; and the checks and refusals on the way. The areas come through the app's synchronisation.
 */
public class ConnectPrepaidTest extends FingerprintScreenTest {
    /**
     * Eight digits long; aDniWithoutBothConsentsIsStopped types a seven-digit copy of it to reach
     * the length check.
     */
    private static final String DNI = "45678912";
    /**
     * The serial of the one SIM given to "ana" in setUp; line() types it, and the confirmation,
     * the success screen and the stored Line all echo it.
     */
    private static final String SERIAL = "8951100000000000077";
    /**
     * The number bound to SERIAL: the success screen shows it, and after a connection the
     * subscriber looked up by it carries DNI.
     */
    private static final String ISDN = "912000777";
    /**
     * The capture registered for DNI in setUp; aFingerNotTheCustomersIsRefused captures
     * FakeReader.finger(1) instead to get a refusal.
     */
    private static final byte[] FINGER = FakeReader.finger(4);

    /**
     * The back office's ConnectPrepaid fixture: setUp seeds reasons, plan texts, policies and ads
     * into it, and the tests read stored lines back from it.
     */
    private ConnectPrepaid connect;

    @Before
    public void setUp() {
        connect = backOffice.connectPrepaid;
        // Added to ana's function keys before any test signs in, so it is in place when openDni
        // signs in and opens the drawer.
        ana.functionKeys.add("menu.channel.system");
        // The rows and the change mark are written while holding the fixture's monitor, so code
        // that also synchronises on backOffice sees all of them together.
        synchronized (backOffice) {
            // Province 15 is the root; 1501 hangs under it through parent_code and 150101 under
            // that, each with status 1.
            backOffice.rows("area").add(row("area_code", "15", "province", "15", "name", "Lima", "status", 1));
            backOffice.rows("area").add(row("area_code", "1501", "parent_code", "15", "province", "15",
                    "district", "1501", "name", "Lima", "status", 1));
            backOffice.rows("area").add(row("area_code", "150101", "parent_code", "1501", "province", "15",
                    "district", "1501", "precinct", "150101", "name", "Cercado de Lima", "status", 1));
            // Marks the area table as changed, so the synchronise call in openDni carries these
            // rows to the app.
            backOffice.changed("area");
        }
        // The fingerprint check on FingerActivity passes for DNI only with this registered
        // capture.
        backOffice.fingerprints.addCitizen(DNI, 6, 4, FINGER);
        // "Juan Perez" is the name the success screen later shows for DNI.
        backOffice.simRegistration.addPerson(DNI, "Juan Perez", "1990-01-01");
        backOffice.simRegistration.addPlan("PRE10", "Prepaid 10");
        // The SIM is handed to "ana", the user openDni signs in as, with plan PRE10; an unknown
        // serial is refused by line() checks.
        backOffice.simRegistration.giveSim("ana", SERIAL, ISDN, "PRE10");
        // Shown on the line's screen as "Your Anypay balance: 150.00"; aStaffMemberWithoutAnypay
        // resets it to null.
        backOffice.simRegistration.setAnypayBalance("ana", "150.00");
        // Reason 77 with sale service SS01 and a false last flag; the handset test adds reason 78
        // with true, which brings in the IMEI field.
        connect.addReason("PRE10", "77", "NEWLINE", "New line", "SS01", false);
        // The first text is what plan() waits for in tv_intro_connect_pre.
        connect.describePlan("PRE10", "Prepaid 10: 10 GB", "Valid 30 days");
        // The two texts policyShown reads back from the consent links' web view.
        connect.publishPolicies("<p>sensitive</p>", "<p>personal</p>");
        // Only the first box (Seltevo ads) is ticked by toTheLine, so stored lines carry ads 1 and
        // partnerAds 0.
        connect.publishAds("<p>seltevo ads</p>", "<p>partner ads</p>");
        // the cell the phone is in, which the SIM check and the connection send
        GsmCellLocation cell = new GsmCellLocation();
        // LAC 1234 and CID 5678; the stored line keeps them as cellId "5678" and LAC "1234".
        cell.setLacAndCid(1234, 5678);
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setCellLocation(cell);
        // LTE is stored on the line as typeNetwork "4G".
        shadowOf(telephony).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
    }

    // ---- the jobs ----------------------------------------------------------------------------

    @Test
    public void connectsAPrepaidLineForADni() throws Exception {
        // upToTheLine returns only once the plan spinner holds two entries, so the balance line is
        // read after the screen loaded its data.
        InformationLineaActivity linea = upToTheLine(dniWithConsents(DNI), FINGER);
        assertEquals("Your Anypay balance: 150.00", text(linea, R.id.lineaSum_text));
        // line() picks the plan, types SERIAL and presses continue; plan() opens the intent it
        // returns and waits for the plan's description.
        InformationDePlanActivity plan = plan(line(linea, SERIAL));
        assertEquals("Prepaid 10: 10 GB", text(plan, R.id.tv_intro_connect_pre));
        assertEquals("Prepaid 10", text(plan, R.id.tv_plan));
        plan.findViewById(R.id.continueButton).performClick();
        // open() asserts the intent targets the confirmation screen before building it.
        ConfirmacionDigitalActvity confirm = open(ConfirmacionDigitalActvity.class, plan);
        assertEquals(DNI, text(confirm, R.id.confirm_dni_text));
        assertEquals(SERIAL, text(confirm, R.id.confirm_serial_text));

        confirm.findViewById(R.id.confirm_button).performClick();
        SuccessConnectPrepaidActivity success = open(SuccessConnectPrepaidActivity.class, confirm);
        // The confirmation screen finishes itself once it starts the success screen.
        assertTrue(confirm.isFinishing());
        assertEquals(ISDN, text(success, R.id.number_text));
        assertEquals("Juan Perez", text(success, R.id.name_text));
        assertEquals(DNI, text(success, R.id.dni_text));
        assertEquals(SERIAL, text(success, R.id.serial_sim_text));
        assertEquals("Prepaid 10", text(success, R.id.plan_text));
        // The Line stored under the serial must match every value the success screen showed.
        ConnectPrepaid.Line line = connect.line(SERIAL);
        assertEquals(ISDN, line.isdn);
        assertEquals(DNI, line.dni);
        assertEquals("PRE10", line.productCode);
        assertEquals("77", line.reasonId);
        assertEquals("ana", line.connectedBy);
        // The success screen's date is the stored activeDate, compared as strings.
        assertEquals(line.activeDate, text(success, R.id.date_text));
        assertEquals("15 1501 150101", line.data.get("province") + " " + line.data.get("district") + " " + line.data.get("precinct"));
        assertEquals("5678 1234", line.data.get("cellId") + " " + line.data.get("LAC"));
        // "1 0" follows from toTheLine ticking only the Seltevo ads box.
        assertEquals("1 0", line.data.get("ads") + " " + line.data.get("partnerAds"));
        assertEquals("4G", line.data.get("typeNetwork"));
        // The connection also registered the subscriber: the ISDN now belongs to DNI.
        assertEquals(DNI, backOffice.simRegistration.subscriber(ISDN).idNo);

        // Back does not finish the success screen; only the home button does, opening
        // MainActivity.
        back(success); // only the home button leaves
        assertFalse(success.isFinishing());
        success.findViewById(R.id.home_button).performClick();
        assertEquals(MainActivity.class.getName(), waitForNextActivity(success).getComponent().getClassName());
        assertTrue(success.isFinishing());
    }

    @Test
    public void aDniWithoutBothConsentsIsStopped() throws Exception {
        // Only the prepaid consent is ticked first, so the consent check fires before any DNI
        // lookup.
        DNIConnectActivity dni = openDni(DNI);
        ((CheckBox) dni.findViewById(R.id.checkBoxConnectPrepaid)).setChecked(true);
        assertEquals("The customer must accept both conditions", messageAfterClick(dni.findViewById(R.id.continueButton)));
        ShadowDialog.getLatestDialog().dismiss();
        ((TextInputLayout) dni.findViewById(R.id.text_input_dni)).getEditText().setText("4567891");
        ((CheckBox) dni.findViewById(R.id.checkBoxConnectPersonal)).setChecked(true);
        assertEquals("The DNI must have 8 digits", messageAfterClick(dni.findViewById(R.id.continueButton)));
        // Neither refusal started a screen or stored a line.
        assertNull(shadowOf(dni).getNextStartedActivity());
        assertTrue(connect.lines().isEmpty());
    }

    // ---- refusals and checks on the way ------------------------------------------------------

    @Test
    public void aDniOutsideTheRegistryIsRefusedAndTheConsentsTextsAreTheBackOffices() throws Exception {
        // "11111111" was never added with addPerson or addCitizen, so the registry lookup fails.
        DNIConnectActivity dni = openDni("11111111");
        ((CheckBox) dni.findViewById(R.id.checkBoxConnectPrepaid)).setChecked(true);
        ((CheckBox) dni.findViewById(R.id.checkBoxConnectPersonal)).setChecked(true);
        assertEquals("The document 11111111 is not in the identity registry",
                messageAfterClick(dni.findViewById(R.id.continueButton)));
        // The dialog is dismissed before the links are clicked, so policyShown's fragment lookup
        // is not blocked by it.
        ShadowDialog.getLatestDialog().dismiss();
        assertNull(shadowOf(dni).getNextStartedActivity());

        // Each link shows the back office's text from publishPolicies, not text bundled with the
        // app.
        assertEquals("<p>sensitive</p>", policyShown(dni, R.id.tvAcceptSensbles));
        assertEquals("<p>personal</p>", policyShown(dni, R.id.tvAcceptPersonble));
    }

    @Test
    public void aFingerNotTheCustomersIsRefusedAndTheFingerIsTakenAgain() throws Exception {
        // open() waits for the screen dniWithConsents's continue started, which must be the finger
        // screen.
        FingerActivity finger = open(FingerActivity.class, dniWithConsents(DNI));
        // A capture other than the one registered for DNI.
        capture(finger, R.id.btnCapture, FakeReader.finger(1));
        finger.findViewById(R.id.button_right).performClick();
        assertEquals("The identity registry does not recognise the finger", waitForDialogMessage(null));
        ShadowDialog.getLatestDialog().dismiss();
        // The refusal keeps the user on the finger screen.
        assertNull(shadowOf(finger).getNextStartedActivity());
        // the refused capture is forgotten: a new one is needed
        finger.findViewById(R.id.button_right).performClick();
        // A toast, not a dialog, reports the missing capture.
        assertEquals("The fingerprint has not been captured", ShadowToast.getTextOfLatestToast());

        capture(finger, R.id.btnCapture, FINGER);
        finger.findViewById(R.id.button_right).performClick();
        // With the registered capture the flow goes on to the customer's data.
        assertEquals(InformationFingerActivity.class.getName(), waitForNextActivity(finger).getComponent().getClassName());
    }

    @Test
    public void theCustomerScreensStopMissingOrMalformedData() throws Exception {
        FingerActivity finger = open(FingerActivity.class, dniWithConsents(DNI));
        capture(finger, R.id.btnCapture, FINGER);
        finger.findViewById(R.id.button_right).performClick();
        InformationFingerActivity info = open(InformationFingerActivity.class, finger);
        View next = info.findViewById(R.id.continueButton);
        // With nothing filled in, the first check answers with a dialog; the later address and
        // e-mail checks set TextInputLayout errors instead.
        assertEquals("This field is required", messageAfterClick(next));
        ShadowDialog.getLatestDialog().dismiss();
        // After the area is chosen, the next click stops at the empty address.
        area(info, R.id.districtoAutoComplete);
        TextInputLayout address = info.findViewById(R.id.text_input_direction);
        TextInputLayout email = info.findViewById(R.id.edtEmail);
        next.performClick();
        assertEquals("This field is required", address.getError().toString());
        address.getEditText().setText("Av. Arequipa 100");
        next.performClick();
        assertEquals("Enter the email", email.getError().toString());
        // "juan@" has no domain, so the format check fails after the empty check has passed.
        email.getEditText().setText("juan@");
        next.performClick();
        assertEquals("The e-mail is not valid", email.getError().toString());
        email.getEditText().setText("juan@example.pe");
        ((EditText) info.findViewById(R.id.numeroEditext)).setText("98-76");
        assertEquals("The contact number must have digits only", messageAfterClick(next));
        ShadowDialog.getLatestDialog().dismiss();
        assertNull(shadowOf(info).getNextStartedActivity());
        ((EditText) info.findViewById(R.id.numeroEditext)).setText("987654321");
        // A nine-digit contact number passes, and the customer screen opens the area screen.
        next.performClick();

        // the area of the line: one of the list, and a populated center of 4 characters at least
        CenterConnectPreActivity center = open(CenterConnectPreActivity.class, info);
        ((TextView) center.findViewById(R.id.area_auto_text_view)).setText("Callao");
        assertEquals("Choose the area from the list", messageAfterClick(center.findViewById(R.id.mButtonContinue)));
        ShadowDialog.getLatestDialog().dismiss();
        area(center, R.id.area_auto_text_view);
        ((TextView) center.findViewById(R.id.center_text)).setText("Abc");
        assertEquals("Enter a valid populated center (4 characters)", messageAfterClick(center.findViewById(R.id.mButtonContinue)));
        assertNull(shadowOf(center).getNextStartedActivity());
    }

    @Test
    public void thePopulatedCenterTypedIsTheLinesAddress() throws Exception {
        // The overload with a populated center types it after the area on
        // CenterConnectPreActivity.
        InformationLineaActivity linea = upToTheLine(dniWithConsents(DNI), FINGER, "Barrios Altos");
        InformationDePlanActivity plan = plan(line(linea, SERIAL));
        plan.findViewById(R.id.continueButton).performClick();
        ConfirmacionDigitalActvity confirm = open(ConfirmacionDigitalActvity.class, plan);
        // The confirmation shows the typed center as the address, not the "Av. Arequipa 100" typed
        // on the customer screen.
        assertEquals("Barrios Altos", text(confirm, R.id.confirm_address_text));
        confirm.findViewById(R.id.confirm_button).performClick();
        open(SuccessConnectPrepaidActivity.class, confirm);
        // The stored line keeps the same value under "address".
        assertEquals("Barrios Altos", connect.line(SERIAL).data.get("address"));
    }

    @Test
    public void aReasonWithAHandsetWantsTheHandsetsImeiAndIsTheOneConnected() throws Exception {
        // Added before the screens open, so the reason list offers reason 77 and this one.
        connect.addReason("PRE10", "78", "HANDSET", "New line with a handset", "SS02", true);
        InformationLineaActivity linea = upToTheLine(dniWithConsents(DNI), FINGER);
        choosePlan(linea);
        View next = linea.findViewById(R.id.continueButton);
        // A plan but no serial: the serial check comes first.
        assertEquals("Enter the SIM serial", messageAfterClick(next));
        ShadowDialog.getLatestDialog().dismiss();
        ((Spinner) linea.findViewById(R.id.spinnerReason)).setSelection(1);
        // Idling runs the spinner's selection callback, which shows the IMEI row.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(linea.findViewById(R.id.linearImei).isShown());
        ((EditText) linea.findViewById(R.id.serialEditext)).setText(SERIAL);
        // With the IMEI field empty, the screen reports that the device identifier is missing.
        assertEquals("The device identifier could not be read", messageAfterClick(next));
        ShadowDialog.getLatestDialog().dismiss();
        ((EditText) linea.findViewById(R.id.imei_handset_input)).setText("356938035643809");
        next.performClick();

        // Continue was clicked here rather than through line(), so the next intent is taken
        // straight from the line screen.
        InformationDePlanActivity plan = plan(waitForNextActivity(linea));
        plan.findViewById(R.id.continueButton).performClick();
        ConfirmacionDigitalActvity confirm = open(ConfirmacionDigitalActvity.class, plan);
        assertEquals("356938035643809", text(confirm, R.id.confirm_imei_text));
        confirm.findViewById(R.id.confirm_button).performClick();
        open(SuccessConnectPrepaidActivity.class, confirm);
        // The line is stored under reason 78 with its sale service code SS02, not SS01 of reason
        // 77.
        assertEquals("78", connect.line(SERIAL).reasonId);
        assertEquals("SS02", connect.line(SERIAL).data.get("saleServiceCode"));
    }

    @Test
    public void aSerialTheBackOfficeDoesNotKnowIsRefused() throws Exception {
        InformationLineaActivity linea = upToTheLine(dniWithConsents(DNI), FINGER);
        choosePlan(linea);
        ((EditText) linea.findViewById(R.id.serialEditext)).setText("8951100000000000999");
        assertEquals("The serial 8951100000000000999 is not known by the back office",
                messageAfterClick(linea.findViewById(R.id.continueButton)));
        assertNull(shadowOf(linea).getNextStartedActivity());
        assertTrue(connect.lines().isEmpty());
    }

    @Test
    public void thePlanVideoIsWatchedToItsEndBeforeThePlan() throws Exception {
        // With a video required for "ana", continue on the line screen opens the video player
        // instead of the plan screen.
        backOffice.simRegistration.requireVideo("ana", true);
        InformationLineaActivity linea = upToTheLine(dniWithConsents(DNI), FINGER);
        Intent watch = line(linea, SERIAL);
        assertEquals(PlayVideoActivity.class.getName(), watch.getComponent().getClassName());

        // left before its end: the screen stays
        PlayVideoActivity player = Robolectric.buildActivity(PlayVideoActivity.class, watch).setup().get();
        assertEquals("Prepaid 10", text(player, R.id.tv_video_title));
        back(player);
        // The player's result is handed back to the line screen by hand, as the system would do
        // when the player closes.
        shadowOf(linea).receiveResult(watch, shadowOf(player).getResultCode(), shadowOf(player).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // Leaving before the end starts nothing, so the user stays on the line screen.
        assertNull(shadowOf(linea).getNextStartedActivity());

        // watched to its end: the plan
        watch = line(linea, SERIAL);
        player = Robolectric.buildActivity(PlayVideoActivity.class, watch).setup().get();
        // Calls the VideoView's completion listener directly, as if the video had played to its
        // end.
        shadowOf((VideoView) player.findViewById(R.id.video_view)).getOnCompletionListener().onCompletion(null);
        shadowOf(linea).receiveResult(watch, shadowOf(player).getResultCode(), shadowOf(player).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // With the video watched, the result leads on to the plan screen.
        assertEquals(InformationDePlanActivity.class.getName(), waitForNextActivity(linea).getComponent().getClassName());
    }

    @Test
    public void aRefusedConnectionIsShownAndAnExpiredSessionEndsAtSignIn() throws Exception {
        InformationLineaActivity linea = upToTheLine(dniWithConsents(DNI), FINGER);
        InformationDePlanActivity plan = plan(line(linea, SERIAL));
        plan.findViewById(R.id.continueButton).performClick();
        ConfirmacionDigitalActvity confirm = open(ConfirmacionDigitalActvity.class, plan);
        // meanwhile the SIM was registered from another point of sale
        backOffice.simRegistration.addSubscriber(ISDN, SERIAL, "41234567", "Ana Ruiz", "PRE10");
        assertEquals("The SIM " + SERIAL + " is already connected", messageAfterClick(confirm.findViewById(R.id.confirm_button)));
        pressOk();
        // The refusal leaves the confirmation open and stores no line.
        assertFalse(confirm.isFinishing());
        assertTrue(connect.lines().isEmpty());

        // Session.token is static, so this also changes the token any later request in this test
        // sends.
        Session.token = "expired"; // a session the back office no longer knows
        assertEquals("Your session has expired, please sign in again", messageAfterClick(confirm.findViewById(R.id.confirm_button)));
        // The superclass helper checks the app went back to its sign-in screen.
        assertBackToSignIn(confirm);
    }

    @Test
    public void aStaffMemberWithoutAnypayIsToldAndContinueAsksForThePlan() throws Exception {
        // A null balance stands for "no Anypay account".
        backOffice.simRegistration.setAnypayBalance("ana", null);
        // toTheLine, not upToTheLine, because upToTheLine would wait for a two-entry plan list.
        InformationLineaActivity linea = toTheLine(dniWithConsents(DNI), FINGER, null);
        assertEquals("The staff member has no Anypay account", waitForDialogMessage(null));
        pressOk();
        ((EditText) linea.findViewById(R.id.serialEditext)).setText(SERIAL);
        // The serial alone is not enough: with no plan chosen, continue refuses and starts
        // nothing.
        assertEquals("The plan is missing", messageAfterClick(linea.findViewById(R.id.continueButton)));
        assertNull(shadowOf(linea).getNextStartedActivity());
    }

    // ---- the screens -------------------------------------------------------------------------

    /** Signs in, synchronises, opens "Connect a prepaid line" from the drawer and types the DNI. */
    private DNIConnectActivity openDni(String dni) throws Exception {
        // Signs in as "ana", the user the SIM and balance were given to in setUp.
        MainActivity main = openMainMenu("ana", "secret1");
        // Synchronising carries the area rows marked changed in setUp to the app.
        synchronise(main);
        ListView drawer = main.findViewById(R.id.left_drawer);
        int position = 0;
        // The entry is found by its label, so the test does not depend on where it sits in the
        // drawer.
        while (!"Connect a prepaid line".equals(drawer.getAdapter().getItem(position))) {
            position++;
        }
        // The position is also passed as the item id.
        drawer.performItemClick(null, position, position);
        DNIConnectActivity screen = open(DNIConnectActivity.class, main);
        assertEquals("Connect a prepaid line", screen.getSupportActionBar().getTitle());
        // Waits until the sensitive-data link has a click listener, so policyShown and the checks
        // use a screen that has finished wiring it.
        waitFor(() -> screen.findViewById(R.id.tvAcceptSensbles).hasOnClickListeners());
        ((TextInputLayout) screen.findViewById(R.id.text_input_dni)).getEditText().setText(dni);
        return screen;
    }

    /** The DNI with both consents, sent: the screen it leads to. */
    private DNIConnectActivity dniWithConsents(String dni) throws Exception {
        DNIConnectActivity screen = openDni(dni);
        ((CheckBox) screen.findViewById(R.id.checkBoxConnectPrepaid)).setChecked(true);
        ((CheckBox) screen.findViewById(R.id.checkBoxConnectPersonal)).setChecked(true);
        // The continue click only starts the next screen; callers pick it up with open() or
        // waitForNextActivity.
        screen.findViewById(R.id.continueButton).performClick();
        return screen;
    }

    /** The finger, the customer's data, the area and the advertising consents: the line's screen. */
    private InformationLineaActivity upToTheLine(DNIConnectActivity dni, byte[] customerFinger) throws Exception {
        // A null populated center leaves the center field as the screen fills it.
        return upToTheLine(dni, customerFinger, null);
    }

    /** The same, with the populated center typed after the area when there is one. */
    private InformationLineaActivity upToTheLine(DNIConnectActivity dni, byte[] customerFinger, String populatedCenter) throws Exception {
        InformationLineaActivity linea = toTheLine(dni, customerFinger, populatedCenter);
        // Two entries with one seeded plan; choosePlan selects position 1 of this spinner.
        waitFor(() -> ((Spinner) linea.findViewById(R.id.spinnerPlan)).getCount() == 2);
        return linea;
    }

    /** The same steps, up to the line's screen as it opens. */
    private InformationLineaActivity toTheLine(DNIConnectActivity dni, byte[] customerFinger, String populatedCenter) throws Exception {
        // Each step waits for the intent the previous click started, so the steps must run in this
        // order.
        FingerActivity finger = open(FingerActivity.class, dni);
        capture(finger, R.id.btnCapture, customerFinger);
        finger.findViewById(R.id.button_right).performClick();

        InformationFingerActivity info = open(InformationFingerActivity.class, finger);
        // The area is chosen before address and e-mail, as the required-fields test shows it is
        // checked first.
        area(info, R.id.districtoAutoComplete);
        ((TextInputLayout) info.findViewById(R.id.text_input_direction)).getEditText().setText("Av. Arequipa 100");
        ((TextInputLayout) info.findViewById(R.id.edtEmail)).getEditText().setText("juan@example.pe");
        info.findViewById(R.id.continueButton).performClick();

        CenterConnectPreActivity center = open(CenterConnectPreActivity.class, info);
        area(center, R.id.area_auto_text_view);
        // Null skips typing, so the screen's own center value is kept.
        if (populatedCenter != null) {
            ((TextView) center.findViewById(R.id.center_text)).setText(populatedCenter);
        }
        ((CheckBox) center.findViewById(R.id.checkBox_accept_receiveAdsFromSeltevo)).setChecked(true);
        center.findViewById(R.id.mButtonContinue).performClick();

        // The line screen is returned as it opens, before its plan list has loaded.
        return open(InformationLineaActivity.class, center);
    }

    /** The plan of the back office's list: its reasons, the first chosen. */
    private static void choosePlan(InformationLineaActivity linea) throws Exception {
        ((Spinner) linea.findViewById(R.id.spinnerPlan)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        // Waits for the reasons, then idles again so work posted after they arrive has run.
        waitFor(() -> ((Spinner) linea.findViewById(R.id.spinnerReason)).getCount() > 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The plan and the SIM's serial, checked by the back office: what the screen opens next. */
    private static Intent line(InformationLineaActivity linea, String serial) throws Exception {
        choosePlan(linea);
        ((EditText) linea.findViewById(R.id.serialEditext)).setText(serial);
        linea.findViewById(R.id.continueButton).performClick();
        // Returns the intent rather than a screen, because it may target the plan screen or the
        // video player.
        return waitForNextActivity(linea);
    }

    /** The plan's screen, with the plan's explanation. */
    private static InformationDePlanActivity plan(Intent next) throws Exception {
        InformationDePlanActivity plan = open(InformationDePlanActivity.class, next);
        // The plan screen loads its description after opening, so callers wait for a non-empty
        // intro text.
        waitFor(() -> text(plan, R.id.tv_intro_connect_pre).length() > 0);
        return plan;
    }

    /** Part of the precinct's name typed: the one area it names is chosen. */
    private static void area(Activity screen, int field) throws Exception {
        ((TextView) screen.findViewById(field)).setText("Cercado");
        // "Cercado" matches only the precinct "Cercado de Lima", and the field is filled with its
        // name, district and province.
        waitFor(() -> "Cercado de Lima, Lima, Lima".equals(text(screen, field)));
    }

    /** The screen the activity opens next, started. */
    private static <T extends Activity> T open(Class<T> type, Activity from) throws Exception {
        // Waits for the intent the given activity started, then builds the screen from it.
        return open(type, waitForNextActivity(from));
    }

    private static <T extends Activity> T open(Class<T> type, Intent next) {
        // Asserts the target first, so a wrong screen fails here with both class names.
        assertEquals(type.getName(), next.getComponent().getClassName());
        // setup() takes the activity through create, start and resume; idling then runs what those
        // posted to the main looper.
        T screen = Robolectric.buildActivity(type, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** The policy text the link opens. */
    private static String policyShown(DNIConnectActivity dni, int link) {
        // The link opens the policy as a DialogFragment tagged "dialog".
        dni.findViewById(link).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment policy = (DialogFragment) dni.getFragmentManager().findFragmentByTag("dialog");
        // Reads the HTML last passed to loadDataWithBaseURL on the policy's web view.
        String shown = shadowOf((WebView) policy.getView().findViewById(R.id.policyWebview)).getLastLoadDataWithBaseURL().data;
        policy.dismiss();
        // Runs the dismissal now, so the next call does not find this fragment under the same tag.
        dni.getFragmentManager().executePendingTransactions();
        return shown;
    }

    private static String text(Activity screen, int id) {
        // Used on any view id expected to be a TextView; any other view fails the cast.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
