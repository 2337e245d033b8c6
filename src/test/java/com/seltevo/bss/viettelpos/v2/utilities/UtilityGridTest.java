/*
 * Base for the tests of the utility grid's screens. openUtility signs in, picks the drawer's
 * utility entry by its string resource, then picks the grid item by its Manager name and returns
 * the screen that item starts. next is shared with the subclasses: it checks the class of the
 * started intent and builds that activity from it.
 */
package com.seltevo.bss.viettelpos.v2.utilities;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.seltevo.bss.viettelpos.v2.AppTest;
import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.main.activities.MainActivity;
import com.seltevo.bss.viettelpos.v2.main.object.Manager;
import com.seltevo.bss.viettelpos.v2.saleaddon.SalePackageManagementActivity;

import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

/** The jobs of the utility grid: signed in, the main menu's drawer entry "Utility", then the grid's entry. */
abstract class UtilityGridTest extends AppTest {

    /** Signs in as the user and opens the grid entry with that title; hands back its screen. */
    protected <T extends Activity> T openUtility(String user, String password, String title, Class<T> screen) throws Exception {
        MainActivity main = openMainMenu(user, password);
        ListView drawer = main.findViewById(R.id.left_drawer);
        int position = 0;
        // Drawer items are matched against the localized R.string.utility text; grid items below
        // are Manager objects matched on getName.
        while (!main.getString(R.string.utility).equals(drawer.getAdapter().getItem(position))) {
            position++;
        }
        drawer.performItemClick(null, position, position);
        SalePackageManagementActivity utilities = next(main, SalePackageManagementActivity.class);
        GridView grid = utilities.findViewById(R.id.gridView);
        position = 0;
        while (!title.equals(((Manager) grid.getAdapter().getItem(position)).getName())) {
            position++;
        }
        grid.performItemClick(null, position, position);
        // The grid item must start exactly the class the caller asked for, or the assertion in
        // next fails.
        return next(utilities, screen);
    }

    /** The screen the activity starts next, created. */
    protected static <T extends Activity> T next(Activity from, Class<T> screen) throws Exception {
        Intent next = waitForNextActivity(from);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // setup takes the activity through create, start and resume with the recorded intent.
        return Robolectric.buildActivity(screen, next).setup().get();
    }
}
