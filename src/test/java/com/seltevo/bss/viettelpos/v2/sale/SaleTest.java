/*
 * Drives the sale screens of the main activity end to end under Robolectric. Each test seeds the
 * back office with a seller holding sale-menu permission keys, a channel and stock. It then signs
 * in and synchronises so the stock reaches the app. It walks the fragments by opening menu
 * entries, tapping list rows and filling dialogs. The private helpers share the `main` and
 * `seller` fields, so openSaleMenu must run before any helper that reads the shown screen. Results
 * are checked on the screen texts, toasts and dialogs, and on the back office's recorded sales,
 * order statuses and per-holder stock quantities. Back-office answers arrive asynchronously, so
 * the helpers poll with waitFor and idle the main looper after clicks.
 */
package com.seltevo.bss.viettelpos.v2.sale;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.seltevo.bss.viettelpos.v2.AppTest;
import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.main.activities.MainActivity;
import com.seltevo.bss.viettelpos.v2.sale.fragments.CancelOrderFragment;
import com.seltevo.bss.viettelpos.v2.sale.fragments.ChooseBHLDFragment;
import com.seltevo.bss.viettelpos.v2.sale.fragments.ChooseChannelFragment;
import com.seltevo.bss.viettelpos.v2.sale.fragments.ChooseSaleToDealerChannelFragment;
import com.seltevo.bss.viettelpos.v2.sale.fragments.CreateInvoiceFragment;
import com.seltevo.bss.viettelpos.v2.sale.fragments.ListOrderFragment;
import com.seltevo.bss.viettelpos.v2.sale.fragments.SaleByOrderFragment;
import com.seltevo.bss.viettelpos.v2.sale.fragments.SaleManagerFragment;
import com.seltevo.bss.viettelpos.v2.sale.fragments.SaleSalingFragment;
import com.seltevo.bss.viettelpos.v2.sale.fragments.SaleToDealerFragment;
import com.seltevo.bss.viettelpos.v2.sale.object.SaleChannel;
import com.seltevo.bss.viettelpos.v2.sale.object.StockModel;
import com.seltevo.bss.viettelpos.v2.synchronization.GetMaxOraRowScnDal;
import com.seltevo.bss.viettelpos.v2.synchronization.OjectSyn;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import backoffice.BackOffice;
import backoffice.Sales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The stock sale from the sale menu: the stock comes to the app by its synchronisation, the sale
 * goes to the back office stand-in, which moves the stock.
 */
public class SaleTest extends AppTest {
    /**
     * The seller's three SIM serials; the serial dialog lists them in this order, so position 1
     * picks SIM_2 and position 2 picks SIM_3 in the tests below.
     */
    private static final String SIM_1 = "8951000000000001";
    private static final String SIM_2 = "8951000000000002";
    private static final String SIM_3 = "8951000000000003";

    /**
     * Set by openSaleMenu; shown(), view() and every screen helper read the current fragment
     * through it, so they only work after that call.
     */
    private MainActivity main;
    /**
     * The user made by addSeller; tests look up its stock by it, and one test sets its locked flag
     * after sign-in.
     */
    private BackOffice.User seller;

    /** The seller, with the keys of the sale entries: manages channel CH01, has 3 SIMs (serials) and 20 cards. */
    private BackOffice.User addSeller(String... keys) {
        // Copied into an ArrayList because the list from Arrays.asList is fixed-size and the adds
        // below would throw UnsupportedOperationException.
        List<String> all = new ArrayList<>(Arrays.asList(keys));
        // Every seller gets these two keys whatever the arguments, so addSeller() with no keys, as
        // the dealer test calls it, still reaches the sale menu.
        all.add("menu.sale.management");
        all.add("menu.channel.system");
        BackOffice.User user = backOffice.addUser("seller", "secret1", all.toArray(new String[0]));
        // CH01 is owned by this user, which makes it the first row chooseFirstChannel taps in
        // tests that add no other channel.
        backOffice.sales.addChannel(user, "CH01", "Kiosk one", "Point of sale");
        // SIMs cost 10.0 each and are tracked by serial; cards cost 5.0 and are a plain quantity
        // of 20, the figures the totals in the tests are derived from.
        backOffice.sales.addStock(user, "SIM4G", "SIM 4G", 10.0, SIM_1, SIM_2, SIM_3);
        backOffice.sales.addStock(user, "CARD5", "Card 5", 5.0, 20);
        return user;
    }

    /** Signs in, synchronises and opens the sale menu. */
    private void openSaleMenu() throws Exception {
        // The credentials must match those given to addUser in addSeller.
        main = openMainMenu("seller", "secret1");
        // Synchronising first matters: the sale screens list the stock models from the
        // synchronised local tables, not straight from the back office.
        synchronise(main);
        assertTrue(openEntry(main, "Sales") instanceof SaleManagerFragment);
    }

    /** The seller with the key sale.saling opens the sale to a channel and chooses CH01. */
    private void openChannelSale() throws Exception {
        seller = addSeller("sale.saling");
        openSaleMenu();
        // The channel sale opens on a channel list; chooseFirstChannel then picks CH01 and leaves
        // SaleSalingFragment shown.
        open("Sell to a channel", ChooseChannelFragment.class);
        chooseFirstChannel();
    }

    private Fragment shown() {
        return shown(main);
    }

    private View view() {
        return shown().getView();
    }

    private ListView list(int id) throws Exception {
        ListView list = view().findViewById(id);
        // Rows come from asynchronous loads, so this returns only once the adapter is set and
        // holds at least one row.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list;
    }

    /** The screen of the entry, or the one it leads to, once shown. */
    private <T extends Fragment> T open(String entry, Class<T> screen) throws Exception {
        openEntry(main, entry);
        // The fragment transaction and its onCreateView can complete after openEntry returns, so
        // both the screen's type and a created view are awaited before the cast.
        waitFor(() -> screen.isInstance(shown()) && shown().getView() != null);
        return screen.cast(shown());
    }

    /** Taps the first row of the list screen shown, and waits for the next screen. */
    private <T extends Fragment> T chooseFirst(int listId, Class<T> next) throws Exception {
        // The click passes no view, position 0 and id 0; the list's item listener receives
        // position 0. Idling then runs the fragment transaction it posts.
        list(listId).performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> next.isInstance(shown()) && shown().getView() != null);
        return next.cast(shown());
    }

    /**
     * On the channel screen: once its channel types came (their coming lists the channels again, of
     * the type chosen) and the channels are listed, taps the first; the sale screen.
     */
    private void chooseFirstChannel() throws Exception {
        Spinner types = view().findViewById(R.id.spiChannel);
        // Choosing a channel type reloads the channel list, so the spinner must have items and a
        // selection first; idling then runs that reload. Otherwise the row tapped could belong to
        // a list about to be replaced.
        waitFor(() -> types.getAdapter().getCount() > 0 && types.getSelectedItemPosition() >= 0);
        shadowOf(Looper.getMainLooper()).idle();
        ListView channels = view().findViewById(R.id.lvStaff);
        waitFor(() -> channels.getVisibility() == View.VISIBLE && channels.getAdapter() != null
                && channels.getAdapter().getCount() > 0);
        chooseFirst(R.id.lvStaff, SaleSalingFragment.class);
    }

    private ListView models() throws Exception {
        return list(R.id.lvStockModel);
    }

    private int position(String code) throws Exception {
        ListView models = models();
        // Searches the adapter by stock model code; a missing code ends in an AssertionError
        // naming it rather than a wrong row.
        for (int i = 0; i < models.getAdapter().getCount(); i++) {
            if (((StockModel) models.getAdapter().getItem(i)).getStockModelCode().equals(code)) {
                return i;
            }
        }
        throw new AssertionError("no stock model " + code);
    }

    private StockModel model(String code) throws Exception {
        return (StockModel) models().getAdapter().getItem(position(code));
    }

    private View row(String code) throws Exception {
        // Builds a fresh row with a null convertView, so the row's controls can be clicked without
        // laying out the ListView. This relies on getView wiring them.
        return models().getAdapter().getView(position(code), null, models());
    }

    private void setQuantity(String code, int quantity) throws Exception {
        // Tapping the quantity opens a dialog that is taken to be the latest one shown. Confirming
        // it changes the line, and the change starts the amount recount that waitForAmount waits
        // for.
        row(code).findViewById(R.id.tvStockModelQuantity).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtQuantity)).setText(String.valueOf(quantity));
        dialog.findViewById(R.id.btnOk).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Ticks the serials at these places of the model's serial list. */
    private void chooseSerials(String code, int... positions) throws Exception {
        // The serial button opens an AlertDialog list; each item click toggles one serial by its
        // position in the dialog's order, and the positive button commits the ticks.
        row(code).findViewById(R.id.btnChooseSerial).performClick();
        AlertDialog serials = (AlertDialog) ShadowDialog.getLatestDialog();
        for (int position : positions) {
            serials.getListView().performItemClick(null, position, position);
        }
        serials.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the counting of the amount by the back office (its progress shows from the change on). */
    private void waitForAmount() throws Exception {
        // Only valid right after a change: the progress bar shows from the change on, so an
        // earlier call would pass before the counting even started.
        waitFor(() -> view().findViewById(R.id.prbMoney).getVisibility() != View.VISIBLE);
    }

    private String text(int id) {
        return ((TextView) view().findViewById(id)).getText().toString();
    }

    /** Taps Sell and OK on the question; the message shown then. */
    private String sell() throws Exception {
        // btnOk is the Sell button, which raises the confirmation question that confirm() answers.
        view().findViewById(R.id.btnOk).performClick();
        return confirm();
    }

    /** OK on the question shown; the message shown then. */
    private String confirm() throws Exception {
        // The dialog pressOk returns marks where messageAfter starts looking, so only messages
        // shown after it count.
        return messageAfter(pressOk());
    }

    /** The message of the first message dialog shown after the given one. */
    private static String messageAfter(Dialog before) throws Exception {
        // A one-slot array because the lambda may only capture effectively final locals, yet must
        // hand the found text out.
        String[] found = new String[1];
        waitFor(() -> {
            List<Dialog> dialogs = ShadowDialog.getShownDialogs();
            // When before is null or not in the list, indexOf gives -1 and the search starts at
            // index 0. That takes the first message dialog ever shown, which the tests passing
            // null rely on.
            for (int i = dialogs.indexOf(before) + 1; i < dialogs.size(); i++) {
                Dialog dialog = dialogs.get(i);
                TextView message = dialog.findViewById(android.R.id.message);
                // Progress dialogs also carry a message view, so they are skipped, as are dialogs
                // already dismissed; the first remaining one wins.
                if (!(dialog instanceof ProgressDialog) && message != null && dialog.isShowing()) {
                    found[0] = message.getText().toString();
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** The customer of a retail sale: name and document typed; the customer dialog. */
    private Dialog retailCustomer(String name, String document) throws Exception {
        // On a retail sale the same button opens the customer dialog instead of the confirmation,
        // so the caller still has to press its btnOK.
        view().findViewById(R.id.btnOk).performClick();
        Dialog customer = ShadowDialog.getLatestDialog();
        ((EditText) customer.findViewById(R.id.edtCusName)).setText(name);
        ((EditText) customer.findViewById(R.id.edtIdNo)).setText(document);
        return customer;
    }

    private Sales.Sale onlySale() {
        // Asserts exactly one sale was recorded before returning it, so a duplicate submission
        // fails here.
        assertEquals(1, backOffice.sales.sales().size());
        return backOffice.sales.sales().get(0);
    }

    /** The only sale recorded, checked to be of the kind and to the buyer. */
    private Sales.Sale onlySale(String kind, String buyerCode) {
        Sales.Sale sale = onlySale();
        assertEquals(kind, sale.kind);
        assertEquals(buyerCode, sale.buyerCode);
        return sale;
    }

    /** The codes of the channels ChooseChannelFragment lists. */
    private List<String> channelsListed() {
        ListView list = view().findViewById(R.id.lvStaff);
        List<String> codes = new ArrayList<>();
        // The adapter is rechecked on each pass, so a list not yet filled yields an empty list
        // rather than a NullPointerException, letting waitFor poll this.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            codes.add(((SaleChannel) list.getAdapter().getItem(i)).getChannelCode());
        }
        return codes;
    }

    /** The change the synchronisation has of the table: "0" when it fetches the table whole next time. */
    private String syncedChange(String table) {
        // The DAL is opened for the read and closed in finally, so it is closed even when the
        // table is missing and the AssertionError is thrown.
        GetMaxOraRowScnDal dal = new GetMaxOraRowScnDal(main);
        dal.open();
        try {
            for (OjectSyn synced : dal.getListSyn()) {
                if (synced.getTable_name().equals(table)) {
                    return synced.getMax_ora_rowscn();
                }
            }
            throw new AssertionError("no table " + table);
        } finally {
            dal.close();
        }
    }

    // ---- the jobs ------------------------------------------------------------------------------

    @Test
    public void sellsStockWithSerialsToAChannel() throws Exception {
        // the sale asks first for the channel
        openChannelSale();
        // The balance is set before any amount is counted, so the count reads 20 as the
        // convertible amount.
        backOffice.sales.setAnypayBalance("CH01", 20);
        assertEquals("Kiosk one - CH01", text(R.id.tvChooseChannel));
        // With 10 cards at 5.0, the cards contribute 50.00 and carry the 5% discount seen below.
        setQuantity("CARD5", 10);
        // each count ends before the next change (an earlier answer would end the wait for the later one)
        waitForAmount();
        setQuantity("SIM4G", 2);
        // ticked out of order: sent as the range 2..3
        chooseSerials("SIM4G", 2, 1);
        waitForAmount();
        // 10 cards (discount 5%) and 2 SIMs: 70.00 less 2.50, 18% tax inside
        assertEquals("2.50", text(R.id.discountValueTextView));
        assertEquals("67.50", text(R.id.totalToPayValueTextView));
        assertEquals("20.00", text(R.id.anypayCanChangeValueTextView));
        ((EditText) view().findViewById(R.id.anypayConverValue)).setText("15");
        // Converting 15 of the balance lowers what is paid in cash: 67.50 − 15 = 52.50, while the
        // sale total recorded stays 67.50.
        assertEquals("52.50", text(R.id.totalToPayValueTextView));

        assertEquals("Sale done", sell());

        Sales.Sale sale = onlySale("CHANNEL", "CH01");
        assertEquals(67.5, sale.total, 0.001);
        assertEquals(15, sale.anyPayConvert, 0.001);
        // The second line is the SIM line, and it carries the serials ticked at positions 2 and 1
        // in serial order.
        assertEquals(Arrays.asList(SIM_2, SIM_3), sale.lines.get(1).serials);
        assertEquals(2, backOffice.sales.quantity("CH01", "SIM4G"));
        assertEquals(10, backOffice.sales.quantity("CH01", "CARD5"));
        // The seller held 3 SIMs and sold 2, so 1 is left; the channel's balance drops from 20 to
        // 5 by the 15 converted.
        assertEquals(1, backOffice.sales.quantity(seller, "SIM4G"));
        assertEquals(5, backOffice.sales.anypayBalance("CH01"), 0.001);
        // the screen shows the stock left
        waitFor(() -> model("SIM4G").getQuantityIssue() == 1L);
        assertEquals(10L, (long) model("CARD5").getQuantityIssue());
        assertEquals(SIM_1, model("SIM4G").getLstSerial().get(0).getFromSerial());
        assertEquals(1, model("SIM4G").getLstSerial().size());
    }

    @Test
    public void retailSaleToACustomer() throws Exception {
        seller = addSeller("sale.retail", "sale.invoice");
        openSaleMenu();

        open("Retail sale", SaleSalingFragment.class);
        // A retail sale has no buyer channel, so the channel label is hidden.
        assertEquals(View.GONE, view().findViewById(R.id.tvChooseChannel).getVisibility());
        setQuantity("CARD5", 2);
        // 2 cards × 5.0 = 10.0; this label shows one decimal, unlike the two used on the channel
        // screens.
        assertEquals("Total: 10.0", text(R.id.tvRealMoney));
        retailCustomer("Ana Diaz", "12345678").findViewById(R.id.btnOK).performClick();

        assertEquals("Sale done", confirm());
        // A retail sale has no buyer code; the customer typed in the dialog is recorded instead.
        Sales.Sale sale = onlySale("RETAIL", null);
        assertEquals("Ana Diaz", sale.customerName);
        assertEquals("12345678", sale.idNo);
        assertEquals(10.0, sale.total, 0.001);
        // The 2 cards leave the seller's own stock: 20 − 2 = 18.
        assertEquals(18, backOffice.sales.quantity(seller, "CARD5"));

        // the sale is one of the shop's sales to invoice
        back(main);
        View invoice = open("Create an invoice", CreateInvoiceFragment.class).getView();
        // Summing the shop's sales fills the result panel, which must be visible before an invoice
        // can be created.
        invoice.findViewById(R.id.btnSumSaleTrans).performClick();
        waitFor(() -> invoice.findViewById(R.id.lnResult).getVisibility() == View.VISIBLE);
        // The sale's own message dialog is older, so the latest dialog is taken as the start and
        // only the invoice question is found.
        Dialog before = ShadowDialog.getLatestDialog();
        invoice.findViewById(R.id.btnCreateInvoice).performClick();
        assertEquals("Create an invoice of 10.00 for these transactions?", messageAfter(before));
    }

    @Test
    public void depositSaleAtTheDepositPrice() throws Exception {
        seller = addSeller("sale.deposit");
        // A deposit price of 4.0 for the cards replaces their price of 5.0 on deposit sales.
        backOffice.sales.setPrice("CARD5", Sales.PRICE_DEPOSIT, null, 4.0);
        openSaleMenu();

        open("Sell on deposit", ChooseChannelFragment.class);
        chooseFirstChannel();
        // The deposit screen lists the cards at the deposit price, not the plain price set in
        // addSeller.
        assertEquals("4.0", String.valueOf(model("CARD5").getPrice()));
        setQuantity("CARD5", 4);

        assertEquals("Sale done", sell());
        // 4 cards × 4.0 = 16.0, moved from the seller to CH01.
        assertEquals(16.0, onlySale("DEPOSIT", "CH01").total, 0.001);
        assertEquals(4, backOffice.sales.quantity("CH01", "CARD5"));
    }

    @Test
    public void saleOfAHandsetToADealerGivesItsUnlockCode() throws Exception {
        seller = addSeller();
        // The dealer is what ChooseSaleToDealerChannelFragment lists, so its first row is DL01.
        backOffice.sales.addDealer(seller, "DL01", "Dealer one", "Dealer");
        // Two handsets at 100.0 each, tracked by the serials given here.
        backOffice.sales.addHandsets(seller, "PHONE1", "Phone one", 100.0, "356938035643809", "356938035643817");
        openSaleMenu();

        open("Sell to a dealer", ChooseSaleToDealerChannelFragment.class);
        chooseFirst(R.id.lvSaleList, SaleToDealerFragment.class);
        assertEquals("Dealer one - DL01", text(R.id.tvChooseChannel));
        setQuantity("PHONE1", 1);
        // Position 1 ticks the second handset serial, which is the one the sale records.
        chooseSerials("PHONE1", 1);
        waitForAmount();
        // One handset at 100.0 with no discount gives 100.00 to pay.
        assertEquals("Total to pay: 100.00", text(R.id.tvRealMoney));

        String message = sell();
        Sales.Sale sale = onlySale("DEALER", "DL01");
        assertEquals(Arrays.asList("356938035643817"), sale.lines.get(0).serials);
        // The sale's message is the unlock-code text the back office returned for the sale, shown
        // verbatim after a heading line.
        assertEquals("Unlock codes of the devices:\n" + sale.unlockCodes, message);
        assertTrue(sale.unlockCodes.startsWith("356938035643817: "));
        assertEquals(1, backOffice.sales.quantity("DL01", "PHONE1"));
    }

    @Test
    public void aLockedUserIsRefusedEachSale() throws Exception {
        seller = addSeller("sale.saling", "sale.deposit", "sale.retail");
        openSaleMenu();
        // The lock is set after sign-in and synchronisation, so the refusal comes from each sale
        // entry as it is opened, not from sign-in.
        seller.locked = true;

        for (String entry : Arrays.asList("Sell to a channel", "Sell on deposit", "Retail sale", "Sell to a dealer")) {
            // Taken per entry so each iteration finds its own refusal, not the one from the entry
            // before.
            Dialog before = ShadowDialog.getLatestDialog();
            openEntry(main, entry);
            assertEquals(entry, "Your user is locked", messageAfter(before));
            // The refusal is dismissed so that the next entry starts from the sale menu again.
            ShadowDialog.getLatestDialog().dismiss();
            assertTrue(entry, shown() instanceof SaleManagerFragment);
        }
        assertTrue(backOffice.sales.sales().isEmpty());
    }

    @Test
    public void saleByProgrammeToAChannel() throws Exception {
        seller = addSeller("sale.program");
        openSaleMenu();

        open("Sell by programme", ChooseBHLDFragment.class);
        chooseFirst(R.id.lvSaleList, SaleSalingFragment.class);
        setQuantity("CARD5", 12);
        waitForAmount();
        // 12 cards × 5.0 = 60.00; 5% of that is 3.00; 60.00 − 3.00 = 57.00 to pay.
        assertEquals("Amount: 60.00", text(R.id.tvTotalMoney));
        assertEquals("Discount: 3.00", text(R.id.tvDiscount));
        assertEquals("Total to pay: 57.00", text(R.id.tvRealMoney));

        assertEquals("Sale done", sell());
        assertEquals(57.0, onlySale("PROGRAMME", "CH01").total, 0.001);
    }

    @Test
    public void anOrderApprovedIsThenSoldByOrder() throws Exception {
        seller = addSeller("sale_handle_order", "sale.by.order");
        // A LinkedHashMap keeps the lines in insertion order, so the SIM line is first in the
        // order and in the sale made from it.
        Map<String, Long> lines = new LinkedHashMap<>();
        lines.put("SIM4G", 1L);
        lines.put("CARD5", 3L);
        String order = backOffice.sales.addBankPlusOrder(seller, "CH01", lines);
        openSaleMenu();

        open("Approve orders", ListOrderFragment.class);
        // Tapping the order raises the approval question; pressOk answers it and the back office
        // marks the order approved.
        list(R.id.lvSaleList).performItemClick(null, 0, 0);
        pressOk();
        waitFor(() -> "The order was approved.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Sales.ORDER_APPROVED, backOffice.sales.order(order).status);
        back(main);

        open("Sell by order", SaleByOrderFragment.class);
        // The order row starts with the order id, then the channel code and name.
        assertTrue(list(R.id.lvSaleList).getAdapter().getItem(0).toString().startsWith(order + " - CH01 - Kiosk one"));
        chooseFirst(R.id.lvSaleList, SaleSalingFragment.class);
        assertEquals(order, text(R.id.tvOrderId));
        // The order fixes the quantities, so only the SIM's serial is chosen; position 1 is SIM_2.
        chooseSerials("SIM4G", 1);
        view().findViewById(R.id.btnOk).performClick();
        pressOk();
        // After the sale the app returns to the order list, where the sold order no longer
        // appears.
        waitFor(() -> shown() instanceof SaleByOrderFragment);

        ListView orders = view().findViewById(R.id.lvSaleList);
        waitFor(() -> orders.getAdapter().isEmpty());
        assertEquals(Sales.ORDER_SOLD, backOffice.sales.order(order).status);
        assertEquals(SIM_2, onlySale().lines.get(0).serials.get(0));
        assertEquals(1, backOffice.sales.quantity("CH01", "SIM4G"));
        assertEquals(3, backOffice.sales.quantity("CH01", "CARD5"));
    }

    @Test
    public void aSaleCancelledBringsTheStockBack() throws Exception {
        seller = addSeller("sale.retail", "cancel_sale_trans");
        openSaleMenu();
        open("Retail sale", SaleSalingFragment.class);
        setQuantity("CARD5", 2);
        retailCustomer("Ana Diaz", "12345678").findViewById(R.id.btnOK).performClick();
        // The result message is not checked here; the sale only needs to exist so it can be
        // cancelled.
        confirm();
        assertEquals(18, backOffice.sales.quantity(seller, "CARD5"));
        back(main);

        open("Cancel a sale", CancelOrderFragment.class);
        Sales.Sale sale = onlySale();
        // The row of the sale starts with its transaction code and then the customer's name.
        assertTrue(list(R.id.lvSaleList).getAdapter().getItem(0).toString().startsWith(sale.saleTransCode + " - Ana Diaz"));
        list(R.id.lvSaleList).performItemClick(null, 0, 0);
        pressOk();

        waitFor(() -> "The sale was cancelled.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(sale.cancelled);
        // Cancelling returns the 2 cards to the seller: 18 + 2 = 20.
        assertEquals(20, backOffice.sales.quantity(seller, "CARD5"));
        ListView transactions = view().findViewById(R.id.lvSaleList);
        waitFor(() -> transactions.getAdapter().isEmpty());
    }

    @Test
    public void showsTheOrderToTheSuperior() throws Exception {
        seller = addSeller("sale.order");
        Map<String, Long> lines = new LinkedHashMap<>();
        lines.put("CARD5", 50L);
        String order = backOffice.sales.addStockOrder(seller, lines);
        openSaleMenu();

        openEntry(main, "Orders from the superior");
        // A null start takes the first message dialog shown, which is the order text.
        String message = messageAfter(null);
        assertTrue(message, message.startsWith("Order " + order + " of "));
        // The message ends with the order's status in parentheses, then one line per item as code
        // - name: quantity.
        assertTrue(message, message.endsWith("(Waiting)\nCARD5 - Card 5: 50"));
    }

    // ---- the rules and the errors ----------------------------------------------------------

    @Test
    public void aRetailSaleNeedsADocumentOfTheLengthOfItsBill() throws Exception {
        seller = addSeller("sale.retail");
        openSaleMenu();
        open("Retail sale", SaleSalingFragment.class);
        setQuantity("CARD5", 1);
        // A document of 7 digits is valid for neither kind of bill.
        Dialog customer = retailCustomer("Ana Diaz", "1234567");

        // a boleta needs a DNI of 8 digits, a factura a RUC of 11
        customer.findViewById(R.id.btnOK).performClick();
        assertEquals("The document number is not valid. A boleta needs a DNI of 8 digits.", ShadowToast.getTextOfLatestToast());
        ((Spinner) customer.findViewById(R.id.spiInvoiceType)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) customer.findViewById(R.id.edtIdNo)).setText("12345678");
        customer.findViewById(R.id.btnOK).performClick();
        assertEquals("The document number is not valid. A factura needs a RUC of 11 digits.", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog() == customer);
        assertTrue(backOffice.sales.sales().isEmpty());

        ((EditText) customer.findViewById(R.id.edtIdNo)).setText("20123456789");
        customer.findViewById(R.id.btnOK).performClick();
        assertEquals("Sale done", confirm());
        // The sale records the document type code and number taken from the dialog.
        assertEquals("2", onlySale().idType);
        assertEquals("20123456789", onlySale().idNo);
    }

    @Test
    public void aSaleIsNotSentWithoutStockSerialsOrWithTooMuchAnypay() throws Exception {
        openChannelSale();
        backOffice.sales.setAnypayBalance("CH01", 20);

        // Pressing Sell with nothing chosen only shows a toast and raises no question.
        view().findViewById(R.id.btnOk).performClick();
        assertEquals("Choose at least one item to sell.", ShadowToast.getTextOfLatestToast());
        setQuantity("SIM4G", 1);
        waitForAmount();
        // A SIM line with a quantity but no serial is refused before any question.
        view().findViewById(R.id.btnOk).performClick();
        assertEquals("Choose a serial for every item sold.", ShadowToast.getTextOfLatestToast());
        chooseSerials("SIM4G", 0);
        ((EditText) view().findViewById(R.id.anypayConverValue)).setText("25");
        view().findViewById(R.id.btnOk).performClick();
        assertEquals("The Anypay amount to convert is higher than the balance that can be converted.",
                ShadowToast.getTextOfLatestToast());

        // the sale was never asked to be confirmed
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView message = dialog.findViewById(android.R.id.message);
            assertFalse(message != null && message.getText().toString().equals("Confirm the sale?"));
        }
        assertTrue(backOffice.sales.sales().isEmpty());
    }

    @Test
    public void aRefusalOfTheBackOfficeIsShownAndNothingMoves() throws Exception {
        openChannelSale();
        backOffice.sales.setAnypayBalance("CH01", 20);
        setQuantity("CARD5", 4);
        waitForAmount();
        ((EditText) view().findViewById(R.id.anypayConverValue)).setText("15");
        // the channel spends its balance meanwhile
        backOffice.sales.setAnypayBalance("CH01", 5);

        // The screen's own check passes, since 15 is under the 20 counted earlier, but the back
        // office checks against the new balance of 5 and refuses. Its message is shown, nothing is
        // recorded, the stock stays and the sale screen stays open.
        assertEquals("The Anypay amount is higher than the channel's balance", sell());
        assertTrue(backOffice.sales.sales().isEmpty());
        assertEquals(20, backOffice.sales.quantity(seller, "CARD5"));
        assertTrue(shown() instanceof SaleSalingFragment);
    }

    @Test
    public void anExpiredSessionGoesBackToSignIn() throws Exception {
        openChannelSale();
        setQuantity("CARD5", 4);
        waitForAmount();
        // Replacing the session token makes the back office reject the next request as an expired
        // session.
        Session.token = "expired";

        assertEquals("Your session has expired, please sign in again", sell());
        assertBackToSignIn(main);
        assertTrue(backOffice.sales.sales().isEmpty());
    }

    @Test
    public void anExpiredSessionOnAListOfOrdersGoesBackToSignIn() throws Exception {
        seller = addSeller("sale_handle_order");
        openSaleMenu();
        // Here the token expires before the order list is loaded, so the rejection comes from that
        // load.
        Session.token = "expired";

        openEntry(main, "Approve orders");
        assertEquals("Your session has expired, please sign in again", messageAfter(null));
        assertBackToSignIn(main);
    }

    @Test
    public void anApprovedOrderIsCancelledWithItsReason() throws Exception {
        seller = addSeller("sale.by.order");
        backOffice.sales.addCancelReason("R1", "Channel asked");
        backOffice.sales.addCancelReason("R2", "No stock");
        String order = backOffice.sales.addBankPlusOrder(seller, "CH01", Collections.singletonMap("CARD5", 3L));
        // The status is set directly, so the order shows in the sell-by-order list without being
        // approved through the app.
        backOffice.sales.order(order).status = Sales.ORDER_APPROVED;
        openSaleMenu();

        open("Sell by order", SaleByOrderFragment.class);
        chooseFirst(R.id.lvSaleList, SaleSalingFragment.class);
        // Waits until the stock list is loaded, so the sale screen has finished loading before the
        // cancel button is pressed.
        models();
        view().findViewById(R.id.btnViewStockModel).performClick();
        // The reasons dialog fills its spinner from the back office, so its spinner view is
        // awaited before use.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.spnReason) != null);
        Dialog reasons = ShadowDialog.getLatestDialog();
        ((Spinner) reasons.findViewById(R.id.spnReason)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        reasons.findViewById(R.id.btnOk).performClick();
        pressOk();

        waitFor(() -> shown() instanceof SaleByOrderFragment);
        assertEquals("The order was cancelled.", ShadowToast.getTextOfLatestToast());
        assertEquals(Sales.ORDER_CANCELLED, backOffice.sales.order(order).status);
        assertEquals("R2", backOffice.sales.order(order).cancelReasonId);
        ListView orders = view().findViewById(R.id.lvSaleList);
        waitFor(() -> orders.getAdapter().isEmpty());
        assertTrue(backOffice.sales.sales().isEmpty());
    }

    @Test
    public void withoutNetworkTheSaleGoesBySmsAndItsAnswerIsTaken() throws Exception {
        openChannelSale();
        setQuantity("CARD5", 4);
        waitForAmount();
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network makes the app offer to send the sale by SMS.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        smsService();
        // Before the sale, the stock table has a change recorded, so it would be fetched by
        // changes only.
        assertFalse("0".equals(syncedChange("stock_total")));

        // Without a network, tapping Sell asks whether to send by SMS instead of asking to confirm
        // the sale.
        view().findViewById(R.id.btnOk).performClick();
        AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("There is no network: send the request by SMS?",
                ((TextView) question.findViewById(android.R.id.message)).getText().toString());
        pressOk();
        ShadowSmsManager.TextMultipartParams sms = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
        assertEquals("1001", sms.getDestinationAddress());
        // The request may be split into several SMS parts, so they are joined before the text is
        // checked.
        String text = String.join("", sms.getParts());
        assertTrue(text, text.startsWith("0BD <ws:saleForChannel>"));
        // 4 cards give the amount total of 4 in the request for CH01.
        assertTrue(text, text.contains("<channelCode>CH01</channelCode>") && text.contains("<amountTotal>4</amountTotal>"));

        // the back office's SMS service runs the sale and answers by SMS: token;service;code;status
        String answer = backOffice.sales.sms(seller, text);
        // The answer arrives as an incoming SMS from the number the request went to.
        receiveSms("1001", answer);
        assertEquals("Sale done", ShadowToast.getTextOfLatestToast());
        // The app takes the token from the answer's first field as its session token.
        assertEquals(answer.split(";")[0], Session.token);
        assertEquals(4L, backOffice.sales.quantity("CH01", "CARD5"));
        // The screen shows the seller's cards left: 20 − 4 = 16.
        waitFor(() -> model("CARD5").getQuantityIssue() == 16L);
        // the stock tables are fetched whole at the next synchronisation
        assertEquals("0", syncedChange("stock_total"));
        assertEquals("0", syncedChange("stock_sim"));
    }

    @Test
    public void withTheRoleTheChannelsOfTheShopAreListedByType() throws Exception {
        seller = addSeller("sale.saling", "roleSaleAllChannelInShop");
        // The colleague needs no keys; it only owns a channel in the same shop.
        BackOffice.User colleague = backOffice.addUser("colleague", "secret2");
        // both work in shop SH1 (CH01 stays in the seller's former shop)
        backOffice.sales.setShop(seller, "SH1", "Shop one");
        backOffice.sales.setShop(colleague, "SH1", "Shop one");
        backOffice.sales.addChannel(seller, "CH02", "Kiosk two", "Point of sale");
        backOffice.sales.addChannel(colleague, "CH03", "Distributor three", "Distributor");
        openSaleMenu();

        open("Sell to a channel", ChooseChannelFragment.class);
        // With the role, the list shows the channels of shop SH1, the seller's CH02 and the
        // colleague's CH03, and not CH01.
        waitFor(() -> channelsListed().size() == 2);
        assertEquals(Arrays.asList("CH02", "CH03"), channelsListed());
        Spinner types = view().findViewById(R.id.spiChannel);
        // Once the types arrive, item 2 is Distributor; choosing it narrows the list to CH03.
        waitFor(() -> types.getAdapter().getCount() == 3);
        assertEquals("Distributor", types.getAdapter().getItem(2));
        types.setSelection(2);
        waitFor(() -> channelsListed().equals(Arrays.asList("CH03")));
        chooseFirst(R.id.lvStaff, SaleSalingFragment.class);
        setQuantity("CARD5", 4);
        waitForAmount();

        assertEquals("Sale done", sell());
        // The sale goes to the channel chosen after filtering, CH03, which receives the 4 cards.
        assertEquals("CH03", onlySale().buyerCode);
        assertEquals(4, backOffice.sales.quantity("CH03", "CARD5"));
    }
}
