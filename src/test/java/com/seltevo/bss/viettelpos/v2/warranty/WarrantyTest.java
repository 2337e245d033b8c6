/*
 * Covers the warranty screens opened from the main menu's drawer: receiving a handset in two
 * steps, searching for it, sending it to the superior, and returning it to the customer. Each step
 * is checked against the claim the back office records for the IMEI. setUp stores accessories in
 * two groups, registers the customer's finger, fixes the device's ANDROID_ID and signs in once.
 * Every test then opens its screens from that same main activity through open. The helpers chain:
 * stepTwo fills step one and waits for the accessories, receive completes step two with a gallery
 * photo, and sendToSuperior and returnScreen move the claim through its later states.
 */
package com.seltevo.bss.viettelpos.v2.warranty;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.helpers.MacAddressHelper;
import com.seltevo.bss.viettelpos.v2.device.FakeReader;
import com.seltevo.bss.viettelpos.v2.fingerprint.FingerprintScreenTest;
import com.seltevo.bss.viettelpos.v2.main.activities.MainActivity;
import com.seltevo.bss.viettelpos.v2.warranty.activities.WarrantySuccessActivity;
import com.seltevo.bss.viettelpos.v2.warranty.activities.customer.ReceiveStepOneActivity;
import com.seltevo.bss.viettelpos.v2.warranty.activities.customer.ReceiveStepTwoActivity;
import com.seltevo.bss.viettelpos.v2.warranty.activities.customer.ReturnActivity;
import com.seltevo.bss.viettelpos.v2.warranty.activities.customer.ReturnToCustomerActivity;
import com.seltevo.bss.viettelpos.v2.warranty.activities.inferior.ReceiveToSuperiorActivity;
import com.seltevo.bss.viettelpos.v2.warranty.activities.search.WarrantySearchActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import backoffice.Warranties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * J28 from the main menu's drawer: a handset received for warranty (customer, accessories, photo
 * from the gallery, fault) and then found by the search, sent up to the superior, and returned to
 * its customer, who proves it with the DNI left and a finger; then the refusals on the way.
 */
@Config(shadows = WarrantyTest.WifiInterface.class)
public class WarrantyTest extends FingerprintScreenTest {
    /**
     * The one IMEI every test receives; claims are looked up by it.
     */
    private static final String IMEI = "356000000000001";
    private static final String DNI = "12345678";
    /**
     * The finger registered for DNI in setUp; FakeReader.finger(1) serves as someone else's.
     */
    private static final byte[] FINGER = FakeReader.finger(3);

    private Warranties warranties;
    /**
     * Id returned for the charger, the only accessory receive ticks, so stored attachments are
     * compared against it.
     */
    private long charger;
    /**
     * Signed in once in setUp and reused by open, so all drawer navigation starts from this
     * activity.
     */
    private MainActivity main;

    /** The phone's wifi interface, which the JVM running the tests lacks. */
    @Implements(MacAddressHelper.class)
    public static class WifiInterface {
        @Implementation
        protected static String getMACAddress(String interfaceName) {
            return "wlan0".equals(interfaceName) ? "AC:37:43:4D:5E:6F" : "";
        }
    }

    @Before
    public void setUp() throws Exception {
        warranties = backOffice.warranties;
        // Two accessories under 1 and one under 2; step two listing two rows shows that only the
        // first group is offered.
        warranties.addAttachment(1, "Battery");
        charger = warranties.addAttachment(1, "Charger");
        warranties.addAttachment(2, "Remote control");
        backOffice.fingerprints.addCitizen(DNI, 7, 3, FINGER);
        // Gives the device a fixed ANDROID_ID in Robolectric's secure settings.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        main = openMainMenu("ana", "secret1");
    }

    @Test
    public void receivesAHandsetForWarrantyAndTheSearchListsIt() throws Exception {
        ReceiveStepTwoActivity stepTwo = stepTwo(IMEI);
        ListView attachments = stepTwo.findViewById(R.id.attachmentListView);
        assertEquals(2, attachments.getAdapter().getCount()); // those of a handset only
        // receive returns the success screen's message, compared with the app's own string
        // resource.
        assertEquals(stepTwo.getString(R.string.warranty_received_success), receive(stepTwo));

        Warranties.Claim claim = warranties.claim(IMEI);
        assertEquals(Warranties.RECEIVED, claim.status);
        assertEquals("ana", claim.receivedBy);
        // Tapping row 1 ticked the charger alone, so it is the single attachment stored.
        assertEquals(Arrays.asList(charger), claim.attachmentIds);
        // The fields typed in step one, joined with spaces into one string, so a mismatch shows
        // them all at once.
        assertEquals("X1 Juan Perez 912345678 Av. Lima 1 " + DNI + " The screen stays black",
                claim.stockModelName + " " + claim.name + " " + claim.isdn + " " + claim.address + " " + claim.dni
                        + " " + claim.errorDescription);
        assertEquals((byte) 0xFF, claim.photo[0]); // a JPEG
        // choosePhoto hands back a PNG, so these marker bytes show the photo was re-encoded before
        // it was stored.
        assertEquals((byte) 0xD8, claim.photo[1]);

        WarrantySearchActivity search = open(R.string.title_search_warranty, WarrantySearchActivity.class);
        // The search runs with its fields left empty and finds the one claim.
        search.findViewById(R.id.buttonSearchWarranty).performClick();
        ListView found = search.findViewById(R.id.warrantySearchListView);
        // Results arrive asynchronously, so the list is polled until it holds one row.
        waitFor(() -> found.getAdapter().getCount() == 1);
        // Here the row ends with the status, unlike the superior's list in sendToSuperior, whose
        // rows have no status view.
        assertEquals("Juan Perez " + IMEI + " X1 " + claim.createDate + " Received", row(found));
    }

    @Test
    public void sendsTheHandsetToTheSuperior() throws Exception {
        receive(stepTwo(IMEI));
        assertEquals(main.getString(R.string.warranty_sent_to_superior_success), sendToSuperior());
        Warranties.Claim claim = warranties.claim(IMEI);
        assertEquals(Warranties.SENT_TO_SUPERIOR, claim.status);
        assertEquals("ana", claim.sentBy);
    }

    @Test
    public void returnsTheHandsetToItsCustomer() throws Exception {
        receive(stepTwo(IMEI));
        sendToSuperior();
        ReturnToCustomerActivity screen = returnScreen();
        assertEquals(IMEI, text(screen, R.id.imeiValueTextView));
        assertEquals("Juan Perez", text(screen, R.id.customerNameValueTextView));
        // The DNI typed and the finger captured below are both those of the customer who left the
        // handset.
        type(screen, R.id.warrantyDniEditText, DNI);
        capture(screen, R.id.btnCapture, FINGER);
        screen.findViewById(R.id.returnHandsetToCustomerButton).performClick();
        // The overload that takes the intent, since waitForNextActivity already returned it.
        WarrantySuccessActivity success = next(waitForNextActivity(screen), WarrantySuccessActivity.class);
        assertEquals(screen.getString(R.string.warranty_returned_success), text(success, R.id.warrantySuccessMessage));
        Warranties.Claim claim = warranties.claim(IMEI);
        assertEquals(Warranties.RETURNED, claim.status);
        assertEquals("ana", claim.returnedBy);
    }

    @Test
    public void refusesAnotherDniAnotherFingerAHandsetAlreadyInWarrantyAndASendingOfNothing() throws Exception {
        receive(stepTwo(IMEI));
        ReceiveToSuperiorActivity superior = open(R.string.receive_inferior, ReceiveToSuperiorActivity.class);
        ListView handsets = superior.findViewById(R.id.warrantySearchListView);
        waitFor(() -> handsets.getAdapter().getCount() == 1);
        // Continue with nothing ticked is refused, and the claim stays RECEIVED.
        assertEquals(superior.getString(R.string.select_at_least_one), messageAfterClick(superior.findViewById(R.id.buttonContinue)));
        pressOk();
        assertEquals(Warranties.RECEIVED, warranties.claim(IMEI).status);
        // Once ticked, the handset is sent up; the screen that follows is only awaited, not built.
        tapRow(handsets, 0);
        superior.findViewById(R.id.buttonContinue).performClick();
        waitForNextActivity(superior);

        // the customer's handset back from the superior: another DNI, then another finger
        ReturnToCustomerActivity screen = returnScreen();
        // A different eight-digit DNI, so only the customer check can refuse it.
        type(screen, R.id.warrantyDniEditText, "87654321");
        capture(screen, R.id.btnCapture, FINGER);
        assertEquals("The DNI 87654321 is not the one of the customer who left the handset",
                messageAfterClick(screen.findViewById(R.id.returnHandsetToCustomerButton)));
        pressOk();
        type(screen, R.id.warrantyDniEditText, DNI);
        // The right DNI, but finger 1 is not the one registered for it.
        capture(screen, R.id.btnCapture, FakeReader.finger(1));
        assertEquals("The identity registry does not recognise the customer's finger",
                messageAfterClick(screen.findViewById(R.id.returnHandsetToCustomerButton)));
        pressOk();
        // Neither refusal left the screen or changed the claim.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(Warranties.SENT_TO_SUPERIOR, warranties.claim(IMEI).status);
        assertNull(warranties.claim(IMEI).returnedBy);

        // the same handset left again while it is in warranty
        ReceiveStepTwoActivity again = stepTwo(IMEI);
        // Row 1 is ticked again, the same charger as the first time.
        tapRow(again.findViewById(R.id.attachmentListView), 1);
        choosePhoto(again);
        type(again, R.id.warrantyErrorDescriptionEditText, "It does not charge");
        assertEquals("The handset " + IMEI + " is already in warranty (request 1)",
                messageAfterClick(again.findViewById(R.id.warrantyButtonReceive)));
        assertNull(shadowOf(again).getNextStartedActivity());
        assertEquals(1, warranties.claims().size());
        // sent again once the customer took it back: each attachment goes once
        pressOk();
        // The status is set by hand on the back office's claim to play the customer taking the
        // handset back.
        warranties.claim(IMEI).status = Warranties.RETURNED;
        // The same filled step two is submitted again; with the claim RETURNED it now goes
        // through.
        again.findViewById(R.id.warrantyButtonReceive).performClick();
        next(waitForNextActivity(again), WarrantySuccessActivity.class);
        assertEquals(Arrays.asList(charger), warranties.claim(IMEI).attachmentIds);
    }

    @Test
    public void aNewSearchOnTheReturnScreenDropsTheHandsetChosenBefore() throws Exception {
        receive(stepTwo(IMEI));
        sendToSuperior();
        ReturnActivity returns = open(R.string.title_return_warranty, ReturnActivity.class);
        ListView handsets = returns.findViewById(R.id.warrantyReturnListView);
        waitFor(() -> handsets.getAdapter().getCount() == 1);
        // A handset is chosen first, so the failed search below can be shown to drop it.
        tapRow(handsets, 0);
        type(returns, R.id.warrantyImeiEditText, "356000000000002"); // no such handset
        assertEquals(returns.getString(R.string.no_result_found),
                messageAfterClick(returns.findViewById(R.id.buttonSearchWarranty)));
        pressOk();
        // The earlier choice no longer counts, so Return asks for a selection.
        assertEquals(returns.getString(R.string.warning_select_one_warranty),
                messageAfterClick(returns.findViewById(R.id.warrantyReturnToCustomerButton)));
        assertNull(shadowOf(returns).getNextStartedActivity());
    }

    @Test
    public void theReceivingScreensStopMissingCustomerDataAShortDniAndAHandsetWithoutPhoto() throws Exception {
        ReceiveStepOneActivity stepOne = open(R.string.title_receive_warranty, ReceiveStepOneActivity.class);
        type(stepOne, R.id.warrantyReceiveImeiEditText, IMEI);
        type(stepOne, R.id.warrantyCustomerPhoneEditText, "912345678");
        type(stepOne, R.id.warrantyCustomerDniEditText, DNI);
        // Name, model and address are still empty, so step one refuses with the missing-data
        // message.
        assertEquals(stepOne.getString(R.string.warranty_customer_data_missing),
                messageAfterClick(stepOne.findViewById(R.id.warrantyNextButton)));
        pressOk();
        type(stepOne, R.id.warrantyCustomerNameEditText, "Juan Perez");
        // Seven digits bring the DNI length message.
        type(stepOne, R.id.warrantyCustomerDniEditText, "1234567");
        assertEquals(stepOne.getString(R.string.sim_dni_form_miss_8_11),
                messageAfterClick(stepOne.findViewById(R.id.warrantyNextButton)));
        pressOk();
        assertNull(shadowOf(stepOne).getNextStartedActivity());

        type(stepOne, R.id.warrantyCustomerDniEditText, DNI);
        // With eight digits step one passes, although model and address are still empty, so those
        // two are not required.
        stepOne.findViewById(R.id.warrantyNextButton).performClick();
        ReceiveStepTwoActivity stepTwo = next(waitForNextActivity(stepOne), ReceiveStepTwoActivity.class);
        ListView attachments = stepTwo.findViewById(R.id.attachmentListView);
        // Waits for both rows, since row 1 is tapped next.
        waitFor(() -> attachments.getAdapter().getCount() == 2);
        tapRow(attachments, 1);
        type(stepTwo, R.id.warrantyErrorDescriptionEditText, "The screen stays black");
        // Without a photo step two refuses, and no claim is stored.
        assertEquals(stepTwo.getString(R.string.photo_missing_warning),
                messageAfterClick(stepTwo.findViewById(R.id.warrantyButtonReceive)));
        assertNull(shadowOf(stepTwo).getNextStartedActivity());
        assertEquals(0, warranties.claims().size());
    }

    // ---- the screens ------------------------------------------------------------------------

    /** Taps the drawer's entry and starts the screen it opens. */
    private <T extends Activity> T open(int title, Class<T> screen) throws Exception {
        ListView drawer = main.findViewById(R.id.left_drawer);
        int position = 0;
        // Drawer items are matched against the localized text of the resource passed in.
        while (!main.getString(title).equals(drawer.getAdapter().getItem(position))) {
            position++;
        }
        drawer.performItemClick(null, position, position);
        return next(waitForNextActivity(main), screen);
    }

    /** Step one with the handset and its customer, then step two with the accessories loaded. */
    private ReceiveStepTwoActivity stepTwo(String imei) throws Exception {
        ReceiveStepOneActivity stepOne = open(R.string.title_receive_warranty, ReceiveStepOneActivity.class);
        type(stepOne, R.id.warrantyReceiveImeiEditText, imei);
        type(stepOne, R.id.warrantyModelEditText, "X1");
        type(stepOne, R.id.warrantyCustomerNameEditText, "Juan Perez");
        type(stepOne, R.id.warrantyCustomerPhoneEditText, "912345678");
        type(stepOne, R.id.warrantyCustomerAddressEditText, "Av. Lima 1");
        type(stepOne, R.id.warrantyCustomerDniEditText, DNI);
        stepOne.findViewById(R.id.warrantyNextButton).performClick();
        ReceiveStepTwoActivity stepTwo = next(waitForNextActivity(stepOne), ReceiveStepTwoActivity.class);
        ListView attachments = stepTwo.findViewById(R.id.attachmentListView);
        // Waits only for the first accessory row; tests that need both wait again.
        waitFor(() -> attachments.getAdapter().getCount() > 0);
        return stepTwo;
    }

    /**
     * Step two: the charger came with the handset, a photo from the gallery, the fault; Receive:
     * the message of the screen that follows.
     */
    private String receive(ReceiveStepTwoActivity stepTwo) throws Exception {
        // Row 1 is the charger, as the stored attachments in the first test confirm.
        tapRow(stepTwo.findViewById(R.id.attachmentListView), 1);
        choosePhoto(stepTwo);
        type(stepTwo, R.id.warrantyErrorDescriptionEditText, "The screen stays black");
        stepTwo.findViewById(R.id.warrantyButtonReceive).performClick();
        WarrantySuccessActivity success = next(waitForNextActivity(stepTwo), WarrantySuccessActivity.class);
        return text(success, R.id.warrantySuccessMessage);
    }

    /** Photo -> Gallery, and the gallery hands back a PNG file. */
    private static void choosePhoto(ReceiveStepTwoActivity stepTwo) throws Exception {
        stepTwo.findViewById(R.id.warrantyCapturePhotoButton).performClick();
        // Idled so the photo dialog made by the click exists before getLatestDialog reads it.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.photoDialogGalleryButton).performClick();
        // Idled again so the gallery intent started from the dialog is recorded.
        shadowOf(Looper.getMainLooper()).idle();
        Intent gallery = shadowOf(stepTwo).getNextStartedActivityForResult().intent;
        shadowOf(stepTwo).getNextStartedActivity(); // the chooser, out of the way of the screens that follow
        Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        // Written to the cache directory and returned as a file Uri, as a gallery result carries
        // its pick.
        File file = new File(stepTwo.getCacheDir(), "handset.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(stepTwo).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    private static void tapRow(ListView list, int position) {
        // The row is clicked without a view, and its position doubles as its id.
        list.performItemClick(null, position, position);
        // Runs what the click posted before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts the first row of the list shows (customer, IMEI, model, date, state), one space between. */
    private static String row(ListView list) {
        // The adapter builds a fresh view for row 0, so its texts can be read without laying out
        // the list.
        View row = list.getAdapter().getView(0, null, list);
        StringBuilder text = new StringBuilder();
        for (int id : new int[]{R.id.customerNameTextView, R.id.handsetImeiTextView, R.id.handsetModelTextView,
                R.id.handsetDateTextView, R.id.handsetStatusTextView}) {
            TextView view = row.findViewById(id);
            // Missing views are skipped, which is why the superior's rows, which have no status,
            // read one field shorter.
            if (view != null) {
                // A space goes only between texts, never before the first.
                text.append(text.length() == 0 ? "" : " ").append(view.getText());
            }
        }
        return text.toString();
    }

    private static <T extends Activity> T next(Intent intent, Class<T> screen) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** "Send handsets to superior": the handset received ticked, Send: the message of the screen that follows. */
    private String sendToSuperior() throws Exception {
        ReceiveToSuperiorActivity superior = open(R.string.receive_inferior, ReceiveToSuperiorActivity.class);
        ListView handsets = superior.findViewById(R.id.warrantySearchListView);
        waitFor(() -> handsets.getAdapter().getCount() == 1);
        // The row has no status here, unlike the search list.
        assertEquals("Juan Perez " + IMEI + " X1 " + warranties.claim(IMEI).createDate, row(handsets));
        tapRow(handsets, 0);
        superior.findViewById(R.id.buttonContinue).performClick();
        WarrantySuccessActivity success = next(waitForNextActivity(superior), WarrantySuccessActivity.class);
        return text(success, R.id.warrantySuccessMessage);
    }

    /** "Return handset to customer": the handset back from the superior chosen, Return: the next screen. */
    private ReturnToCustomerActivity returnScreen() throws Exception {
        ReturnActivity returns = open(R.string.title_return_warranty, ReturnActivity.class);
        ListView handsets = returns.findViewById(R.id.warrantyReturnListView);
        // Exactly one handset is listed: the one sent up.
        waitFor(() -> handsets.getAdapter().getCount() == 1);
        tapRow(handsets, 0);
        returns.findViewById(R.id.warrantyReturnToCustomerButton).performClick();
        return next(waitForNextActivity(returns), ReturnToCustomerActivity.class);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }
}
