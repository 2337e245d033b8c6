package com.seltevo.bss.viettelpos.v2.promoter;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.fingerprint.FingerprintScreenTest;
import com.seltevo.bss.viettelpos.v2.main.activities.MainActivity;
import com.seltevo.bss.viettelpos.v2.promoter.checkin.PromoterCheckInActivity;
import com.seltevo.bss.viettelpos.v2.promoter.checkin.PromoterCheckInOutSuccessActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import backoffice.Promoters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J03: a zonal agent or a promoter checks in and out at the point assigned, from the drawer. */
public class PromoterCheckInOutTest extends FingerprintScreenTest {

    /** The device's last known position. */
    private static void at(double latitude, double longitude) {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    /** Drawer -> Check in / check out; waits until the screen has read the user's status. */
    private static PromoterCheckInActivity openCheckIn(MainActivity main) throws Exception {
        ListView drawer = main.findViewById(R.id.left_drawer);
        int position = 0;
        while (!main.getString(R.string.title_checkinout).equals(drawer.getAdapter().getItem(position))) {
            position++;
        }
        drawer.performItemClick(null, position, position);
        Intent next = waitForNextActivity(main);
        final PromoterCheckInActivity screen = Robolectric.buildActivity(PromoterCheckInActivity.class, next).setup().get();
        final TextView time = screen.findViewById(R.id.tvTime);
        waitFor(() -> time.getText().length() > 0);
        return screen;
    }

    /** Presses the button and hands back the message of the success screen that follows. */
    private static String submitToSuccess(PromoterCheckInActivity screen) throws Exception {
        screen.findViewById(R.id.btnSubmit).performClick();
        Intent next = waitForNextActivity(screen);
        assertTrue(screen.isFinishing());
        PromoterCheckInOutSuccessActivity success = Robolectric.buildActivity(PromoterCheckInOutSuccessActivity.class, next).setup().get();
        return ((TextView) success.findViewById(R.id.tvCheckType)).getText().toString();
    }

    private static String submitText(PromoterCheckInActivity screen) {
        return ((Button) screen.findViewById(R.id.btnSubmit)).getText().toString();
    }

    @Test
    public void aZonalAgentChecksInAndThenOut() throws Exception {
        backOffice.promoters.assignPoint("1", "41234567", -12.0464, -77.0428);
        at(-12.0470, -77.0430);
        MainActivity main = openMainMenu("ana", "secret1");

        PromoterCheckInActivity screen = openCheckIn(main);
        assertEquals("Check in", submitText(screen));
        assertEquals("ANA checked in successfully", submitToSuccess(screen));
        List<Promoters.Check> checks = backOffice.promoters.checks("1", "41234567");
        assertEquals(1, checks.size());
        assertEquals("1", checks.get(0).checkType);
        assertEquals("1", checks.get(0).objectType);

        screen = openCheckIn(main);
        assertEquals("Check out", submitText(screen));
        assertEquals("Check-in time: " + checks.get(0).time, ((TextView) screen.findViewById(R.id.tvTime)).getText().toString());
        assertEquals("ANA checked out successfully", submitToSuccess(screen));
        checks = backOffice.promoters.checks("1", "41234567");
        assertEquals(2, checks.size());
        assertEquals("2", checks.get(1).checkType);
    }
}
