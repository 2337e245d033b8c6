/*
 * Signs in a user holding the cancel, IMEI and system keys and opens each job's screen from the
 * main menu's drawer. It drives each screen by typed text and clicks, checking both what the
 * screen shows and the records left in the back office's AnyPay and Inventories. The helpers share
 * the field main: open signs in only when main is still null, so a test may sign in first itself,
 * after seeding data or to spoil the token, and later opens reuse that session. A screen started
 * from another one is read from waitForNextActivity and built by next. List rows are read after
 * forcing a layout, and dialogs through ShadowDialog after the main looper is idled.
 */
package com.seltevo.bss.viettelpos.v2.anypay;

import android.app.Activity;
import android.app.Dialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.seltevo.bss.viettelpos.v2.AppTest;
import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.buyanypay.actitvities.BuyAnyPayActivity;
import com.seltevo.bss.viettelpos.v2.buyanypay.actitvities.ListOrderAnyPayActivity;
import com.seltevo.bss.viettelpos.v2.cancelanypay.activity.CancelTransactionActivity;
import com.seltevo.bss.viettelpos.v2.cancelanypay.activity.ListTransActivity;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.delivermanagement.activity.ListBankCodeActivity;
import com.seltevo.bss.viettelpos.v2.delivermanagement.activity.ListTransactionCoDActivity;
import com.seltevo.bss.viettelpos.v2.imeipos.activity.ImeiOfPDVActivity;
import com.seltevo.bss.viettelpos.v2.inventory.InventoryStockActivity;
import com.seltevo.bss.viettelpos.v2.main.activities.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import backoffice.AnyPay;
import backoffice.BackOffice;
import backoffice.Inventories;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * From the main menu's drawer: an Anypay transaction cancelled (J21); Anypay e-money ordered, the
 * order listed and deleted (J22); the IMEIs of the point of sale and the detail of one (J24); a COD
 * bank code made for collections (J32); the handsets of the staff member's stock counted (J27).
 * Then the rules, refusals and expired sessions these rest on. The banks an order is paid at come
 * through the app's synchronisation.
 */
public class AnypayAndStockTest extends AppTest {
    /**
     * The user's own number, the source of the transfers; TARGET is the receiver.
     */
    private static final String SOURCE = "51900000001";
    private static final String TARGET = "51900000002";

    private BackOffice.User ana;
    private AnyPay anyPay;
    private Inventories inventories;
    /**
     * Null until the first open or a test's own openMainMenu; open reuses it from then on.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        // These are the only keys the test user holds in this class.
        ana = backOffice.addUser("ana", "secret1", AnyPay.CANCEL_KEY, "m.utility.import.imei.pos",
                "menu.channel.system");
        // The profile values the order screen shows back in its result block.
        ana.fullName = "Ana Diaz";
        ana.idNo = "45678912";
        ana.idType = "1";
        ana.tel = SOURCE;
        anyPay = backOffice.anyPay;
        inventories = backOffice.inventories;
    }

    /** Opens the drawer's entry (signed in first, once) and hands back its screen, started. */
    private <T extends Activity> ActivityController<T> open(int entry, Class<T> screen) throws Exception {
        // Signs in only once per test, so a test that set main itself keeps its session and token.
        if (main == null) {
            main = openMainMenu("ana", "secret1");
        }
        ListView drawer = main.findViewById(R.id.left_drawer);
        int position = 0;
        // The loop stops only on a match, so the entry's string must be in the drawer.
        while (!main.getString(entry).equals(drawer.getAdapter().getItem(position))) {
            position++;
        }
        // No row view is passed; the position doubles as the item id.
        drawer.performItemClick(null, position, position);
        return next(main, screen);
    }

    /** The screen the activity starts next, started. */
    private static <T extends Activity> ActivityController<T> next(Activity from, Class<T> screen) throws Exception {
        Intent next = waitForNextActivity(from);
        // The Intent's target is checked before it is built, so a wrong screen fails here and not
        // on a missing view.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // setup runs create, start and resume. The controller is returned so a caller can drive
        // the lifecycle later, as the bank-code test does with pause and resume.
        return Robolectric.buildActivity(screen, next).setup();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The row shown at the position of the list (laid out first). */
    private static View row(RecyclerView list, int position) {
        // A RecyclerView creates its child views only once measured and laid out; 1000 by 2000
        // leaves room for the few rows these tests read.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // The child index equals the adapter position only while the list is not scrolled.
        return list.getChildAt(position);
    }

    private static void click(View view) {
        view.performClick();
        // Idling the main looper runs what the click posted, such as dialogs and list updates,
        // before the test reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the view and hands back the question of the confirmation it leads to (OK goes on). */
    private static String confirmationAfterClick(View view) {
        click(view);
        // The confirmation must be an AlertDialog; its message is returned and the caller accepts
        // it with pressOk.
        assertTrue(ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private static void pickDate(Activity screen, int field, Calendar day) {
        click(screen.findViewById(field));
        // The click opened the picker, so it is the latest dialog.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar's months start at 0, as updateDate expects, so the day passes through
        // unchanged.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // The positive button applies the date; the idle after it lets the field show it.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // ---- the jobs ----------------------------------------------------------------------------

    @Test
    public void cancelsAnAnypayTransaction() throws Exception {
        // Source balance 100 and a cancel fee of 2% for a transfer of 50.
        anyPay.setBalance(SOURCE, 100);
        anyPay.setCancelFee(2);
        String code = anyPay.addTransaction(ana, "Transfer", SOURCE, TARGET, 50);

        ListTransActivity list = open(R.string.cancel_anypay_trans, ListTransActivity.class).get();
        waitFor(() -> list.findViewById(R.id.rl_item).getVisibility() == View.VISIBLE);
        assertEquals(code, text(list, R.id.tv_item_code));
        assertEquals("Amount: 50.00", text(list, R.id.tv_item_trans_value));
        assertEquals("Type: Transfer", text(list, R.id.item_type));
        assertEquals("Created", text(list, R.id.item_status));
        // the date since which transactions may be cancelled, in red
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // The bound is yesterday at midnight as dd/MM/yyyy 00:00:00; the red span in the date line
        // must cover exactly this text.
        String bound = new SimpleDateFormat("dd/MM/yyyy 00:00:00", Locale.US).format(yesterday.getTime());
        Spanned since = (Spanned) ((TextView) list.findViewById(R.id.tv_date)).getText();
        // The first colour span of the text is taken as the red one.
        ForegroundColorSpan red = since.getSpans(0, since.length(), ForegroundColorSpan.class)[0];
        assertEquals(bound, since.subSequence(since.getSpanStart(red), since.getSpanEnd(red)).toString());

        click(list.findViewById(R.id.btnContinue));
        CancelTransactionActivity cancel = next(list, CancelTransactionActivity.class).get();
        waitFor(() -> cancel.findViewById(R.id.btn_cancel_trans).isEnabled());
        assertEquals(SOURCE + " " + TARGET, text(cancel, R.id.tv_cancel_trans_source) + " "
                + text(cancel, R.id.tv_cancel_trans_target));
        assertEquals("50.00", text(cancel, R.id.tv_cancel_trans_target_balance));
        // The fee is 2% of 50 = 1.00, and the refund is 50 - 1.00 = 49.00.
        assertEquals("1.00 (2%)", text(cancel, R.id.tv_cancel_trans_fee));
        assertEquals("49.00", text(cancel, R.id.tv_cancel_trans_refund));

        assertEquals("Cancel the transaction " + code + "?", confirmationAfterClick(cancel.findViewById(R.id.btn_cancel_trans)));
        pressOk();
        assertEquals("The transaction " + code + " was cancelled", waitForDialogMessage(null));
        assertEquals("Cancelled", text(cancel, R.id.tv_cancel_trans_status));
        assertFalse(cancel.findViewById(R.id.btn_cancel_trans).isEnabled());
        AnyPay.Transaction transaction = anyPay.transaction(code);
        assertEquals(AnyPay.CANCELLED, transaction.status);
        assertFalse(text(cancel, R.id.tv_cancel_trans_cancel_date).isEmpty());
        // The transfer left the source at 50 and the target at 50. The cancellation takes the 50
        // back from the target and refunds 49 to the source: source 99, target 0.
        assertEquals(99.0, anyPay.balance(SOURCE), 0.001);
        assertEquals(0.0, anyPay.balance(TARGET), 0.001);

        // the list no longer offers it
        ListTransActivity again = open(R.string.cancel_anypay_trans, ListTransActivity.class).get();
        // A cancelled transaction is no longer offered: the empty view shows and Continue stays
        // disabled.
        waitFor(() -> again.findViewById(R.id.tv_no_data).getVisibility() == View.VISIBLE);
        assertFalse(again.findViewById(R.id.btnContinue).isEnabled());
    }

    @Test
    public void ordersAnypayEMoneyAndDeletesTheOrder() throws Exception {
        // With an amount of 100, this discount gives S/ 3.00 off and S/ 97.00 to pay.
        anyPay.setOrderDiscount(3);
        // The bank row is added and marked changed under the back office's lock, so the next
        // synchronisation carries it to the app.
        synchronized (backOffice) {
            backOffice.rows("ap_param").add(row("par_id", 1, "par_type", BuyAnyPayActivity.PARAM_ANYPAY_BANK,
                    "par_name", "BCP", "par_value", "Banco de Credito", "status", 1));
            backOffice.changed("ap_param");
        }
        // Signing in and synchronising before open puts the bank in the app's data; open then
        // reuses this main.
        main = openMainMenu("ana", "secret1");
        synchronise(main);

        BuyAnyPayActivity buy = open(R.string.title_buy_anypay, BuyAnyPayActivity.class).get();
        ((EditText) buy.findViewById(R.id.et_anypay_amount)).setText("100");
        ((EditText) buy.findViewById(R.id.et_anypay_email)).setText("ana@example.com");
        ((CheckBox) buy.findViewById(R.id.cb_anypay_conditions)).setChecked(true);
        String message = messageAfterClick(buy.findViewById(R.id.btn_anypay_order));
        String bankCode = text(buy, R.id.tv_anypay_bank_code);
        assertEquals("The order was made: pay it at the bank with the code " + bankCode, message);
        assertEquals(View.VISIBLE, buy.findViewById(R.id.ll_anypay_result).getVisibility());
        assertEquals("Ana Diaz", text(buy, R.id.tv_anypay_name));
        assertEquals("45678912", text(buy, R.id.tv_anypay_document));
        assertEquals(SOURCE, text(buy, R.id.tv_anypay_number));
        assertEquals("100", text(buy, R.id.tv_anypay_amount));
        assertEquals("S/ 3.00", text(buy, R.id.tv_anypay_discount));
        assertEquals("S/ 97.00", text(buy, R.id.tv_anypay_total));
        assertEquals("Banco de Credito", text(row(buy.findViewById(R.id.rv_anypay_banks), 0), R.id.bank_name));
        // The bank code is a two-letter prefix followed by the order id, e.g. "AP1" gives 1.
        long orderId = Long.parseLong(bankCode.substring(2));
        assertEquals(AnyPay.ORDER_WAITING, anyPay.order(orderId).status);
        assertEquals(97.0, anyPay.order(orderId).totalToPay, 0.001);
        // The result dialog is closed before the orders screen is opened.
        ShadowDialog.getLatestDialog().dismiss();

        click(buy.findViewById(R.id.btn_anypay_orders));
        ListOrderAnyPayActivity orders = next(buy, ListOrderAnyPayActivity.class).get();
        RecyclerView list = orders.findViewById(R.id.rv_anypay_orders);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        View order = row(list, 0);
        assertEquals(bankCode, text(order, R.id.txt_bank_code));
        // The subtitle shows the total to pay and the amount ordered.
        assertEquals("S/ 97.00 (100 ANYPAY)", text(order, R.id.item_subtitle));
        assertEquals("Waiting for payment", text(order, R.id.txt_status));

        assertEquals("Delete the order " + bankCode + "?", confirmationAfterClick(order.findViewById(R.id.btn_delete)));
        pressOk();
        assertEquals("The order was deleted", waitForDialogMessage(null));
        assertEquals(AnyPay.ORDER_CANCELLED, anyPay.order(orderId).status);
        // The row is read again after the deletion: the status is Cancelled and the delete button
        // is gone.
        View deleted = row(list, 0);
        assertEquals("Cancelled", text(deleted, R.id.txt_status));
        assertEquals(View.GONE, deleted.findViewById(R.id.btn_delete).getVisibility());
    }

    @Test
    public void findsTheImeiOfAPointOfSale() throws Exception {
        // Two IMEIs of the point of sale; only the first one is activated and recharged today.
        inventories.addPosImei(ana, "356000000000011", "Galaxy A10");
        inventories.addPosImei(ana, "356000000000029", "Moto E6");
        inventories.activatePosImei("356000000000011", "987654321", "Prepaid", "Prepaid 20", "5.00");
        inventories.rechargePosImei("356000000000011", "10.00", "1.00");

        ImeiOfPDVActivity imei = open(R.string.imei_of_pos, ImeiOfPDVActivity.class).get();
        ListView found = imei.findViewById(R.id.lv_imei_pos);
        waitFor(() -> found.getAdapter().getCount() == 2);
        ((EditText) imei.findViewById(R.id.et_imei_pos_imei)).setText("0011");
        click(imei.findViewById(R.id.btn_imei_pos_search));
        waitFor(() -> found.getAdapter().getCount() == 1);
        String today = new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new Date());
        assertEquals("356000000000011 - Galaxy A10\n" + today + " - Activated", found.getAdapter().getItem(0));

        found.performItemClick(null, 0, 0);
        waitFor(() -> imei.findViewById(R.id.ll_imei_pos_detail).getVisibility() == View.VISIBLE);
        String detail = text(imei, R.id.tv_imei_pos_detail);
        assertTrue(detail, detail.contains("Number: 987654321\nService: Prepaid\nPlan: Prepaid 20"));
        assertTrue(detail, detail.contains("Registration commission: 5.00 (" + today + ")\nRecharge commission: 1.00 ("
                + today + ")"));
        // The activation above is the only registration, and it falls in the current month.
        assertTrue(detail, detail.contains("Registrations this month: 1, last month: 0"));
        RecyclerView payments = imei.findViewById(R.id.rv_imei_pos_payments);
        assertEquals(1, payments.getAdapter().getItemCount());
        assertEquals("10.00", text(row(payments, 0), R.id.payment_text));
        assertEquals(today, text(row(payments, 0), R.id.date_text));

        // back from the detail returns to the list
        imei.onBackPressed();
        assertEquals(View.VISIBLE, imei.findViewById(R.id.ll_imei_pos_search).getVisibility());
        assertFalse(imei.isFinishing());
    }

    @Test
    public void createsACodBankCode() throws Exception {
        // 30 + 25.50 = 55.50 across the two collections, against a minimum of 50.
        inventories.addCodTransaction(ana, "ORD1", "Luis Perez", "41234567", 30);
        inventories.addCodTransaction(ana, "ORD2", "Rosa Diaz", "42345678", 25.5);
        inventories.setCodMinAmount(50);

        ActivityController<ListBankCodeActivity> codes = open(R.string.title_list_bank_code, ListBankCodeActivity.class);
        // No bank code exists yet, so the empty view shows.
        waitFor(() -> codes.get().findViewById(R.id.tv_bank_code_empty).getVisibility() == View.VISIBLE);
        click(codes.get().findViewById(R.id.btn_new_bank_code));
        ListTransactionCoDActivity collections = next(codes.get(), ListTransactionCoDActivity.class).get();
        RecyclerView list = collections.findViewById(R.id.rv_cod_transactions);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Selected: S/ 0.00 (at least S/ 50.00)", text(collections, R.id.tv_cod_total));
        click(row(list, 0).findViewById(R.id.checkBoxCreateBank));
        click(row(list, 1).findViewById(R.id.checkBoxCreateBank));
        // With both rows checked, 30 + 25.50 = 55.50, which reaches the minimum of 50.
        assertEquals("Selected: S/ 55.50 (at least S/ 50.00)", text(collections, R.id.tv_cod_total));

        assertEquals("The sale of the order was created.", messageAfterClick(collections.findViewById(R.id.btn_create_bank_code)));
        Inventories.BankCode bankCode = inventories.bankCodes().get(0);
        // The bank code covers the two chosen orders, and its amount is their sum.
        assertEquals("[ORD1, ORD2]", bankCode.requestCodes.toString());
        assertEquals(55.5, bankCode.amountTax, 0.001);
        pressOk();
        // After OK the collections screen closes itself.
        assertTrue(collections.isFinishing());

        // back on the bank codes, read again
        codes.pause().resume();
        RecyclerView bankCodes = codes.get().findViewById(R.id.rv_bank_codes);
        waitFor(() -> bankCodes.getAdapter().getItemCount() == 1);
        View shown = row(bankCodes, 0);
        assertEquals(bankCode.code + " - ", text(shown, R.id.tvBankCode));
        assertEquals("Not paid", text(shown, R.id.tvStatus));
        // The amount shows without fixed decimals: 55.5, not 55.50.
        assertEquals("S/ 55.5", text(shown, R.id.amount_text));
    }

    @Test
    public void countsAStockInventory() throws Exception {
        // The shop and two handsets in the user's stock, which the count must cover.
        backOffice.sales.setShop(ana, "SHOP1", "Shop one");
        backOffice.sales.addHandsets(ana, "IPH11", "iPhone 11", 100, "351111111111111", "352222222222222");

        InventoryStockActivity inventory = open(R.string.title_revisar_stock, InventoryStockActivity.class).get();
        // The shop code is filled once the back office answers, so the test waits for it.
        waitFor(() -> text(inventory, R.id.etUnit).equals("SHOP1"));
        assertEquals("ana", text(inventory, R.id.staffText));
        // The check button reveals the counting section.
        click(inventory.findViewById(R.id.checkButton));
        waitFor(() -> inventory.findViewById(R.id.checkStockShowHideContent).getVisibility() == View.VISIBLE);

        RecyclerView goods = inventory.findViewById(R.id.lv_goods);
        count(inventory, "351111111111111");
        waitFor(() -> goods.getAdapter().getItemCount() == 1);
        count(inventory, "352222222222222");
        waitFor(() -> goods.getAdapter().getItemCount() == 2);
        // The serial field is cleared after each accepted serial, ready for the next one.
        assertEquals("", text(inventory, R.id.edit_serial_imei));

        assertEquals("The inventory was recorded", messageAfterClick(inventory.findViewById(R.id.btnSubmit)));
        Inventories.Inventory recorded = inventories.inventories().get(0);
        assertTrue(recorded.recorded);
        assertEquals("[351111111111111, 352222222222222]", recorded.counted.toString());
        assertTrue(recorded.missing.isEmpty());
        // After recording, the counted list is emptied and the counting section hidden.
        assertEquals(0, goods.getAdapter().getItemCount());
        assertEquals(View.GONE, inventory.findViewById(R.id.checkStockShowHideContent).getVisibility());
    }

    // ---- rules, refusals, expired sessions ---------------------------------------------------

    @Test
    public void aTransactionIsSearchedByItsCodeAndItsCancellationRefusedWhenTheReceiverSpentIt() throws Exception {
        Calendar lastWeek = Calendar.getInstance();
        // A week back is before yesterday's bound, so this transaction may not be cancelled.
        lastWeek.add(Calendar.DAY_OF_MONTH, -7);
        String old = anyPay.addTransaction(ana, "Transfer", SOURCE, TARGET, 10, lastWeek.getTime());
        String code = anyPay.addTransaction(ana, "Transfer", SOURCE, TARGET, 50);
        anyPay.setBalance(SOURCE, 100);
        // Balances are set after both transfers: the target holds 20, less than the 50 to be taken
        // back.
        anyPay.setBalance(TARGET, 20); // the receiver spent most of it

        ListTransActivity list = open(R.string.cancel_anypay_trans, ListTransActivity.class).get();
        waitFor(() -> code.equals(text(list, R.id.tv_item_code)));
        // The dialog current before the search; it is handed to waitForDialogMessage together with
        // the search's answer.
        Dialog before = ShadowDialog.getLatestDialog();
        ((SearchView) list.findViewById(R.id.search_view)).setQuery(old, true);
        // The bound date in the message is matched by .* rather than computed.
        assertTrue(waitForDialogMessage(before).matches("No transaction " + old + " of yours made since .* may be cancelled"));
        assertEquals(View.VISIBLE, list.findViewById(R.id.tv_no_data).getVisibility());
        assertFalse(list.findViewById(R.id.btnContinue).isEnabled());
        ShadowDialog.getLatestDialog().dismiss();

        ((SearchView) list.findViewById(R.id.search_view)).setQuery(code, true);
        waitFor(() -> list.findViewById(R.id.btnContinue).isEnabled());
        click(list.findViewById(R.id.btnContinue));
        CancelTransactionActivity cancel = next(list, CancelTransactionActivity.class).get();
        waitFor(() -> cancel.findViewById(R.id.btn_cancel_trans).isEnabled());
        assertEquals("20.00", text(cancel, R.id.tv_cancel_trans_target_balance));
        confirmationAfterClick(cancel.findViewById(R.id.btn_cancel_trans));
        pressOk();
        assertEquals("The balance of " + TARGET + " (20.00) no longer has the amount of the transaction",
                waitForDialogMessage(null));
        // The refusal leaves everything as it was: status Created, source 100, target 20.
        assertEquals(AnyPay.CREATED, anyPay.transaction(code).status);
        assertEquals(100.0, anyPay.balance(SOURCE), 0.001);
        assertEquals(20.0, anyPay.balance(TARGET), 0.001);
        assertEquals("Created", text(cancel, R.id.tv_cancel_trans_status));
    }

    @Test
    public void anOrderIsCheckedBeforeItIsSent() throws Exception {
        BuyAnyPayActivity buy = open(R.string.title_buy_anypay, BuyAnyPayActivity.class).get();
        EditText amount = buy.findViewById(R.id.et_anypay_amount);
        EditText email = buy.findViewById(R.id.et_anypay_email);
        CheckBox conditions = buy.findViewById(R.id.cb_anypay_conditions);
        View order = buy.findViewById(R.id.btn_anypay_order);
        conditions.setChecked(true);
        amount.setText("0");
        // Amount 0 is refused even with the conditions accepted.
        assertEquals("Enter an amount greater than 0", messageAfterClick(order));
        amount.setText("50");
        // An address without a domain ending is refused with the screen's own string resource.
        email.setText("ana@example");
        assertEquals(buy.getString(R.string.msg_email_wrong), messageAfterClick(order));
        email.setText("");
        conditions.setChecked(false);
        // An empty email passes this check, so the refusal here is about the conditions left
        // unchecked.
        assertEquals("Accept the conditions of the order first", messageAfterClick(order));
        // None of the refused attempts created an order, and the result block stays hidden.
        assertEquals(null, anyPay.order(1));
        assertEquals(View.GONE, buy.findViewById(R.id.ll_anypay_result).getVisibility());
    }

    @Test
    public void theOrdersAreSearchedAndAPaidOneIsNotDeleted() throws Exception {
        // A paid order (200, paying 194) and a waiting one (100, paying 97) already exist before
        // the screen opens.
        long paid = backOffice.foreigners.addAnyPayOrder("ana", "", 200, 194, AnyPay.ORDER_PAID);
        long waiting = backOffice.foreigners.addAnyPayOrder("ana", "", 100, 97, AnyPay.ORDER_WAITING);
        BuyAnyPayActivity buy = open(R.string.title_buy_anypay, BuyAnyPayActivity.class).get();
        click(buy.findViewById(R.id.btn_anypay_orders));
        ListOrderAnyPayActivity orders = next(buy, ListOrderAnyPayActivity.class).get();
        RecyclerView list = orders.findViewById(R.id.rv_anypay_orders);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // The first row, the paid order, offers no delete button.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.btn_delete).getVisibility());

        // of a status
        ((Spinner) orders.findViewById(R.id.sp_anypay_status)).setSelection(3);
        click(orders.findViewById(R.id.btn_anypay_search));
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("AP" + paid, text(row(list, 0), R.id.txt_bank_code));
        assertEquals("Paid", text(row(list, 0), R.id.txt_status));

        // the start after the end is stopped
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // A start date of tomorrow lies after the end date, so the search is refused.
        pickDate(orders, R.id.tv_anypay_from_date, tomorrow);
        assertEquals("The start date must not be after the end date",
                messageAfterClick(orders.findViewById(R.id.btn_anypay_search)));
        ShadowDialog.getLatestDialog().dismiss();
        // The start is reset to today so the next search runs.
        pickDate(orders, R.id.tv_anypay_from_date, Calendar.getInstance());

        // the order waiting is paid meanwhile: its deletion is refused
        ((Spinner) orders.findViewById(R.id.sp_anypay_status)).setSelection(2);
        click(orders.findViewById(R.id.btn_anypay_search));
        waitFor(() -> ("AP" + waiting).equals(text(row(list, 0), R.id.txt_bank_code)));
        // The order is paid in the back office after the row is shown. The screen still offers the
        // deletion, and the back office refuses it.
        anyPay.payOrder(waiting);
        confirmationAfterClick(row(list, 0).findViewById(R.id.btn_delete));
        pressOk();
        assertEquals("Only an order waiting for payment may be deleted", waitForDialogMessage(null));
        assertEquals(AnyPay.ORDER_PAID, anyPay.order(waiting).status);
    }

    @Test
    public void theImeisAreSearchedByStatusAndDates() throws Exception {
        inventories.addPosImei(ana, "356000000000011", "Galaxy A10");
        inventories.addPosImei(ana, "356000000000029", "Moto E6");
        inventories.activatePosImei("356000000000011", "987654321", "Prepaid", "Prepaid 20", "5.00");
        ImeiOfPDVActivity imei = open(R.string.imei_of_pos, ImeiOfPDVActivity.class).get();
        ListView found = imei.findViewById(R.id.lv_imei_pos);
        waitFor(() -> found.getAdapter().getCount() == 2);

        ((Spinner) imei.findViewById(R.id.sp_imei_pos_status)).setSelection(1);
        click(imei.findViewById(R.id.btn_imei_pos_search));
        waitFor(() -> found.getAdapter().getCount() == 1);
        assertTrue(found.getAdapter().getItem(0).toString().startsWith("356000000000029 - Moto E6"));
        ((Spinner) imei.findViewById(R.id.sp_imei_pos_status)).setSelection(2);
        click(imei.findViewById(R.id.btn_imei_pos_search));
        waitFor(() -> found.getAdapter().getItem(0).toString().startsWith("356000000000011 - Galaxy A10"));

        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // The start is tomorrow and the end today, so the start lies after the end.
        pickDate(imei, R.id.tv_imei_pos_from_date, tomorrow);
        pickDate(imei, R.id.tv_imei_pos_to_date, Calendar.getInstance());
        assertEquals("The start date must not be after the end date",
                messageAfterClick(imei.findViewById(R.id.btn_imei_pos_search)));
    }

    @Test
    public void aBankCodeCoversChosenCollectionsReachingTheMinimum() throws Exception {
        inventories.addCodTransaction(ana, "ORD1", "Luis Perez", "41234567", 30);
        inventories.addCodTransaction(ana, "ORD2", "Rosa Diaz", "42345678", 25.5);
        inventories.setCodMinAmount(50);
        ListBankCodeActivity codes = open(R.string.title_list_bank_code, ListBankCodeActivity.class).get();
        click(codes.findViewById(R.id.btn_new_bank_code));
        ListTransactionCoDActivity collections = next(codes, ListTransactionCoDActivity.class).get();
        RecyclerView list = collections.findViewById(R.id.rv_cod_transactions);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        View create = collections.findViewById(R.id.btn_create_bank_code);

        // Nothing is chosen yet, so creation is refused before any total is checked.
        assertEquals("Choose the collections the bank code covers", messageAfterClick(create));
        ShadowDialog.getLatestDialog().dismiss();
        click(row(list, 0).findViewById(R.id.checkBoxCreateBank));
        click(row(list, 1).findViewById(R.id.checkBoxCreateBank));
        // The third click unchecks the second row, leaving 30.00, below the minimum of 50.
        click(row(list, 1).findViewById(R.id.checkBoxCreateBank)); // and not that one after all
        assertEquals("Selected: S/ 30.00 (at least S/ 50.00)", text(collections, R.id.tv_cod_total));
        assertEquals("The collections chosen must add up to S/ 50.00 or more", messageAfterClick(create));
        // No bank code was recorded, and the screen stays open for another choice.
        assertTrue(inventories.bankCodes().isEmpty());
        assertFalse(collections.isFinishing());
    }

    @Test
    public void theCountIsCheckedSerialBySerialAndAsAWhole() throws Exception {
        backOffice.sales.setShop(ana, "SHOP1", "Shop one");
        backOffice.sales.addHandsets(ana, "IPH11", "iPhone 11", 100, "351111111111111", "352222222222222");
        InventoryStockActivity inventory = open(R.string.title_revisar_stock, InventoryStockActivity.class).get();
        waitFor(() -> text(inventory, R.id.etUnit).equals("SHOP1"));
        click(inventory.findViewById(R.id.checkButton));
        waitFor(() -> inventory.findViewById(R.id.checkStockShowHideContent).getVisibility() == View.VISIBLE);
        RecyclerView goods = inventory.findViewById(R.id.lv_goods);
        View submit = inventory.findViewById(R.id.btnSubmit);

        // Submitting with nothing counted and the count not confirmed is refused.
        assertEquals("Count a serial, or confirm the count as it is", messageAfterClick(submit));
        ShadowDialog.getLatestDialog().dismiss();
        Dialog before = ShadowDialog.getLatestDialog();
        // A serial not in the user's stock is refused and does not enter the list.
        count(inventory, "359999999999999");
        assertEquals("The serial 359999999999999 is not a handset of your stock", waitForDialogMessage(before));
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals(0, goods.getAdapter().getItemCount());
        count(inventory, "351111111111111");
        waitFor(() -> goods.getAdapter().getItemCount() == 1);
        before = ShadowDialog.getLatestDialog();
        // The same serial counted twice is refused; the list keeps one row.
        count(inventory, "351111111111111");
        assertEquals("This serial is already counted", waitForDialogMessage(before));
        ShadowDialog.getLatestDialog().dismiss();

        // a handset not counted: refused until the count is confirmed as it is
        assertEquals("1 handset(s) of your stock were not counted (352222222222222): count them or confirm the"
                + " count as it is", messageAfterClick(submit));
        ShadowDialog.getLatestDialog().dismiss();
        assertFalse(inventories.inventories().get(0).recorded);
        // Confirming the count as it is lets it be recorded with the handset still missing.
        click(inventory.findViewById(R.id.cbConfirm));
        assertEquals("The inventory was recorded", messageAfterClick(submit));
        Inventories.Inventory recorded = inventories.inventories().get(0);
        assertTrue(recorded.recorded && recorded.confirmed);
        // The counted and missing serials are recorded separately.
        assertEquals("[351111111111111]", recorded.counted.toString());
        assertEquals("[352222222222222]", recorded.missing.toString());
    }

    @Test
    public void anExpiredSessionGoesBackToSignIn() throws Exception {
        // Data exists for the screens, so their first load reaches the back office.
        anyPay.addTransaction(ana, "Transfer", SOURCE, TARGET, 50);
        backOffice.sales.setShop(ana, "SHOP1", "Shop one");
        main = openMainMenu("ana", "secret1");
        // Set after signing in, so open reuses this main and every screen loads with the spoiled
        // token.
        Session.token = "expired"; // a session the back office no longer knows

        ListTransActivity list = open(R.string.cancel_anypay_trans, ListTransActivity.class).get();
        assertEquals("Your session has expired, please sign in again", waitForDialogMessage(null));
        // Each screen must lead back to the sign-in form before the next one is opened.
        assertBackToSignIn(list);
        ListBankCodeActivity codes = open(R.string.title_list_bank_code, ListBankCodeActivity.class).get();
        assertEquals("Your session has expired, please sign in again", waitForDialogMessage(null));
        assertBackToSignIn(codes);
        InventoryStockActivity inventory = open(R.string.title_revisar_stock, InventoryStockActivity.class).get();
        assertEquals("Your session has expired, please sign in again", waitForDialogMessage(null));
        assertBackToSignIn(inventory);
    }

    /** The serial typed in the inventory, and the field left. */
    private static void count(InventoryStockActivity inventory, String serial) {
        EditText field = inventory.findViewById(R.id.edit_serial_imei);
        field.setText(serial);
        // The screen reads the serial when the field loses focus, so its listener is called
        // directly with hasFocus false. Idling the looper then lets that handling finish.
        field.getOnFocusChangeListener().onFocusChange(field, false);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
