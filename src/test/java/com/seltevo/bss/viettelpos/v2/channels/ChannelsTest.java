/*
 * Drives the channel screens end to end under Robolectric against the in-process back office
 * inherited from FingerprintScreenTest, checking both what the screens show and what ends up in
 * the back office's channel and staff rows. Each test starts from setUp, which grants the channel
 * function keys, seeds a three-level area tree, registers the owner's finger and fixes a real GPS
 * position. Navigation goes through open, which signs in and synchronises once per test and then
 * walks Home, Channels and a grid entry. create and ownerFinger chain the form, contract,
 * commitment and fingerprint screens, each built by next from the intent the previous screen
 * started, with the main looper idled so posted work runs.
 */
package com.seltevo.bss.viettelpos.v2.channels;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.channel.activity.ChannelDetailActivity;
import com.seltevo.bss.viettelpos.v2.channel.activity.ChannelManagementActivity;
import com.seltevo.bss.viettelpos.v2.channel.activity.CreateChannelActivity;
import com.seltevo.bss.viettelpos.v2.channel.activity.DigitalCommitmentActivity;
import com.seltevo.bss.viettelpos.v2.channel.activity.DigitalContractActivity;
import com.seltevo.bss.viettelpos.v2.channel.activity.ListApproveChannelActivity;
import com.seltevo.bss.viettelpos.v2.channel.activity.ListChannelActivity;
import com.seltevo.bss.viettelpos.v2.channel.adapter.ChannelApproveViewPagerAdapter;
import com.seltevo.bss.viettelpos.v2.channel.activity.ValidateFPDNIChannelActivity;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.device.FakeReader;
import com.seltevo.bss.viettelpos.v2.fingerprint.FingerprintScreenTest;
import com.seltevo.bss.viettelpos.v2.main.activities.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Map;

import backoffice.Channels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J35, channels: a channel created with its owner's fingerprint (contract, commitment, finger),
 * listed, opened and edited, approved from the list of channels waiting; and the refusals on the
 * way: a mock location, the form's missing data and area, the back office's check of the data, an
 * expired session, the owner's finger missing or not recognised.
 */
public class ChannelsTest extends FingerprintScreenTest {
    /**
     * The same DNI is typed into the form, registered with the identity registry and expected on
     * the finger screen as "DNI 47112233", so all three must agree.
     */
    private static final String OWNER_DNI = "47112233";
    /**
     * The finger the registry holds for the owner; noChannelIsCreatedWithoutTheOwnersFinger
     * captures FakeReader.finger(1) instead, which the registry does not recognise.
     */
    private static final byte[] OWNER_FINGER = FakeReader.finger(4);

    /**
     * Null until the first open in a test; JUnit builds a new instance for each test, so every
     * test signs in and synchronises once.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        // The keys are added before any test signs in, since open signs in lazily on its first
        // call.
        ana.functionKeys.addAll(Arrays.asList("menu.channel.management", "m.channel.create.new",
                "m.channel.view.all", "m.channel.approve", "m.channel.visit", "menu.channel.system", "channel.info"));
        // The rows are added and announced with changed inside one lock on backOffice, so anything
        // holding the same lock sees the whole tree or none of it.
        synchronized (backOffice) {
            // Province A15, district A1501 (parent A15) and precinct A150122 (parent A1501); their
            // names joined give the "Lima, Lima, Miraflores" that fill waits for.
            backOffice.rows("area").add(row("area_code", "A15", "parent_code", null, "province", "15", "district", null,
                    "precinct", null, "name", "Lima", "status", 1));
            backOffice.rows("area").add(row("area_code", "A1501", "parent_code", "A15", "province", "15", "district", "1501",
                    "precinct", null, "name", "Lima", "status", 1));
            backOffice.rows("area").add(row("area_code", "A150122", "parent_code", "A1501", "province", "15",
                    "district", "1501", "precinct", "150122", "name", "Miraflores", "status", 1));
            backOffice.changed("area");
        }
        // Registers OWNER_FINGER under the owner's DNI, so the finger captured in create can be
        // matched.
        backOffice.fingerprints.addCitizen(OWNER_DNI, 7, 2, OWNER_FINGER);
        // A fix that is not mock, so the form's GPS check passes; aMockLocationIsRefused replaces
        // it with locate(true).
        locate(false);
    }

    @Test
    public void aChannelIsCreatedWithItsOwnersFingerprint() throws Exception {
        String message = create("Bodega Rosa");
        // For a message "The channel PDV12 was created", code gives "PDV12", the key into the back
        // office's channels.
        Channels.Channel channel = backOffice.channels.channel(code(message));
        assertEquals("The channel " + channel.staffCode + " was created", message);
        // A new channel starts at approveStatus "0", the state the waiting tab lists; approval
        // turns it to "1" and decide with "2" moves it to the refused tab.
        assertEquals("0", channel.approveStatus);
        assertEquals("Bodega Rosa", channel.get("nameOfChannel"));
        assertEquals(OWNER_DNI, channel.get("idNoOwner"));
        assertEquals("1", channel.get("signDocument"));
        assertEquals("A150122", channel.get("areaCode"));
        // The last staff row is taken as the new one, which holds only while rows are appended in
        // order.
        Map<String, Object> row = backOffice.rows("staff").get(backOffice.rows("staff").size() - 1);
        assertEquals(channel.staffCode, row.get("staff_code"));
        assertEquals("Bodega Rosa", row.get("name"));
    }

    @Test
    public void aChannelIsListedOpenedAndEdited() throws Exception {
        String code = code(create("Bodega Rosa"));
        // The creation dialog is dismissed before the main menu is synchronised again, ahead of
        // opening the list.
        pressOk();
        synchronise(main);
        ListChannelActivity list = open(R.string.list_channel, ListChannelActivity.class);
        ListView rows = list.findViewById(R.id.channel_list_view);
        assertEquals(1, rows.getAdapter().getCount());
        // Each row's text starts with the code and the name, such as "PDV12 - Bodega Rosa".
        assertTrue(((TextView) rows.getAdapter().getView(0, null, rows)).getText().toString().startsWith(code + " - Bodega Rosa"));
        rows.performItemClick(null, 0, 0);

        ChannelDetailActivity detail = next(waitForNextActivity(list), ChannelDetailActivity.class);
        assertTrue(text(detail, R.id.txtUserName).endsWith(": Bodega Rosa"));
        detail.findViewById(R.id.btnChanelCare).performClick();
        // Idling lets the work the click posted run, so the care fields are filled before they are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(code, text(detail, R.id.txtChannelCode));
        type(detail, R.id.txtChannelName, "Bodega Rosa Norte");
        detail.findViewById(R.id.btnUpdateChannelInfo).performClick();
        // Confirms the update; the result then shows in a message dialog, possibly under a wait
        // dialog.
        pressOk();
        waitForMessage(detail.getString(R.string.updatesucess));
        assertEquals("Bodega Rosa Norte", backOffice.channels.channel(code).get("nameOfChannel"));
    }

    @Test
    public void anEditTheBackOfficeNeverGotIsNotReportedDone() throws Exception {
        code(create("Bodega Rosa"));
        pressOk();
        synchronise(main);
        ListChannelActivity list = open(R.string.list_channel, ListChannelActivity.class);
        ((ListView) list.findViewById(R.id.channel_list_view)).performItemClick(null, 0, 0);
        ChannelDetailActivity detail = next(waitForNextActivity(list), ChannelDetailActivity.class);
        detail.findViewById(R.id.btnChanelCare).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        type(detail, R.id.txtChannelName, "Bodega Rosa Norte");
        // Repoints the back-office address so the update request does not reach the fake back
        // office, and the screen must then report the failure message rather than success.
        System.setProperty(com.seltevo.bss.viettelpos.v2.commons.BCCS.BCCSGateway.BACK_OFFICE_PROPERTY, "http://127.0.0.1:1");
        detail.findViewById(R.id.btnUpdateChannelInfo).performClick();
        pressOk();
        waitForMessage(detail.getString(R.string.updatefail));
    }

    @Test
    public void aChannelWaitingForApprovalIsApproved() throws Exception {
        String code = code(create("Bodega Rosa"));
        pressOk();
        synchronise(main);
        ListApproveChannelActivity approve = open(R.string.edit_channel, ListApproveChannelActivity.class);
        ListView waiting = list(approve, 0);
        // The waiting list fills asynchronously, so its adapter may be null or empty at first.
        waitFor(() -> waiting.getAdapter() != null && waiting.getAdapter().getCount() == 1);
        assertTrue(((TextView) waiting.getAdapter().getView(0, null, waiting)).getText().toString().startsWith(code + " - Bodega Rosa"));
        waiting.performItemClick(null, 0, 0);

        ChannelDetailActivity detail = next(waitForNextActivity(approve), ChannelDetailActivity.class);
        assertTrue(text(detail, R.id.txtUserName).endsWith(": Bodega Rosa"));
        detail.findViewById(R.id.approve_button).performClick();
        // The detail screen finishes once the approval is done; only then is the back office
        // checked.
        waitFor(detail::isFinishing);
        assertEquals("1", backOffice.channels.channel(code).approveStatus);
        // The same adapter that showed the channel is now empty, so the waiting list was refreshed
        // after the approval.
        assertEquals(0, waiting.getAdapter().getCount());
    }

    @Test
    public void aChannelRefusedShowsInTheTabOfTheRefused() throws Exception {
        String code = code(create("Bodega Rosa"));
        pressOk();
        // The refusal is recorded straight in the back office, with status "2" and a reason,
        // without going through the screens.
        backOffice.channels.decide(code, "2", "No licence");
        ListApproveChannelActivity approve = open(R.string.edit_channel, ListApproveChannelActivity.class);
        ListView waiting = list(approve, 0);
        waitFor(() -> waiting.getAdapter() != null);
        assertEquals(0, waiting.getAdapter().getCount());
        ((ViewPager) approve.findViewById(R.id.view_pager)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        ListView refused = list(approve, 2);
        waitFor(() -> refused.getAdapter() != null && refused.getAdapter().getCount() == 1);
        assertTrue(((TextView) refused.getAdapter().getView(0, null, refused)).getText().toString().startsWith(code + " - Bodega Rosa"));
    }

    @Test
    public void aMockLocationIsRefused() throws Exception {
        locate(true);
        CreateChannelActivity form = open(R.string.create_channel, CreateChannelActivity.class);
        fill(form, "Bodega Rosa");
        assertEquals(form.getString(R.string.msg_warning_fake_gps), messageAfterClick(form.findViewById(R.id.btnCreateChannel)));
        // No contract screen was started and no staff row written: the refusal came before any
        // request to create.
        assertNull(shadowOf(form).getNextStartedActivity());
        assertTrue(backOffice.rows("staff").isEmpty());
    }

    @Test
    public void theFormRefusesMissingDataNoAreaAnInvalidSimAndAnExpiredSession() throws Exception {
        CreateChannelActivity form = open(R.string.create_channel, CreateChannelActivity.class);
        type(form, R.id.edt_name_canal, "Bodega Rosa");
        // Only the name is filled, so the required-data check refuses.
        assertEquals(form.getString(R.string.create_channel_msg_input_required), messageAfterClick(form.findViewById(R.id.btnCreateChannel)));
        pressOk();
        fill(form, "Bodega Rosa");
        // "Cusco" matches none of the seeded areas, so no area is chosen even though every other
        // field is filled.
        type(form, R.id.area_auto_text_view, "Cusco");
        assertEquals(form.getString(R.string.create_channel_msg_choose_area), messageAfterClick(form.findViewById(R.id.btnCreateChannel)));
        pressOk();

        // the back office checks the data
        fill(form, "Bodega Rosa");
        // The form passes its own checks here; the refusal text comes from the back office.
        type(form, R.id.edt_simmulti, "91200");
        assertEquals("The multi-function SIM is not a number", messageAfterClick(form.findViewById(R.id.btnCreateChannel)));
        pressOk();
        assertNull(shadowOf(form).getNextStartedActivity());

        type(form, R.id.edt_simmulti, "912000111");
        // The form stays open after the SIM refusal, so fixing the SIM and clicking again reaches
        // the session check.
        Session.token = "expired"; // a session the back office no longer knows
        assertEquals("Your session has expired, please sign in again", messageAfterClick(form.findViewById(R.id.btnCreateChannel)));
        assertBackToSignIn(form);
        assertTrue(backOffice.rows("staff").isEmpty());
    }

    @Test
    public void noChannelIsCreatedWithoutTheOwnersFinger() throws Exception {
        ValidateFPDNIChannelActivity finger = ownerFinger("Bodega Rosa");
        finger.findViewById(R.id.button_right).performClick();
        // Without a capture the screen refuses locally with a toast and sends nothing.
        assertEquals(finger.getString(R.string.finger_not_capture), ShadowToast.getTextOfLatestToast());
        // A finger different from the one registered for OWNER_DNI.
        capture(finger, R.id.btnCapture, FakeReader.finger(1));
        // The message is trimmed before it is compared.
        assertEquals("The identity registry does not recognise the finger", messageAfterClick(finger.findViewById(R.id.button_right)).trim());
        assertTrue(backOffice.rows("staff").isEmpty());
        assertNull(shadowOf(finger).getNextStartedActivity());
    }

    // ---- the screens ------------------------------------------------------------------------

    /** The phone's position: location on with a fix (from a mock location app when mock). */
    private static void locate(boolean mock) {
        // The shadow manager has location and the GPS provider switched on before the fix is
        // simulated, so the fix is reported as current.
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setLocationEnabled(true);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(-12.12);
        fix.setLongitude(-77.03);
        fix.setTime(System.currentTimeMillis());
        // The mock flag is the only difference between the two calls; the position is the same.
        fix.setMock(mock);
        shadowOf(locations).simulateLocation(fix);
    }

    /** Home -> Channels (signed in and synchronised first, once) -> the entry of the grid: its screen. */
    private <T extends Activity> T open(int entry, Class<T> screen) throws Exception {
        // Only the first call signs in; every call then opens Channels again from the same main
        // menu.
        if (main == null) {
            main = openMainMenu("ana", "secret1");
            synchronise(main);
        }
        openEntry(main, main.getString(R.string.channel));
        ChannelManagementActivity management = next(waitForNextActivity(main), ChannelManagementActivity.class);
        GridView grid = management.findViewById(R.id.gridView);
        int position = 0;
        // A linear search of the grid for the item named by the entry's string; the entry must be
        // in the grid for the loop to stop.
        while (!management.getString(entry).equals(((com.seltevo.bss.viettelpos.v2.main.object.Manager) grid.getAdapter().getItem(position)).getName())) {
            position++;
        }
        grid.performItemClick(null, position, position);
        return next(waitForNextActivity(management), screen);
    }

    /**
     * Home -> Channels -> Create channel: the form filled, the contract and the commitment read,
     * the owner's finger validated; the message shown at the end.
     */
    private String create(String name) throws Exception {
        // After the owner's finger is captured, confirming the finger screen leads to the closing
        // dialog whose message is returned.
        ValidateFPDNIChannelActivity finger = ownerFinger(name);
        capture(finger, R.id.btnCapture, OWNER_FINGER);
        finger.findViewById(R.id.button_right).performClick();
        return waitForDialogMessage(null);
    }

    /** Home -> Channels -> Create channel: the form filled, the contract and the commitment read: the owner's finger screen. */
    private ValidateFPDNIChannelActivity ownerFinger(String name) throws Exception {
        CreateChannelActivity form = open(R.string.create_channel, CreateChannelActivity.class);
        fill(form, name);
        form.findViewById(R.id.btnCreateChannel).performClick();
        DigitalContractActivity contract = next(waitForNextActivity(form), DigitalContractActivity.class);
        // The accept button is not enabled at once, so clicking it early would not move on.
        waitFor(() -> contract.findViewById(R.id.btnAcceptContract).isEnabled());
        contract.findViewById(R.id.btnAcceptContract).performClick();
        DigitalCommitmentActivity commitment = next(waitForNextActivity(contract), DigitalCommitmentActivity.class);
        waitFor(() -> commitment.findViewById(R.id.btnAcceptContract).isEnabled());
        commitment.findViewById(R.id.btnAcceptContract).performClick();
        ValidateFPDNIChannelActivity finger = next(waitForNextActivity(commitment), ValidateFPDNIChannelActivity.class);
        // The finger screen carries the owner's DNI typed on the form.
        assertEquals("DNI " + OWNER_DNI, text(finger, R.id.idno_text));
        return finger;
    }

    /** The code of the channel the message names. */
    private static String code(String message) {
        return message.replaceAll(".* (PDV\\d+) .*", "$1");
    }

    /** The list of the tab (0 waiting for approval, 1 approved, 2 refused). */
    private static ListView list(ListApproveChannelActivity approve, int tab) {
        ViewPager pager = approve.findViewById(R.id.view_pager);
        // getView is null until the pager has created the tab's fragment, so a tab not yet shown
        // needs an idle first.
        return ((ChannelApproveViewPagerAdapter) pager.getAdapter()).getItem(tab).getView().findViewById(R.id.channel_list_view);
    }

    /** The channel's and owner's data typed, the area chosen. */
    private static void fill(CreateChannelActivity form, String name) throws Exception {
        // Every field is overwritten, so fill also resets the form after a refused attempt.
        type(form, R.id.edt_document_no, "20123456789");
        type(form, R.id.edt_name_canal, name);
        type(form, R.id.edt_birthday, "12/05/1980");
        type(form, R.id.edt_simmulti, "912000111");
        type(form, R.id.edt_number_contacto, "912000222");
        type(form, R.id.edt_no_mz_lote, "Mz A Lt 5");
        type(form, R.id.edt_calle, "Av. Larco");
        type(form, R.id.edt_urbanization, "Centro");
        type(form, R.id.edt_owner_document_no, OWNER_DNI);
        type(form, R.id.edt_name_owner, "Rosa Quispe");
        type(form, R.id.edt_owner_birthday, "12/05/1980");
        type(form, R.id.edt_email, "rosa@example.pe");
        type(form, R.id.edt_phone, "912000333");
        // A partial area name; the wait passes only once the full "Lima, Lima, Miraflores" is in
        // the field.
        type(form, R.id.area_auto_text_view, "Mira");
        waitFor(() -> "Lima, Lima, Miraflores".equals(text(form, R.id.area_auto_text_view)));
    }

    /** Waits for a message dialog showing the message (wait dialogs may show after it). */
    private static void waitForMessage(String message) throws Exception {
        waitFor(() -> {
            // Every dialog shown is scanned rather than the latest, since a wait dialog can be on
            // top of the message; dialogs with no message view are skipped.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                TextView text = dialog.findViewById(android.R.id.message);
                if (dialog.isShowing() && text != null && message.equals(text.getText().toString())) {
                    return true;
                }
            }
            return false;
        });
    }

    /**
     * Sets the text directly, without focus or key events.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static <T extends Activity> T next(Intent intent, Class<T> screen) {
        // Fails at once if the intent names another screen, before the wrong activity is built.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The activity is built from the captured intent and set up through create, start and
        // resume, so it sees the extras the previous screen put in.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Idling runs what the new screen posted during setup before the test reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(Activity screen, int id) {
        // Works for any TextView, including the EditText fields that type fills.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
