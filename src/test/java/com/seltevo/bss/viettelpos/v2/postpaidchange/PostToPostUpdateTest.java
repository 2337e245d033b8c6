/*
 * Drives the post-to-post plan change under Robolectric, against the fake back office of
 * FingerprintScreenTest, reached through the drawer's Migrations screen. The screens come in this
 * order: search, populated centre and consents, plan, request, contract, finger, summary. The last
 * two are the same activities the step-by-step change uses. The open helper builds each screen
 * from the intent its predecessor started, so a test's calls follow the screens in order, and the
 * back office is read at the end for the plan, the consents and the balance left. setUp adds two
 * precincts under Lima, so typing "Lima" offers two areas while "Miraflores" matches one.
 */
package com.seltevo.bss.viettelpos.v2.postpaidchange;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.device.FakeReader;
import com.seltevo.bss.viettelpos.v2.fingerprint.FingerprintScreenTest;
import com.seltevo.bss.viettelpos.v2.main.activities.MainActivity;
import com.seltevo.bss.viettelpos.v2.migratepostnew.step10.PostNewStep10Activity;
import com.seltevo.bss.viettelpos.v2.migratepostnew.step11.PostNewStep11Activity;
import com.seltevo.bss.viettelpos.v2.migrationcommon.activity.MigrationActivity;
import com.seltevo.bss.viettelpos.v2.posttopostupdate.activity.PostToPostDigitalContractActivity;
import com.seltevo.bss.viettelpos.v2.posttopostupdate.activity.PostToPostInformationLineActivity;
import com.seltevo.bss.viettelpos.v2.posttopostupdate.activity.PostToPostMigrationRequestActivity;
import com.seltevo.bss.viettelpos.v2.posttopostupdate.activity.PostToPostSearchLineActivity;
import com.seltevo.bss.viettelpos.v2.posttopostupdate.activity.PostToPostTownCenterActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import backoffice.PostpaidChanges;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * J15, the post-to-post update: drawer "Migrations" -> the change of a postpaid line's plan: the
 * line found behind the captcha, the populated centre and the consents, the new plan priced against
 * the Anypay balance, the request and the contract read, the customer's finger, the summary, the
 * total taken from the balance; and the refusals of the search and of a balance below the total.
 */
public class PostToPostUpdateTest extends FingerprintScreenTest {
    /**
     * The one line the back office knows; any other number, such as 987300999, is refused as not a
     * postpaid line of the operator.
     */
    private static final String ISDN = "987300100";
    /**
     * The customer's document number, registered with the print below.
     */
    private static final String DNI = "45678912";
    /**
     * Registered for the citizen in setUp and captured on the signing screen, so the capture
     * matches the customer of the line.
     */
    private static final byte[] FINGER = FakeReader.finger(5);

    /**
     * Kept in a field so the tests can read the line's plan and last change once the screens are
     * done.
     */
    private PostpaidChanges changes;

    @Before
    public void setUp() {
        changes = backOffice.postpaidChanges;
        ana.functionKeys.add("menu.channel.system");
        // Given beside the system key; openSearch expects the Migrations screen to list exactly
        // one item with the keys given here.
        ana.functionKeys.add("m.migration.post.to.post");
        // The areas are added under the back office's lock, and changed is called once all four
        // are in. Miraflores and San Isidro are both precincts of district A1501 in province A15,
        // and both of those are named Lima, so "Lima" matches both precincts.
        synchronized (backOffice) {
            backOffice.rows("area").add(row("area_code", "A15", "province", "15", "name", "Lima", "status", 1));
            backOffice.rows("area").add(row("area_code", "A1501", "parent_code", "A15", "province", "15",
                    "district", "1501", "name", "Lima", "status", 1));
            backOffice.rows("area").add(row("area_code", "A150122", "parent_code", "A1501", "province", "15",
                    "district", "1501", "precinct", "150122", "name", "Miraflores", "status", 1));
            backOffice.rows("area").add(row("area_code", "A150131", "parent_code", "A1501", "province", "15",
                    "district", "1501", "precinct", "150131", "name", "San Isidro", "status", 1));
            backOffice.changed("area");
        }
        // Only Miraflores has a populated centre; its code 150122001 is the ccpp expected among
        // the consents.
        backOffice.simRegistration.addTownCenter("A150122", "150122001", "Huaycan Alto", 1);
        backOffice.postpaid.addPlan("P1", "Postpaid 39.90", 39.90, 1);
        // P2 at 59.90 is the total: more than the 20.00 of the refusal, and leaving 40.10 of the
        // 100.00 in the change.
        backOffice.postpaid.addPlan("P2", "Postpaid 59.90", 59.90, 1);
        // The line starts on P1, so a finished change shows P2 and a refused one leaves P1.
        changes.addLine(ISDN, DNI, "Juan Perez", "P1", 0);
        changes.addReason("299984", "CHG", "Change of plan");
        backOffice.fingerprints.addCitizen(DNI, 7, 5, FINGER);
        backOffice.simRegistration.setAnypayBalance("ana", "100.00");
        // the phone: the permissions the finger's screen asks for are given
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void changesALinesPlanThroughItsDigitalContract() throws Exception {
        PostToPostSearchLineActivity search = openSearch();
        search(search, ISDN, captcha());
        // Continue is enabled only once the search has returned the line, so the name and plan are
        // read after the answer.
        waitFor(() -> search.findViewById(R.id.btnContinue).isEnabled());
        assertEquals("Juan Perez", text(search, R.id.tvName));
        assertEquals("P1", text(search, R.id.tvPlan));

        // the populated centre of the area, with coverage; both advertising consents given
        search.findViewById(R.id.btnContinue).performClick();
        PostToPostTownCenterActivity town = open(PostToPostTownCenterActivity.class, search);
        // Picked by the label the list offers, precinct first, while the field itself shows the
        // province first.
        chooseArea(town, "Miraflores, Lima, Lima");
        ((EditText) town.findViewById(R.id.center_text)).setText("Huaycan");
        // The typed text is replaced by the centre's full name, and coverage_image shows once
        // coverage is known, which the consents later store as coverage "1".
        waitFor(() -> "Huaycan Alto".equals(text(town, R.id.center_text))
                && town.findViewById(R.id.coverage_image).getVisibility() == View.VISIBLE);
        // Both advertising boxes are ticked, so both advertising fields read "1" at the end.
        click(town, R.id.checkBox_accept_receiveAdsFromSeltevo);
        click(town, R.id.checkBox_accept_receiveAdsFromOthers);
        town.findViewById(R.id.continue_button).performClick();

        // the plan P2 priced: its first month in advance
        PostToPostInformationLineActivity information = open(PostToPostInformationLineActivity.class, town);
        choosePlan(information);
        // The price of P2, 59.90, is expected without its trailing zero.
        assertEquals("59.9", text(information, R.id.tvTotal));
        // The balance is still the 100.00 of setUp, since nothing has been taken yet.
        assertEquals("Your Anypay balance: 100.00", text(information, R.id.inform_anypay_balance));
        information.findViewById(R.id.btnContinue).performClick();

        // the request and the contract, each read and confirmed
        PostToPostMigrationRequestActivity request = open(PostToPostMigrationRequestActivity.class, information);
        confirm(request);
        PostToPostDigitalContractActivity contract = open(PostToPostDigitalContractActivity.class, request);
        // The contract is confirmed the same way as the request, through the shared confirm
        // helper.
        confirm(contract);

        // signed with the customer's finger: the plan changes
        PostNewStep10Activity sign = open(PostNewStep10Activity.class, contract);
        waitFor(() -> sign.findViewById(R.id.button_left).isEnabled());
        capture(sign, R.id.button_left, FINGER);
        sign.findViewById(R.id.button_right).performClick();
        PostNewStep11Activity summary = open(PostNewStep11Activity.class, sign);
        assertEquals("Juan Perez", text(summary, R.id.tvNombre));
        assertEquals("Postpaid 59.90", text(summary, R.id.tvPlan));
        assertEquals(ISDN, text(summary, R.id.tvNumber));
        // The plan moved from P1 to P2 only after the finger was submitted.
        assertEquals("P2", changes.line(ISDN).productCode);
        PostpaidChanges.Change change = changes.lastChangeMade(ISDN);
        // Consents are filed under the trace code of the line's last change, so these belong to
        // the change just made.
        Map<String, String> consents = backOffice.postpaidChangesNew.consents(change.traceCode).fields;
        assertEquals("150122001", consents.get("ccpp"));
        assertEquals("1", consents.get("coverage"));
        assertEquals("1", consents.get("allowReceiveAdvertisingSeltevo"));
        assertEquals("1", consents.get("allowReceiveAdvertising"));
        // the total was taken from the Anypay balance: the line's information opened again shows what is left
        PostToPostInformationLineActivity again = Robolectric.buildActivity(PostToPostInformationLineActivity.class,
                information.getIntent()).setup().get();
        // The rebuilt screen loads the balance again, so the test waits for it: 100.00 minus 59.90
        // leaves 40.10.
        waitFor(() -> !text(again, R.id.inform_anypay_balance).isEmpty());
        assertEquals("Your Anypay balance: 40.10", text(again, R.id.inform_anypay_balance));
    }

    @Test
    public void loadsTheTownCentresOfAnAreaTypedToItsOnlyMatch() throws Exception {
        PostToPostSearchLineActivity search = openSearch();
        search(search, ISDN, captcha());
        waitFor(() -> search.findViewById(R.id.btnContinue).isEnabled());
        search.findViewById(R.id.btnContinue).performClick();
        PostToPostTownCenterActivity town = open(PostToPostTownCenterActivity.class, search);
        ((EditText) town.findViewById(R.id.area_auto_text_view)).setText("Miraflores");
        // "Miraflores" matches one area, so the field is completed to "Lima, Lima, Miraflores"
        // without any pick from the list, unlike in chooseArea.
        waitFor(() -> "Lima, Lima, Miraflores".equals(text(town, R.id.area_auto_text_view)));
        // Completing the area loads its populated centres, here the single one of setUp.
        waitFor(() -> ((AutoCompleteTextView) town.findViewById(R.id.center_text)).getAdapter().getCount() == 1);
        ((EditText) town.findViewById(R.id.center_text)).setText("Huaycan");
        // Typing the start of the centre's name is enough to have it completed to the full name.
        waitFor(() -> "Huaycan Alto".equals(text(town, R.id.center_text)));
    }

    @Test
    public void refusesAWrongCaptchaAnotherOperatorsNumberAndABalanceBelowTheTotal() throws Exception {
        PostToPostSearchLineActivity search = openSearch();
        // Appending "x" makes the input differ from the captcha whatever it is.
        assertEquals("The captcha is wrong", searchRefused(search, ISDN, captcha() + "x"));
        pressOk();
        // The captcha is valid here, so the refusal is the number's alone.
        assertEquals("The number 987300999 is not a postpaid line of the operator",
                searchRefused(search, "987300999", captcha()));
        pressOk();
        // After both refusals Continue stays disabled, so the flow cannot go on.
        assertFalse(search.findViewById(R.id.btnContinue).isEnabled());

        // found; the total of P2 is more than the balance
        backOffice.simRegistration.setAnypayBalance("ana", "20.00");
        // The balance was lowered before this search, so the plan screen loads 20.00.
        search(search, ISDN, captcha());
        waitFor(() -> search.findViewById(R.id.btnContinue).isEnabled());
        search.findViewById(R.id.btnContinue).performClick();
        PostToPostTownCenterActivity town = open(PostToPostTownCenterActivity.class, search);
        // Only an area is chosen, with no centre and no consents, and Continue still leads on, as
        // open asserts.
        chooseArea(town, "Miraflores, Lima, Lima");
        town.findViewById(R.id.continue_button).performClick();
        PostToPostInformationLineActivity information = open(PostToPostInformationLineActivity.class, town);
        choosePlan(information);
        // Continue reads the balance, so the test waits until 20.00 is shown; it is below the
        // 59.90 total.
        waitFor(() -> "Your Anypay balance: 20.00".equals(text(information, R.id.inform_anypay_balance)));
        assertEquals(information.getString(R.string.not_enough_anypay_balance),
                messageAfterClick(information.findViewById(R.id.btnContinue)));
        // Nothing was started after the refusal, and the line keeps P1.
        assertNull(shadowOf(information).getNextStartedActivity());
        assertEquals("P1", changes.line(ISDN).productCode);
    }

    // ---- the screens ------------------------------------------------------------------------

    /** Signs in, synchronises, drawer "Migrations", its post-to-post item: the search with its captcha. */
    private PostToPostSearchLineActivity openSearch() throws Exception {
        MainActivity main = openMainMenu("ana", "secret1");
        synchronise(main);
        ListView drawer = main.findViewById(R.id.left_drawer);
        int position = 0;
        // Items are matched by their label; the loop has no upper bound, so the item must be in
        // the drawer.
        while (!main.getString(R.string.title_migration).equals(drawer.getAdapter().getItem(position))) {
            position++;
        }
        drawer.performItemClick(null, position, position);
        // The Migrations item opens the list of migrations, from which the post-to-post change is
        // chosen.
        MigrationActivity migrations = open(MigrationActivity.class, main);
        RecyclerView items = migrations.findViewById(R.id.rcv_list_migration);
        // A RecyclerView creates its item views only when it is laid out, so it is measured and
        // laid out by hand at 1080 by 1920; otherwise findViewByPosition(0) would find no view to
        // click.
        items.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        items.layout(0, 0, 1080, 1920);
        // Exactly one migration is listed with the keys of setUp, and its view is the one clicked.
        assertEquals(1, items.getAdapter().getItemCount());
        items.getLayoutManager().findViewByPosition(0).performClick();
        PostToPostSearchLineActivity search = open(PostToPostSearchLineActivity.class, migrations);
        return search;
    }

    /** The captcha the screen shows, once the screen's background tasks handed over their answers. */
    private String captcha() throws Exception {
        // An empty task queued behind the screen's own tasks: AsyncTask.execute runs tasks one
        // after another, so once this one has finished the earlier ones have too, and the back
        // office holds the captcha the screen asked for.
        AsyncTask<Void, Void, Void> last = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                return null;
            }
        }.execute();
        waitFor(() -> last.getStatus() == AsyncTask.Status.FINISHED);
        return backOffice.recharges.captcha("ana");
    }

    private static void search(PostToPostSearchLineActivity search, String isdn, String captcha) {
        ((EditText) search.findViewById(R.id.edIsdn)).setText(isdn);
        ((EditText) search.findViewById(R.id.edCapchaText)).setText(captcha);
        // The answer arrives later, so callers wait on Continue before reading the line.
        search.findViewById(R.id.btnSearch).performClick();
    }

    private String searchRefused(PostToPostSearchLineActivity search, String isdn, String captcha) throws Exception {
        ((EditText) search.findViewById(R.id.edIsdn)).setText(isdn);
        ((EditText) search.findViewById(R.id.edCapchaText)).setText(captcha);
        // Used for the refusals: returns the message the click brings up, trimmed.
        return messageAfterClick(search.findViewById(R.id.btnSearch)).trim();
    }

    /** Part of the area's name typed; of the areas offered, the one named is picked. */
    private static void chooseArea(PostToPostTownCenterActivity town, String name) throws Exception {
        AutoCompleteTextView area = town.findViewById(R.id.area_auto_text_view);
        area.setText("Lima");
        // "Lima" matches both precincts of setUp, so the wait is for two offers.
        waitFor(() -> area.getAdapter().getCount() == 2);
        int position = 0;
        // Offers are compared by their toString, the label the list shows; the loop has no bound,
        // so the name must be among them.
        while (!name.equals(area.getAdapter().getItem(position).toString())) {
            position++;
        }
        // The item click listener is called directly, with no views and the position as the id, as
        // a pick from the dropdown would do.
        area.getOnItemClickListener().onItemClick(null, null, position, position);
        // Idling runs the work the pick posted, such as loading the area's centres.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first plan other than the line's; waits for its price. */
    private static void choosePlan(PostToPostInformationLineActivity information) throws Exception {
        Spinner plans = information.findViewById(R.id.spinner_plan);
        // Waits until both plans of setUp have loaded; index 1 is then chosen, and later
        // assertions on P2 show it is the plan other than P1.
        waitFor(() -> plans.getCount() == 2);
        plans.setSelection(1);
        // Continue becomes enabled once the chosen plan has been priced.
        waitFor(() -> information.findViewById(R.id.btnContinue).isEnabled());
    }

    /** The document loaded, its confirmation ticked, Continue. */
    private static void confirm(Activity document) throws Exception {
        CheckBox confirmation = document.findViewById(R.id.confirm_checkbox);
        // Shared by the request and the contract: the box is enabled once the document has loaded.
        waitFor(confirmation::isEnabled);
        confirmation.setChecked(true);
        document.findViewById(R.id.btnAcceptContract).performClick();
    }

    private static <T extends Activity> T open(Class<T> type, Activity from) throws Exception {
        Intent next = waitForNextActivity(from);
        // The class check fails the test at the first screen that comes out of order.
        assertEquals(type.getName(), next.getComponent().getClassName());
        // setup creates, starts and resumes the activity; idling the main looper then runs what it
        // posted while starting.
        T screen = Robolectric.buildActivity(type, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        // Idling runs the work the click posted before the next assertion reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity screen, int id) {
        // Also serves the EditText and AutoCompleteTextView fields, both of which are TextViews.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
