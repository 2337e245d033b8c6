/*
 * Drives the KPI screens from the main menu's drawer against back office data added per user. Two
 * users are created before each test, and rows added for the second are absent from every list
 * checked, which shows only the signed-in user's data. open signs in at most once per test, finds
 * the drawer item whose text equals a string resource, and builds the activity it starts. rows
 * lays out a RecyclerView by hand and reads the chosen TextViews of each child. One test also
 * sells a kit through the retail flow and checks that it leaves the kit list.
 */
package com.seltevo.bss.viettelpos.v2.kpi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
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
import com.seltevo.bss.viettelpos.v2.main.activities.MainActivity;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.AnyPayActivity;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.DetailPosActivity;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.DetailPreActivity;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.HandsetActivity;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.IncomeActivity;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.KitActivity;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.LastSellDateActivity;
import com.seltevo.bss.viettelpos.v2.sale.fragments.SaleSalingFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import backoffice.BackOffice;
import backoffice.Kpis;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The sales KPIs from the main menu's drawer (J44): the kits in stock (one sold through Sales
 * leaves them), the Anypay transactions and the income they and the sales make, the lines
 * activated per service type with their details, the handsets in stock; then an expired session.
 * Each list is what the stand-in computed for the signed-in user.
 */
public class KpiTest extends AppTest {
    /**
     * KIT_1 is the older kit and the first serial offered in the stock, so it is the one the
     * retail sale picks.
     */
    private static final String KIT_1 = "8951000000000101";
    private static final String KIT_2 = "8951000000000102";

    /**
     * The signed-in user, and the only one given permission strings, including those for sale
     * management and retail sale.
     */
    private BackOffice.User kim;
    /**
     * A second user holding data of its own, used to show that other users' rows are left out of
     * every list.
     */
    private BackOffice.User otto;
    /**
     * Null until open signs in. The expired-session test assigns it itself so that open reuses
     * that sign-in.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        kim = backOffice.addUser("kim", "secret1", "menu.sale.management", "menu.channel.system", "sale.retail");
        otto = backOffice.addUser("otto", "secret2");
    }

    /** The day of March 2024 at 09:15 UTC (the rows show it as dd/MM/yyyy hh:mm, UTC). */
    private static Date march(int day) {
        // A UTC calendar makes the stored instant match the rows' UTC display whatever the
        // machine's zone. clear() zeroes seconds and milliseconds, which set() would otherwise
        // keep from the current time. For example, march(4) shows as day 04 at 09:15.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.clear();
        calendar.set(2024, Calendar.MARCH, day, 9, 15);
        return calendar.getTime();
    }

    /** Opens the drawer's entry (signed in first, once) and hands back its screen, started. */
    private <T extends Activity> T open(int entry, Class<T> screen) throws Exception {
        // Signing in only once keeps a single MainActivity, so every later open clicks the same
        // drawer.
        if (main == null) {
            main = openMainMenu("kim", "secret1");
        }
        ListView drawer = main.findViewById(R.id.left_drawer);
        int position = 0;
        // Items are matched by text, so the position stays right if the drawer's order changes.
        // The adapter's items must be the label Strings for equals to match.
        while (!main.getString(entry).equals(drawer.getAdapter().getItem(position))) {
            position++;
        }
        // The click passes a null view, and the position serves as both position and id.
        drawer.performItemClick(null, position, position);
        return next(main, screen);
    }

    /** The screen the activity starts next, started. */
    private static <T extends Activity> T next(Activity from, Class<T> screen) throws Exception {
        Intent next = waitForNextActivity(from);
        // Fails if the click started a different screen than the one expected.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** The rows of the screen's list once its answer came, each as the texts of these views. */
    private static List<List<String>> rows(Activity screen, int listId, int... ids) throws Exception {
        RecyclerView list = screen.findViewById(listId);
        // The helper waits for at least one item, so it cannot be used to show that a list is
        // empty.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // Nothing lays out the list on its own, so it is measured and laid out by hand at 1000 by
        // 2000 pixels. Only children created in that area are read, which is enough for the few
        // rows these tests add.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            for (int id : ids) {
                texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
            }
            rows.add(texts);
        }
        return rows;
    }

    private static List<List<String>> handsetRows(Activity screen) throws Exception {
        // The column order is index, name, serial, price and date. The kit and transaction screens
        // use the same view ids, so their rows are read with this helper too.
        return rows(screen, R.id.listView, R.id.tvIndex, R.id.tvStockModelName, R.id.tvSerial, R.id.tvPriceBought,
                R.id.tvDateBought);
    }

    /** Sales -> Retail sale: one kit of the model, by its first serial, to a customer. */
    private void sellKitRetail() throws Exception {
        synchronise(main);
        openEntry(main, "Sales");
        openEntry(main, "Retail sale");
        // The wait covers both the retail fragment being shown and its view existing before its
        // list is searched.
        waitFor(() -> shown(main) instanceof SaleSalingFragment && shown(main).getView() != null);
        View sale = shown(main).getView();
        ListView models = sale.findViewById(R.id.lvStockModel);
        waitFor(() -> models.getAdapter() != null && models.getAdapter().getCount() > 0);
        // The adapter's getView is called directly rather than reading a laid-out child. It is
        // called again after the quantity dialog, so that row reflects the chosen quantity.
        View row = models.getAdapter().getView(0, null, models);
        row.findViewById(R.id.tvStockModelQuantity).performClick();
        Dialog quantity = ShadowDialog.getLatestDialog();
        ((EditText) quantity.findViewById(R.id.edtQuantity)).setText("1");
        quantity.findViewById(R.id.btnOk).performClick();
        // Idling the main looper runs the work posted by the quantity OK before the serial button
        // is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        models.getAdapter().getView(0, null, models).findViewById(R.id.btnChooseSerial).performClick();
        AlertDialog serials = (AlertDialog) ShadowDialog.getLatestDialog();
        // The first serial offered is chosen, and the assertion after the sale shows it is KIT_1.
        serials.getListView().performItemClick(null, 0, 0);
        serials.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        sale.findViewById(R.id.btnOk).performClick();
        Dialog customer = ShadowDialog.getLatestDialog();
        ((EditText) customer.findViewById(R.id.edtCusName)).setText("Ana Diaz");
        ((EditText) customer.findViewById(R.id.edtIdNo)).setText("12345678");
        customer.findViewById(R.id.btnOK).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The accepted confirmation dialog is kept so the answer can be looked for among the
        // dialogs shown after it.
        Dialog question = pressOk();
        // the answer: a message after the question (the stock reloaded behind it shows its progress)
        Dialog[] answer = new Dialog[1];
        waitFor(() -> {
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            // Only dialogs after the question are scanned, and those without a plain message are
            // skipped. If the question is not in the list, indexOf gives -1 and the scan starts at
            // 0.
            for (int i = shown.indexOf(question) + 1; i < shown.size() && answer[0] == null; i++) {
                answer[0] = message(shown.get(i)) == null ? null : shown.get(i);
            }
            return answer[0] != null;
        });
        assertEquals("Sale done", message(answer[0]));
        // The dismissal and the two back presses leave Retail sale and Sales, so the next open
        // finds the drawer again.
        answer[0].dismiss();
        back(main);
        back(main);
    }

    private static String message(Dialog dialog) {
        TextView message = dialog.findViewById(android.R.id.message);
        // Returns null for progress dialogs, which also carry android.R.id.message, and for
        // dialogs without that view; this is how the answer loop skips them.
        return message == null || dialog instanceof ProgressDialog ? null : message.getText().toString();
    }

    // ---- the jobs ----------------------------------------------------------------------------

    @Test
    public void kitsInStockAKitSoldLeavesThemAndTheIncomeCountsSalesAndAnypay() throws Exception {
        backOffice.kpis.addKit(kim, "Kit Prepago", KIT_1, 5, march(1));
        backOffice.kpis.addKit(kim, "Kit Prepago", KIT_2, 5, march(4));
        backOffice.kpis.addKit(otto, "Kit Prepago", "8951000000000199", 5, march(5));
        // the same kits in the stock Sales sells from
        backOffice.sales.addStock(kim, "KITPRE", "Kit Prepago", 5.0, KIT_1, KIT_2);

        // Rows come newest first, so KIT_2, added on day 4, is numbered 1 and KIT_1 is numbered 2.
        // The price of 5 is shown with two decimals, and the second user's kit is absent.
        KitActivity kits = open(R.string.text_kit, KitActivity.class);
        assertEquals(Arrays.asList(
                Arrays.asList("1", "Kit Prepago", KIT_2, "5.00", "04/03/2024 09:15"),
                Arrays.asList("2", "Kit Prepago", KIT_1, "5.00", "01/03/2024 09:15")), handsetRows(kits));

        sellKitRetail();
        // The first line of the only sale lists KIT_1, the first serial offered.
        assertEquals(Arrays.asList(KIT_1), backOffice.sales.sales().get(0).lines.get(0).serials);
        // Reopening the entry reloads the list from the back office, and only KIT_2 remains.
        KitActivity again = open(R.string.text_kit, KitActivity.class);
        assertEquals(Arrays.asList(Arrays.asList("1", "Kit Prepago", KIT_2, "5.00", "04/03/2024 09:15")),
                handsetRows(again));

        // Anypay: each row shows its own transaction, the newest first
        String first = backOffice.kpis.addAnypayTransaction(kim, "Transfer", "51900000001", "51900000002", 20, march(2));
        String second = backOffice.kpis.addAnypayTransaction(kim, "Transfer", "51900000001", "51900000003", 7.5, march(3));
        backOffice.kpis.addAnypayTransaction(otto, "Transfer", "51900000004", "51900000005", 100, march(3));
        AnyPayActivity anypay = open(R.string.text_anypay, AnyPayActivity.class);
        assertEquals(Arrays.asList(
                Arrays.asList("1", second, "51900000003", "7.50", "03/03/2024 09:15"),
                Arrays.asList("2", first, "51900000002", "20.00", "02/03/2024 09:15")), handsetRows(anypay));

        // Income for the user: one sale at 5.00, and transfers of 20 + 7.5 = 27.50. The total is
        // 5.00 + 27.50 = 32.50, and the second user's 100 counts in none of these.
        IncomeActivity income = open(R.string.text_income, IncomeActivity.class);
        assertEquals(Arrays.asList(
                Arrays.asList("Sales", "1"),
                Arrays.asList("Sale amount", "5.00"),
                Arrays.asList("Anypay amount", "27.50"),
                Arrays.asList("Total income", "32.50")),
                rows(income, R.id.recyclerView, R.id.textIncome, R.id.textIncomeContent));
    }

    @Test
    public void lastSellDatesPerServiceTypeAndTheirLines() throws Exception {
        // Prepaid has one line, on day 2. Postpaid has two lines, the latest on day 6, so its row
        // shows a total of 2 with that date. The second user's day-7 line changes neither the
        // count nor the date.
        backOffice.kpis.addActivation(kim, "51911111111", "Ana Diaz", Kpis.PREPAID, march(2));
        backOffice.kpis.addActivation(kim, "51922222221", "Luis Soto", Kpis.POSTPAID, march(3));
        backOffice.kpis.addActivation(kim, "51922222222", "Eva Ruiz", Kpis.POSTPAID, march(6));
        backOffice.kpis.addActivation(otto, "51933333333", "Juan Paz", Kpis.POSTPAID, march(7));

        LastSellDateActivity lastSells = open(R.string.text_last_sell_dates, LastSellDateActivity.class);
        assertEquals(Arrays.asList(
                Arrays.asList("Prepaid", "1", "02/03/2024 09:15"),
                Arrays.asList("Postpaid", "2", "06/03/2024 09:15")),
                rows(lastSells, R.id.listView, R.id.tvServiceType, R.id.tvTotal, R.id.tvLastSellDate));

        RecyclerView list = lastSells.findViewById(R.id.listView);
        // The children follow the order asserted above, so child 1 opens the postpaid details and
        // child 0 the prepaid ones. The detail lines also come newest first.
        list.getChildAt(1).performClick();
        DetailPosActivity postpaid = next(lastSells, DetailPosActivity.class);
        int[] line = {R.id.tvIndex, R.id.tvIsdn, R.id.tvCustName, R.id.tvActiveDate};
        assertEquals(Arrays.asList(
                Arrays.asList("1", "51922222222", "Eva Ruiz", "06/03/2024 09:15"),
                Arrays.asList("2", "51922222221", "Luis Soto", "03/03/2024 09:15")),
                rows(postpaid, R.id.listView, line));

        list.getChildAt(0).performClick();
        // next reads the activity started by this second click on the same summary screen.
        DetailPreActivity prepaid = next(lastSells, DetailPreActivity.class);
        assertEquals(Arrays.asList(Arrays.asList("1", "51911111111", "Ana Diaz", "02/03/2024 09:15")),
                rows(prepaid, R.id.listView, line));
    }

    @Test
    public void handsetsInStock() throws Exception {
        backOffice.kpis.addHandset(kim, "Galaxy A10", "356000000000011", 120, march(8));
        backOffice.kpis.addHandset(otto, "Moto G7", "356000000000022", 150, march(9));

        HandsetActivity handsets = open(R.string.text_handset, HandsetActivity.class);
        // Only the signed-in user's handset shows, with its price of 120 given two decimals.
        assertEquals(Arrays.asList(Arrays.asList("1", "Galaxy A10", "356000000000011", "120.00", "08/03/2024 09:15")),
                handsetRows(handsets));
    }

    // ---- the rules they rest on ------------------------------------------------------------------

    @SuppressWarnings("unchecked")
    @Test
    public void anExpiredSessionGoesBackToSignInFromEachKindOfScreen() throws Exception {
        // A kit is added so that the kit list has data to request.
        backOffice.kpis.addKit(kim, "Kit Prepago", KIT_1, 5, march(1));
        main = openMainMenu("kim", "secret1");
        // The token is replaced only after the menu is open, so sign-in itself ran with a valid
        // session.
        Session.token = "expired"; // a session the back office no longer knows

        // the list screens of AbstractApiActivity, the income presenter, the Retrofit presenters
        for (Object[] screen : new Object[][]{{R.string.text_kit, KitActivity.class},
                {R.string.text_income, IncomeActivity.class}, {R.string.text_handset, HandsetActivity.class}}) {
            // open reuses main, so each screen is started from the same menu while the expired
            // token is set.
            Activity shown = open((Integer) screen[0], (Class<? extends Activity>) screen[1]);
            // (the Retrofit presenters' parser puts the description on a line of its own)
            assertEquals("Your session has expired, please sign in again", waitForDialogMessage(null).trim());
            // Each screen must lead back to sign-in before the loop opens the next entry from the
            // menu.
            assertBackToSignIn(shown);
        }
    }
}
