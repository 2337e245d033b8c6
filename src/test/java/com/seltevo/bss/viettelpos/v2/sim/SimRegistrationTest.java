/*
 * Drives the SIM screens end to end on Robolectric against the in-memory back office that
 * FingerprintScreenTest provides. Setup seeds two plans, a SIM handed to the signed-in user, a
 * person, an enrolled finger and a four-level area tree, and it puts the phone's GPS at a known
 * position. Each test opens a drawer entry through open(), which signs in and synchronises once
 * per test so that the areas reach the local database. The test then walks the steps with finger,
 * serial, customerData and summaryAndSecondFinger, in that order, because each helper waits for
 * the view the previous step leaves on screen. Results are checked twice: in the dialog message
 * and in the subscriber the back office stored.
 */
package com.seltevo.bss.viettelpos.v2.sim;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.VideoView;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.buyanypay.actitvities.PlayVideoActivity;
import com.seltevo.bss.viettelpos.v2.device.FakeReader;
import com.seltevo.bss.viettelpos.v2.fingerprint.FingerprintScreenTest;
import com.seltevo.bss.viettelpos.v2.main.activities.MainActivity;
import com.seltevo.bss.viettelpos.v2.promotion.PromotionActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backoffice.SimRegistration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J06 from the main menu's drawer: a prepaid SIM registered to a new subscriber (customer's finger,
 * SIM serial and plan, customer data and area, summary, second finger), with the promotion of the
 * customer's document and the plan's video where the back office asks for them; the owner data of
 * a subscriber updated. The areas come through the app's synchronisation.
 */
public class SimRegistrationTest extends FingerprintScreenTest {
    /**
     * Document, serial and number shared by setup and the assertions; the serial is handed to the
     * user with this number, so typing it makes the customer screen show NUMBER.
     */
    private static final String DNI = "45678912";
    private static final String SERIAL = "8951100000000000012";
    private static final String NUMBER = "987654321";

    /**
     * The back office's SIM registration store, read back after a submit to see what was stored.
     */
    private SimRegistration sims;
    /**
     * Null at the start of each test; the first open() fills it, so a second open() in the same
     * test reuses the signed-in menu and skips another synchronisation.
     */
    private MainActivity main;

    @Before
    public void setUpBackOfficeAndPhone() {
        // Added before any sign-in, since open() signs in only later.
        ana.functionKeys.add("menu.channel.system");
        sims = backOffice.simRegistration;
        // serial() waits until the plan spinner holds three entries before it types, which is what
        // these two plans give once they are loaded.
        sims.addPlan("PRE20", "Prepaid 20");
        sims.addPlan("PRE30", "Prepaid 30");
        sims.giveSim("ana", SERIAL, NUMBER, "PRE20");
        sims.addPerson(DNI, "Luis Perez", "1990-05-12");
        // FakeReader.finger(2) is the enrolled image that finger(..., 2) captures; finger 5 in the
        // registry test is not enrolled, so the registry refuses it.
        backOffice.fingerprints.addCitizen(DNI, 7, 2, FakeReader.finger(2));
        // The rows are added and marked changed while this monitor is held, so code that
        // synchronises on the back office sees all four rows together with the change.
        synchronized (backOffice) {
            // A province, its district and two precincts, linked by parent_code; typing "Mira"
            // matches only Miraflores, shown as "Miraflores, Lima, Lima", and its codes 15, 1501
            // and 150122 are what the registration test reads back.
            backOffice.rows("area").add(row("area_code", "A15", "parent_code", null, "province", "15", "district", null,
                    "precinct", null, "name", "Lima", "status", 1));
            backOffice.rows("area").add(row("area_code", "A1501", "parent_code", "A15", "province", "15", "district", "1501",
                    "precinct", null, "name", "Lima", "status", 1));
            backOffice.rows("area").add(row("area_code", "A150122", "parent_code", "A1501", "province", "15",
                    "district", "1501", "precinct", "150122", "name", "Miraflores", "status", 1));
            backOffice.rows("area").add(row("area_code", "A150131", "parent_code", "A1501", "province", "15",
                    "district", "1501", "precinct", "150131", "name", "San Isidro", "status", 1));
            // Marks the area table changed so that the app's synchronisation fetches it.
            backOffice.changed("area");
        }
        // the phone: permissions given, location on with a fix
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setLocationEnabled(true);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // GPS is enabled and given this position; the registration test expects -12.12 and -77.03
        // back as the stored lat and lng.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(-12.12);
        fix.setLongitude(-77.03);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(fix);
    }

    /** Opens the drawer's entry (signed in and the local database synchronised first, once). */
    private SimActivity open(int entry) throws Exception {
        if (main == null) {
            main = openMainMenu("ana", "secret1");
            synchronise(main);
        }
        ListView drawer = main.findViewById(R.id.left_drawer);
        int position = 0;
        // Finds the entry by comparing each drawer item with the entry's string; there is no
        // bound, so the entry must be in the drawer.
        while (!main.getString(entry).equals(drawer.getAdapter().getItem(position))) {
            position++;
        }
        drawer.performItemClick(null, position, position);
        // Robolectric does not start the next activity by itself, so the intent main started is
        // checked to target SimActivity and the activity is then built from it, with setup()
        // running create, start and resume.
        Intent next = waitForNextActivity(main);
        assertEquals(SimActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(SimActivity.class, next).setup().get();
    }

    /** The customer's finger: the document typed and searched (dni null: the earlier step's), captured, submitted. */
    private void finger(SimActivity sim, String dni, int finger) throws Exception {
        // A null dni skips typing and searching, because on the second finger the document found
        // in the earlier step is reused.
        if (dni != null) {
            ((EditText) sim.findViewById(R.id.dni_input)).setText(dni);
            sim.findViewById(R.id.btn_search_dni).performClick();
        }
        // The capture button is enabled only once the document is found (the registry test asserts
        // it stays disabled otherwise), so this wait also waits for the search.
        waitFor(() -> sim.findViewById(R.id.button_left).isEnabled());
        capture(sim, R.id.button_left, FakeReader.finger(finger));
        sim.findViewById(R.id.button_right).performClick();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The SIM's serial typed: the screen shows the SIM's plan. */
    private void serial(SimActivity sim, String serial, String plan) throws Exception {
        // The serial field appears only after the finger is accepted, and the full plan spinner
        // shows the plans are loaded; the current-plan label is then polled, which for an unknown
        // serial shows the could_not_find_serial text.
        waitFor(() -> sim.findViewById(R.id.serial_sim_input) != null);
        waitFor(() -> ((Spinner) sim.findViewById(R.id.product_code_spinner)).getCount() == 3);
        ((EditText) sim.findViewById(R.id.serial_sim_input)).setText(serial);
        waitFor(() -> plan.equals(text(sim, R.id.currentPlanValue)));
    }

    /** Part of the area's name typed: the one area it names is chosen. */
    private void area(SimActivity sim, String typed, String chosen) throws Exception {
        ((EditText) sim.findViewById(R.id.area_auto_text_view)).setText(typed);
        // The field autocompletes; the wait ends when the typed prefix has been replaced by the
        // area's full name, so the prefix must match exactly one area.
        waitFor(() -> chosen.equals(text(sim, R.id.area_auto_text_view)));
    }

    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        // Runs the tasks queued on the main looper so the click's effect is on screen before the
        // next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Customer data: the area, the two consents. */
    private void customerData(SimActivity sim) throws Exception {
        // Area first, then both consent boxes; accepting the operator's ads and refusing other
        // companies' ads is stored as the two advertising flags "1" and "0".
        waitFor(() -> sim.findViewById(R.id.area_auto_text_view) != null);
        area(sim, "Mira", "Miraflores, Lima, Lima");
        click(sim, R.id.checkBoxAcceptReceive_Ads);
        click(sim, R.id.checkBoxNotAcceptReceive_Other);
    }

    /** The summary, then the customer's second finger: the registration is sent. */
    private String summaryAndSecondFinger(SimActivity sim) throws Exception {
        // Waits for the summary, submits it, then waits for the finger screen's document field
        // before the second capture; null means there is no earlier dialog to wait past, so the
        // first dialog shown is read.
        waitFor(() -> sim.findViewById(R.id.detail_plan_text) != null);
        sim.findViewById(R.id.button_right).performClick();
        waitFor(() -> sim.findViewById(R.id.dni_input) != null);
        finger(sim, null, 2);
        return waitForDialogMessage(null);
    }

    @Test
    public void aNewPrepaidSubscriberIsRegistered() throws Exception {
        SimActivity sim = open(R.string.register_prepaid_sim);
        assertEquals("Register a prepaid SIM", sim.getSupportActionBar().getTitle());

        finger(sim, DNI, 2);
        serial(sim, SERIAL, "Prepaid 20");
        sim.findViewById(R.id.button_right).performClick();
        waitFor(() -> sim.findViewById(R.id.name_tv) != null);
        // Name and number come from the back office's person and from the SIM handed to the user.
        assertEquals("Luis Perez", text(sim, R.id.name_tv));
        assertEquals(NUMBER, text(sim, R.id.msi_tv));
        customerData(sim);
        sim.findViewById(R.id.button_right).performClick();
        waitFor(() -> sim.findViewById(R.id.detail_plan_text) != null);
        // The summary shows the plan's name with its code.
        assertTrue(text(sim, R.id.detail_plan_text).contains("Plan: Prepaid 20 (PRE20)"));

        assertEquals("The subscriber was registered", summaryAndSecondFinger(sim));
        // The stored subscriber is read back by number; province, district and precinct are the
        // chosen area's codes, and lat and lng are the simulated position.
        SimRegistration.Subscriber subscriber = sims.subscriber(NUMBER);
        assertEquals(SERIAL, subscriber.serial);
        assertEquals(DNI, subscriber.idNo);
        assertEquals("Luis Perez", subscriber.fullName);
        assertEquals("PRE20", subscriber.productCode);
        assertEquals("ana", subscriber.registeredBy);
        assertEquals("15 1501 150122", subscriber.data.get("province") + " " + subscriber.data.get("district")
                + " " + subscriber.data.get("precinct"));
        assertEquals("1", subscriber.data.get("allowReceiveAdvertisingSeltevo"));
        assertEquals("0", subscriber.data.get("allowReceiveAdvertising"));
        assertEquals("-12.12 -77.03", subscriber.data.get("lat") + " " + subscriber.data.get("lng"));
        // Confirming the success dialog finishes the screen.
        pressOk();
        assertTrue(sim.isFinishing());
    }

    @Test
    public void theOwnerDataOfASubscriberAreUpdated() throws Exception {
        // An existing number owned by another document; after the update the owner is the seeded
        // person, with one owner update and isOwner "0".
        sims.addSubscriber("987000111", "8951100000000000099", "41234567", "Ana Ruiz", "PRE20");
        SimActivity sim = open(R.string.update_subscriber_owner);
        assertEquals("Update the subscriber's data", sim.getSupportActionBar().getTitle());

        ((EditText) sim.findViewById(R.id.fragment_sim_update_register_dni_input)).setText(DNI);
        ((EditText) sim.findViewById(R.id.msisdn_input)).setText("987000111");
        sim.findViewById(R.id.button_right).performClick();
        waitFor(() -> sim.findViewById(R.id.name_tv) != null);
        assertEquals("Luis Perez", text(sim, R.id.name_tv));
        // The birth date stored as 1990-05-12 is shown as day/month/year.
        assertEquals("12/05/1990", text(sim, R.id.birthday_tv));
        customerData(sim);
        ((EditText) sim.findViewById(R.id.fragment_sim_update_more_information_otp_input)).setText("123456");
        sim.findViewById(R.id.button_right).performClick();
        waitFor(() -> sim.findViewById(R.id.dni_input) != null);
        finger(sim, null, 2);

        assertEquals("The subscriber's data were updated", waitForDialogMessage(null));
        SimRegistration.Subscriber subscriber = sims.subscriber("987000111");
        assertEquals(1, subscriber.ownerUpdates);
        assertEquals(DNI, subscriber.idNo);
        assertEquals("Luis Perez", subscriber.fullName);
        assertEquals("0", subscriber.data.get("isOwner"));
        pressOk();
        assertTrue(sim.isFinishing());
    }

    @Test
    public void aSerialTheBackOfficeDoesNotKnowIsRefused() throws Exception {
        SimActivity sim = open(R.string.register_prepaid_sim);
        finger(sim, DNI, 2);
        // An unknown serial puts the could-not-find text in the plan label; a plan is then chosen
        // by hand, leaving the serial as the thing the back office refuses.
        serial(sim, "8951100000000000777", sim.getString(R.string.could_not_find_serial));
        ((Spinner) sim.findViewById(R.id.product_code_spinner)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("The serial 8951100000000000777 is not known by the back office",
                messageAfterClick(sim.findViewById(R.id.button_right)));
        // The refusal stops at the serial step: no customer screen is shown and nothing is stored.
        assertNull(sim.findViewById(R.id.area_auto_text_view));
        assertTrue(sims.subscribers().isEmpty());
    }

    @Test
    public void aHandsetProgramWantsTheHandsetsImeiAndGoesWithTheRegistration() throws Exception {
        // A program on PRE20 gives the program spinner a second entry; choosing it shows its
        // description and makes the handset IMEI required.
        sims.addProgram("PRE20", "H1", "Handset offer", "A handset at half price");
        SimActivity sim = open(R.string.register_prepaid_sim);
        finger(sim, DNI, 2);
        serial(sim, SERIAL, "Prepaid 20");
        Spinner programs = sim.findViewById(R.id.program_code_input);
        waitFor(() -> programs.getCount() == 2);
        programs.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("A handset at half price", text(sim, R.id.productDescriptionTextView));

        // Submitting without an IMEI is refused; the 15-digit IMEI typed next is within the
        // 4-to-15 range and passes.
        assertEquals("The handset IMEI must have 4 to 15 digits", messageAfterClick(sim.findViewById(R.id.button_right)));
        ShadowDialog.getLatestDialog().dismiss();
        ((EditText) sim.findViewById(R.id.imei_handset_input)).setText("356938035643809");
        sim.findViewById(R.id.button_right).performClick();
        waitFor(() -> sim.findViewById(R.id.imei_handset_tv) != null);
        assertEquals("356938035643809", text(sim, R.id.imei_handset_tv));
        customerData(sim);
        sim.findViewById(R.id.button_right).performClick();

        assertEquals("The subscriber was registered", summaryAndSecondFinger(sim));
        // The chosen program's code and the IMEI travel with the registration data.
        assertEquals("H1", sims.subscriber(NUMBER).data.get("programCode"));
        assertEquals("356938035643809", sims.subscriber(NUMBER).data.get("imeiHandset"));
    }

    @Test
    public void aRefusalOfTheRegistrationIsShownAndTheScreenStays() throws Exception {
        SimActivity sim = open(R.string.register_prepaid_sim);
        finger(sim, DNI, 2);
        serial(sim, SERIAL, "Prepaid 20");
        sim.findViewById(R.id.button_right).performClick();
        customerData(sim);
        // The summary is reached before the SIM gets registered elsewhere, so only the send after
        // the second finger meets the conflict.
        sim.findViewById(R.id.button_right).performClick();
        // meanwhile the SIM was registered from another point of sale
        sims.addSubscriber(NUMBER, SERIAL, "41234567", "Ana Ruiz", "PRE20");

        assertEquals("The SIM " + SERIAL + " is already registered", summaryAndSecondFinger(sim));
        pressOk();
        // The refusal keeps the screen open, and the earlier owner's registration is left as it
        // was.
        assertFalse(sim.isFinishing());
        assertEquals("41234567", sims.subscriber(NUMBER).idNo);
    }

    /** Registration up to the plan's video, through the promotion screen of the customer's document. */
    private SimActivity registerWithPromotionUpToTheVideo() throws Exception {
        // A promotion on the document and a required video make the first finger lead to
        // PromotionActivity. Its one row is clicked, a wrong coupon is refused while the screen
        // stays open, and the right coupon finishes it. The result is then handed back to the SIM
        // screen before the serial step.
        sims.addPromotion(DNI, "77", "PROMO77", "Double data", "Twice the data for 3 months", "CUP1");
        sims.requireVideo("ana", true);
        SimActivity sim = open(R.string.register_prepaid_sim);
        finger(sim, DNI, 2);

        Intent promotions = waitForNextActivity(sim);
        PromotionActivity promotion = Robolectric.buildActivity(PromotionActivity.class, promotions).setup().get();
        RecyclerView list = promotion.findViewById(R.id.recycle_view);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // Measuring and laying out the RecyclerView creates its children; without this there is no
        // view holder at position 0 to click.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) promotion.findViewById(R.id.etPromoCode)).setText("WRONG");
        assertEquals("The coupon code is not valid for this promotion", messageAfterClick(promotion.findViewById(R.id.buttonNext)));
        ShadowDialog.getLatestDialog().dismiss();
        assertFalse(promotion.isFinishing());
        ((EditText) promotion.findViewById(R.id.etPromoCode)).setText("CUP1");
        promotion.findViewById(R.id.buttonNext).performClick();
        waitFor(promotion::isFinishing);
        // Results do not pass between activities built by hand, so the promotion's result intent
        // is delivered to the SIM screen with receiveResult.
        shadowOf(sim).receiveResult(promotions, Activity.RESULT_OK, shadowOf(promotion).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        serial(sim, SERIAL, "Prepaid 20");
        sim.findViewById(R.id.button_right).performClick();
        customerData(sim);
        // Submitting the customer data starts the video screen, which the callers pick up with
        // waitForNextActivity.
        sim.findViewById(R.id.button_right).performClick();
        return sim;
    }

    /** The video the screen asks to watch: the back office's video of the plan, playing. */
    private PlayVideoActivity video(Intent video) {
        assertEquals(PlayVideoActivity.class.getName(), video.getComponent().getClassName());
        PlayVideoActivity player = Robolectric.buildActivity(PlayVideoActivity.class, video).setup().get();
        // The player must point at the back office's URL, then VIDEO_PATH, then the plan code
        // PRE20.
        assertEquals(backOffice.url() + SimRegistration.VIDEO_PATH + "PRE20",
                shadowOf((VideoView) player.findViewById(R.id.video_view)).getVideoURIString());
        return player;
    }

    @Test
    public void aPromotionOfTheCustomersDocumentIsRegisteredAfterThePlanVideo() throws Exception {
        SimActivity sim = registerWithPromotionUpToTheVideo();
        Intent watch = waitForNextActivity(sim);
        PlayVideoActivity player = video(watch);
        // Calling the completion listener plays the video to its end; the player finishes, and its
        // result code and intent go back to the SIM screen.
        shadowOf((VideoView) player.findViewById(R.id.video_view)).getOnCompletionListener().onCompletion(null);
        assertTrue(player.isFinishing());
        shadowOf(sim).receiveResult(watch, shadowOf(player).getResultCode(), shadowOf(player).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("The subscriber was registered", summaryAndSecondFinger(sim));
        SimRegistration.Subscriber subscriber = sims.subscriber(NUMBER);
        assertEquals("77", subscriber.data.get("promotionId"));
        assertEquals("CUP1", subscriber.data.get("couponCode"));
    }

    @Test
    public void aVideoLeftBeforeItsEndLetsTheRegistrationNoFurther() throws Exception {
        SimActivity sim = registerWithPromotionUpToTheVideo();
        Intent watch = waitForNextActivity(sim);
        PlayVideoActivity player = video(watch);
        // Leaving with back before the end returns a result that keeps the SIM screen on the
        // customer data, with no summary.
        back(player);
        assertTrue(player.isFinishing());
        shadowOf(sim).receiveResult(watch, shadowOf(player).getResultCode(), shadowOf(player).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(sim.findViewById(R.id.detail_plan_text));
        assertTrue(sim.findViewById(R.id.area_auto_text_view).isShown());
        // Submit again: the video again
        sim.findViewById(R.id.button_right).performClick();
        video(waitForNextActivity(sim));
        assertTrue(sims.subscribers().isEmpty());
    }

    @Test
    public void aFingerOrADocumentTheIdentityRegistryDoesNotKnowGoesNoFurther() throws Exception {
        SimActivity sim = open(R.string.register_prepaid_sim);
        ((EditText) sim.findViewById(R.id.dni_input)).setText("40000000");
        sim.findViewById(R.id.btn_search_dni).performClick();
        waitFor(() -> "The document is not in the identity registry".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(sim.findViewById(R.id.button_left).isEnabled());

        finger(sim, DNI, 5);
        assertEquals("The identity registry does not recognise the finger", waitForDialogMessage(null));
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        // After the refusal the screen stays on the document step, and the serial step never
        // appears.
        assertNull(sim.findViewById(R.id.serial_sim_input));
        assertTrue(sim.findViewById(R.id.dni_input).isShown());
    }

    @Test
    public void theCustomerScreenWantsTheAreaAndBothConsents() throws Exception {
        SimActivity sim = open(R.string.register_prepaid_sim);
        finger(sim, DNI, 2);
        serial(sim, SERIAL, "Prepaid 20");
        sim.findViewById(R.id.button_right).performClick();
        waitFor(() -> sim.findViewById(R.id.area_auto_text_view) != null);

        View submit = sim.findViewById(R.id.button_right);
        // Each submit names the first missing item, in order: area, operator advertising, other
        // companies' advertising; ticking a not-accept box counts as a choice.
        assertEquals("Choose the customer's area first", messageAfterClick(submit));
        area(sim, "Mira", "Miraflores, Lima, Lima");
        assertEquals("Choose whether the customer accepts advertising from the operator", messageAfterClick(submit));
        click(sim, R.id.checkBoxNotAcceptReceive_Ads);
        assertEquals("Choose whether the customer accepts advertising from other companies", messageAfterClick(submit));
        // No summary is reached while anything is missing.
        assertNull(sim.findViewById(R.id.detail_plan_text));
    }

    @Test
    public void theUpdateWantsANumberWithASubscriberAndFromAnotherPersonThanTheOwnerTheOtp() throws Exception {
        // One number is owned by the seeded document, one by another document, and 987000333 has
        // no subscriber at all.
        sims.addSubscriber("987000111", "8951100000000000099", DNI, "Luis Perez", "PRE20");
        sims.addSubscriber("987000222", "8951100000000000098", "41234567", "Ana Ruiz", "PRE20");
        SimActivity sim = open(R.string.update_subscriber_owner);
        ((EditText) sim.findViewById(R.id.fragment_sim_update_register_dni_input)).setText(DNI);
        ((EditText) sim.findViewById(R.id.msisdn_input)).setText("987000333");
        // the back office's code, then its message
        assertEquals("2\n\nThe number 987000333 has no subscriber", messageAfterClick(sim.findViewById(R.id.button_right)));
        ShadowDialog.getLatestDialog().dismiss();
        assertNull(sim.findViewById(R.id.name_tv));

        ((EditText) sim.findViewById(R.id.msisdn_input)).setText("987000222");
        sim.findViewById(R.id.button_right).performClick();
        waitFor(() -> sim.findViewById(R.id.name_tv) != null);
        // The OTP view shows because the seeded document is not 987000222's owner, and submitting
        // without it is refused.
        assertTrue(sim.findViewById(R.id.fragment_sim_update_more_information_otp_view).isShown());
        customerData(sim);
        assertEquals("Enter the OTP code", messageAfterClick(sim.findViewById(R.id.button_right)));
        ShadowDialog.getLatestDialog().dismiss();

        // This second open() reuses the menu, with no new sign-in or synchronisation; on the
        // owner's own number the OTP view stays hidden, the update goes through with isOwner "1",
        // and the other subscriber is left untouched.
        SimActivity owner = open(R.string.update_subscriber_owner);
        ((EditText) owner.findViewById(R.id.fragment_sim_update_register_dni_input)).setText(DNI);
        ((EditText) owner.findViewById(R.id.msisdn_input)).setText("987000111");
        owner.findViewById(R.id.button_right).performClick();
        waitFor(() -> owner.findViewById(R.id.name_tv) != null);
        assertFalse(owner.findViewById(R.id.fragment_sim_update_more_information_otp_view).isShown());
        customerData(owner);
        owner.findViewById(R.id.button_right).performClick();
        waitFor(() -> owner.findViewById(R.id.dni_input) != null);
        finger(owner, null, 2);
        assertEquals("The subscriber's data were updated", waitForDialogMessage(null));
        assertEquals("1", sims.subscriber("987000111").data.get("isOwner"));
        assertEquals(0, sims.subscriber("987000222").ownerUpdates);
    }
}
