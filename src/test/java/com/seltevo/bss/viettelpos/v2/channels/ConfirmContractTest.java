/*
 * Tests the contract confirmation screens end to end under Robolectric against the test back
 * office. Each test signs in as ana, reaches the search screen through the main menu's drawer,
 * searches a DNI and, where needed, opens the first row's contract screen. The stored contract is
 * read from the back office to check what the screens show and what a confirmation changed. It is
 * also changed directly, underneath the app, to see how the app reacts to a contract that no
 * longer waits. The helpers build each next activity from the intent the previous screen recorded,
 * and they lay out the list by hand before reading its rows.
 */
package com.seltevo.bss.viettelpos.v2.channels;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.seltevo.bss.viettelpos.v2.AppTest;
import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.confirmcontract.step1_search.SearchContractActivity;
import com.seltevo.bss.viettelpos.v2.confirmcontract.step2_viewcontract.SearchContractStep2Activity;
import com.seltevo.bss.viettelpos.v2.main.activities.MainActivity;
import com.seltevo.bss.viettelpos.v2.sim.FullScannerActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import backoffice.Channels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J33 from the main menu's drawer ("Confirm contracts"): the subscribers of a customer's DNI whose
 * contract waits are listed; one opens its contract, which the staff member confirms.
 */
public class ConfirmContractTest extends AppTest {
    /**
     * Every test searches this DNI. The contract added before each test belongs to it, and the
     * scanner test expects exactly these digits once the scanned text is stripped.
     */
    private static final String DNI = "12345678";
    /**
     * The subscriber id that addPendingContract returns; channels.contract uses it to read or
     * change the stored contract.
     */
    private String subId;

    /**
     * Runs before each test: it adds the user the open helper signs in with and one contract,
     * waiting for confirmation, for DNI.
     */
    @Before
    public void setUpContract() {
        backOffice.addUser("ana", "secret1");
        subId = backOffice.channels.addPendingContract(DNI, "Ana Perez", "51987654321", "PLAN1");
    }

    @Test
    public void aPendingContractIsConfirmed() throws Exception {
        SearchContractActivity search = open();
        RecyclerView rows = search(search, DNI);
        // Each row shows the customer, the status text, the number and the plan code of one
        // contract.
        assertEquals("Ana Perez", text(row(rows, 0), R.id.tvItemCusName));
        assertEquals("Waiting for confirmation", text(row(rows, 0), R.id.tvItemStatus));
        assertEquals("51987654321", text(row(rows, 0), R.id.tvItemIsdn));
        assertEquals("PLAN1", text(row(rows, 0), R.id.tvItemActionType));
        // After a search that found rows, the screen is expected to show the DNI field empty.
        assertEquals("", text(search, R.id.etDni));

        SearchContractStep2Activity contract = openContract(search, rows);
        // The contract is read once, before confirming; the later checks of status and confirmedBy
        // read this same reference.
        Channels.PendingContract stored = backOffice.channels.contract(subId);
        assertEquals(DNI, text(contract, R.id.tv_contract_dni));
        assertEquals(stored.contractId, text(contract, R.id.tv_contract_id));
        // The link is the back office's base URL, then "/contracts/", the contract id and ".pdf".
        // For example, a contractId of C1 gives url() + "/contracts/C1.pdf".
        assertEquals(backOffice.url() + "/contracts/" + stored.contractId + ".pdf", text(contract, R.id.tv_contract_link));

        assertEquals("The contract is confirmed", messageAfterClick(contract.findViewById(R.id.btn_confirm_contract)));
        // A status of "2" marks a confirmed contract; the search test sets "2" and then sees the
        // row read "Confirmed".
        assertEquals("2", stored.status);
        assertEquals("ana", stored.confirmedBy);
        // The screen finishes only after its message has been dismissed with OK.
        pressOk();
        assertTrue(contract.isFinishing());
    }

    @Test
    public void theSearchNeedsAKnownDniAndOpensOnlyWaitingContracts() throws Exception {
        SearchContractActivity search = open();
        // With the DNI field empty, the search stops at a message.
        assertEquals("Enter the RUC/DNI", messageAfterClick(search.findViewById(R.id.btnSearch)));

        ((EditText) search.findViewById(R.id.etDni)).setText("87654321");
        search.findViewById(R.id.btnSearch).performClick();
        // The search answers asynchronously, so the test polls. A DNI with no contracts shows the
        // noResult view instead of rows.
        waitFor(() -> search.findViewById(R.id.noResult).getVisibility() == View.VISIBLE);
        assertEquals("No data", text(search, R.id.noResult));

        // the DNI comes from the scanner too, its digits only
        search.findViewById(R.id.ivBarcode).performClick();
        // Drains the main looper so that the click's startActivity is recorded before the test
        // reads it.
        shadowOf(Looper.getMainLooper()).idle();
        Intent scan = shadowOf(search).getNextStartedActivity();
        assertEquals(FullScannerActivity.class.getName(), scan.getComponent().getClassName());
        // Returns the scanner's result by hand, as if FullScannerActivity had finished. Only the
        // digits are kept, so "DNI 1234-5678" lands in the field as 12345678.
        shadowOf(search).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra("RESULT_ACTIVITY_IMEI_HANDSET", "DNI 1234-5678"));
        assertEquals(DNI, text(search, R.id.etDni));

        // a contract confirmed already is listed as such, and a tap opens nothing
        backOffice.channels.contract(subId).status = "2";
        // Searching again reloads the rows from the back office, which now hold the status just
        // set.
        search.findViewById(R.id.btnSearch).performClick();
        RecyclerView rows = rows(search);
        assertEquals(View.GONE, search.findViewById(R.id.noResult).getVisibility());
        assertEquals("Confirmed", text(row(rows, 0), R.id.tvItemStatus));
        row(rows, 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A null here means the tap on a confirmed row started no activity.
        assertNull(shadowOf(search).getNextStartedActivity());
    }

    @Test
    public void aContractConfirmedMeanwhileIsRefused() throws Exception {
        SearchContractActivity search = open();
        SearchContractStep2Activity contract = openContract(search, search(search, DNI));
        // The status changes after the contract screen has opened, so the screen still offers the
        // confirmation and the back office has to refuse it.
        backOffice.channels.contract(subId).status = "3"; // cancelled in the back office
        assertEquals("The contract does not wait for confirmation",
                messageAfterClick(contract.findViewById(R.id.btn_confirm_contract)));
        assertEquals("3", backOffice.channels.contract(subId).status);
        // Unlike a successful confirmation, a refusal leaves the contract screen open.
        assertFalse(contract.isFinishing());
    }

    @Test
    public void anExpiredSessionGoesBackToSignIn() throws Exception {
        SearchContractActivity search = open();
        ((EditText) search.findViewById(R.id.etDni)).setText(DNI);
        // Session.token is static, shared state; replacing it makes the next request carry a token
        // the back office does not know.
        Session.token = "expired"; // a session the back office no longer knows
        assertEquals("Your session has expired, please sign in again",
                messageAfterClick(search.findViewById(R.id.btnSearch)));
        assertBackToSignIn(search);
    }

    // ---- helpers -------------------------------------------------------------------------

    /** Signs in as ana and opens the drawer's "Confirm contracts". */
    private SearchContractActivity open() throws Exception {
        // These credentials match the user added before each test.
        MainActivity main = openMainMenu("ana", "secret1");
        ListView drawer = main.findViewById(R.id.left_drawer);
        // Finds the drawer entry by its label rather than by a fixed position. The label must be
        // in the drawer, or the loop runs past the adapter's last item.
        int position = 0;
        while (!main.getString(R.string.confirmContract).equals(drawer.getAdapter().getItem(position))) {
            position++;
        }
        // With a null view, the click gives the same index as both position and id.
        drawer.performItemClick(null, position, position);
        // Robolectric only records the started activity. Building it from the recorded intent is
        // what runs the next screen with the extras the drawer put in.
        Intent next = waitForNextActivity(main);
        assertEquals(SearchContractActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(SearchContractActivity.class, next).setup().get();
    }

    /** Searches the DNI typed; the rows listed. */
    private static RecyclerView search(SearchContractActivity search, String dni) throws Exception {
        ((EditText) search.findViewById(R.id.etDni)).setText(dni);
        search.findViewById(R.id.btnSearch).performClick();
        return rows(search);
    }

    private static RecyclerView rows(SearchContractActivity search) throws Exception {
        RecyclerView rows = search.findViewById(R.id.rcContractList);
        // Polls until the adapter has at least one row, so it suits only searches that are
        // expected to find contracts.
        waitFor(() -> rows.getAdapter().getItemCount() > 0);
        return rows;
    }

    /** Taps the first row: its contract's screen. */
    private static SearchContractStep2Activity openContract(SearchContractActivity search, RecyclerView rows) throws Exception {
        row(rows, 0).performClick();
        Intent next = waitForNextActivity(search);
        assertEquals(SearchContractStep2Activity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(SearchContractStep2Activity.class, next).setup().get();
    }

    /** The row of the list, laid out. */
    private static View row(RecyclerView rows, int position) {
        // Idles the main looper so that adapter updates already posted are applied before the
        // layout pass.
        shadowOf(Looper.getMainLooper()).idle();
        // Measures the list and lays it out at an exact 1080 by 1920, because the list gets no
        // layout pass of its own here. Without it, findViewByPosition finds no child.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        // Gives null when the position is not among the views laid out at that size.
        return rows.getLayoutManager().findViewByPosition(position);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
