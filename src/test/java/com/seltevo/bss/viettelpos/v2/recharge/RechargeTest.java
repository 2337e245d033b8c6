/*
 * Tests the recharge and debt-payment screen and the list of numbers never recharged, each opened
 * from the main menu's drawer. The checks run against the back office's recharge records.
 * setUpBackOffice creates a user with a phone on file and a balance of 100, a prepaid line, and a
 * postpaid line owing 45.20. Tests change the user or the records before opening a screen.
 * Robolectric does not launch started activities, so openFromDrawer builds the next one from the
 * intent the drawer started. Searches first wait for the screen's background tasks, so the captcha
 * read from the back office is the one on screen.
 */
package com.seltevo.bss.viettelpos.v2.recharge;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.seltevo.bss.viettelpos.v2.AppTest;
import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.checkrecharge.CheckRechargeActivity;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.main.activities.MainActivity;
import com.seltevo.bss.viettelpos.v2.main.presenter.UserInformation;
import com.seltevo.bss.viettelpos.v2.recharge.activities.RechargePaymentActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;

import backoffice.BackOffice;
import backoffice.Recharges;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J04 and J05 from the main menu's drawer, signed in with user name and password: a prepaid number
 * recharged (the user may go without an OTP), the debt of a postpaid number paid with the OTP sent
 * to the user's own phone, both from the user's Anypay balance; the numbers the user activated in a
 * date range and never recharged; and the checks, refusals and gates on the way.
 */
public class RechargeTest extends AppTest {
    private static final String PREPAID = "51987000111";
    private static final String POSTPAID = "51987000222";
    /**
     * The OTP for a debt payment is sent to this phone, and the test reads it back from the back
     * office by this number.
     */
    private static final String ROSA_PHONE = "51999000555";

    private Recharges recharges;
    /**
     * Kept so a test can change the user's phone before a screen opens.
     */
    private BackOffice.User rosa;

    @Before
    public void setUpBackOffice() {
        recharges = backOffice.recharges;
        rosa = backOffice.addUser("rosa", "secret1");
        rosa.tel = ROSA_PHONE;
        backOffice.simRegistration.setAnypayBalance("rosa", "100");
        recharges.addLine(PREPAID, "Ana Diaz", "44556677", "prepaid", "PRE_1");
        Recharges.Line postpaid = recharges.addLine(POSTPAID, "Luis Paz", "11223344", "postpaid", "POST_1");
        postpaid.debt = new BigDecimal("45.20");
        // With isControl "0", the recharge button is disabled for this postpaid line, as the
        // debt-payment test checks.
        postpaid.isControl = "0";
    }

    // ---- the jobs ----------------------------------------------------------------------------

    @Test
    public void rechargesAPrepaidNumber() throws Exception {
        // The bypass is granted for the recharge function, so the OTP section stays hidden and the
        // recharge needs no code.
        recharges.allowOtpBypass("rosa", RechargePaymentActivity.FUNCTION_RECHARGE_PAYMENT);
        RechargePaymentActivity screen = openRecharge();
        assertEquals("100", text(screen, R.id.tv_total));
        search(screen, PREPAID);
        assertEquals("Ana Diaz", text(screen, R.id.tvNombresValues));
        assertEquals("44556677", text(screen, R.id.tvRucDniValues));
        assertEquals("prepaid", text(screen, R.id.tvServiceTypeValues));
        assertEquals("PRE_1", text(screen, R.id.tvPlanValues));
        // Paying a debt is disabled for a prepaid line.
        assertFalse(screen.findViewById(R.id.btnPayForDebit).isEnabled());
        assertEquals(View.GONE, screen.findViewById(R.id.ll_otp).getVisibility());

        ((EditText) screen.findViewById(R.id.etAmount)).setText("30");
        assertEquals("The number was recharged", messageAfterClick(screen.findViewById(R.id.btnRecharge)));
        // Once the screen reloads it after the success message, the balance falls from 100 to 70.
        waitFor(() -> "70".equals(text(screen, R.id.tv_total)));
        assertEquals("", text(screen, R.id.etAmount));
        assertEquals(new BigDecimal("30"), recharges.line(PREPAID).credit);
        Recharges.Transaction recharge = recharges.transactions().get(0);
        assertEquals(Recharges.Transaction.RECHARGE, recharge.kind);
        assertEquals("rosa", recharge.userName);
        // The transaction records the bypass marker in place of a code.
        assertEquals(Recharges.BY_PASS_OTP, recharge.otpCode);
    }

    @Test
    public void paysTheDebtOfAPostpaidNumberWithTheOtpSentToTheUsersPhone() throws Exception {
        // No bypass here, so the OTP section shows and the payment needs the code.
        RechargePaymentActivity screen = openRecharge();
        search(screen, POSTPAID);
        assertEquals("Luis Paz", text(screen, R.id.tvNombresValues));
        assertFalse(screen.findViewById(R.id.btnRecharge).isEnabled()); // isControl 0: no recharge
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_otp).getVisibility());

        ((EditText) screen.findViewById(R.id.etAmount)).setText("45.20");
        String otp = otp(screen);
        ((EditText) screen.findViewById(R.id.tv_otp)).setText(otp);
        assertEquals("Success", messageAfterClick(screen.findViewById(R.id.btnPayForDebit)));
        // 100 − 45.20 leaves 54.80, shown with two decimals.
        waitFor(() -> "54.80".equals(text(screen, R.id.tv_total)));
        assertEquals(0, recharges.line(POSTPAID).debt.signum());
        Recharges.Transaction payment = recharges.transactions().get(0);
        assertEquals(Recharges.Transaction.PAYMENT, payment.kind);
        assertEquals(otp, payment.otpCode);
    }

    @Test
    public void listsTheNumbersActivatedInADateRangeAndNeverRecharged() throws Exception {
        // Five lines are seeded. Two are listed: activated today and 3 days ago by the user and
        // never recharged. Three are not: one recharged, one activated by another user, and one 20
        // days ago, outside the 10-day range.
        activated(PREPAID, "rosa", 0);
        activated("51987000303", "rosa", 3);
        activated("51987000304", "rosa", 5).credit = new BigDecimal("5"); // recharged
        activated("51987000305", "other", 2); // activated by someone else
        activated("51987000306", "rosa", 20); // before the range
        CheckRechargeActivity screen = openFromDrawer(openMainMenu("rosa", "secret1"), "Numbers not recharged",
                CheckRechargeActivity.class);
        pickDate(screen, R.id.rechargeFromDate, daysAgo(10));
        pickDate(screen, R.id.rechargeToDate, daysAgo(0));
        screen.findViewById(R.id.btnSearch).performClick();
        RecyclerView list = screen.findViewById(R.id.list_customer);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        // RecyclerView creates its child rows only during layout, so the list is measured and laid
        // out before rows are read.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals(2, list.getAdapter().getItemCount());
        // The line activated 3 days ago comes first and today's second. Its customer name is the
        // one activated gave the new line.
        assertEquals("1 51987000303 Cliente 51987000303", row(list, 0));
        assertEquals("2 " + PREPAID + " Ana Diaz", row(list, 1));

        // Tapping the number in the second row starts the dialler with that number.
        list.getChildAt(1).findViewById(R.id.checkRechargeIsdn).performClick();
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + PREPAID, dial.getDataString());
    }

    @Test
    public void aWrongCaptchaIsRefused() throws Exception {
        RechargePaymentActivity screen = openRecharge();
        ((EditText) screen.findViewById(R.id.edIsdn)).setText(PREPAID);
        ((EditText) screen.findViewById(R.id.edCapchaText)).setText(wrong(recharges.captcha("rosa")));
        assertEquals("The captcha is wrong", messageAfterClick(screen.findViewById(R.id.btnSearch)).trim());
        assertEquals(View.GONE, screen.findViewById(R.id.layoutRechargeData).getVisibility());
        pressOk();

        // a captcha answers once: a new one, read right, lets the number be found
        screen.findViewById(R.id.btnRefreshCaptcha).performClick();
        search(screen, PREPAID);
        assertEquals("Ana Diaz", text(screen, R.id.tvNombresValues));
    }

    // ---- the rules and error paths -----------------------------------------------------------

    @Test
    public void theScreenStopsAMissingNumberOrAmountAndAnAmountAboveTheBalance() throws Exception {
        recharges.allowOtpBypass("rosa", RechargePaymentActivity.FUNCTION_RECHARGE_PAYMENT);
        RechargePaymentActivity screen = openRecharge();
        assertEquals("Enter the phone number", messageAfterClick(screen.findViewById(R.id.btnSearch)));
        pressOk();
        search(screen, PREPAID);
        assertEquals("Enter the amount", messageAfterClick(screen.findViewById(R.id.btnRecharge)));
        pressOk();
        ((EditText) screen.findViewById(R.id.etAmount)).setText("100.50");
        // 100.50 is above the balance of 100 by 0.50.
        assertEquals("The amount must not exceed your Anypay balance", messageAfterClick(screen.findViewById(R.id.btnRecharge)));
        pressOk();
        // None of the refused attempts reached the back office.
        assertTrue(recharges.transactions().isEmpty());

        // a number the back office doesn't know
        backgroundTasksDone();
        ((EditText) screen.findViewById(R.id.edIsdn)).setText("51900000000");
        ((EditText) screen.findViewById(R.id.edCapchaText)).setText(recharges.captcha("rosa"));
        screen.findViewById(R.id.btnSearch).performClick();
        waitFor(() -> screen.findViewById(R.id.noResult).getVisibility() == View.VISIBLE);
        assertEquals("No subscriber has the number 51900000000", text(screen, R.id.tvError).trim());
        // For an unknown number, the recharge button is hidden, not just disabled.
        assertEquals(View.GONE, screen.findViewById(R.id.btnRecharge).getVisibility());
    }

    @Test
    public void aDebtPaymentWithoutTheRightOtpOrAboveTheDebtIsRefused() throws Exception {
        RechargePaymentActivity screen = openRecharge();
        search(screen, POSTPAID);
        ((EditText) screen.findViewById(R.id.etAmount)).setText("20");
        assertEquals("Enter the 4-digit OTP", messageAfterClick(screen.findViewById(R.id.btnPayForDebit)));
        pressOk();
        String otp = otp(screen);
        ((EditText) screen.findViewById(R.id.tv_otp)).setText(otp.substring(0, 3));
        assertEquals("Enter the 4-digit OTP", messageAfterClick(screen.findViewById(R.id.btnPayForDebit)));
        pressOk();
        ((EditText) screen.findViewById(R.id.tv_otp)).setText(wrong(otp));
        assertEquals("The OTP is wrong or expired", messageAfterClick(screen.findViewById(R.id.btnPayForDebit)).trim());
        pressOk();
        // more than the number owes, though within the balance
        ((EditText) screen.findViewById(R.id.etAmount)).setText("50");
        ((EditText) screen.findViewById(R.id.tv_otp)).setText(otp);
        assertEquals("The amount is more than the debt (45.20)",
                messageAfterClick(screen.findViewById(R.id.btnPayForDebit)).trim());
        pressOk();
        assertTrue(recharges.transactions().isEmpty());
        // The debt stays at 45.20 after every refusal.
        assertEquals(new BigDecimal("45.20"), recharges.line(POSTPAID).debt);
    }

    @Test
    public void theOtpNeedsTheUsersPhoneOnFile() throws Exception {
        // The user has no phone on file, so the OTP request has nowhere to go.
        rosa.tel = null;
        RechargePaymentActivity screen = openRecharge();
        search(screen, POSTPAID);
        assertEquals("Your phone number is not known: the OTP can't be sent",
                messageAfterClick(screen.findViewById(R.id.btn_otp)));
        // Unlike a request that works in otp, the button stays enabled because no countdown
        // started.
        assertTrue(screen.findViewById(R.id.btn_otp).isEnabled());
    }

    @Test
    public void anExpiredSessionGoesBackToSignIn() throws Exception {
        recharges.allowOtpBypass("rosa", RechargePaymentActivity.FUNCTION_RECHARGE_PAYMENT);
        RechargePaymentActivity screen = openRecharge();
        search(screen, PREPAID);
        ((EditText) screen.findViewById(R.id.etAmount)).setText("10");
        Session.token = "expired"; // a session the back office no longer knows
        assertEquals("Your session has expired, please sign in again",
                messageAfterClick(screen.findViewById(R.id.btnRecharge)).trim());
        assertBackToSignIn(screen);
        // The expired session refused the recharge before anything was stored.
        assertTrue(recharges.transactions().isEmpty());
    }

    @Test
    public void theDateRangeIsCheckedAndAnEmptyRangeShown() throws Exception {
        CheckRechargeActivity screen = openFromDrawer(openMainMenu("rosa", "secret1"), "Numbers not recharged",
                CheckRechargeActivity.class);
        // From 2 days ago to 5 days ago: the start is after the end.
        pickDate(screen, R.id.rechargeFromDate, daysAgo(2));
        pickDate(screen, R.id.rechargeToDate, daysAgo(5));
        assertEquals("The start date must not be after the end date", messageAfterClick(screen.findViewById(R.id.btnSearch)));
        pressOk();
        // From 40 days ago to the end 5 days ago spans 35 days, over the 30-day limit.
        pickDate(screen, R.id.rechargeFromDate, daysAgo(40));
        assertEquals("Search at most 30 days at a time", messageAfterClick(screen.findViewById(R.id.btnSearch)));
        pressOk();
        // From 30 to 5 days ago spans 25 days, so the search runs and shows its empty result.
        pickDate(screen, R.id.rechargeFromDate, daysAgo(30));
        screen.findViewById(R.id.btnSearch).performClick();
        waitFor(() -> screen.findViewById(R.id.noResultLabel).getVisibility() == View.VISIBLE);
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.list_customer)).getAdapter().getItemCount());
    }

    // ---- the screens -------------------------------------------------------------------------

    /** Signs in, opens "Recharge / pay debt" from the drawer and waits for the balance and the captcha. */
    private RechargePaymentActivity openRecharge() throws Exception {
        MainActivity main = openMainMenu("rosa", "secret1");
        // the main screen loads the user's own data (their phone) as it opens
        waitFor(() -> UserInformation.getInstance().getUserInfo() != null);
        RechargePaymentActivity screen = openFromDrawer(main, "Recharge / pay debt", RechargePaymentActivity.class);
        // The balance text and the captcha image both come from background requests, and the
        // screen is ready when both are filled.
        waitFor(() -> text(screen, R.id.tv_total).length() > 0
                && ((ImageView) screen.findViewById(R.id.ivCaptcha)).getDrawable() != null);
        return screen;
    }

    private static <T extends Activity> T openFromDrawer(MainActivity main, String title, Class<T> type) throws Exception {
        ListView drawer = main.findViewById(R.id.left_drawer);
        int position = 0;
        // Walks the drawer's adapter up to the item equal to the title.
        while (!title.equals(drawer.getAdapter().getItem(position))) {
            position++;
        }
        // The click passes no view and uses the position as the item id.
        drawer.performItemClick(null, position, position);
        Intent next = waitForNextActivity(main);
        assertEquals(type.getName(), next.getComponent().getClassName());
        // The activity is built from the started intent so its extras reach it, then taken through
        // create, start and resume.
        T screen = Robolectric.buildActivity(type, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** The number typed with the captcha the user reads, searched: its details shown. */
    private void search(RechargePaymentActivity screen, String isdn) throws Exception {
        // Must come before the captcha is read, or the screen could still be fetching a newer one.
        backgroundTasksDone();
        ((EditText) screen.findViewById(R.id.edIsdn)).setText(isdn);
        ((EditText) screen.findViewById(R.id.edCapchaText)).setText(recharges.captcha("rosa"));
        screen.findViewById(R.id.btnSearch).performClick();
        // Ready when the number shows in the details and the details are visible.
        waitFor(() -> isdn.equals(text(screen, R.id.tvIsdnValue))
                && screen.findViewById(R.id.layoutRechargeData).getVisibility() == View.VISIBLE);
    }

    /**
     * Waits for the screen's background tasks (the captcha, whether the user may go without an
     * OTP), which run one after another, to hand over their answers.
     */
    private static void backgroundTasksDone() throws Exception {
        // execute runs tasks on the default serial executor one at a time in order, so this empty
        // task finishes only after every task queued before it.
        AsyncTask<Void, Void, Void> last = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                return null;
            }
        }.execute();
        // The status turns FINISHED only after the result is delivered on the main thread, which
        // comes after the results of earlier tasks.
        waitFor(() -> last.getStatus() == AsyncTask.Status.FINISHED);
    }

    /** "Get OTP": the code the back office sends to the user's phone, once the countdown runs. */
    private String otp(RechargePaymentActivity screen) throws Exception {
        screen.findViewById(R.id.btn_otp).performClick();
        // The back office holds the code as soon as it sends it, and the timer leaving "00:00"
        // shows the screen started counting.
        waitFor(() -> recharges.otp(ROSA_PHONE) != null && !"00:00".equals(text(screen, R.id.tv_time_remaining)));
        // The button stays disabled while the countdown runs.
        assertFalse(screen.findViewById(R.id.btn_otp).isEnabled());
        return recharges.otp(ROSA_PHONE);
    }

    private Recharges.Line activated(String isdn, String by, int daysAgo) {
        // An existing line, such as PREPAID, is reused; otherwise a prepaid line is created named
        // "Cliente " plus the number.
        Recharges.Line line = recharges.line(isdn);
        if (line == null) {
            line = recharges.addLine(isdn, "Cliente " + isdn, "1", "prepaid", "PRE_1");
        }
        line.activatedBy = by;
        line.activeDate = daysAgo(daysAgo);
        return line;
    }

    private static Date daysAgo(int days) {
        Calendar day = Calendar.getInstance();
        // Keeps the current time of day, so daysAgo(0) is now.
        day.add(Calendar.DAY_OF_MONTH, -days);
        return day.getTime();
    }

    /** The date field tapped, the day chosen in its picker. */
    private static void pickDate(Activity screen, int field, Date date) {
        screen.findViewById(field).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // The platform picker's positive button is pressed directly, then the looper idles so the
        // field shows the day.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A row of the list: its index, number and customer. */
    private static String row(RecyclerView list, int position) {
        // getChildAt counts laid-out children, which match adapter positions here because the list
        // was just laid out from the top.
        View row = list.getChildAt(position);
        return ((TextView) row.findViewById(R.id.checkRechargeIndex)).getText() + " "
                + ((TextView) row.findViewById(R.id.checkRechargeIsdn)).getText() + " "
                + ((TextView) row.findViewById(R.id.checkRechargeCusName)).getText();
    }

    /** Another code of the same length. */
    private static String wrong(String code) {
        // "1234" becomes "2234" and "5678" becomes "1678", so the result always differs in its
        // first character and keeps the length.
        return code.charAt(0) == '1' ? "2" + code.substring(1) : "1" + code.substring(1);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
