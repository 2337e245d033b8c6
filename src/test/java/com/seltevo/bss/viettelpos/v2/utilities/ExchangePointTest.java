/*
 * Robolectric tests for exchanging loyalty points for cash from the utility grid: an account found
 * by number, its balance shown, the points entered, then the exchange confirmed with the holder's
 * OTP and the accepted terms. openUtility from UtilityGridTest signs in and opens the grid entry.
 * setUp creates ana with the entry's function key and an account of 200 points at 0.05 a point
 * with a cap of 150, and every expected amount follows from these numbers. The refusal test checks
 * that no OTP is issued for too many points and that a failed confirmation exchanges nothing.
 */
package com.seltevo.bss.viettelpos.v2.utilities;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.TextView;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.exchangepoint.activity.AccountInformationActivity;
import com.seltevo.bss.viettelpos.v2.exchangepoint.activity.ConfirmTransactionActivity;
import com.seltevo.bss.viettelpos.v2.exchangepoint.activity.SearchAccountActivity;
import com.seltevo.bss.viettelpos.v2.exchangepoint.activity.SuccessfulExchangeActivity;
import com.seltevo.bss.viettelpos.v2.saleaddon.SalePackageManagementActivity;

import org.junit.Before;
import org.junit.Test;

import backoffice.Utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * J23 from the utility grid ("Exchange points for cash"): the loyalty account of a number found,
 * the points to exchange chosen, the OTP the holder received typed, the cash paid.
 */
public class ExchangePointTest extends UtilityGridTest {
    private static final String ISDN = "987654321";

    @Before
    public void setUp() {
        backOffice.addUser("ana", "secret1", "m.utility.exchange.point");
        // 200 points, S/ 0.05 a point, at most 150 at once
        backOffice.utilities.addPointsAccount(ISDN, "Ana Perez", "DNI", "12345678", 200, "0.05", 150);
    }

    @Test
    public void exchangesPointsForCashWithTheHoldersOtp() throws Exception {
        AccountInformationActivity account = account();
        assertEquals("Ana Perez", text(account, R.id.name_text));
        assertEquals("DNI 12345678", text(account, R.id.document_text));
        // Only the last four digits of the number show; five x's plus 4321 keep the nine-character
        // length.
        assertEquals("xxxxx4321", text(account, R.id.number_text));
        assertEquals("200", text(account, R.id.total_point_text));
        // 200 points at 0.05 a point is S/ 10.00.
        assertEquals("S/ 10.00", text(account, R.id.total_money_text));

        ConfirmTransactionActivity confirm = points(account, "100");
        // 100 points at 0.05 a point is S/ 5.00.
        assertEquals("S/ 5.00", text(confirm, R.id.money_point_text));
        ((TextView) confirm.findViewById(R.id.otp_edit_text)).setText(backOffice.utilities.exchangeOtp(ISDN));
        ((CheckBox) confirm.findViewById(R.id.accept_checkbox)).setChecked(true);
        confirm.findViewById(R.id.continue_button).performClick();

        SuccessfulExchangeActivity done = next(confirm, SuccessfulExchangeActivity.class);
        assertEquals("100 points of Ana Perez were exchanged for S/ 5.00", text(done, R.id.exchange_result_text));
        // 200 points minus the 100 exchanged leaves 100.
        assertEquals("Points left: 100", text(done, R.id.points_left_text));
        // The first exchange recorded is the only one this test makes.
        Utilities.Exchange exchange = backOffice.utilities.exchanges().get(0);
        assertEquals("Transaction: " + exchange.transactionCode, text(done, R.id.transaction_code_text));
        assertEquals("5.00", exchange.amount.toPlainString());
        assertEquals("ana", exchange.userName);
        assertEquals(100, backOffice.utilities.pointsAccount(ISDN).points);
        // Finish: back to the grid
        done.findViewById(R.id.finish_button).performClick();
        // Finish returns to the utility grid.
        assertEquals(SalePackageManagementActivity.class.getName(), waitForNextActivity(done).getComponent().getClassName());
    }

    @Test
    public void refusesTooManyPointsAWrongOtpAndAnExpiredSession() throws Exception {
        AccountInformationActivity account = account();
        ((TextView) account.findViewById(R.id.amount_edit_text)).setText("160");
        // 160 is over the cap of 150, so it is refused before any OTP is sent, and none exists for
        // the number.
        assertEquals("At most 150 points can be exchanged at once", messageAfterClick(account.findViewById(R.id.continue_button)));
        assertNull(backOffice.utilities.exchangeOtp(ISDN));
        pressOk();

        ConfirmTransactionActivity confirm = points(account, "100");
        TextView otp = confirm.findViewById(R.id.otp_edit_text);
        // The "x" prefix makes the OTP wrong, yet the unticked terms are refused first.
        otp.setText("x" + backOffice.utilities.exchangeOtp(ISDN));
        assertEquals("The client must accept the terms of the exchange", messageAfterClick(confirm.findViewById(R.id.continue_button)));
        pressOk();
        ((CheckBox) confirm.findViewById(R.id.accept_checkbox)).setChecked(true);
        assertEquals("The OTP is wrong", messageAfterClick(confirm.findViewById(R.id.continue_button)));
        pressOk();

        // the right OTP, but the session ended meanwhile: back to sign-in, nothing exchanged
        otp.setText(backOffice.utilities.exchangeOtp(ISDN));
        // Replacing the session token makes the back office reject the call, which sends the user
        // back to sign-in.
        Session.token = "expired";
        assertEquals("Your session has expired, please sign in again", messageAfterClick(confirm.findViewById(R.id.continue_button)));
        assertBackToSignIn(confirm);
        // The balance stays at 200 and no exchange is recorded.
        assertEquals(200, backOffice.utilities.pointsAccount(ISDN).points);
        assertEquals(0, backOffice.utilities.exchanges().size());
    }

    /** The grid's entry, the number searched: its account. */
    private AccountInformationActivity account() throws Exception {
        SearchAccountActivity search = openUtility("ana", "secret1", "Exchange points for cash", SearchAccountActivity.class);
        ((TextView) search.findViewById(R.id.isdn_edit_text)).setText(ISDN);
        search.findViewById(R.id.search_button).performClick();
        // Search opens the account's screen for the number typed.
        return next(search, AccountInformationActivity.class);
    }

    /** The points typed, Continue: the OTP is sent to the holder and the confirmation opens. */
    private static ConfirmTransactionActivity points(AccountInformationActivity account, String points) throws Exception {
        ((TextView) account.findViewById(R.id.amount_edit_text)).setText(points);
        account.findViewById(R.id.continue_button).performClick();
        // Continue sends the OTP to the holder before the confirmation opens, so the caller can
        // read it from the back office.
        return next(account, ConfirmTransactionActivity.class);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
