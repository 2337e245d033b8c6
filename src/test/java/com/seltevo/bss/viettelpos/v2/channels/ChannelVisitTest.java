/*
 * Drives the visit screens end to end under Robolectric against the in-process back office. Before
 * each test, the setup creates the user and one channel, grants permissions, switches GPS on,
 * places the phone near the channel and installs a camera. Tests sign in through visit or
 * openMainMenu and move between screens with next, which builds the activity the previous screen
 * started. They wait on the main looper for the back office's answers. Photos are JPEGs written
 * where the capture intent asks before RESULT_OK is returned, and the phone's cell is faked
 * through TelephonyManager's cell list.
 */
package com.seltevo.bss.viettelpos.v2.channels;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.telephony.CellInfo;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.seltevo.bss.viettelpos.v2.AppTest;
import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.channel.activity.ChannelManagementActivity;
import com.seltevo.bss.viettelpos.v2.channel.activity.VisitChannelActivity;
import com.seltevo.bss.viettelpos.v2.channel.activity.VisitChannelDashBoardDetailActivity;
import com.seltevo.bss.viettelpos.v2.channel.activity.VisitChannelsByCalendarDetailActivity;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.main.activities.MainActivity;
import com.seltevo.bss.viettelpos.v2.visitobject.activities.VisitObjectActivity;
import com.seltevo.bss.viettelpos.v2.visitobject.activities.VisitObjectInformationActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.CellIdentityLteBuilder;
import org.robolectric.shadows.CellInfoLteBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import backoffice.Channels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J34 from the main menu's drawer ("Visit an object"): a visit of one of the staff member's
 * channels, of a kind (1: at the channel, with the phone's cell; 2: at the channel), with three
 * photos, what was found and the solution. J35's visits (home menu Channel -> Visits): the
 * month's dashboard of the visits, its detail per channel and the calendar of the days.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the photos shown from their files (ImageDecoder)
public class ChannelVisitTest extends AppTest {
    /** Where the channel is, and the phone at its door. */
    private static final double LATITUDE = -12.05;
    private static final double LONGITUDE = -77.04;

    /**
     * The location manager is kept so that tests can later move the phone or turn its location
     * off.
     */
    private LocationManager locations;
    /**
     * This is the channel code the back office assigned, which the screens' texts and the stored
     * visits are compared with.
     */
    private String code;
    /**
     * This is set by visit or openMainMenu. A test that reads it after visit uses the main screen
     * of the last sign-in.
     */
    private MainActivity main;

    @Before
    public void setUpChannelAndPhone() throws Exception {
        // The user "ana" gets password "secret1" and the two menu rights named here.
        backOffice.addUser("ana", "secret1", "menu.channel.management", "m.channel.visit");
        // The channel belongs to ana and sits exactly at LATITUDE, LONGITUDE.
        code = backOffice.channels.addChannel("ana", "Bodega Rosa", "80043", LATITUDE, LONGITUDE);
        // Granting the permissions up front means the screens' runtime checks pass without a
        // permission dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Both the global location switch and the GPS provider must be on; the location-off test
        // turns both off.
        shadowOf(locations).setLocationEnabled(true);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // 0.0001 degrees of latitude is about 11 m and of longitude here about 11 m, so the phone
        // is about 15 m away. That is close enough to count as at the channel, while the refusal
        // test moves it about 1 km.
        at(LATITUDE + 0.0001, LONGITUDE + 0.0001);
        // Without a camera, ACTION_IMAGE_CAPTURE would resolve to nothing and the photo steps
        // could not start it.
        installCamera();
    }

    // ---- the jobs ----------------------------------------------------------------------------

    @Test
    public void aChannelIsVisitedWithItsCell() throws Exception {
        // Cell 12345 is registered in the back office with BTS code BTS01.
        backOffice.channels.addCell("12345", "BTS01", "Lima Centro");
        // The phone reports itself registered in that same cell id.
        inCell(12345);
        // Spinner position 0 is kind 1, the visit that asks for the cell.
        VisitObjectInformationActivity visit = visit(0);
        assertEquals(code, text(visit, R.id.tv_visit_code));
        assertEquals(View.VISIBLE, visit.findViewById(R.id.bts_container).getVisibility());
        visit.findViewById(R.id.iv_bts).performClick();
        // The BTS lookup answers asynchronously, so the test polls until the code is filled in.
        waitFor(() -> "BTS01".equals(text(visit, R.id.tv_bts_code)));

        threePhotos(visit);
        describe(visit);
        assertEquals("The information was updated", messageAfterClick(visit.findViewById(R.id.btn_update)));
        Channels.Visit stored = backOffice.channels.visits(code).get(0);
        assertEquals("ana", stored.userName);
        assertEquals("Dusty shelves", stored.fields.get("actual"));
        assertEquals("Cleaned them", stored.fields.get("solution"));
        assertEquals("BTS01", stored.fields.get("btsSignal"));
        // Spinner position 0 is stored as visit kind "1".
        assertEquals("1", stored.fields.get("visitChannelId"));
        // The latitude sent is the phone's last fix, in Java's own double-to-string form, not the
        // channel's.
        assertEquals(String.valueOf(LATITUDE + 0.0001), stored.fields.get("lat"));
        // Only a length check is made: the third photo's content was sent and is not empty.
        assertTrue(stored.fields.get("image3").length() > 100);

        // OK on the success dialog goes back to the object list and closes the visit screen.
        pressOk();
        assertEquals(VisitObjectActivity.class.getName(), waitForNextActivity(visit).getComponent().getClassName());
        assertTrue(visit.isFinishing());
    }

    @Test
    public void theVisitsShowInTheDashboardAndTheCalendar() throws Exception {
        VisitObjectInformationActivity visit = visit(1); // kind 2: at the channel, no cell asked
        assertEquals(View.GONE, visit.findViewById(R.id.bts_container).getVisibility());
        threePhotos(visit);
        describe(visit);
        assertEquals("The information was updated", messageAfterClick(visit.findViewById(R.id.btn_update)));
        pressOk();
        assertEquals(VisitObjectActivity.class.getName(), waitForNextActivity(visit).getComponent().getClassName());

        // This is the home menu's Channel entry, which starts ChannelManagementActivity.
        openEntry(main, main.getString(R.string.channel));
        ChannelManagementActivity channels = next(ChannelManagementActivity.class, main);
        openGridEntry(channels, "Visits");
        VisitChannelActivity visits = next(VisitChannelActivity.class, channels);
        // The dashboard loads its counts asynchronously, so the test waits for the first of them.
        waitFor(() -> "Visited: 1".equals(text(visits, R.id.txt_visited_channel)));
        // One visit against a target of 4 gives 1 / 4 = 25.00%.
        assertEquals("Visit progress: 25.00%", text(visits, R.id.txt_result_percent));
        assertEquals("Total channels: 1", text(visits, R.id.txt_total_channel));
        assertEquals("Not visited: 0", text(visits, R.id.txt_no_visit_channel));
        PieChart pie = visits.findViewById(R.id.pie_chart);
        // The pie centre shows visited over target.
        assertEquals("1/4\nVisited", pie.getCenterText().toString());

        pie.performClick();
        VisitChannelDashBoardDetailActivity detail = next(VisitChannelDashBoardDetailActivity.class, visits);
        RecyclerView rows = detail.findViewById(R.id.rv_dash_board_detail);
        // The detail list fills asynchronously with the one visited channel.
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        // A row gives the channel code and name, then its visited/target count.
        assertEquals(code + " - Bodega Rosa   1/4", ((TextView) row(rows, 0)).getText().toString());
        assertEquals("1", text(detail, R.id.tv_result_codes));

        // the calendar: the visit today
        String today = new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new Date());
        // Each calendar item is a string that starts with the day in dd/MM/yyyy format and then "
        // Visited: n/".
        ListView calendar = visits.findViewById(R.id.calendar_list);
        int position = -1;
        for (int i = 0; i < calendar.getAdapter().getCount(); i++) {
            // The loop does not stop at the first match, so the last matching day is taken.
            if (((String) calendar.getAdapter().getItem(i)).startsWith(today + "   Visited: 1/")) {
                position = i;
            }
        }
        assertTrue("no day " + today + " visited", position >= 0);
        // A null view is enough, since only the position and id reach the click listener.
        calendar.performItemClick(null, position, position);
        VisitChannelsByCalendarDetailActivity day = next(VisitChannelsByCalendarDetailActivity.class, visits);
        RecyclerView channelsOfTheDay = day.findViewById(R.id.recycler_visit_channels);
        waitFor(() -> channelsOfTheDay.getAdapter().getItemCount() == 1);
        assertTrue(((TextView) row(channelsOfTheDay, 0)).getText().toString().startsWith(code + " - Bodega Rosa\n"));
        assertTrue(((TextView) row(channelsOfTheDay, 0)).getText().toString().endsWith("\nVisited"));

        // the type unticked: nothing counted, and the pie opens no detail
        CheckBox pos = (CheckBox) row(visits.findViewById(R.id.rcv_channel_type), 0);
        assertEquals("POS (1/4)", pos.getText().toString());
        // Unticking the only type leaves nothing selected, so every count drops to zero.
        pos.performClick();
        assertEquals("Visited: 0", text(visits, R.id.txt_visited_channel));
        assertEquals("0/0\nVisited", pie.getCenterText().toString());
        pie.performClick();
        // Idling makes sure a start request from the pie click would have been recorded before the
        // null check.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(visits).getNextStartedActivity());
    }

    @Test
    public void visitsBeyondTheTargetFillTheRingWithNoNegativeShare() throws Exception {
        // The target is now 1, so two visits overshoot it.
        backOffice.channels.setVisitTarget(1);
        // Each call to visit signs in again and visits the same channel of kind 2.
        for (int i = 0; i < 2; i++) {
            VisitObjectInformationActivity visit = visit(1);
            threePhotos(visit);
            describe(visit);
            assertEquals("The information was updated", messageAfterClick(visit.findViewById(R.id.btn_update)));
            pressOk();
        }
        openEntry(main, main.getString(R.string.channel));
        ChannelManagementActivity channels = next(ChannelManagementActivity.class, main);
        openGridEntry(channels, "Visits");
        VisitChannelActivity visits = next(VisitChannelActivity.class, channels);
        PieChart pie = visits.findViewById(R.id.pie_chart);
        // Two visits against a target of 1 give 2 / 1 = 200.00%.
        waitFor(() -> "2/1\nVisited".equals(pie.getCenterText().toString()));
        assertEquals("Visit progress: 200.00%", text(visits, R.id.txt_result_percent));
        // The second pie entry, the part still to visit, is 1 - 2 = -1 by plain subtraction, but
        // it must show 0.
        assertEquals(0f, pie.getData().getDataSet().getEntries().get(1).getValue(), 0f);
    }

    @Test
    public void aDashboardTurnedBeforeItsAnswerCameShowsTheNewScreensAnswer() throws Exception {
        // This test needs no visit, so it opens the main menu directly.
        main = openMainMenu("ana", "secret1");
        openEntry(main, main.getString(R.string.channel));
        ChannelManagementActivity channels = next(ChannelManagementActivity.class, main);
        openGridEntry(channels, "Visits");
        // Only the intent is taken here, so the dashboard can be built later, after the executor
        // is paused.
        Intent dashboard = waitForNextActivity(channels);
        List<Runnable> held = new ArrayList<>();
        // From here on, AsyncTasks are collected in held instead of running, so the first screen's
        // request is still pending when it is recreated.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        ActivityController<VisitChannelActivity> visits = Robolectric.buildActivity(VisitChannelActivity.class, dashboard).setup();

        // The recreated screen queues a second request into held as well.
        visits.recreate(); // the phone turned: the new screen asks again
        ShadowPausedAsyncTask.overrideExecutor(null);
        // The held tasks run in the order they were queued, so the old screen's answer and the new
        // one's both arrive after the recreation.
        held.forEach(Runnable::run);
        // Idling delivers both onPostExecute calls on the main thread.
        shadowOf(Looper.getMainLooper()).idle();

        PieChart pie = visits.get().findViewById(R.id.pie_chart);
        // With no visits, the live screen shows 0 of the target of 4.
        assertEquals("0/4\nVisited", pie.getCenterText().toString());
    }

    @Test
    public void theMonthBeforeAndAfterAThirtyFirstIsTheCalendarMonth() throws Exception {
        main = openMainMenu("ana", "secret1");
        openEntry(main, main.getString(R.string.channel));
        ChannelManagementActivity channels = next(ChannelManagementActivity.class, main);
        openGridEntry(channels, "Visits");
        VisitChannelActivity visits = next(VisitChannelActivity.class, channels);
        visits.findViewById(R.id.txt_month).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar months start at 0, so 2 is March.
        picker.updateDate(2026, 2, 31); // March, picked on a 31st
        // With the positive button the dashboard switches to March 2026.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The expected month names are formatted in the app's session language, as the screen
        // formats them.
        SimpleDateFormat month = new SimpleDateFormat("MMM yyyy", new Locale(Session.codeLanguage));
        visits.findViewById(R.id.btn_previous_month).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Going back from 31 March must land on 1 February 2026, not on 3 March as a day-31 roll
        // into February would.
        assertEquals(month.format(new GregorianCalendar(2026, 1, 1).getTime()), text(visits, R.id.txt_month));
        // 2026 is not a leap year, so February's second half is 16 to 28.
        assertTrue(text(visits, R.id.btn_last_half_month).endsWith(" 16 - 28"));
        visits.findViewById(R.id.btn_next_month).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Two steps forward from February give April, month index 3.
        visits.findViewById(R.id.btn_next_month).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(month.format(new GregorianCalendar(2026, 3, 1).getTime()), text(visits, R.id.txt_month));
    }

    // ---- the rules of a visit ---------------------------------------------------------------

    @Test
    public void aVisitNeedsThePhotosAndTheDescriptionAndIsMadeAtTheChannel() throws Exception {
        // Kind 1 also needs the cell, but the validation messages below come before the BTS step.
        VisitObjectInformationActivity visit = visit(0);
        photo(visit, 0);
        photo(visit, 1);
        describe(visit);
        // With only two photos taken, the three-photo rule is checked first.
        assertEquals("Take the three photos", messageAfterClick(visit.findViewById(R.id.btn_update)));
        photo(visit, 2);
        ((EditText) visit.findViewById(R.id.et_actual)).setText(" ");
        assertEquals("Enter what you found", messageAfterClick(visit.findViewById(R.id.btn_update)));
        describe(visit);
        ((EditText) visit.findViewById(R.id.et_solution)).setText("");
        assertEquals("Enter the solution", messageAfterClick(visit.findViewById(R.id.btn_update)));
        describe(visit);

        // the phone one kilometre away: the back office refuses the visit
        shadowOf(locations).simulateLocation(location(LATITUDE + 0.009, LONGITUDE));
        // Idling delivers the simulated fix to the screen's location listener.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("You are not at the object: visit it on site", messageAfterClick(visit.findViewById(R.id.btn_update)));

        // the location turned off
        shadowOf(locations).setLocationEnabled(false);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        assertEquals("Location is turned off. Turn on location to continue",
                messageAfterClick(visit.findViewById(R.id.btn_update)));
        // The BTS button checks the location first too, before it looks up the cell.
        assertEquals("Location is turned off. Turn on location to continue",
                messageAfterClick(visit.findViewById(R.id.iv_bts)));
        // None of the refused attempts stored a visit.
        assertTrue(backOffice.channels.visits(code).isEmpty());
    }

    @Test
    public void aCellWithoutBtsIsRefused() throws Exception {
        VisitObjectInformationActivity visit = visit(0);
        // No cell has been set yet, so the phone reports no cell at all.
        assertEquals("The cell (BTS) could not be found", messageAfterClick(visit.findViewById(R.id.iv_bts)));
        inCell(777); // a cell the back office knows no BTS of
        assertEquals("The cell (BTS) could not be found", messageAfterClick(visit.findViewById(R.id.iv_bts)));
        // After both refusals the BTS code is still empty.
        assertEquals("", text(visit, R.id.tv_bts_code));
    }

    // ---- helpers -------------------------------------------------------------------------

    /** Signs in, opens the drawer's "Visit an object", picks the kind and taps the channel. */
    private VisitObjectInformationActivity visit(int kind) throws Exception {
        // Each call signs in again and replaces main.
        main = openMainMenu("ana", "secret1");
        ListView drawer = main.findViewById(R.id.left_drawer);
        int position = 0;
        // Drawer items are compared with the title string until the visit entry is found.
        while (!main.getString(R.string.visit_object_title).equals(drawer.getAdapter().getItem(position))) {
            position++;
        }
        drawer.performItemClick(null, position, position);
        VisitObjectActivity objects = next(VisitObjectActivity.class, main);
        ListView list = objects.findViewById(R.id.object_list);
        Spinner kinds = objects.findViewById(R.id.visit_type_spinner);
        // The object list and the kinds spinner load asynchronously, so the test waits until both
        // are filled.
        waitFor(() -> list.getAdapter().getCount() == 1 && kinds.getAdapter().getCount() == 2);
        assertEquals(code + " - Bodega Rosa", list.getAdapter().getItem(0));
        // The kind is chosen before the channel is tapped, so the visit screen opens with that
        // kind.
        kinds.setSelection(kind);
        list.performItemClick(null, 0, 0);
        return next(VisitObjectInformationActivity.class, objects);
    }

    /**
     * next takes the intent the given screen started, checks its class, and then builds the screen
     * and runs it through setup up to resumed.
     */
    private static <T extends Activity> T next(Class<T> screen, Activity from) throws Exception {
        Intent next = waitForNextActivity(from);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    private static void openGridEntry(ChannelManagementActivity channels, String title) {
        android.widget.GridView grid = channels.findViewById(R.id.gridView);
        int position = 0;
        // Grid entries are Manager items, found by name as in the home menu helper.
        while (!title.equals(((com.seltevo.bss.viettelpos.v2.main.object.Manager) grid.getAdapter().getItem(position)).getName())) {
            position++;
        }
        grid.performItemClick(null, position, position);
    }

    /** The three photos, each of its own colour. */
    private static void threePhotos(VisitObjectInformationActivity visit) throws Exception {
        for (int i = 0; i < 3; i++) {
            photo(visit, i);
        }
    }

    /**
     * The photo of the page: the camera app writes the picture where the screen asks it to
     * (EXTRA_OUTPUT) and answers OK.
     */
    private static void photo(VisitObjectInformationActivity visit, int page) throws Exception {
        ((ViewPager) visit.findViewById(R.id.view_pager)).setCurrentItem(page);
        // Tapping capture makes the screen start the camera for a result with an output URI.
        visit.findViewById(R.id.iv_capture).performClick();
        ShadowActivity.IntentForResult shot = shadowOf(visit).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(visit).getNextStartedActivity().getAction());
        // The file name is the last segment of the output URI, placed in the app's external
        // Pictures folder, which the screen then reads.
        Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File file = new File(visit.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment());
        Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        // Pages 0, 1 and 2 get red values 0, 60 and 120, so each photo has its own colour.
        picture.eraseColor(Color.rgb(60 * page, 200, 100));
        try (OutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result carries no data, so the screen has to read the file it asked the camera to
        // write.
        shadowOf(visit).receiveResult(shot.intent, Activity.RESULT_OK, null);
        // Idling lets the screen handle the result and show the photo.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void describe(VisitObjectInformationActivity visit) {
        ((EditText) visit.findViewById(R.id.et_actual)).setText("Dusty shelves");
        ((EditText) visit.findViewById(R.id.et_solution)).setText("Cleaned them");
    }

    /** The phone's position (its last fix). */
    private void at(double latitude, double longitude) {
        // This is a last-known fix only. Moving the phone while a screen is listening uses
        // simulateLocation instead.
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, location(latitude, longitude));
    }

    private static Location location(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        // The fix is stamped with the current time, so its age is near zero.
        fix.setTime(System.currentTimeMillis());
        return fix;
    }

    /** The phone is registered in the 4G cell. */
    private static void inCell(int cellId) {
        // A registered LTE cell reports its cell identity through CI.
        CellInfo cell = CellInfoLteBuilder.newBuilder().setRegistered(true)
                .setCellIdentity(CellIdentityLteBuilder.newBuilder().setCi(cellId).build()).build();
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // Only this cell is reported, replacing any cell set earlier.
        shadowOf(telephony).setAllCellInfo(Collections.singletonList(cell));
    }

    /** The row of the list, laid out. */
    private static View row(RecyclerView rows, int position) {
        // Idling first lets the adapter's pending updates reach the list.
        shadowOf(Looper.getMainLooper()).idle();
        // Measuring and laying out at 1080 x 1920 makes the layout manager create child views,
        // because findViewByPosition finds only laid-out rows.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        View row = rows.getLayoutManager().findViewByPosition(position);
        assertNotNull(row);
        return row;
    }

    private static String text(Activity screen, int id) {
        // The screen's view with that id must be a TextView.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
