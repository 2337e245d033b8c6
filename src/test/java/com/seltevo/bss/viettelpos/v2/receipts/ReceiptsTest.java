/*
 * Drives the sale menu's bank receipt, invoice and stock note screens through Robolectric against
 * a back office that each test seeds, and checks both what the screens show and what the back
 * office stored afterwards. Each test signs ana in through openSales with the function keys it
 * needs, then seeds sale or stock transactions before opening the entry, so the entry's first
 * search already finds them. Clicks, spinner choices and dialog presses go through the private
 * helpers, each of which idles the main looper so listeners and posted work have run before the
 * next assertion. Answers that load in background tasks are awaited with waitFor on a visible
 * result.
 */
package com.seltevo.bss.viettelpos.v2.receipts;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.seltevo.bss.viettelpos.v2.AppTest;
import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.DBOpenHelper;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.main.activities.LoginActivity;
import com.seltevo.bss.viettelpos.v2.main.activities.MainActivity;
import com.seltevo.bss.viettelpos.v2.sale.fragments.CreateBankReceiptWithTransFragment;
import com.seltevo.bss.viettelpos.v2.sale.fragments.CreateInvoiceFragment;
import com.seltevo.bss.viettelpos.v2.sale.fragments.ImportTransSuperiorFragment;
import com.seltevo.bss.viettelpos.v2.sale.fragments.MakeTransNoteFragment;
import com.seltevo.bss.viettelpos.v2.sale.fragments.SearchTransToMakeNoteFragment;
import com.seltevo.bss.viettelpos.v2.sale.fragments.ViewSerialFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import backoffice.Receipts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The sale menu's money and stock entries: Bank receipts and Create an invoice (the shop's sale
 * transactions receipted and invoiced), Make a stock note and Import from the superior (the stock
 * the superior shop sends).
 */
public class ReceiptsTest extends AppTest {

    @Test
    public void createsABankReceiptForTheChosenSalesThenFindsIt() throws Exception {
        // The key given to openSales is added to ana's function keys; both sales are seeded before
        // the entry opens, so the create screen's search returns them.
        MainActivity main = openSales("bank_receipt");
        // The first sale is kept so its code, its amount and its receipt status can be compared
        // later on the row, on the stored receipt and on the sale itself.
        Receipts.SaleTrans first = backOffice.receipts.addSaleTrans("ana", Receipts.SALE, 30, "51987654321");
        backOffice.receipts.addSaleTrans("ana", Receipts.SALE, 20.5, "51912345678");
        View search = openEntry(main, "Bank receipts").getView();

        // The search screen's create button opens a new fragment, which is taken from the activity
        // and checked by its type.
        click(search, R.id.btnCreateReceipt);
        Fragment create = shown(main);
        assertTrue(create instanceof CreateBankReceiptWithTransFragment);
        View screen = create.getView();
        click(screen, R.id.btnSearch);
        final ListView trans = screen.findViewById(R.id.lvSaleTrans);
        waitFor(() -> trans.getVisibility() == View.VISIBLE);
        // The count label reads ": 2" because both seeded sales belong to ana.
        assertEquals(": 2", text(screen, R.id.lbNumberTrans));
        View row = trans.getAdapter().getView(0, null, trans);
        assertEquals(first.saleTransCode, text(row, R.id.tvSaleTransCode));
        // The row shows the amount with two decimals ("30.00"), while the total below shows
        // "30.0"; both formats are asserted exactly.
        assertEquals("30.00", text(row, R.id.tvAmount));

        // the receipt asked for before any transaction is chosen
        click(screen, R.id.btnCreateReceipt);
        // The empty back office list proves that the refusal stopped the request and was not only
        // a toast.
        assertEquals("Choose at least one transaction", ShadowToast.getTextOfLatestToast());
        assertTrue(backOffice.receipts.bankReceipts("ana").isEmpty());

        // Ticking the first row's check box sums only its 30, which the total label shows at once.
        row.findViewById(R.id.cbChoose).performClick();
        assertEquals("Amount: 30.0", text(screen, R.id.tvTotalAmount));
        click(screen, R.id.btnCreateReceipt);
        assertEquals("Create 1 bank receipt for the chosen transactions?", dialogMessage());
        press(DialogInterface.BUTTON_POSITIVE);
        // The creation answers asynchronously, so the test waits for the success toast before it
        // reads the back office.
        waitFor(() -> "The bank receipt was created".equals(ShadowToast.getTextOfLatestToast()));

        List<Receipts.BankReceipt> stored = backOffice.receipts.bankReceipts("ana");
        assertEquals(1, stored.size());
        assertEquals(30, stored.get(0).amount, 0.001);
        // The receipt holds exactly the chosen sale, and that sale's status has moved to
        // RECEIPT_CREATED.
        assertEquals(Arrays.asList(first), stored.get(0).trans);
        assertEquals(Receipts.RECEIPT_CREATED, first.receiptStatus);

        // back on the search, the receipt is found among those not paid to the bank yet
        main.onBackPressed();
        // Idling lets the back press pop the fragment, so shown(main) returns the search screen
        // again.
        shadowOf(Looper.getMainLooper()).idle();
        search = shown(main).getView();
        // Position 1 of the status spinner selects the receipts not paid to the bank, as the row's
        // status text below confirms.
        choose(search, R.id.spiReceiptStatus, 1);
        click(search, R.id.btnSearch);
        // The results come in a dialog; the wait needs both its list and the dialog showing,
        // because the dialog can exist before its list is filled.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.lvBankReceipt) != null
                && ShadowDialog.getLatestDialog().isShowing());
        ListView found = ShadowDialog.getLatestDialog().findViewById(R.id.lvBankReceipt);
        assertEquals(1, found.getAdapter().getCount());
        View receipt = found.getAdapter().getView(0, null, found);
        // The receipt number is the one the back office gave the stored receipt.
        assertEquals(stored.get(0).receiptNo, text(receipt, R.id.tvReceiptNo));
        assertEquals("Not paid to the bank", text(receipt, R.id.tvStatus));
    }

    @Test
    public void createsAnInvoiceForTheSalesNotInvoicedYet() throws Exception {
        // The invoice entry is reached with the sale.invoice key.
        MainActivity main = openSales("sale.invoice");
        // The book covers numbers 101 to 150 of series F001: the first invoice takes F001-101, and
        // the book's current number moves on to 102.
        Receipts.InvoiceBook book = backOffice.receipts.giveInvoiceBook("ana", "F001", 101, 150);
        Fragment screen = openEntry(main, "Create an invoice");
        assertTrue(screen instanceof CreateInvoiceFragment);
        View view = screen.getView();
        // On this entry the receipt search part is hidden and the action bar shows the entry's
        // title.
        assertEquals(View.GONE, view.findViewById(R.id.lnSearchReceipt).getVisibility());
        assertEquals("Create an invoice", text(MainActivity.mActionBarMain.getCustomView(), R.id.txtNameActionbar));

        // nothing sold yet: the sum is empty
        click(view, R.id.btnSumSaleTrans);
        // With no sale seeded, the sum answers "No data" in a dialog and the result part stays
        // hidden; that dialog is then dismissed so that it does not remain open when the later
        // dialogs are shown.
        assertEquals("No data", waitForDialogMessage(null));
        assertEquals(View.GONE, view.findViewById(R.id.lnResult).getVisibility());
        Dialog empty = ShadowDialog.getLatestDialog();
        empty.dismiss();

        // Two sales of 30 and 12.5 make the 42.50 of the confirm message; the debt collection of
        // 99 is another transaction type and is left out of that sum.
        Receipts.SaleTrans first = backOffice.receipts.addSaleTrans("ana", Receipts.SALE, 30, "51987654321");
        Receipts.SaleTrans second = backOffice.receipts.addSaleTrans("ana", Receipts.SALE, 12.5, "51912345678");
        backOffice.receipts.addSaleTrans("ana", Receipts.CLEAR_THE_DEBT, 99, "51900000000");
        click(view, R.id.btnSumSaleTrans);
        waitFor(() -> view.findViewById(R.id.lnResult).getVisibility() == View.VISIBLE);
        // the sum of the sales is dropped when the debts collected are chosen
        choose(view, R.id.spiTransType, 1);
        assertEquals(View.GONE, view.findViewById(R.id.lnResult).getVisibility());
        choose(view, R.id.spiTransType, 0);
        click(view, R.id.btnSumSaleTrans);
        waitFor(() -> view.findViewById(R.id.lnResult).getVisibility() == View.VISIBLE);
        click(view, R.id.btnCreateInvoice);
        assertEquals("Create an invoice of 42.50 for these transactions?", dialogMessage());
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> "The invoice was created".equals(ShadowToast.getTextOfLatestToast()));
        // After the creation the result part is hidden again, so the same sales are not offered
        // twice.
        assertEquals(View.GONE, view.findViewById(R.id.lnResult).getVisibility());

        List<Receipts.Invoice> invoices = backOffice.receipts.invoices("ana");
        assertEquals(1, invoices.size());
        assertEquals("F001-101", invoices.get(0).invoiceNo);
        assertEquals(42.5, invoices.get(0).amount, 0.001);
        // The stored invoice has type "1" and lists the two sales in the order they were seeded,
        // without the debt collection.
        assertEquals("1", invoices.get(0).type);
        assertEquals(Arrays.asList(first, second), invoices.get(0).trans);
        assertEquals(102, book.currInvoiceNo);
    }

    @Test
    public void anInvoiceWithoutAnInvoiceBookShowsWhy() throws Exception {
        // No invoice book is given, so the creation is refused after the confirmation, and the
        // refusal names the staff member in upper case.
        MainActivity main = openSales("sale.invoice");
        backOffice.receipts.addSaleTrans("ana", Receipts.SALE, 30, "51987654321");
        View view = openEntry(main, "Create an invoice").getView();
        click(view, R.id.btnSumSaleTrans);
        waitFor(() -> view.findViewById(R.id.lnResult).getVisibility() == View.VISIBLE);

        click(view, R.id.btnCreateInvoice);
        press(DialogInterface.BUTTON_POSITIVE);

        assertEquals("The staff member ANA has no invoice book in use", waitForDialogMessage(null));
        assertTrue(backOffice.receipts.invoices("ana").isEmpty());
    }

    @Test
    public void anExpiredSessionGoesBackToSignIn() throws Exception {
        MainActivity main = openSales("sale.invoice");
        View view = openEntry(main, "Create an invoice").getView();
        // The token is replaced after the screen has opened, so the next request is refused as an
        // expired session.
        Session.token = "expired";

        click(view, R.id.btnSumSaleTrans);

        assertEquals("Your session has expired, please sign in again", waitForDialogMessage(null));
        press(DialogInterface.BUTTON_POSITIVE);
        // OK on the expiry dialog starts LoginActivity.
        assertEquals(LoginActivity.class.getName(), waitForNextActivity(main).getComponent().getClassName());
    }

    @Test
    public void makesTheImportNoteOfTheSuperiorsExport() throws Exception {
        // No extra key is given; the stock entries open with the sale menu alone.
        MainActivity main = openSales();
        // The export is seeded before the entry opens, and the search shows the superior as code
        // and name, both set by setShop.
        Receipts.StockTrans export = sim4gExport();
        View search = openEntry(main, "Make a stock note").getView();
        assertEquals("SUP01 - Lima Region", text(search, R.id.tv_export_stock));

        // the end date set before the start date, then set back to today
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // An end date of yesterday against a start date of today is refused with a toast and no
        // search.
        pickDate(search, R.id.txt_date_to, yesterday);
        click(search, R.id.btnSearch);
        assertEquals("The start date must not be after the end date", ShadowToast.getTextOfLatestToast());
        // The toast is reset so that the null check after the next search proves that this search
        // raised no toast.
        ShadowToast.reset();
        pickDate(search, R.id.txt_date_to, Calendar.getInstance());

        // Position 1 of the status spinner lists the exports still waiting for a note.
        choose(search, R.id.spiNoteStatus, 1);
        click(search, R.id.btnSearch);
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        final ListView found = search.findViewById(R.id.lv_note_trans);
        waitFor(() -> found.getAdapter() != null);
        assertEquals(1, found.getAdapter().getCount());
        View row = found.getAdapter().getView(0, null, found);
        assertEquals("EX0001", text(row, R.id.tvActionCode));
        assertEquals("Waiting for a note", text(row, R.id.tvStatus));

        // Tapping the row opens MakeTransNoteFragment, whose lines load in the background;
        // tv_num_items reading "1" marks that they have come.
        found.performItemClick(row, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(main) instanceof MakeTransNoteFragment);
        View note = shown(main).getView();
        waitFor(() -> "1".equals(text(note, R.id.tv_num_items)));
        assertEquals("EX0001", text(note, R.id.tv_action_code));
        ListView lines = note.findViewById(R.id.lv_note_trans);
        // The single stock line is read at adapter position 1, with its model as code and name and
        // its quantity of 3.
        View line = lines.getAdapter().getView(1, null, lines);
        assertEquals("SIM4G - SIM 4G card", text(line, R.id.tvStockModel));
        assertEquals("3", text(line, R.id.tvQuantity));

        click(note, R.id.btn_make_note);
        assertEquals("Make the import note for this transaction?", dialogMessage());
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("The import note was made", waitForDialogMessage(null));
        // Making the note marks the export NOTE_MADE and links it to an import note that waits for
        // the import.
        assertEquals(Receipts.NOTE_MADE, export.status);
        assertEquals(Receipts.IMPORT_NOTE, export.related.type);
        assertEquals(Receipts.WAITING_IMPORT, export.related.status);

        // OK goes back to the search, which no longer finds the export waiting
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(shown(main) instanceof SearchTransToMakeNoteFragment);
        waitFor(() -> "No data".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, found.getAdapter().getCount());
    }

    @Test
    public void importsTheStockOfTheNoteMade() throws Exception {
        // The import entry is reached with the menu.channel.system key; the note is made directly
        // in the back office, so the note screen is skipped.
        MainActivity main = openSales("menu.channel.system");
        Receipts.StockTrans note = backOffice.receipts.makeImportNote(sim4gExport());
        View detail = openImportNote(main, note);
        assertEquals(note.actionCode, text(detail, R.id.tv_action_code));
        // On an import note the same button reads "Import".
        assertEquals("Import", text(detail, R.id.btn_make_note));

        // the line's serials, and back
        ListView lines = detail.findViewById(R.id.lv_note_trans);
        // Tapping the line opens ViewSerialFragment, whose first item is the serial range from the
        // first to the last of the three cards.
        lines.performItemClick(lines.getAdapter().getView(1, null, lines), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(main) instanceof ViewSerialFragment);
        ListView serials = shown(main).getView().findViewById(R.id.lvSerial);
        assertEquals("8951000000000000001 - 8951000000000000003", serials.getAdapter().getItem(0));
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        click(shown(main).getView(), R.id.btn_make_note);
        assertEquals("Import the stock of this note?", dialogMessage());
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("The stock was imported", waitForDialogMessage(null));
        // The import puts the 3 cards into SH01's stock and marks the note IMPORTED.
        assertEquals(3, backOffice.sales.quantity("SH01", "SIM4G"));
        assertEquals(Receipts.IMPORTED, note.status);

        // OK returns to the list, which shows its no-data notice because no note waits any more.
        press(DialogInterface.BUTTON_POSITIVE);
        View back = shown(main).getView();
        waitFor(() -> back.findViewById(R.id.tv_no_data_notification).getVisibility() == View.VISIBLE);

        // the synchronisation brings the shop's stock with its serials to the app
        back(main);
        // The two backs leave the stock screens before the synchronisation runs.
        back(main);
        synchronise(main);
        DBOpenHelper helper = new DBOpenHelper(main);
        // The query reads the shop's quantity_issue from stock_total for owner type 1, and counts
        // that owner's rows in stock_sim; both are 3, one serial row for each card.
        try (Cursor stock = helper.getReadableDatabase().rawQuery("SELECT t.quantity_issue, (SELECT COUNT(*) FROM stock_sim s"
                + " WHERE s.owner_type = 1 AND s.owner_id = t.owner_id) FROM stock_total t WHERE t.owner_type = 1 AND t.owner_id = ?",
                new String[]{String.valueOf(backOffice.receipts.shop("ana").shopId)})) {
            assertTrue(stock.moveToFirst());
            assertEquals(3, stock.getLong(0));
            assertEquals(3, stock.getLong(1));
        } finally {
            // The helper is closed in finally, so a failed assertion still releases the database.
            helper.close();
        }
    }

    @Test
    public void aNoteImportedMeanwhileIsRefused() throws Exception {
        MainActivity main = openSales();
        Receipts.StockTrans note = backOffice.receipts.makeImportNote(sim4gExport());
        View detail = openImportNote(main, note);
        // The status is changed after the note screen has loaded, so the screen still offers the
        // import and the back office refuses it.
        note.status = Receipts.IMPORTED; // by another phone of the shop

        click(detail, R.id.btn_make_note);
        press(DialogInterface.BUTTON_POSITIVE);

        assertEquals("The stock of " + note.actionCode + " is imported already", waitForDialogMessage(null));
        // The refused import adds nothing to SH01's stock.
        assertEquals(0, backOffice.sales.quantity("SH01", "SIM4G"));
    }

    @Test
    public void stockScreensLeftBeforeTheirListsCameDropThem() throws Exception {
        MainActivity main = openSales();
        Receipts.StockTrans note = backOffice.receipts.makeImportNote(sim4gExport());
        ListView found = openEntry(main, "Import from the superior").getView().findViewById(R.id.lv_trans);
        waitFor(() -> found.getAdapter() != null);
        // From here on, background tasks are collected into held instead of running, so every
        // screen below is left before its answer comes.
        List<Runnable> held = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);

        // a note's lines, then the list that loads again, left before their answers
        found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(main) instanceof ImportTransSuperiorFragment);
        back(main);
        back(main);
        // a search of the notes to make, left the same way
        View search = openEntry(main, "Make a stock note").getView();
        click(search, R.id.btnSearch);
        back(main);

        // the answers come, refusals of a session that has expired meanwhile: no screen shows them
        Session.token = "expired";
        // The executor is restored and the token is made expired before the held tasks run, so
        // every held answer is a session refusal.
        ShadowPausedAsyncTask.overrideExecutor(null);
        Dialog before = ShadowDialog.getLatestDialog();
        held.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
        // The latest dialog being the same object as before the run shows that no left screen
        // showed an error dialog.
        assertTrue(ShadowDialog.getLatestDialog() == before);
    }

    /** Signs ana in, a member of a shop below the superior SUP01, with the sale menu and the keys, and opens the sale menu. */
    private MainActivity openSales(String... keys) throws Exception {
        // ana gets the sale menu plus the given keys, and is placed in shop SH01 under superior
        // SUP01 before signing in.
        backOffice.addUser("ana", "secret1", "menu.sale.management").functionKeys.addAll(Arrays.asList(keys));
        backOffice.receipts.setShop("ana", "SH01", "Lima Centro", "Av. Grau 120", "SUP01", "Lima Region");
        MainActivity main = openMainMenu("ana", "secret1");
        openEntry(main, "Sales");
        return main;
    }

    /** The superior shop sends the shop three SIM cards. */
    private Receipts.StockTrans sim4gExport() {
        // The export carries 3 cards of model SIM4G, given as the serial range from first to last.
        return backOffice.receipts.addSuperiorTrans("ana", "EX0001", "SIM4G", "SIM 4G card", 3,
                "8951000000000000001", "8951000000000000003");
    }

    /** Sales -> Import from the superior: the note is listed waiting; tapping it opens its lines. */
    private static View openImportNote(MainActivity main, Receipts.StockTrans note) throws Exception {
        // The first row of the import list must be the given note, still waiting for import; its
        // lines have loaded once tv_num_items reads "1".
        final ListView found = openEntry(main, "Import from the superior").getView().findViewById(R.id.lv_trans);
        waitFor(() -> found.getAdapter() != null);
        View row = found.getAdapter().getView(0, null, found);
        assertEquals(note.actionCode, text(row, R.id.tvActionCode));
        assertEquals("Waiting for import", text(row, R.id.tvStatus));
        found.performItemClick(row, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(main) instanceof ImportTransSuperiorFragment);
        final View detail = shown(main).getView();
        waitFor(() -> "1".equals(text(detail, R.id.tv_num_items)));
        return detail;
    }

    private static void pickDate(View root, int field, Calendar day) {
        // Clicking the field opens a DatePickerDialog; Calendar's zero-based month matches what
        // updateDate expects.
        click(root, field);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        press(DialogInterface.BUTTON_POSITIVE);
    }

    private static void click(View root, int id) {
        // Each click is followed by idling the main looper, so the click's fragment changes and
        // posted work have run before the caller asserts.
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void choose(View root, int spinner, int position) {
        ((Spinner) root.findViewById(spinner)).setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View root, int id) {
        // The view must be a TextView, or the cast fails.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String dialogMessage() {
        // The message is read from the standard android.R.id.message view inside the latest
        // dialog's window.
        return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message);
    }

    /** Presses a button of the latest dialog (the app's or the support library's). */
    private static void press(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog is either a platform AlertDialog or a support library AlertDialog; any
        // other dialog type fails the cast.
        View button = dialog instanceof android.app.AlertDialog ? ((android.app.AlertDialog) dialog).getButton(which)
                : ((android.support.v7.app.AlertDialog) dialog).getButton(which);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
