/*
 * Checks the registration report, which shows the signed-in user's registration count for a day,
 * the count for its month, and the account money. The report loads for the phone's date when the
 * screen opens, and loads again for a picked day when the report button is tapped. If the back
 * office cannot be reached, an error dialog is shown. With no network, the report is asked for by
 * SMS and built from the reply. Each reload is detected by the ListView's adapter being replaced
 * with a new instance.
 */
package com.seltevo.bss.viettelpos.v2.menus;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.SmsManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.view.View;

import com.seltevo.bss.viettelpos.v2.AppTest;
import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.BCCS.BCCSGateway;
import com.seltevo.bss.viettelpos.v2.main.activities.MainActivity;
import com.seltevo.bss.viettelpos.v2.report.fragments.ReportRegisterFragment;

import org.junit.Test;

import backoffice.BackOffice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home -> Reports -> Registration report: the user's registrations of a day and its month. */
public class RegistrationReportTest extends AppTest {

    @Test
    public void theReportCountsTheUsersRegistrationsOfTheDayPickedAndOfItsMonth() throws Exception {
        // the phone's clock shows a day whose day and month have two digits (Robolectric's starts in 1970)
        LocalDate today = LocalDate.of(2026, 11, 20);
        // Noon in the system zone keeps the phone's date on that day.
        SystemClock.setCurrentTimeMillis(today.atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
        // The first day of the same month, so its month totals match.
        LocalDate otherDay = today.withDayOfMonth(1);
        backOffice.addUser("rosa", "secret1", "menu.channel.report");
        backOffice.registrationReports.addRegistration("rosa", today, 1500);
        backOffice.registrationReports.addRegistration("rosa", today, 2500);
        backOffice.registrationReports.addRegistration("rosa", otherDay, 1000);
        backOffice.registrationReports.addRegistration("rosa", today.minusMonths(1), 9000);
        backOffice.registrationReports.addRegistration("marta", today, 7000);
        MainActivity main = openMainMenu("rosa", "secret1");
        openEntry(main, "Reports");
        View screen = openEntry(main, "Registration report").getView();
        assertTrue(shown(main) instanceof ReportRegisterFragment);
        ListView report = screen.findViewById(R.id.lv_list_report_);

        // the screen opens on today's report
        waitFor(() -> report.getAdapter() != null);
        assertEquals(Arrays.asList("Registrations on the day: 2", "Registrations in the month: 3", "Account money: 5000"),
                rows(report));

        ListAdapter todays = report.getAdapter();
        pickDay(screen, otherDay);
        // The field shows day and month with two digits each, then the four-digit year.
        assertEquals(String.format("%02d/%02d/%d", otherDay.getDayOfMonth(), otherDay.getMonthValue(), otherDay.getYear()),
                ((TextView) screen.findViewById(R.id.etDate)).getText().toString());
        screen.findViewById(R.id.btnReport).performClick();

        // A new adapter marks the reload. The day count drops to 1, while the month count and
        // money stay at 3 and 5000.
        waitFor(() -> report.getAdapter() != todays);
        assertEquals(Arrays.asList("Registrations on the day: 1", "Registrations in the month: 3", "Account money: 5000"),
                rows(report));

        // back to today: today's report again
        ListAdapter others = report.getAdapter();
        pickDay(screen, today);
        screen.findViewById(R.id.btnReport).performClick();
        waitFor(() -> report.getAdapter() != others);
        assertEquals("Registrations on the day: 2", rows(report).get(0));
    }

    @Test
    public void aBackOfficeOutOfReachIsToldAndTheReportAskedAgain() throws Exception {
        // Aligns the phone's clock with the host's, so LocalDate.now() gives the same date on
        // both.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        LocalDate day = LocalDate.now().minusDays(1);
        backOffice.addUser("rosa", "secret1", "menu.channel.report");
        backOffice.registrationReports.addRegistration("rosa", day, 1500);
        MainActivity main = openMainMenu("rosa", "secret1");
        openEntry(main, "Reports");
        View screen = openEntry(main, "Registration report").getView();
        ListView report = screen.findViewById(R.id.lv_list_report_);
        waitFor(() -> report.getAdapter() != null);
        ListAdapter todays = report.getAdapter();

        // Port 1 on the local host accepts no connection, so the gateway's request fails.
        System.setProperty(BCCSGateway.BACK_OFFICE_PROPERTY, "http://127.0.0.1:1");
        pickDay(screen, day);
        screen.findViewById(R.id.btnReport).performClick();
        assertEquals(main.getString(R.string.rr_error), waitForDialogMessage(null));

        System.setProperty(BCCSGateway.BACK_OFFICE_PROPERTY, backOffice.url());
        // Asks again for the same day, with the back office reachable once more.
        screen.findViewById(R.id.btnReport).performClick();
        waitFor(() -> report.getAdapter() != todays);
        assertEquals("Registrations on the day: 1", rows(report).get(0));
    }

    @Test
    public void withoutNetworkTheReportIsAskedBySmsAndItsAnswerShown() throws Exception {
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // The returned user is needed to answer the report SMS.
        BackOffice.User rosa = backOffice.addUser("rosa", "secret1", "menu.channel.report");
        LocalDate day = LocalDate.now().minusDays(1);
        backOffice.registrationReports.addRegistration("rosa", day, 1500);
        MainActivity main = openMainMenu("rosa", "secret1");
        openEntry(main, "Reports");
        View screen = openEntry(main, "Registration report").getView();
        ListView report = screen.findViewById(R.id.lv_list_report_);
        waitFor(() -> report.getAdapter() != null);
        ListAdapter online = report.getAdapter();
        // Without an active network, the report button sends an SMS instead of a request.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        smsService();

        pickDay(screen, day);
        screen.findViewById(R.id.btnReport).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowSmsManager.TextMultipartParams sms = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
        assertEquals("1001", sms.getDestinationAddress());
        String text = String.join("", sms.getParts());
        // The request begins with its code, the user name and the date text shown in the field.
        assertTrue(text, text.startsWith("RPR rosa;" + ((TextView) screen.findViewById(R.id.etDate)).getText()));

        // Receiving the reply replaces the adapter at once, with no polling. Its single
        // registration gives 1, 1 and 1500.
        receiveSms("1001", backOffice.registrationReports.sms(rosa, text));
        assertTrue(report.getAdapter() != online);
        assertEquals(Arrays.asList("Registrations on the day: 1", "Registrations in the month: 1", "Account money: 1500"),
                rows(report));
    }

    /** Picks the day in the report's date field. */
    private static void pickDay(View screen, LocalDate day) {
        screen.findViewById(R.id.etDate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // LocalDate months run from 1, but the picker's run from 0.
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main looper so the picked date reaches the field.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The rows the report shows, each its label and value. */
    private static List<String> rows(ListView report) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < report.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a new row for each position.
            View row = report.getAdapter().getView(i, null, report);
            rows.add(((TextView) row.findViewById(R.id.tvReportName)).getText() + ": "
                    + ((TextView) row.findViewById(R.id.tvReportValue)).getText());
        }
        return rows;
    }
}
