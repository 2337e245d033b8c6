/*
 * Drives the port-in screens end to end under Robolectric, against the in-memory back office
 * inherited from the fingerprint test base. setUp seeds the data the flows need: areas, a policy
 * text, one foreign operator with a prepaid and a postpaid number, two port reasons, plans, SIMs,
 * a handset and fingerprints. Each test signs in and synchronises, validates the staff finger
 * where needed, then walks the screens in the order the app demands: consultation, OTP, customer,
 * area, line, request, contract, customer finger, and for postpaid the handset agreement, contract
 * signature and billing cycle. Helpers hand back either the next screen's intent or the screen
 * built from it. Assertions read both the screens' text and the back office's record of the
 * request.
 */
package com.seltevo.bss.viettelpos.v2.digital;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.device.FakeReader;
import com.seltevo.bss.viettelpos.v2.fingerprint.FingerprintScreenTest;
import com.seltevo.bss.viettelpos.v2.fingerprint.activity.ValidateFingerActivity;
import com.seltevo.bss.viettelpos.v2.fingerprint.activity.ValidateStaffFingerActivity;
import com.seltevo.bss.viettelpos.v2.main.activities.MainActivity;
import com.seltevo.bss.viettelpos.v2.portability.activities.PortingRequestManagementActivity;
import com.seltevo.bss.viettelpos.v2.portabilitynew.activity.BillingCycleActivity;
import com.seltevo.bss.viettelpos.v2.portabilitynew.activity.CustomerInformationActivity;
import com.seltevo.bss.viettelpos.v2.portabilitynew.activity.DigitalContractActivity;
import com.seltevo.bss.viettelpos.v2.portabilitynew.activity.HandsetDigitalActivity;
import com.seltevo.bss.viettelpos.v2.portabilitynew.activity.IdentityValidationActivity;
import com.seltevo.bss.viettelpos.v2.portabilitynew.activity.LineInformationActivity;
import com.seltevo.bss.viettelpos.v2.portabilitynew.activity.OTPCodeGenerationActivity;
import com.seltevo.bss.viettelpos.v2.portabilitynew.activity.PopulatedCenterActivity;
import com.seltevo.bss.viettelpos.v2.portabilitynew.activity.PortabilityActivity;
import com.seltevo.bss.viettelpos.v2.portabilitynew.activity.PortabilityRequestActivity;
import com.seltevo.bss.viettelpos.v2.portabilitynew.activity.PreviousConsultationActivity;
import com.seltevo.bss.viettelpos.v2.portabilitynew.activity.SignContractPortingActivity;
import com.seltevo.bss.viettelpos.v2.portabilitynew.activity.SignPortabilityActivity;
import com.seltevo.bss.viettelpos.v2.portabilitynew.activity.SuccessfulOperationActivity;
import com.seltevo.bss.viettelpos.v2.sim.FullScannerActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backoffice.Portability;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J11-J13 digital: a number ported in from the drawer's "Portability" (the consultation behind the
 * staff member's finger, the number's OTP, the customer, the area, the line, the request and the
 * contract read, the customer's finger) to a prepaid line or a postpaid one with a handset; the
 * requests made, tracked; and the refusals and checks on the way.
 */
public class DigitalPortInTest extends FingerprintScreenTest {
    /**
     * Eight digits for the DNI and nine for the number are the lengths the consultation insists
     * on; the refusal test drops one digit of each to reach those checks.
     */
    private static final String DNI = "45678912";
    private static final String NUMBER = "976000111";
    private static final String SERIAL = "8951100000000000077";
    /**
     * Separate captures for the customer and the staff member, so a screen matched against the
     * wrong person's finger would not pass.
     */
    private static final byte[] FINGER = FakeReader.finger(4);
    private static final byte[] STAFF_FINGER = FakeReader.finger(3);
    private static final String POSTPAID_NUMBER = "976000222";
    private static final String POSTPAID_SERIAL = "8951100000000000088";
    private static final String IMEI = "356938035643809";

    /**
     * Set in setUp and read by every test to inspect the port requests the screens created.
     */
    private Portability portability;

    @Before
    public void setUp() {
        portability = backOffice.portability;
        ana.functionKeys.add("menu.channel.system");
        // The area and parameter rows are added while holding the back office's lock, and each
        // table is marked changed only after all its rows are in.
        synchronized (backOffice) {
            // The three areas chain by parent_code (15, then 1501, then 150101); area() types
            // "Cercado" and expects the precinct shown with its district and province, "Cercado de
            // Lima, Lima, Lima".
            backOffice.rows("area").add(row("area_code", "15", "province", "15", "name", "Lima", "status", 1));
            backOffice.rows("area").add(row("area_code", "1501", "parent_code", "15", "province", "15",
                    "district", "1501", "name", "Lima", "status", 1));
            backOffice.rows("area").add(row("area_code", "150101", "parent_code", "1501", "province", "15",
                    "district", "1501", "precinct", "150101", "name", "Cercado de Lima", "status", 1));
            backOffice.changed("area");
            // This policy text is exactly what filledConsultation expects to find in the
            // consultation's content_text.
            backOffice.rows("ap_param").add(row("par_id", 1, "par_type", "PERSONAL_DATA_POLICY_INFO", "par_name", "policy",
                    "par_value", "Your data is kept for the port-in only", "status", 1));
            backOffice.changed("ap_param");
        }
        // A single operator, so the consultation's operator spinner is expected to settle at one
        // entry.
        backOffice.portingUpdates.addOperator("2", "Claro");
        // Only these two numbers are registered as foreign; any other, such as 976000999 in the
        // refusal test, is rejected as not of another operator.
        portability.addForeignNumber(NUMBER, "2", "Claro", Portability.PREPAID, 400);
        portability.addForeignNumber(POSTPAID_NUMBER, "2", "Claro", Portability.POSTPAID, 200);
        // Reason 77 is the one a prepaid port-in records; the postpaid test picks the reason
        // spinner's second entry and expects 78, the reason flagged true.
        portability.addReason("77", "PORT", "Port-in line", false);
        portability.addReason("78", "HANDSET", "Port-in line with a handset", true);
        // The postpaid total is traced from here: 49.90 for a month in advance plus the handset's
        // 300.00 gives the 349.90 asserted on the line screen.
        backOffice.postpaid.addPlan("POST49", "Postpaid 49.90", 49.90, 1);
        // The SIM comes with its own number, yet after connection the postpaid line's sim is
        // expected to carry the ported number.
        backOffice.postpaid.giveSim("ana", POSTPAID_SERIAL, "912000888");
        backOffice.sales.addHandsets(ana, "PH1", "Phone One", 300.0, IMEI);
        backOffice.simRegistration.addPlan("PRE10", "Prepaid 10");
        // The prepaid SIM carries plan PRE10, which the prepaid test finds again as the request's
        // productCode.
        backOffice.simRegistration.giveSim("ana", SERIAL, "912000777", "PRE10");
        // FINGER is the capture the identity, porting signature and contract screens all take from
        // the customer.
        backOffice.fingerprints.addCitizen(DNI, 6, 4, FINGER);
        // Enrols the staff member whose document validatedStaff scans and whose finger it captures
        // with STAFF_FINGER.
        backOffice.fingerprints.enrol("DNI-41234567", 3, "Ana Ruiz", "912345678", STAFF_FINGER, STAFF_FINGER, STAFF_FINGER);
        backOffice.connectPrepaid.publishPolicies("<p>sensitive</p>", "<p>personal</p>");
        backOffice.connectPrepaid.publishAds("<p>seltevo ads</p>", "<p>partner ads</p>");
        // the phone's position, which the customer's validation sends
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(-12.05);
        here.setLongitude(-77.04);
        shadowOf(locations).simulateLocation(here);
    }

    // ---- the jobs ----------------------------------------------------------------------------

    @Test
    public void portsANumberInToAPrepaidLine() throws Exception {
        // validatedStaff must run first: without a validated staff finger the consultation leads
        // to the finger screen rather than the OTP screen.
        OTPCodeGenerationActivity otp = consultation(validatedStaff(), NUMBER, "Prepaid");
        assertEquals("Claro", text(otp, R.id.operator_text));
        // Line type 1 picks prepaid on the OTP screen; position 0 is the unchosen state, which the
        // wrong-OTP test shows is refused.
        CustomerInformationActivity customer = open(CustomerInformationActivity.class, withOtp(otp, NUMBER, 1));
        // E-mail and address are left empty here; the customer-screen test shows an empty e-mail
        // is let through.
        customer.findViewById(R.id.btnContinue).performClick();
        LineInformationActivity line = area(open(PopulatedCenterActivity.class, customer));
        ((EditText) line.findViewById(R.id.edit_serial_sim)).setText(SERIAL);
        ((CheckBox) line.findViewById(R.id.term_checkbox)).setChecked(true);
        line.findViewById(R.id.continue_button).performClick();
        // The request and then the contract must each be read to the end and accepted before the
        // next screen opens.
        DigitalContractActivity contract = open(DigitalContractActivity.class, accepted(open(PortabilityRequestActivity.class, line)));
        IdentityValidationActivity identity = open(IdentityValidationActivity.class, accepted(contract));
        // For prepaid, the customer's finger captured and confirmed is the last step before the
        // success screen.
        capture(identity, R.id.btnCapture, FINGER);
        identity.findViewById(R.id.button_right).performClick();

        SuccessfulOperationActivity success = open(SuccessfulOperationActivity.class, identity);
        // The DNI has just one request, so index 0 is the one the flow created.
        Portability.PortRequest request = portability.requestsOf(DNI).get(0);
        assertEquals(NUMBER, text(success, R.id.success_number_text));
        assertEquals(request.portingRequestId, text(success, R.id.success_request_text));
        assertTrue(request.connected);
        assertEquals(Portability.PREPAID, request.portabilityType);
        // Product, reason and SIM are joined so one assertion shows all three: PRE10 from the
        // SIM's plan and 77 the prepaid reason.
        assertEquals("PRE10 77 " + SERIAL, request.productCode + " " + request.reasonId + " " + request.serialSim);
        assertEquals(DNI, request.fingerDni);
        // "1" because area() ticks the consent to receive advertising.
        assertEquals("1", request.data.get("allowReceiveAdvertisingSeltevo"));
        // The connection registers the ported number's subscriber under the customer's DNI.
        assertEquals(DNI, backOffice.simRegistration.subscriber(NUMBER).idNo);
        // the connection used the staff member's validation up
        waitFor(() -> !backOffice.fingerprints.isValidatedToConnect("ana"));
    }

    @Test
    public void portsANumberInToAPostpaidLineWithAHandsetThroughToItsBillingCycle() throws Exception {
        // the consultation names no customer: the identity registry does
        backOffice.simRegistration.addPerson(DNI, "Juan Perez", "01/02/1990");
        // The consultation for the postpaid number, whose line type is 2 below.
        OTPCodeGenerationActivity otp = consultation(validatedStaff(), POSTPAID_NUMBER, "Postpaid");
        CustomerInformationActivity customer = open(CustomerInformationActivity.class, withOtp(otp, POSTPAID_NUMBER, 2));
        ((EditText) customer.findViewById(R.id.email_text)).setText("juan@example.pe");
        ((EditText) customer.findViewById(R.id.address_text)).setText("Av. Arequipa 100");
        customer.findViewById(R.id.btnContinue).performClick();
        // the customer signs the porting request with the finger, and comes back
        SignPortabilityActivity sign = open(SignPortabilityActivity.class, customer);
        capture(sign, R.id.btnCapture, FINGER);
        sign.findViewById(R.id.button_right).performClick();
        // After the porting signature the flow returns to a fresh customer screen, whose continue
        // this time moves on to the area.
        customer = open(CustomerInformationActivity.class, sign);
        customer.findViewById(R.id.btnContinue).performClick();

        LineInformationActivity line = area(open(PopulatedCenterActivity.class, customer));
        ((Spinner) line.findViewById(R.id.spinner_reason)).setSelection(1);
        // Idling lets the spinner's selection callback run before the serials are typed.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) line.findViewById(R.id.edit_serial_sim)).setText(POSTPAID_SERIAL);
        ((CheckBox) line.findViewById(R.id.term_checkbox)).setChecked(true);
        // a handset not in the staff member's stock: the lookups of its model (as typed, on calculating) and its price refuse it
        ((EditText) line.findViewById(R.id.edit_serial)).setText("356938035643817");
        line.findViewById(R.id.calculate_button).performClick();
        // The wait holds only when exactly three shown dialogs carry the refusal text, compared
        // after trimming whitespace.
        waitFor(() -> ShadowDialog.getShownDialogs().stream().filter(dialog -> dialog.findViewById(android.R.id.message) != null
                && "The handset 356938035643817 is not in the stock of ana".equals(((TextView) dialog
                .findViewById(android.R.id.message)).getText().toString().trim())).count() == 3);
        // While the handset is refused, continue stays disabled, so the flow cannot go on without
        // a valid handset.
        assertFalse(line.findViewById(R.id.continue_button).isEnabled());
        ((EditText) line.findViewById(R.id.edit_serial)).setText(IMEI);
        // With the IMEI in stock, calculating fills in the prices and enables continue.
        line.findViewById(R.id.calculate_button).performClick();
        waitFor(() -> line.findViewById(R.id.continue_button).isEnabled());
        assertEquals("300.00", text(line, R.id.tv_equipmentValues));
        assertEquals("349.90", text(line, R.id.tv_totalValue)); // a month in advance and the handset
        // The model name arrives on its own, after continue is enabled, so it is waited for
        // separately.
        waitFor(() -> "Phone One".equals(text(line, R.id.model_name_text)));
        line.findViewById(R.id.continue_button).performClick();
        DigitalContractActivity contract = open(DigitalContractActivity.class, accepted(open(PortabilityRequestActivity.class, line)));
        IdentityValidationActivity identity = open(IdentityValidationActivity.class, accepted(contract));
        capture(identity, R.id.btnCapture, FINGER);
        identity.findViewById(R.id.button_right).performClick();
        // the handset's agreement, then the contract signed with the finger
        SignContractPortingActivity signContract = open(SignContractPortingActivity.class,
                accepted(open(HandsetDigitalActivity.class, identity)));
        // Read once the handset agreement is accepted; the same object is then expected to show
        // connected after the contract is signed.
        Portability.PortRequest request = portability.requestsOf(DNI).get(0);
        assertEquals("Phone One", backOffice.digitalPorting.handsetAgreement(request.portingRequestId));
        capture(signContract, R.id.btnCapture, FINGER);
        signContract.findViewById(R.id.button_right).performClick();

        // The billing cycle screen ends the postpaid flow, and its first message is filled only
        // after the connection answers.
        BillingCycleActivity billing = open(BillingCycleActivity.class, signContract);
        waitFor(() -> text(billing, R.id.firstMessage).length() > 0);
        // The customer's name in the message comes from the identity registry entry added at the
        // start of this test.
        assertEquals("The line " + POSTPAID_NUMBER + " of Juan Perez was connected with the plan Postpaid 49.90",
                text(billing, R.id.firstMessage));
        assertTrue(request.connected);
        assertEquals("POST49 78 " + POSTPAID_SERIAL + " " + IMEI,
                request.productCode + " " + request.reasonId + " " + request.serialSim + " " + request.serialHandset);
        // transId ties the request to the postpaid line, whose sim is expected to hold the ported
        // number rather than the one the SIM came with.
        assertTrue(backOffice.postpaid.line(request.transId).connected);
        assertEquals(POSTPAID_NUMBER, backOffice.postpaid.line(request.transId).sim.isdn);
    }

    @Test
    public void theRequestsMadeAreTrackedAndAStaffMemberNotValidatedIsSentToTheFingerFirst() throws Exception {
        // No validatedStaff here, so the staff finger is not validated when the consultation is
        // sent.
        MainActivity main = openMainMenu("ana", "secret1");
        synchronise(main);
        PreviousConsultationActivity consultation = filledConsultation(main, NUMBER, "Prepaid");
        consultation.findViewById(R.id.btnSubmit).performClick();
        // the request is made, but the staff member must validate the finger before connecting it
        open(ValidateFingerActivity.class, consultation);
        // The request is recorded even though the flow detours to the finger screen.
        assertEquals(NUMBER, portability.requestsOf(DNI).get(0).portNumber);

        PortabilityActivity portabilityMenu = open(PortabilityActivity.class, drawer(main, R.string.portability));
        portabilityMenu.findViewById(R.id.query_linear_layout).performClick();
        PortingRequestManagementActivity list = open(PortingRequestManagementActivity.class, portabilityMenu);
        // The list screen is expected to load exactly the one request made above.
        RecyclerView rows = list.findViewById(R.id.rvPortingRequest);
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        shadowOf(Looper.getMainLooper()).idle();
        // A RecyclerView creates no row views until it is measured and laid out, so a fixed 1080
        // by 1920 pass lets findViewByPosition(0) return the first row.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        View row = rows.getLayoutManager().findViewByPosition(0);
        assertEquals(DNI, ((TextView) row.findViewById(R.id.tv1)).getText().toString());
        // The row's second line joins the number and its operator name with " - ".
        assertEquals(NUMBER + " - Claro", ((TextView) row.findViewById(R.id.tv2)).getText().toString());
    }

    @Test
    public void aWrongOtpIsRefusedWithTheBackOfficesMessageAndTheOtpScreenWantsItsChoices() throws Exception {
        OTPCodeGenerationActivity otp = consultation(validatedStaff(), NUMBER, "Prepaid");
        View next = otp.findViewById(R.id.btnContinue);
        // The OTP screen checks in order: plan type first, then that an OTP was entered, then the
        // back office's verdict.
        assertEquals("Select the plan type", messageAfterClick(next));
        ((Spinner) otp.findViewById(R.id.type_plan_spinner)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Enter the OTP code", messageAfterClick(next));

        otp.findViewById(R.id.get_otp_button).performClick();
        waitFor(() -> backOffice.recharges.otp(NUMBER) != null);
        // Picks a code that can never match: "000000" unless that is the code issued, in which
        // case "111111".
        String wrong = "000000".equals(backOffice.recharges.otp(NUMBER)) ? "111111" : "000000";
        ((EditText) otp.findViewById(R.id.txt_pin_entry)).setText(wrong);
        assertEquals("The OTP is wrong or expired", messageAfterClick(next));
        // No screen is started on a wrong OTP, and the request stays waiting for its OTP.
        assertNull(shadowOf(otp).getNextStartedActivity());
        assertTrue(portability.requestsOf(DNI).get(0).otpPending);
    }

    @Test
    public void theConsultationStopsBadDataAndShowsTheBackOfficesRefusal() throws Exception {
        MainActivity main = openMainMenu("ana", "secret1");
        synchronise(main);
        // The number 976000999 is not a foreign one, but the local checks below fail before the
        // back office is ever asked.
        PreviousConsultationActivity consultation = filledConsultation(main, "976000999", "Prepaid");
        View send = consultation.findViewById(R.id.btnSubmit);
        ((CheckBox) consultation.findViewById(R.id.policy_checkBox2)).setChecked(false);
        // The consultation checks in order: both consents, the DNI's 8 digits, the number's 9
        // digits, then the back office's operator check.
        assertEquals("The customer must accept both conditions", messageAfterClick(send));
        ((CheckBox) consultation.findViewById(R.id.policy_checkBox2)).setChecked(true);
        ((EditText) consultation.findViewById(R.id.dni_text)).setText("4567891");
        assertEquals("The DNI must have 8 digits", messageAfterClick(send));
        ((EditText) consultation.findViewById(R.id.dni_text)).setText(DNI);
        ((EditText) consultation.findViewById(R.id.port_number_text)).setText("97600099");
        assertEquals("The number must have 9 digits", messageAfterClick(send));
        ((EditText) consultation.findViewById(R.id.port_number_text)).setText("976000999");
        assertEquals("The number 976000999 is not of another operator and can't be ported", messageAfterClick(send));
        assertNull(shadowOf(consultation).getNextStartedActivity());
        // Not even the refused number leaves a request behind.
        assertTrue(portability.requests().isEmpty());
    }

    @Test
    public void theCustomerAndLineScreensStopMissingDataAndAnExpiredSessionEndsAtSignIn() throws Exception {
        OTPCodeGenerationActivity otp = consultation(validatedStaff(), NUMBER, "Prepaid");
        CustomerInformationActivity customer = open(CustomerInformationActivity.class, withOtp(otp, NUMBER, 1));
        ((EditText) customer.findViewById(R.id.email_text)).setText("juan@");
        // An e-mail with nothing after the @ is refused, while the empty e-mail sent next is let
        // through.
        assertEquals("Enter a valid e-mail", messageAfterClick(customer.findViewById(R.id.btnContinue)));
        ((EditText) customer.findViewById(R.id.email_text)).setText("");
        customer.findViewById(R.id.btnContinue).performClick();
        LineInformationActivity line = area(open(PopulatedCenterActivity.class, customer));
        View next = line.findViewById(R.id.continue_button);
        // The line screen asks for the SIM serial before it checks the two consents.
        assertEquals("Enter the SIM serial", messageAfterClick(next));
        ((EditText) line.findViewById(R.id.edit_serial_sim)).setText(SERIAL);
        assertEquals("The customer must accept both conditions", messageAfterClick(next));
        ((CheckBox) line.findViewById(R.id.term_checkbox)).setChecked(true);

        Session.token = "expired"; // a session the back office no longer knows
        assertEquals("Your session has expired, please sign in again", messageAfterClick(next));
        // An expired session sends the user back to the sign-in screen rather than leaving the
        // flow on the line screen.
        assertBackToSignIn(line);
    }

    // ---- the screens -------------------------------------------------------------------------

    /** Signs in, synchronises and validates the staff member's finger from the drawer: the main screen. */
    private MainActivity validatedStaff() throws Exception {
        MainActivity main = openMainMenu("ana", "secret1");
        synchronise(main);
        // The drawer's fingerprint entry opens the staff validation screen.
        ValidateStaffFingerActivity staff = open(ValidateStaffFingerActivity.class, drawer(main, R.string.validate_fingerprint_title));
        staff.findViewById(R.id.dni_button).performClick();
        // The DNI button starts the scanner for a result; its intent is taken and used to build
        // the scanner directly.
        Intent scan = shadowOf(staff).getNextStartedActivityForResult().intent;
        FullScannerActivity scanner = Robolectric.buildActivity(FullScannerActivity.class, scan).setup().get();
        // A PDF_417 result with the staff document number makes the scanner set its result intent,
        // which is handed back to the staff screen as RESULT_OK.
        scanner.handleResult(new Result("41234567", null, null, BarcodeFormat.PDF_417));
        shadowOf(staff).receiveResult(scan, Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
        // The staff member's details become visible only once the scanned document has been looked
        // up.
        waitForVisible(staff, R.id.ll_user_info);
        capture(staff, R.id.btnCapture, STAFF_FINGER);
        // Confirm is enabled only after the capture, so the click waits for it.
        waitFor(() -> staff.findViewById(R.id.button_right).isEnabled());
        staff.findViewById(R.id.button_right).performClick();
        // The back office marks the signed-in user validated to connect; the prepaid test later
        // checks that a connection uses this mark up.
        waitFor(() -> backOffice.fingerprints.isValidatedToConnect("ana"));
        // the scanner the staff screen started is behind us
        while (shadowOf(main).getNextStartedActivity() != null) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        return main;
    }

    /** The drawer's entry of the title: the screen it starts. */
    private static Intent drawer(MainActivity main, int title) throws Exception {
        // The title must be in the drawer: the loop compares each item with the title's string and
        // stops at the first equal one.
        ListView drawer = main.findViewById(R.id.left_drawer);
        int position = 0;
        while (!main.getString(title).equals(drawer.getAdapter().getItem(position))) {
            position++;
        }
        // The item's position doubles as its id, and no row view is passed.
        drawer.performItemClick(null, position, position);
        return waitForNextActivity(main);
    }

    /** Portability -> a new port-in: the consultation of the number, paid so at Claro, sent. */
    private OTPCodeGenerationActivity consultation(MainActivity main, String number, String paidAtClaro) throws Exception {
        PreviousConsultationActivity consultation = filledConsultation(main, number, paidAtClaro);
        consultation.findViewById(R.id.btnSubmit).performClick();
        OTPCodeGenerationActivity otp = open(OTPCodeGenerationActivity.class, consultation);
        // The OTP section becomes visible only once the consultation has been answered, so the
        // returned screen is ready to request a code.
        waitFor(() -> otp.findViewById(R.id.otp_linear_layout).isShown());
        return otp;
    }

    /** Portability -> a new port-in: the consultation of the number, paid so at Claro, with both consents. */
    private PreviousConsultationActivity filledConsultation(MainActivity main, String number, String paidAtClaro) throws Exception {
        PortabilityActivity portabilityMenu = open(PortabilityActivity.class, drawer(main, R.string.portability));
        portabilityMenu.findViewById(R.id.portability_linear_layout).performClick();
        PreviousConsultationActivity consultation = open(PreviousConsultationActivity.class, portabilityMenu);
        // Waiting for the single operator ensures the screen has loaded before its fields are
        // filled.
        waitFor(() -> ((Spinner) consultation.findViewById(R.id.operator_spinner)).getCount() == 1);
        // The policy text seeded in setUp is shown on the consultation.
        assertEquals("Your data is kept for the port-in only", text(consultation, R.id.content_text));
        ((EditText) consultation.findViewById(R.id.dni_text)).setText(DNI);
        ((EditText) consultation.findViewById(R.id.port_number_text)).setText(number);
        // Picked by label, so the plan type does not depend on the spinner's item order.
        select(consultation, R.id.plan_type_spinner, paidAtClaro);
        ((CheckBox) consultation.findViewById(R.id.policy_checkBox1)).setChecked(true);
        ((CheckBox) consultation.findViewById(R.id.policy_checkBox2)).setChecked(true);
        return consultation;
    }

    /** The line it comes to (1 prepaid, 2 postpaid) and the OTP the number received: the screen that follows. */
    private Intent withOtp(OTPCodeGenerationActivity otp, String number, int lineType) throws Exception {
        ((Spinner) otp.findViewById(R.id.type_plan_spinner)).setSelection(lineType);
        // Idling applies the line type selection before the OTP is requested.
        shadowOf(Looper.getMainLooper()).idle();
        otp.findViewById(R.id.get_otp_button).performClick();
        // The code typed below is the one the back office issued for this number, read back once
        // it exists.
        waitFor(() -> backOffice.recharges.otp(number) != null);
        ((EditText) otp.findViewById(R.id.txt_pin_entry)).setText(backOffice.recharges.otp(number));
        otp.findViewById(R.id.btnContinue).performClick();
        // Returns the intent rather than the screen, so the caller can assert which screen
        // follows.
        return waitForNextActivity(otp);
    }

    /** The area of the line, and the advertising of the operator accepted: the line's screen, its plans loaded. */
    private LineInformationActivity area(PopulatedCenterActivity center) throws Exception {
        ((TextView) center.findViewById(R.id.area_auto_text_view)).setText("Cercado");
        // The autocomplete replaces the typed text with the full precinct, district and province
        // name once it matches.
        waitFor(() -> "Cercado de Lima, Lima, Lima".equals(text(center, R.id.area_auto_text_view)));
        ((CheckBox) center.findViewById(R.id.checkBox_accept_receiveAdsFromSeltevo)).setChecked(true);
        // Continue is clicked after the advertising consent is ticked, the consent the prepaid
        // test then finds stored as "1".
        center.findViewById(R.id.continue_button).performClick();
        LineInformationActivity line = open(LineInformationActivity.class, center);
        // The reasons load asynchronously, and the line screen is handed back only after at least
        // one has arrived.
        waitFor(() -> ((Spinner) line.findViewById(R.id.spinner_reason)).getCount() > 0);
        return line;
    }

    /** A document read to its end and accepted: the screen that follows. */
    private static Intent accepted(Activity document) throws Exception {
        CheckBox read = document.findViewById(R.id.confirm_checkbox);
        // The checkbox becomes enabled only once the document has been read to its end.
        waitFor(read::isEnabled);
        read.setChecked(true);
        document.findViewById(R.id.btnAcceptContract).performClick();
        return waitForNextActivity(document);
    }

    /**
     * With several matching labels the last is selected; with none the selection stays as it was,
     * and the idle lets the selection callback run.
     */
    private static void select(Activity screen, int spinner, String label) {
        Spinner view = screen.findViewById(spinner);
        for (int i = 0; i < view.getCount(); i++) {
            if (label.equals(view.getItemAtPosition(i).toString())) {
                view.setSelection(i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen the activity opens next, started. */
    private static <T extends Activity> T open(Class<T> type, Activity from) throws Exception {
        // Waits for the intent the given screen starts, then builds the expected screen from it.
        return open(type, waitForNextActivity(from));
    }

    private static <T extends Activity> T open(Class<T> type, Intent next) {
        // Fails at once with both class names if the app navigated to another screen than
        // expected.
        assertEquals(type.getName(), next.getComponent().getClassName());
        // setup() takes the screen through its lifecycle up to resumed and visible.
        T screen = Robolectric.buildActivity(type, next).setup().get();
        // Work posted to the main looper during creation runs before the screen is handed back.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private static String text(Activity screen, int id) {
        // Works for any view that is a TextView, EditText and Button included, reading its current
        // text.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
