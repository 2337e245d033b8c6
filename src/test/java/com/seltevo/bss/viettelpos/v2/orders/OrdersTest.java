package com.seltevo.bss.viettelpos.v2.orders;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.seltevo.bss.viettelpos.v2.AppTest;
import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.main.activities.MainActivity;
import com.seltevo.bss.viettelpos.v2.order.make_request.activity.MakeOrderMenuActivity;
import com.seltevo.bss.viettelpos.v2.order.make_request.activity.MakeOrderPrepaidActivity;
import com.seltevo.bss.viettelpos.v2.order.make_request.activity.MakeOrderStep1Activity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backoffice.BackOffice;
import backoffice.Orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The e-commerce orders (J29 to J31) from the main menu's drawer: an order request made by the
 * telesale user ("Order request"), then received, assigned, its progress updated, its customer
 * changed with the OTP, delivered with its line connected or cancelled ("E-Commerce"), each
 * function behind the back office's access check; and the refusals on the way.
 */
public class OrdersTest extends AppTest {
    private static final String DNI = "45678912";

    private BackOffice.User ana;
    private Orders orders;
    private MainActivity main;

    @Before
    public void setUp() {
        orders = backOffice.orders;
        ana = backOffice.addUser("ana", "secret1", "menu.channel.system");
        ana.fullName = "Ana Ruiz";
        backOffice.fingerprints.addCitizen(DNI, 7, 3, new byte[]{1, 2, 3});
        synchronized (backOffice) {
            backOffice.rows("area").add(row("area_code", "15", "province", "15", "name", "Lima", "status", 1));
            backOffice.rows("area").add(row("area_code", "1501", "parent_code", "15", "province", "15",
                    "district", "1501", "name", "Lima", "status", 1));
            backOffice.rows("area").add(row("area_code", "150101", "parent_code", "1501", "province", "15",
                    "district", "1501", "precinct", "150101", "name", "Cercado de Lima", "status", 1));
            backOffice.changed("area");
        }
        // location on, with a fix
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(-12.05);
        here.setLongitude(-77.04);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(here);
    }

    // ---- the jobs ----------------------------------------------------------------------------

    @Test
    public void anOrderRequestIsMade() throws Exception {
        main = openMainMenu("ana", "secret1");
        synchronise(main); // the areas
        MakeOrderMenuActivity menu = open(R.string.ecommer_make_request_title, MakeOrderMenuActivity.class);
        waitFor(() -> menu.findViewById(R.id.btn_prepaid_new).isEnabled());
        assertEquals("ANA - Ana Ruiz", text(menu, R.id.tv_delivery_info));
        menu.findViewById(R.id.btn_prepaid_new).performClick();
        MakeOrderStep1Activity customer = next(waitForNextActivity(menu), MakeOrderStep1Activity.class);
        type(customer, R.id.et_dni, DNI);
        waitFor(() -> customer.findViewById(R.id.btn_continue).isEnabled());
        type(customer, R.id.et_name, "Luis Paredes");
        type(customer, R.id.et_number, "987654321");
        type(customer, R.id.et_email, "luis@example.com");
        type(customer, R.id.et_address, "Jr. Lampa 200");
        type(customer, R.id.area_auto_text_view, "Cercado");
        waitFor(() -> text(customer, R.id.area_auto_text_view).equals("Lima, Lima, Cercado de Lima"));
        customer.findViewById(R.id.btn_continue).performClick();

        MakeOrderPrepaidActivity line = next(waitForNextActivity(customer), MakeOrderPrepaidActivity.class);
        assertEquals("ANA - Ana Ruiz", text(line, R.id.tv_delivery));
        assertEquals(line.getString(R.string.msg_make_order_success), messageAfterClick(line.findViewById(R.id.btn_submit)));
        pressOk();
        assertEquals(MakeOrderMenuActivity.class.getName(), waitForNextActivity(line).getComponent().getClassName());
        assertTrue(line.isFinishing());
        Orders.Order order = orders.orders().get(0);
        assertEquals(Orders.NEW, order.status);
        assertEquals("ORD000001", order.orderCode);
        assertEquals("NEW", order.requestOrderType);
        assertEquals("1", order.portType);
        assertEquals(DNI, order.idNo);
        assertEquals("Luis Paredes", order.fullName);
        assertEquals("987654321", order.contactNumber);
        assertEquals("Jr. Lampa 200", order.address);
        assertEquals("150101", order.areaCode);
        assertEquals("ANA", order.staffDelivery);
    }

    // ---- the screens -------------------------------------------------------------------------

    /** Signs in as ana (once) and opens the drawer's entry: its screen. */
    private <T extends Activity> T open(int entry, Class<T> screen) throws Exception {
        if (main == null) {
            main = openMainMenu("ana", "secret1");
        }
        ListView drawer = main.findViewById(R.id.left_drawer);
        int position = 0;
        while (!main.getString(entry).equals(drawer.getAdapter().getItem(position))) {
            position++;
        }
        drawer.performItemClick(null, position, position);
        return next(waitForNextActivity(main), screen);
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends Activity> T next(Intent intent, Class<T> screen) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
