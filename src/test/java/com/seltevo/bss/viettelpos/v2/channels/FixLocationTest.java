/*
 * Tests the screens that give a shop or a sale plan named locations. After signing in as ana and
 * opening the drawer entry, each test waits for a tab's list to be filled from the back office,
 * taps a row's add button, types locations on the add screen and saves them. Robolectric only
 * records started activities, so the helpers build each next screen from its recorded intent. When
 * saving, they also pass the add screen's result code and intent back to the list screen by hand.
 * The back office's stored locations show what was sent, and the list rows show what the app
 * displays.
 */
package com.seltevo.bss.viettelpos.v2.channels;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.seltevo.bss.viettelpos.v2.AppTest;
import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.fixlocation.activities.FixLocationActivity;
import com.seltevo.bss.viettelpos.v2.fixlocation.activities.ListAddLocationActivity;
import com.seltevo.bss.viettelpos.v2.fixlocation.fragment.ListFixLocationFragment;
import com.seltevo.bss.viettelpos.v2.fixlocation.fragment.ListSalePlanFragment;
import com.seltevo.bss.viettelpos.v2.main.activities.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J36 from the main menu's drawer ("Fix locations"): a shop (tab Shops) or a sale plan (tab Sale
 * plans) of the back office gets named locations; the list shows them under it.
 */
public class FixLocationTest extends AppTest {

    @Test
    public void aShopGetsALocation() throws Exception {
        backOffice.addUser("ana", "secret1");
        // The code, name and address stored for this shop fill its row in the Shops tab.
        backOffice.channels.addShop("SH1", "Shop One", "Av. Lima 1");
        FixLocationActivity screen = open();
        // The Shops tab's list is the one held by ListFixLocationFragment.
        RecyclerView shops = list(screen, ListFixLocationFragment.class);
        // A row's name reads the code, " - ", then the name.
        assertEquals("SH1 - Shop One", text(row(shops, 0), R.id.tv_fix_location_name));
        assertEquals("Av. Lima 1", text(row(shops, 0), R.id.tv_fix_location_address));

        ListAddLocationActivity add = add(screen, shops);
        // The add screen is titled with the code of the row it came from.
        assertEquals("SH1", add.getSupportActionBar().getTitle());
        type(add, "Door", "-12.05", "-77.04");
        add.findViewById(R.id.btn_add_location).performClick();
        // An added location appears at once in the add screen's list, as "name: latitude,
        // longitude", before anything is saved.
        assertEquals("Door: -12.05, -77.04", ((ListView) add.findViewById(R.id.list_location)).getAdapter().getItem(0));
        save(screen, add);

        // After the result comes back, the row's items text shows the saved location in the same
        // format.
        assertEquals("Door: -12.05, -77.04", text(row(shops, 0), R.id.tv_fix_location_items));
        // The back office keeps the coordinates as the strings that were typed.
        Map<String, Object> door = backOffice.channels.locations("SH1").get(0);
        assertEquals("Door", door.get("name"));
        assertEquals("-12.05", door.get("latitude"));
        assertEquals("-77.04", door.get("longitude"));
    }

    @Test
    public void aSalePlanGetsALocationAndShowsItsLocations() throws Exception {
        backOffice.addUser("ana", "secret1");
        backOffice.channels.addSalePlan("PL1", "Plan One", "01/03/2024", "31/03/2024");
        FixLocationActivity screen = open();
        RecyclerView plans = list(screen, ListSalePlanFragment.class);
        assertEquals("PL1 - Plan One", text(row(plans, 0), R.id.tv_fix_location_name));
        // Where a shop's row shows its address, a plan's row shows its start and end dates, joined
        // by " - ".
        assertEquals("01/03/2024 - 31/03/2024", text(row(plans, 0), R.id.tv_fix_location_address));

        ListAddLocationActivity add = add(screen, plans);
        type(add, "Market", "-12.1", "-77.2");
        add.findViewById(R.id.btn_add_location).performClick();
        type(add, "Park", "-12.2", "-77.3");
        add.findViewById(R.id.btn_add_location).performClick();
        // Both locations were added before a single save, and both reach the back office.
        save(screen, add);
        assertEquals(2, backOffice.channels.locations("PL1").size());

        // opened again, a tap on the plan loads its locations from the back office
        FixLocationActivity again = Robolectric.buildActivity(FixLocationActivity.class).setup().get();
        // A second screen, built without an intent, loads its lists from the back office again.
        RecyclerView reloaded = list(again, ListSalePlanFragment.class);
        // A row that has just been loaded keeps its items hidden until it is tapped.
        assertEquals(View.GONE, row(reloaded, 0).findViewById(R.id.tv_fix_location_items).getVisibility());
        row(reloaded, 0).performClick();
        // The tap loads the locations asynchronously. They are joined with newlines in the order
        // they were added: Market, then Park.
        waitFor(() -> "Market: -12.1, -77.2\nPark: -12.2, -77.3".equals(text(row(reloaded, 0), R.id.tv_fix_location_items)));
    }

    @Test
    public void locationsWithoutNameOrCoordinatesAreRefused() throws Exception {
        backOffice.addUser("ana", "secret1");
        backOffice.channels.addShop("SH1", "Shop One", "Av. Lima 1");
        FixLocationActivity screen = open();
        ListAddLocationActivity add = add(screen, list(screen, ListFixLocationFragment.class));

        // Saving with no location added is refused before anything is sent.
        assertEquals("Add at least one location", messageAfterClick(add.findViewById(R.id.btn_save_location)));
        type(add, "", "-12.05", "-77.04");
        assertEquals("Enter the location's name and its coordinates", messageAfterClick(add.findViewById(R.id.btn_add_location)));
        // Coordinates that are not numbers, such as "south", are refused in the same way as an
        // empty name.
        type(add, "Door", "south", "-77.04");
        assertEquals("Enter the location's name and its coordinates", messageAfterClick(add.findViewById(R.id.btn_add_location)));
        // Neither refused entry reached the add screen's list.
        assertEquals(0, ((ListView) add.findViewById(R.id.list_location)).getAdapter().getCount());
        assertTrue(backOffice.channels.locations("SH1").isEmpty());
    }

    @Test
    public void anExpiredSessionGoesBackToSignIn() throws Exception {
        backOffice.addUser("ana", "secret1");
        backOffice.channels.addShop("SH1", "Shop One", "Av. Lima 1");
        FixLocationActivity screen = open();
        ListAddLocationActivity add = add(screen, list(screen, ListFixLocationFragment.class));
        type(add, "Door", "-12.05", "-77.04");
        add.findViewById(R.id.btn_add_location).performClick();
        // The token is replaced after the location has been added, so the refusal comes only when
        // saving.
        Session.token = "expired"; // a session the back office no longer knows
        assertEquals("Your session has expired, please sign in again",
                messageAfterClick(add.findViewById(R.id.btn_save_location)));
        assertBackToSignIn(add);
        // The refused save stored nothing in the back office.
        assertTrue(backOffice.channels.locations("SH1").isEmpty());
    }

    // ---- helpers -------------------------------------------------------------------------

    /** Signs in as ana and opens the drawer's "Fix locations". */
    private FixLocationActivity open() throws Exception {
        MainActivity main = openMainMenu("ana", "secret1");
        ListView drawer = main.findViewById(R.id.left_drawer);
        int position = 0;
        // The entry is matched against the string resource, so the test follows the app's label.
        while (!main.getString(R.string.fix_location_title).equals(drawer.getAdapter().getItem(position))) {
            position++;
        }
        drawer.performItemClick(null, position, position);
        Intent next = waitForNextActivity(main);
        assertEquals(FixLocationActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(FixLocationActivity.class, next).setup().get();
    }

    /** The list of the tab's fragment, once the back office answered. */
    private static RecyclerView list(FixLocationActivity screen, Class<? extends Fragment> tab) throws Exception {
        // A one-element array lets the lambda hand back the fragment it found, because a lambda
        // can capture only effectively final locals.
        Fragment[] fragment = new Fragment[1];
        // Polls until a fragment of the wanted tab's class shows a list whose adapter has been
        // set. The set adapter is what marks the back office's answer as arrived.
        waitFor(() -> {
            for (Fragment shown : screen.getSupportFragmentManager().getFragments()) {
                if (tab.isInstance(shown) && ((RecyclerView) shown.getView().findViewById(R.id.recycler_view_fragment)).getAdapter() != null) {
                    fragment[0] = shown;
                    return true;
                }
            }
            return false;
        });
        return fragment[0].getView().findViewById(R.id.recycler_view_fragment);
    }

    /** The first row's "Add location": the screen that adds them. */
    private static ListAddLocationActivity add(FixLocationActivity screen, RecyclerView rows) {
        // The add button sits inside the row, not on the screen.
        row(rows, 0).findViewById(R.id.btn_fix_location_add).performClick();
        // Peeks without consuming the recorded start, because save takes this same entry later to
        // route the result back.
        Intent next = shadowOf(screen).peekNextStartedActivityForResult().intent;
        assertEquals(ListAddLocationActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ListAddLocationActivity.class, next).setup().get();
    }

    /** Saves the locations added and hands the screen's result back to the list. */
    private static void save(FixLocationActivity screen, ListAddLocationActivity add) throws Exception {
        add.findViewById(R.id.btn_save_location).performClick();
        // Saving is asynchronous, and the add screen finishes once it succeeds.
        waitFor(add::isFinishing);
        // Consumes the recorded start for a result, so the result below is delivered against that
        // request.
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        // Delivers the add screen's result to the list screen, which then shows the saved
        // locations.
        shadowOf(screen).receiveResult(started.intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        // RESULT_OK confirms that the save succeeded and was not cancelled.
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        // Lets the list screen apply its updates from the result before the rows are read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(Activity screen, String name, String latitude, String longitude) {
        ((EditText) screen.findViewById(R.id.edt_location_name)).setText(name);
        ((EditText) screen.findViewById(R.id.edt_location_latitude)).setText(latitude);
        ((EditText) screen.findViewById(R.id.edt_location_longitude)).setText(longitude);
        // Forgets the dialogs shown so far, so that the next message read comes from the next
        // click.
        ShadowDialog.reset();
    }

    /** The row of the list, laid out. */
    private static View row(RecyclerView rows, int position) {
        // Idles the looper first so that posted adapter changes are laid out too.
        shadowOf(Looper.getMainLooper()).idle();
        // Measures at an exact 1080 by 1920, because the list has no layout pass of its own here.
        // Without it, findViewByPosition finds no row.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        // Gives null for a position that is not laid out at that size.
        return rows.getLayoutManager().findViewByPosition(position);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
