/*
 * Tests the Chargeable, Infrastructure and Work entries of the main menu and the five entries of
 * the work grid: which fragment each opens and what its list or spinner loads from the back
 * office. It also covers three flows: sending a market criterion value, marking a synchronised
 * task done, and assigning a task to a staff member and then seeing it on their route. openWork
 * finds a grid entry by its Manager name through workEntries and taps it. loaded waits for the
 * adapter, and items renders each item with String.valueOf, so the expected strings are the items'
 * toString. Tasks reach the phone only through synchronise, so the task tests stage rows and
 * synchronise before opening the work screen.
 */
package com.seltevo.bss.viettelpos.v2.menus;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.seltevo.bss.viettelpos.v2.AppTest;
import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.charge.fragments.ChargeManagerFragment;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.infrastructure.fragments.InfrastructureManagerFragment;
import com.seltevo.bss.viettelpos.v2.main.activities.MainActivity;
import com.seltevo.bss.viettelpos.v2.main.object.Manager;
import com.seltevo.bss.viettelpos.v2.work.fragments.CriteriaFragment;
import com.seltevo.bss.viettelpos.v2.work.fragments.JobManagerFragment;
import com.seltevo.bss.viettelpos.v2.work.fragments.ListChannelFromNotiFragment;
import com.seltevo.bss.viettelpos.v2.work.fragments.ListStaffJobAssignmentFragment;
import com.seltevo.bss.viettelpos.v2.work.fragments.UpdateWorkFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Home -> Chargeable, Infrastructure and Work, and the work menu's entries. */
public class WorkMenusTest extends AppTest {
    /**
     * The work menu key followed by one function key per work entry; tests give all of them or
     * only the ones they use.
     */
    private static final String[] WORK_KEYS = {"menu.channel.job", "work_collect_info", "work_communication",
            "work_update", "work_assign_task", "work_task_road"};

    @Test
    public void eachChargeInfrastructureAndWorkEntryOpensItsScreen() throws Exception {
        // addUser hands back the user, whose functionKeys list is extended so the same user holds
        // the charge, infrastructure and all work keys.
        backOffice.addUser("pedro", "secret1", "menu.channel.chargeable", "menu.channel.infrastructure").functionKeys
                .addAll(Arrays.asList(WORK_KEYS));
        backOffice.work.addCriterion("Competitor SIM price");
        // Two notifications with the same title, the second marked done, listed as "code - name:
        // title" with " (done)" added for the finished one.
        backOffice.work.addChannelNoti("pedro", "New plan", "CH01", "Kiosk A", false);
        backOffice.work.addChannelNoti("pedro", "New plan", "CH02", "Kiosk B", true);
        backOffice.work.addStaff("pedro", 2001, "EMP1", "Juan");
        MainActivity main = openMainMenu("pedro", "secret1");

        assertTrue(openEntry(main, "Chargeable") instanceof ChargeManagerFragment);
        assertEquals("Chargeable", title(main));
        back(main);
        assertTrue(openEntry(main, "Infrastructure") instanceof InfrastructureManagerFragment);
        assertEquals("Infrastructure", title(main));
        back(main);
        assertTrue(openEntry(main, "Work") instanceof JobManagerFragment);
        // The five entries in the order the grid shows them, matching the five function keys.
        assertEquals(Arrays.asList("Collect market information", "Policy communication", "Update work", "Assign work",
                "View routes"), workEntries(main));

        assertWorkEntry(main, "Collect market information", CriteriaFragment.class, R.id.spnCriteria,
                "Competitor SIM price");
        assertWorkEntry(main, "Policy communication", ListChannelFromNotiFragment.class, R.id.lvWork,
                "CH01 - Kiosk A: New plan", "CH02 - Kiosk B: New plan (done)");
        assertWorkEntry(main, "Update work", UpdateWorkFragment.class, R.id.lvWork); // no task synchronised yet
        assertWorkEntry(main, "Assign work", ListStaffJobAssignmentFragment.class, R.id.lvWork, "EMP1 - Juan");
        // Both entries open the same fragment type and list the same staff member.
        assertWorkEntry(main, "View routes", ListStaffJobAssignmentFragment.class, R.id.lvWork, "EMP1 - Juan");
        // Each assertWorkEntry ends with back, so the work menu and its title are shown again.
        assertEquals("Work", title(main));
    }

    @Test
    public void marketInformationNeedsAValueIsStoredWhenSentAndAnExpiredSessionGoesBackToSignIn() throws Exception {
        backOffice.addUser("pedro", "secret1", WORK_KEYS);
        long criterion = backOffice.work.addCriterion("Competitor SIM price");
        MainActivity main = openMainMenu("pedro", "secret1");
        openEntry(main, "Work");
        openWork(main, "Collect market information");
        // Waiting for the spinner means the criterion is loaded before send is tried.
        loaded(main, R.id.spnCriteria);

        View send = main.findViewById(R.id.btnSendCriteria);
        // An empty value is refused on the phone, so nothing reaches the back office, as the next
        // line checks.
        assertEquals("Fill in every field", messageAfterClick(send));
        assertNull(backOffice.work.collected("pedro", criterion));
        // Dismissed so the next messageAfterClick reads a fresh dialog.
        pressOk();

        ((EditText) main.findViewById(R.id.edtCriteriaValue)).setText("12 soles");
        assertEquals("The information was sent", messageAfterClick(send));
        assertEquals("12 soles", backOffice.work.collected("pedro", criterion));
        pressOk();

        Session.token = "expired"; // a session the back office no longer knows
        ((EditText) main.findViewById(R.id.edtCriteriaValue)).setText("13 soles");
        assertEquals("Your session has expired, please sign in again", messageAfterClick(send));
        assertBackToSignIn(main);
        // Still the first value: the send refused for the expired session stored nothing.
        assertEquals("12 soles", backOffice.work.collected("pedro", criterion));
    }

    @Test
    public void aSynchronisedTaskIsMarkedDoneAtTheBackOfficeAndOnThePhone() throws Exception {
        // The user's own staffId is used on the road row, so the task is the signed-in user's own.
        long staffId = backOffice.addUser("pedro", "secret1", "menu.channel.job", "menu.channel.system", "work_update").staffId;
        addVisitTask();
        synchronized (backOffice) {
            // Road row 11 links task 3 to the user with progress 1, shown as "to do"; marking it
            // done turns progress into 2.
            backOffice.rows("task_road").add(row("task_road_id", 11, "task_id", 3, "staff_id", staffId,
                    "object_id", null, "progress", 1, "status", 1));
            backOffice.changed("task_road");
        }
        MainActivity main = openMainMenu("pedro", "secret1");
        // The Update work list is read after synchronisation, which is what brings the task and
        // its road row to the phone.
        synchronise(main);
        openEntry(main, "Work");
        ListView tasks = openWork(main, "Update work").getView().findViewById(R.id.lvWork);
        assertEquals(Arrays.asList("Visit: to do"), loaded(main, R.id.lvWork));

        // Tapping row 0 (no view is needed) and answering OK sends the update.
        tasks.performItemClick(null, 0, 0);
        pressOk();

        // The list is refreshed asynchronously, so the wait compares the item texts rather than an
        // adapter reference.
        waitFor(() -> Arrays.asList("Visit: done").equals(items(tasks.getAdapter())));
        // The back office row moves from progress 1 to 2, stored as a long.
        assertEquals(2L, backOffice.rows("task_road").get(0).get("progress"));
        back(main);
        // Reopening the entry reloads the list from the phone, proving the change was kept
        // locally.
        openWork(main, "Update work");
        assertEquals(Arrays.asList("Visit: done"), loaded(main, R.id.lvWork)); // kept on the phone
    }

    @Test
    public void aTaskAssignedToAStaffMemberShowsOnTheirRoute() throws Exception {
        backOffice.addUser("pedro", "secret1", "menu.channel.job", "menu.channel.system", "work_assign_task",
                "work_task_road");
        // Staff id 2001 is the member the task is assigned to below.
        backOffice.work.addStaff("pedro", 2001, "EMP1", "Juan");
        addVisitTask();
        MainActivity main = openMainMenu("pedro", "secret1");
        synchronise(main);
        openEntry(main, "Work");
        openWork(main, "Assign work");
        loaded(main, R.id.lvWork);

        ((ListView) main.findViewById(R.id.lvWork)).performItemClick(null, 0, 0);
        // Tapping the staff row opens an AlertDialog listing the synchronised tasks; tapping its
        // first row assigns that task.
        AlertDialog tasks = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(Arrays.asList("Visit"), items(tasks.getListView().getAdapter()));
        tasks.getListView().performItemClick(null, 0, 0);
        // Given the task dialog, waitForDialogMessage yields the message of the dialog that
        // follows it.
        assertEquals("The task was assigned", waitForDialogMessage(tasks));
        // The road row now carries the tapped member's id 2001.
        assertEquals(2001L, backOffice.rows("task_road").get(0).get("staff_id"));
        pressOk();

        back(main);
        openWork(main, "View routes");
        loaded(main, R.id.lvWork);
        // Remembered so the wait below can tell the route dialog from the earlier assignment
        // dialogs.
        Dialog before = ShadowDialog.getLatestDialog();
        ((ListView) main.findViewById(R.id.lvWork)).performItemClick(null, 0, 0);
        // The route dialog appears only after the back office answers, so the wait needs a new
        // dialog that is an AlertDialog with a list.
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ((AlertDialog) ShadowDialog.getLatestDialog()).getListView() != null);
        assertEquals(Arrays.asList("Visit: to do"), // a task given at no channel
                items(((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter()));
    }

    /** The back office's task 3, "Visit", which the synchronisation brings to the phone. */
    private void addVisitTask() {
        synchronized (backOffice) {
            backOffice.rows("task").add(row("task_id", 3, "task_type_id", 10, "name", "Visit", "status", 1));
            backOffice.changed("task");
        }
    }

    /** Opens the work menu's entry: its screen and the rows its list (or spinner) loads; then back to the menu. */
    private static void assertWorkEntry(MainActivity main, String title, Class<? extends Fragment> screen, int listId,
                                        String... rows) throws Exception {
        // The title is the assertion message, so a failure names the entry.
        assertTrue(title, screen.isInstance(openWork(main, title)));
        assertEquals(Arrays.asList(rows), loaded(main, listId));
        back(main);
    }

    /** Taps the work menu's entry of that title and hands back its screen. */
    private static Fragment openWork(MainActivity main, String title) {
        // Looked up in the shown fragment's view, so only the current screen's grid is used.
        GridView grid = shown(main).getView().findViewById(R.id.lvJobManager);
        int position = workEntries(main).indexOf(title);
        if (position < 0) {
            // An absent title fails the test instead of tapping position -1.
            fail("no work entry " + title);
        }
        // The adapter's own view for the position stands in as the tapped view; idling then runs
        // the fragment change so shown returns the new screen.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        shadowOf(Looper.getMainLooper()).idle();
        return shown(main);
    }

    private static List<String> workEntries(MainActivity main) {
        GridView grid = shown(main).getView().findViewById(R.id.lvJobManager);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Every grid item is a Manager, and its name is the entry's title.
            titles.add(((Manager) grid.getAdapter().getItem(i)).getName());
        }
        return titles;
    }

    /** Waits for the list (or spinner) of the shown screen to get the back office's rows, and hands them back. */
    private static List<String> loaded(MainActivity main, int id) throws Exception {
        // AdapterView covers both the ListView and the Spinner screens.
        AdapterView<?> list = main.findViewById(id);
        waitFor(() -> list.getAdapter() != null);
        return items(list.getAdapter());
    }

    private static List<String> items(Adapter adapter) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // String.valueOf renders a null item as "null" and anything else through toString.
            items.add(String.valueOf(adapter.getItem(i)));
        }
        return items;
    }

    private static String title(MainActivity main) {
        // The title lives in the action bar's custom view, not in the standard title.
        return ((TextView) main.getSupportActionBar().getCustomView().findViewById(R.id.txtNameActionbar)).getText().toString();
    }

}
