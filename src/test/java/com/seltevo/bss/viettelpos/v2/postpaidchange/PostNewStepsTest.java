/*
 * Drives the step-by-step plan change of one postpaid line through its screens under Robolectric,
 * against the fake back office that FingerprintScreenTest provides. setUp seeds the fixtures both
 * tests rely on: a three-level area tree, one populated centre, two plans, the line on P1 with its
 * customer's print, and a balance of 100.00. The open helper builds each screen from the intent
 * the previous screen started, after checking its class, so the calls in a test follow the order
 * of the screens. After the flow, the test reads the back office for the plan, the consents and
 * the balance the change left.
 */
package com.seltevo.bss.viettelpos.v2.postpaidchange;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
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
import com.seltevo.bss.viettelpos.v2.migratepostnew.step1.PostNewStep1Activity;
import com.seltevo.bss.viettelpos.v2.migratepostnew.step10.PostNewStep10Activity;
import com.seltevo.bss.viettelpos.v2.migratepostnew.step11.PostNewStep11Activity;
import com.seltevo.bss.viettelpos.v2.migratepostnew.step2.PostNewStep2Activity;
import com.seltevo.bss.viettelpos.v2.migratepostnew.step3.PostNewStep3Activity;
import com.seltevo.bss.viettelpos.v2.migratepostnew.step4.PostNewStep4Activity;
import com.seltevo.bss.viettelpos.v2.migratepostnew.step5.PostNewStep5Activity;
import com.seltevo.bss.viettelpos.v2.migratepostnew.step8.PostNewStep8Activity;
import com.seltevo.bss.viettelpos.v2.migratepostnew.step9.PostNewStep9Activity;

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
 * J15, the step-by-step change of a postpaid line's plan from the drawer: the line found behind
 * the captcha (1), the new plan priced (2), the policy agreed (3), the customer's finger (4), the
 * request read (5), the populated centre and the consents (8), the contract read (9), the
 * customer's finger again and the change (10), the summary (11), the total taken from the Anypay
 * balance; and the refusals of a wrong captcha and of a balance below the total.
 */
public class PostNewStepsTest extends FingerprintScreenTest {
    /**
     * The line searched for in step 1, which the summary must show unchanged.
     */
    private static final String ISDN = "987300200";
    /**
     * An eight-digit document number; step 1 shows only its last three digits, so "DNI *****913"
     * is expected.
     */
    private static final String DNI = "45678913";
    /**
     * Registered for the citizen in setUp and captured on both finger screens, so each capture
     * matches the customer of the line.
     */
    private static final byte[] FINGER = FakeReader.finger(6);

    /**
     * Kept in a field because both tests read the line's plan and its last change from it once the
     * screens are done.
     */
    private PostpaidChanges changes;

    @Before
    public void setUp() {
        changes = backOffice.postpaidChanges;
        ana.functionKeys.add("menu.channel.system");
        // The rows are added while holding the back office's lock, and changed is called only
        // after all three are in, so code that synchronises on it sees the whole tree or none of
        // it. Through parent_code the rows nest as Lima (A15), then Lima (A1501), then Miraflores
        // (A150122), which step 8 shows as "Lima, Lima, Miraflores".
        synchronized (backOffice) {
            backOffice.rows("area").add(row("area_code", "A15", "province", "15", "name", "Lima", "status", 1));
            backOffice.rows("area").add(row("area_code", "A1501", "parent_code", "A15", "province", "15",
                    "district", "1501", "name", "Lima", "status", 1));
            backOffice.rows("area").add(row("area_code", "A150122", "parent_code", "A1501", "province", "15",
                    "district", "1501", "precinct", "150122", "name", "Miraflores", "status", 1));
            backOffice.changed("area");
        }
        // Miraflores's only populated centre, so the centre list of step 8 holds one entry, and
        // its code 150122001 is the ccpp expected among the consents.
        backOffice.simRegistration.addTownCenter("A150122", "150122001", "Huaycan Alto", 1);
        // Two plans give the spinner of step 2 two entries; P2 at 59.90 is the total the change
        // takes from the balance.
        backOffice.postpaid.addPlan("P1", "Postpaid 39.90", 39.90, 1);
        backOffice.postpaid.addPlan("P2", "Postpaid 59.90", 59.90, 1);
        // The line starts on P1, so a finished change shows P2 and a refused one leaves P1.
        changes.addLine(ISDN, DNI, "Rosa Quispe", "P1", 0);
        changes.addReason("299984", "CHG", "Change of plan");
        backOffice.fingerprints.addCitizen(DNI, 2, 7, FINGER);
        // 100.00 leaves 40.10 once the 59.90 of P2 is taken, the figure step 2 shows when built
        // again.
        backOffice.simRegistration.setAnypayBalance("ana", "100.00");
        // the phone: the permissions the finger's screens ask for are given
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void changesALinesPlanStepByStepThroughToItsSummary() throws Exception {
        PostNewStep1Activity step1 = openStep1();
        search(step1, captcha());
        // Convert becomes enabled once the search has returned the line, so waiting on it puts the
        // reads of the name, document and plan after the answer.
        waitFor(() -> step1.findViewById(R.id.btnConvertToPostpaid).isEnabled());
        assertEquals("Rosa Quispe", text(step1, R.id.tvName));
        assertEquals("DNI *****913", text(step1, R.id.tvRucDni));
        assertEquals("P1", text(step1, R.id.tvPlan));
        step1.findViewById(R.id.btnConvertToPostpaid).performClick();

        PostNewStep2Activity step2 = open(PostNewStep2Activity.class, step1);
        choosePlan(step2);
        // The price of P2, 59.90, is expected without its trailing zero.
        assertEquals("59.9", text(step2, R.id.tvTotal));
        step2.findViewById(R.id.btnContinue).performClick();

        PostNewStep3Activity step3 = open(PostNewStep3Activity.class, step2);
        CheckBox agreed = step3.findViewById(R.id.checkBox);
        // The checkbox is enabled once the policy has loaded; Continue stays disabled until the
        // box is ticked, which is checked before ticking it.
        waitFor(agreed::isEnabled);
        assertFalse(step3.findViewById(R.id.btnContinue).isEnabled());
        agreed.setChecked(true);
        step3.findViewById(R.id.btnContinue).performClick();

        PostNewStep4Activity step4 = open(PostNewStep4Activity.class, step3);
        finger(step4);
        // Submitting the finger on step 4 leads straight to step 5, the request, which is
        // confirmed the same way as a contract.
        PostNewStep5Activity step5 = open(PostNewStep5Activity.class, step4);
        confirm(step5);

        // the area, its populated centre (covered) and the three yes/no answers
        PostNewStep8Activity step8 = open(PostNewStep8Activity.class, step5);
        ((EditText) step8.findViewById(R.id.area_auto_text_view)).setText("Mira");
        // Typing part of a name is enough here: the field is completed to the full name, province
        // first.
        waitFor(() -> "Lima, Lima, Miraflores".equals(text(step8, R.id.area_auto_text_view)));
        AutoCompleteTextView center = step8.findViewById(R.id.popTextView);
        waitFor(() -> center.getAdapter().getCount() == 1); // the area's populated centres
        center.setText("Huaycan");
        // The wait covers both the centre's full name and the coverage title, so the test does not
        // go on before coverage is shown; the consents later store it as coverage "1".
        waitFor(() -> "Huaycan Alto".equals(text(step8, R.id.popTextView))
                && step8.getString(R.string.has_connection).equals(text(step8, R.id.tv_has_coverage_title)));
        // These clicks become the consents read at the end: the first stores
        // allowReceiveAdvertisingSeltevo "1", the refusal of other advertising stores
        // allowReceiveAdvertising "0", and the third stores chargeNotice "1".
        click(step8, R.id.checkBoxAcceptReceive_Ads);
        click(step8, R.id.checkBoxNotAcceptReceive_Other);
        click(step8, R.id.checkBoxAcceptReceive_Service);
        step8.findViewById(R.id.btnContinue).performClick();

        PostNewStep9Activity step9 = open(PostNewStep9Activity.class, step8);
        // Accept is enabled only once the contract has loaded.
        waitFor(() -> step9.findViewById(R.id.btnAcceptContract).isEnabled());
        step9.findViewById(R.id.btnAcceptContract).performClick();
        PostNewStep10Activity step10 = open(PostNewStep10Activity.class, step9);
        // Step 10 takes the same finger again, and its submission makes the change, so the back
        // office is read only after step 11 has opened.
        finger(step10);

        PostNewStep11Activity step11 = open(PostNewStep11Activity.class, step10);
        assertEquals("Rosa Quispe", text(step11, R.id.tvNombre));
        assertEquals(DNI, text(step11, R.id.tvDni));
        assertEquals(ISDN, text(step11, R.id.tvNumber));
        assertEquals("Postpaid 59.90", text(step11, R.id.tvPlan));
        assertEquals("P2", changes.line(ISDN).productCode);
        // Consents are filed under the trace code of the line's last change, so these belong to
        // the change just made.
        Map<String, String> consents = backOffice.postpaidChangesNew.consents(changes.lastChangeMade(ISDN).traceCode).fields;
        assertEquals("150122001", consents.get("ccpp"));
        assertEquals("1", consents.get("coverage"));
        assertEquals("1", consents.get("allowReceiveAdvertisingSeltevo"));
        assertEquals("0", consents.get("allowReceiveAdvertising"));
        assertEquals("1", consents.get("chargeNotice"));
        // the total was taken from the Anypay balance: step 2 opened again shows what is left
        PostNewStep2Activity again = Robolectric.buildActivity(PostNewStep2Activity.class, step2.getIntent()).setup().get();
        // The rebuilt screen loads the balance again, so the test waits for it: 100.00 minus 59.90
        // leaves 40.10.
        waitFor(() -> !text(again, R.id.inform_anypay_balance).isEmpty());
        assertEquals("Your Anypay balance: 40.10", text(again, R.id.inform_anypay_balance));

        step11.findViewById(R.id.btnContinue).performClick();
        // Continue on the summary returns to the main menu.
        assertEquals(MainActivity.class.getName(), waitForNextActivity(step11).getComponent().getClassName());
    }

    @Test
    public void refusesAWrongCaptchaAndABalanceBelowTheTotal() throws Exception {
        PostNewStep1Activity step1 = openStep1();
        ((EditText) step1.findViewById(R.id.edIsdn)).setText(ISDN);
        ((EditText) step1.findViewById(R.id.edCapchaText)).setText(captcha() + "x");
        // Appending "x" makes the input differ from the captcha whatever it is; the message is
        // compared trimmed.
        assertEquals("The captcha is wrong", messageAfterClick(step1.findViewById(R.id.btnSearch)).trim());
        // The dialog is dismissed before the screen is used again.
        pressOk();
        assertFalse(step1.findViewById(R.id.btnConvertToPostpaid).isEnabled());

        // Lowered before the new search, so step 2 loads 59.89, one cent short of the 59.90 total.
        backOffice.simRegistration.setAnypayBalance("ana", "59.89");
        // A fresh captcha is read, since the refused search is followed by another one.
        search(step1, captcha());
        waitFor(() -> step1.findViewById(R.id.btnConvertToPostpaid).isEnabled());
        step1.findViewById(R.id.btnConvertToPostpaid).performClick();
        PostNewStep2Activity step2 = open(PostNewStep2Activity.class, step1);
        choosePlan(step2);
        waitFor(() -> "Your Anypay balance: 59.89".equals(text(step2, R.id.inform_anypay_balance)));
        assertEquals(step2.getString(R.string.not_enough_anypay_balance), messageAfterClick(step2.findViewById(R.id.btnContinue)));
        // Nothing was started after the refusal, and the line keeps P1.
        assertNull(shadowOf(step2).getNextStartedActivity());
        assertEquals("P1", changes.line(ISDN).productCode);
    }

    // ---- the steps --------------------------------------------------------------------------

    /** Signs in, synchronises, and opens "Change postpaid plan (step by step)" from the drawer. */
    private PostNewStep1Activity openStep1() throws Exception {
        MainActivity main = openMainMenu("ana", "secret1");
        synchronise(main);
        ListView drawer = main.findViewById(R.id.left_drawer);
        int position = 0;
        // Items are matched by their label; the loop has no upper bound, so the item must be in
        // the drawer.
        while (!main.getString(R.string.post_new_menu).equals(drawer.getAdapter().getItem(position))) {
            position++;
        }
        // The click passes no view and uses the position as the id.
        drawer.performItemClick(null, position, position);
        return open(PostNewStep1Activity.class, main);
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

    private static void search(PostNewStep1Activity step1, String captcha) {
        ((EditText) step1.findViewById(R.id.edIsdn)).setText(ISDN);
        ((EditText) step1.findViewById(R.id.edCapchaText)).setText(captcha);
        // The answer arrives later, so callers wait on the Convert button before reading anything.
        step1.findViewById(R.id.btnSearch).performClick();
    }

    /** The first plan other than the line's; waits for its price. */
    private static void choosePlan(PostNewStep2Activity step2) throws Exception {
        Spinner plans = step2.findViewById(R.id.spinner_plan);
        // Waits until both plans of setUp have loaded; index 1 is then chosen, and later
        // assertions on P2 show it is the plan other than P1.
        waitFor(() -> plans.getCount() == 2);
        plans.setSelection(1);
        // Continue becomes enabled once the chosen plan has been priced.
        waitFor(() -> step2.findViewById(R.id.btnContinue).isEnabled());
        // Continue reads the balance, which loads beside the plans
        waitFor(() -> !text(step2, R.id.inform_anypay_balance).isEmpty());
    }

    /** The customer's finger, of the document of step 1, captured and submitted. */
    private void finger(Activity step) throws Exception {
        // The left button captures once the screen is ready; the right one submits the captured
        // print.
        waitFor(() -> step.findViewById(R.id.button_left).isEnabled());
        capture(step, R.id.button_left, FINGER);
        step.findViewById(R.id.button_right).performClick();
    }

    /** The document loaded, its confirmation ticked, Continue. */
    private static void confirm(Activity document) throws Exception {
        CheckBox confirmation = document.findViewById(R.id.confirm_checkbox);
        waitFor(confirmation::isEnabled);
        confirmation.setChecked(true);
        document.findViewById(R.id.btnAcceptContract).performClick();
    }

    private static <T extends Activity> T open(Class<T> type, Activity from) throws Exception {
        // The class check fails the test at the first screen that comes out of order.
        Intent next = waitForNextActivity(from);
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
