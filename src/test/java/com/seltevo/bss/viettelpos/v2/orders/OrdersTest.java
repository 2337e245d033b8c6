/*
 * Drives the order screens end to end under Robolectric against the in-process back office. Each
 * test opens a screen through the main menu's drawer and, for most functions, the "E-Commerce"
 * list. It then types into and clicks the screen's views and checks both the message shown and the
 * record held in backOffice.orders. setUp seeds a user holding only menu.channel.system, a citizen
 * for DNI, a three-level area tree, a GPS fix, and a camera app with its permissions. The field
 * main holds the signed-in MainActivity and is shared by the helpers, so whoever signs in first
 * decides which user every later open() and ecommerce() acts as. Each next screen is built from
 * the intent the previous one started, after its class is asserted.
 */
package com.seltevo.bss.viettelpos.v2.orders;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.seltevo.bss.viettelpos.v2.AppTest;
import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.main.activities.MainActivity;
import com.seltevo.bss.viettelpos.v2.order.ecormmercer.activities.ChangeOrderInformationActivity;
import com.seltevo.bss.viettelpos.v2.order.ecormmercer.activities.EcommercerActivity;
import com.seltevo.bss.viettelpos.v2.order.ecormmercer.activities.ReceiveOrderActivity;
import com.seltevo.bss.viettelpos.v2.order.ecormmercer.activities.ReceiveOrderDetailsActivity;
import com.seltevo.bss.viettelpos.v2.order.ecormmercer.activities.SearchOrderDeliveryActivity;
import com.seltevo.bss.viettelpos.v2.order.make_request.activity.MakeOrderMenuActivity;
import com.seltevo.bss.viettelpos.v2.order.make_request.activity.MakeOrderPostpaidActivity;
import com.seltevo.bss.viettelpos.v2.order.make_request.activity.MakeOrderPrepaidActivity;
import com.seltevo.bss.viettelpos.v2.order.make_request.activity.MakeOrderStep1Activity;
import com.seltevo.bss.viettelpos.v2.order.order_assign.detail.AssignOrderDetailActivity;
import com.seltevo.bss.viettelpos.v2.order.order_assign.search.AssignOrderActivity;
import com.seltevo.bss.viettelpos.v2.order.order_management.delivery.OrderDeliveryActivity;
import com.seltevo.bss.viettelpos.v2.order.order_management.detail.OrderDetailActivity;
import com.seltevo.bss.viettelpos.v2.order.order_management.search.ManagementOrderActivity;
import com.seltevo.bss.viettelpos.v2.sim.FullScannerActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import backoffice.BackOffice;
import backoffice.Orders;
import backoffice.Recharges;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The e-commerce orders (J29 to J31) from the main menu's drawer: an order request made by the
 * telesale user ("Order request"), then received, assigned, its progress updated, its customer
 * changed with the OTP, delivered with its line connected or cancelled ("E-Commerce"), each
 * function behind the back office's access check; and the refusals on the way.
 */
public class OrdersTest extends AppTest {
    /**
     * Eight digits, the length the customer step wants: a seven-digit value keeps Continue
     * disabled. It is registered as a citizen in setUp before any screen is opened with it.
     */
    private static final String DNI = "45678912";

    /**
     * The user most tests act as. Tests add a function key such as receive.order to its
     * functionKeys before opening a screen; without the key, the E-Commerce item is refused.
     */
    private BackOffice.User ana;
    private Orders orders;
    /**
     * Null until a sign-in. open() signs in as ana only while it is null, so a test that must act
     * as eva assigns it first with openMainMenu.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        orders = backOffice.orders;
        // ana starts with this one key and no E-Commerce function key. That is the state
        // aFunctionTheUserLacksIsRefusedByTheAccessCheck relies on.
        ana = backOffice.addUser("ana", "secret1", "menu.channel.system");
        // Shown after the staff code in the delivery fields, as "ANA - " followed by this name.
        ana.fullName = "Ana Ruiz";
        backOffice.fingerprints.addCitizen(DNI, 7, 3, new byte[]{1, 2, 3});
        // The rows and the changed mark are written while holding the back office's monitor, so
        // code that locks it too never sees the table half filled.
        synchronized (backOffice) {
            // Three levels chained by parent_code: 15, then 1501, then 150101. The area field
            // shows them joined as "Lima, Lima, Cercado de Lima", and a new order stores the
            // innermost code 150101 as its areaCode.
            backOffice.rows("area").add(row("area_code", "15", "province", "15", "name", "Lima", "status", 1));
            backOffice.rows("area").add(row("area_code", "1501", "parent_code", "15", "province", "15",
                    "district", "1501", "name", "Lima", "status", 1));
            backOffice.rows("area").add(row("area_code", "150101", "parent_code", "1501", "province", "15",
                    "district", "1501", "precinct", "150101", "name", "Cercado de Lima", "status", 1));
            backOffice.changed("area");
        }
        // location on, with a fix
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The provider must be on and hold a fix stamped with the current time.
        // theOrderRequestWantsItsFieldsAndTheLocation turns the provider off later to get the
        // location refusal.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(-12.05);
        here.setLongitude(-77.04);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(here);
        // a camera app, and the app may use the camera and the storage
        installCamera();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    // ---- the jobs ----------------------------------------------------------------------------

    @Test
    public void anOrderRequestIsMade() throws Exception {
        main = openMainMenu("ana", "secret1");
        // Without this, the area search below would find no row to complete "Cercado" with.
        synchronise(main); // the areas
        MakeOrderMenuActivity menu = open(R.string.ecommer_make_request_title, MakeOrderMenuActivity.class);
        // The buttons are enabled only after the screen has loaded, so clicking earlier would do
        // nothing.
        waitFor(() -> menu.findViewById(R.id.btn_prepaid_new).isEnabled());
        assertEquals("ANA - Ana Ruiz", text(menu, R.id.tv_delivery_info));
        menu.findViewById(R.id.btn_prepaid_new).performClick();
        MakeOrderStep1Activity customer = next(waitForNextActivity(menu), MakeOrderStep1Activity.class);
        type(customer, R.id.et_dni, DNI);
        // Continue becomes enabled once the eight-digit DNI is typed. The remaining fields are
        // only checked at the click.
        waitFor(() -> customer.findViewById(R.id.btn_continue).isEnabled());
        type(customer, R.id.et_name, "Luis Paredes");
        type(customer, R.id.et_number, "987654321");
        type(customer, R.id.et_email, "luis@example.com");
        type(customer, R.id.et_address, "Jr. Lampa 200");
        type(customer, R.id.area_auto_text_view, "Cercado");
        // Typing a fragment is not enough: the test waits until the field holds the full joined
        // path of the chosen area.
        waitFor(() -> text(customer, R.id.area_auto_text_view).equals("Lima, Lima, Cercado de Lima"));
        customer.findViewById(R.id.btn_continue).performClick();

        MakeOrderPrepaidActivity line = next(waitForNextActivity(customer), MakeOrderPrepaidActivity.class);
        assertEquals("ANA - Ana Ruiz", text(line, R.id.tv_delivery));
        assertEquals(line.getString(R.string.msg_make_order_success), messageAfterClick(line.findViewById(R.id.btn_submit)));
        // Until OK is pressed, the line screen stays open. After it, the menu is started again and
        // this screen finishes.
        pressOk();
        assertEquals(MakeOrderMenuActivity.class.getName(), waitForNextActivity(line).getComponent().getClassName());
        assertTrue(line.isFinishing());
        // The list was empty before, so index 0 is the new order. Its code ORD000001 is the first
        // one issued.
        Orders.Order order = orders.orders().get(0);
        assertEquals(Orders.NEW, order.status);
        assertEquals("ORD000001", order.orderCode);
        assertEquals("NEW", order.requestOrderType);
        // "1" is what the prepaid button records; the postpaid path in
        // theOrderRequestWantsItsFieldsAndTheLocation records "2".
        assertEquals("1", order.portType);
        assertEquals(DNI, order.idNo);
        assertEquals("Luis Paredes", order.fullName);
        assertEquals("987654321", order.contactNumber);
        assertEquals("Jr. Lampa 200", order.address);
        assertEquals("150101", order.areaCode);
        assertEquals("ANA", order.staffDelivery);
    }

    @Test
    public void anOrderIsReceived() throws Exception {
        ana.functionKeys.add("receive.order");
        // A new order starts with status NEW, the state the receive list shows.
        Orders.Order order = orders.addOrder("tele", DNI, "Luis Paredes", "987654321", "Jr. Lampa 200", "1");
        ReceiveOrderActivity list = next(ecommerce(R.string.text_title_receive_order), ReceiveOrderActivity.class);
        RecyclerView rows = list.findViewById(R.id.rv_items);
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        // The total is printed as the count followed by "orders", even for one.
        assertEquals("1 orders", text(list, R.id.tv_total_result));
        ReceiveOrderDetailsActivity details = next(tap(list, rows, 0), ReceiveOrderDetailsActivity.class);
        assertEquals("ORD000001", text(details, R.id.tv_order_code));
        assertEquals("Luis Paredes", text(details, R.id.tv_name));
        assertEquals(details.getString(R.string.msg_receive_order_success), messageAfterClick(details.findViewById(R.id.btn_receive_order)));
        // The record is checked before OK is pressed, so the change is already made by the time
        // the message shows.
        assertEquals(Orders.RECEIVED, order.status);
        assertEquals("ANA", order.receiveStaffCode);
        pressOk();
        assertEquals(ReceiveOrderActivity.class.getName(), waitForNextActivity(details).getComponent().getClassName());
        assertTrue(details.isFinishing());
    }

    @Test
    public void anOrderIsAssignedToAStaffMember() throws Exception {
        ana.functionKeys.add("assign.order");
        // A second staff member, so the detail's staff spinner has someone to choose other than
        // the current holder.
        orders.addStaff("ST02", "Eva Soto");
        Orders.Order order = orders.addOrder("tele", DNI, "Luis Paredes", "987654321", "Jr. Lampa 200", "1");
        // Set directly on the record, as though ana had received it, because only a received order
        // is offered for assignment.
        order.status = Orders.RECEIVED;
        order.receiveStaffCode = "ANA";
        AssignOrderActivity search = next(ecommerce(R.string.text_assign_order_delivery), AssignOrderActivity.class);
        waitFor(() -> ((Spinner) search.findViewById(R.id.spinnerStaff)).getCount() == 3);
        search.findViewById(R.id.btnSearch).performClick();
        RecyclerView rows = search.findViewById(R.id.rcOrderLists);
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        AssignOrderDetailActivity detail = next(tap(search, rows, 0), AssignOrderDetailActivity.class);
        Spinner staff = detail.findViewById(R.id.spinner_staff);
        waitFor(() -> staff.getCount() == 2);
        assertEquals("ORD000001", text(detail, R.id.tvOrderCode));
        assertEquals("ANA", text(detail, R.id.tvCurrentStaff));
        // The entry at position 1 turns out to be ST02, as the connectStaffCode asserted below
        // shows.
        staff.setSelection(1);
        type(detail, R.id.edNote, "Deliver in the morning");
        assertEquals(detail.getString(R.string.msg_update_success), messageAfterClick(detail.findViewById(R.id.btn_update)));
        // One update does three things: the status moves to IN_PROCESS, the chosen member becomes
        // connectStaffCode, and the signed-in user becomes assignStaffCode.
        assertEquals(Orders.IN_PROCESS, order.status);
        assertEquals("ST02", order.connectStaffCode);
        assertEquals("ANA", order.assignStaffCode);
        assertEquals("Deliver in the morning", order.deliveryNote);
        pressOk();
        assertEquals(AssignOrderActivity.class.getName(), waitForNextActivity(detail).getComponent().getClassName());
    }

    @Test
    public void theProgressOfAnOrderIsUpdatedByItsStaffMember() throws Exception {
        // Called before signing in as eva, because eva is created inside it.
        Orders.Order order = assignedToEva();
        // main now holds eva's menu, so ecommerce() below opens E-Commerce as eva, not as ana.
        main = openMainMenu("eva", "secret2");
        ManagementOrderActivity list = next(ecommerce(R.string.text_delivery_chip), ManagementOrderActivity.class);
        RecyclerView rows = list.findViewById(R.id.rcOrderLists);
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        OrderDetailActivity detail = next(tap(list, rows, 0), OrderDetailActivity.class);
        Spinner status = detail.findViewById(R.id.spnStatus);
        // The spinner opens on the order's current status. Six entries are expected before it is
        // read.
        waitFor(() -> status.getCount() == 6);
        assertEquals("In process", status.getSelectedItem());
        assertEquals("ORD000001", text(detail, R.id.tvOrderCode));
        // Choosing "Received" moves the order back from IN_PROCESS to RECEIVED.
        choose(status, "Received");
        type(detail, R.id.editNote, "The customer was not at home");
        assertEquals(detail.getString(R.string.msg_update_success), messageAfterClick(detail.findViewById(R.id.btn_update)));
        assertEquals(Orders.RECEIVED, order.status);
        assertEquals("The customer was not at home", order.deliveryNote);
        pressOk();
        assertEquals(ManagementOrderActivity.class.getName(), waitForNextActivity(detail).getComponent().getClassName());
    }

    @Test
    public void theCustomerOfAnOrderIsChangedWithTheOtp() throws Exception {
        ana.functionKeys.add("change.order");
        // The new DNI must be known to the registry as well, or the update button would not become
        // enabled.
        backOffice.fingerprints.addCitizen("41234567", 6, 2, new byte[]{4, 5, 6});
        Orders.Order order = orders.addOrder("tele", DNI, "Luis Paredes", "987654321", "Jr. Lampa 200", "1");
        ChangeOrderInformationActivity change = changing();
        assertEquals("ORD000001", text(change, R.id.tv_order_code));
        assertEquals(DNI, text(change, R.id.tv_id_no));
        type(change, R.id.et_dni, "41234567");
        waitFor(() -> change.findViewById(R.id.btn_update).isEnabled());
        type(change, R.id.et_name, "Rosa Paredes");
        type(change, R.id.et_number, "987000111");
        type(change, R.id.et_email, "rosa@example.com");
        photo(change);
        // The OTP goes to the order's current number 987654321, not to the new number typed above.
        change.findViewById(R.id.btn_generate_otp).performClick();
        waitFor(() -> backOffice.recharges.otp("987654321") != null);
        type(change, R.id.et_pin_otp, backOffice.recharges.otp("987654321"));

        assertEquals(change.getString(R.string.telesale_msg_update_order_information_success),
                messageAfterClick(change.findViewById(R.id.btn_update)));
        assertEquals("41234567", order.idNo);
        assertEquals("Rosa Paredes", order.fullName);
        assertEquals("987000111", order.contactNumber);
        assertEquals("rosa@example.com", order.email);
        // The photo taken above shows up on the record as this flag.
        assertTrue(order.dniImageReceived);
        pressOk();
        // After OK, the screen hands back to the search list it came from.
        assertEquals(SearchOrderDeliveryActivity.class.getName(), waitForNextActivity(change).getComponent().getClassName());
    }

    @Test
    public void anOrderIsDeliveredAndItsLineConnected() throws Exception {
        Orders.Order order = assignedToEva();
        order.payMethod = "1"; // paid before the delivery: the customer's OTP confirms it
        OrderDeliveryActivity delivery = delivering();
        assertEquals("ORD000001", text(delivery, R.id.tv_order_code));
        assertEquals("Luis Paredes", text(delivery, R.id.tv_Client));
        waitFor(() -> backOffice.recharges.otp("987654321") != null); // sent as the screen opens
        delivery.findViewById(R.id.serial_sim_button).performClick();
        // The scan button starts the scanner for a result, and the test answers in the scanner's
        // place with a serial containing spaces.
        ShadowActivity.IntentForResult scan = shadowOf(delivery).getNextStartedActivityForResult();
        assertEquals(FullScannerActivity.class.getName(), scan.intent.getComponent().getClassName());
        shadowOf(delivery).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra("RESULT_ACTIVITY_SERIAL_SIM", "8951 3000 0000 0000 0007"));
        // The screen keeps only the digits: "8951 3000 0000 0000 0007" becomes
        // "89513000000000000007".
        assertEquals("89513000000000000007", text(delivery, R.id.et_serial));
        // The correct code is read from the record, so the test does not depend on how codes are
        // made.
        type(delivery, R.id.et_delivery_code, order.deliveryCode);
        type(delivery, R.id.editNote, "Handed to the customer");
        photo(delivery);
        type(delivery, R.id.et_pin_otp, backOffice.recharges.otp("987654321"));

        assertEquals(delivery.getString(R.string.msg_delivery_success), messageAfterClick(delivery.findViewById(R.id.btn_update)));
        assertEquals(Orders.FINISHED, order.status);
        assertEquals("89513000000000000007", order.serialSim);
        assertEquals("Handed to the customer", order.deliveryNote);
        // Delivery fills connectedIsdn, and a prepaid line registered to the customer's DNI exists
        // under that number.
        Recharges.Line line = backOffice.recharges.line(order.connectedIsdn);
        assertEquals(DNI, line.dni);
        assertEquals("prepaid", line.serviceType);
        pressOk();
        assertEquals(ManagementOrderActivity.class.getName(), waitForNextActivity(delivery).getComponent().getClassName());
    }

    @Test
    public void anOrderIsCancelled() throws Exception {
        ana.functionKeys.add("change.order");
        Orders.Order order = orders.addOrder("tele", DNI, "Luis Paredes", "987654321", "Jr. Lampa 200", "1");
        SearchOrderDeliveryActivity list = next(ecommerce(R.string.telesale_search_order_delivery_menu), SearchOrderDeliveryActivity.class);
        RecyclerView rows = list.findViewById(R.id.rv_items);
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        // findViewHolderForAdapterPosition returns null until the list is measured and laid out.
        layOut(rows);
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_cancel).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Cancel the order ORD000001?",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // Cleared so that the latest toast read below can only come from the cancellation.
        ShadowToast.reset();
        pressOk();
        // Cancelling runs after OK, so the test waits for both the record and the list to change.
        waitFor(() -> Orders.CANCELLED.equals(order.status));
        waitFor(() -> rows.getAdapter().getItemCount() == 0);
        assertEquals(list.getString(R.string.telesale_msg_cancel_order_success), ShadowToast.getTextOfLatestToast());
        // With the last order gone, the empty-list label is shown.
        assertTrue(list.findViewById(R.id.noResultLabel).isShown());
    }

    @Test
    public void aFunctionTheUserLacksIsRefusedByTheAccessCheck() throws Exception {
        // An order exists, so a refusal cannot be put down to an empty list.
        orders.addOrder("tele", DNI, "Luis Paredes", "987654321", "Jr. Lampa 200", "1");
        EcommercerActivity menu = open(R.string.order_menu_ecommerce, EcommercerActivity.class);
        RecyclerView items = menu.findViewById(R.id.rv_items);
        layOut(items);
        // The first item is the receive function, and ana lacks its key, so the check refuses it
        // by the function's name.
        assertEquals("You have no access to the function receive.order",
                messageAfterClick(items.findViewHolderForAdapterPosition(0).itemView));
        // No screen is started, and the order keeps its status.
        assertNull(shadowOf(menu).getNextStartedActivity());
        assertEquals(Orders.NEW, orders.orders().get(0).status);
    }

    // ---- refusals and checks on the way ------------------------------------------------------

    @Test
    public void theOrderRequestWantsItsFieldsAndTheLocation() throws Exception {
        main = openMainMenu("ana", "secret1");
        synchronise(main); // the areas
        MakeOrderMenuActivity menu = open(R.string.ecommer_make_request_title, MakeOrderMenuActivity.class);
        // The postpaid button this time, checked against the portType "2" stored at the end.
        waitFor(() -> menu.findViewById(R.id.btn_postpaid_new).isEnabled());
        menu.findViewById(R.id.btn_postpaid_new).performClick();
        MakeOrderStep1Activity customer = next(waitForNextActivity(menu), MakeOrderStep1Activity.class);
        View next = customer.findViewById(R.id.btn_continue);
        type(customer, R.id.et_dni, "4567891");
        assertTrue(!next.isEnabled()); // no DNI of 8 digits, no going on
        type(customer, R.id.et_dni, DNI);
        waitFor(next::isEnabled);
        // The fields are checked one at a time in this order: name, number, e-mail, area. Each
        // message appears only once the fields before it pass.
        assertEquals("Enter the name", messageAfterClick(next));
        type(customer, R.id.et_name, "Luis Paredes");
        // Eight digits are refused; nine pass, as in the next line.
        type(customer, R.id.et_number, "98765432");
        assertEquals("The number must have 9 digits", messageAfterClick(next));
        type(customer, R.id.et_number, "987654321");
        type(customer, R.id.et_email, "luis@");
        assertEquals("The e-mail address is not valid", messageAfterClick(next));
        type(customer, R.id.et_email, "luis@example.com");
        type(customer, R.id.et_address, "Jr. Lampa 200");
        assertEquals("Choose the area", messageAfterClick(next));
        type(customer, R.id.area_auto_text_view, "Cercado");
        waitFor(() -> text(customer, R.id.area_auto_text_view).equals("Lima, Lima, Cercado de Lima"));
        next.performClick();

        MakeOrderPostpaidActivity line = next(waitForNextActivity(customer), MakeOrderPostpaidActivity.class);
        LocationManager locations = (LocationManager) line.getSystemService(Context.LOCATION_SERVICE);
        // The provider is turned off after the screen has opened, so the check is made at the
        // click.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        assertEquals(line.getString(R.string.msg_turn_off_location), messageAfterClick(line.findViewById(R.id.btn_submit)));
        // The location refusal comes before any order is created.
        assertTrue(orders.orders().isEmpty());
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        assertEquals(line.getString(R.string.msg_make_order_success), messageAfterClick(line.findViewById(R.id.btn_submit)));
        // This is the first order created, since the refusal above created none.
        assertEquals("2", orders.orders().get(0).portType);
    }

    @Test
    public void anOrderReceivedMeanwhileByAnotherIsRefused() throws Exception {
        ana.functionKeys.add("receive.order");
        Orders.Order order = orders.addOrder("tele", DNI, "Luis Paredes", "987654321", "Jr. Lampa 200", "1");
        ReceiveOrderActivity list = next(ecommerce(R.string.text_title_receive_order), ReceiveOrderActivity.class);
        RecyclerView rows = list.findViewById(R.id.rv_items);
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        ReceiveOrderDetailsActivity details = next(tap(list, rows, 0), ReceiveOrderDetailsActivity.class);
        // Changed behind the details screen's back after it loaded. The screen still holds the
        // order as new when the click is made.
        order.status = Orders.RECEIVED; // another shop took it
        order.receiveStaffCode = "PEDRO";
        assertEquals("The order ORD000001 was received already", messageAfterClick(details.findViewById(R.id.btn_receive_order)));
        // The refusal leaves the other receiver in place.
        assertEquals("PEDRO", order.receiveStaffCode);
        // The screen stays open after the refusal.
        assertTrue(!details.isFinishing());
    }

    @Test
    public void theProgressWantsAStatus() throws Exception {
        Orders.Order order = assignedToEva();
        main = openMainMenu("eva", "secret2");
        ManagementOrderActivity list = next(ecommerce(R.string.text_delivery_chip), ManagementOrderActivity.class);
        RecyclerView rows = list.findViewById(R.id.rcOrderLists);
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        OrderDetailActivity detail = next(tap(list, rows, 0), OrderDetailActivity.class);
        Spinner status = detail.findViewById(R.id.spnStatus);
        waitFor(() -> status.getCount() == 6);
        // "-" is the entry with no status, which the update refuses.
        choose(status, "-");
        ShadowToast.reset();
        detail.findViewById(R.id.btn_update).performClick();
        // Runs the main looper's queued tasks, so the toast is posted before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Choose a status", ShadowToast.getTextOfLatestToast());
        // The order keeps its status after the refusal.
        assertEquals(Orders.IN_PROCESS, order.status);
    }

    @Test
    public void theChangeWantsThePhotoAndTheRightOtp() throws Exception {
        ana.functionKeys.add("change.order");
        Orders.Order order = orders.addOrder("tele", DNI, "Luis Paredes", "987654321", "Jr. Lampa 200", "1");
        ChangeOrderInformationActivity change = changing();
        // The same DNI as the order's, still a known citizen, so the update becomes enabled.
        type(change, R.id.et_dni, DNI);
        waitFor(() -> change.findViewById(R.id.btn_update).isEnabled());
        type(change, R.id.et_name, "Rosa Paredes");
        type(change, R.id.et_number, "987000111");
        type(change, R.id.et_email, "rosa@example.com");
        View update = change.findViewById(R.id.btn_update);
        // The photo is checked before the OTP, so this message comes first.
        assertEquals("Photograph the DNI", messageAfterClick(update));
        photo(change);
        assertEquals("Enter the OTP code", messageAfterClick(update));
        change.findViewById(R.id.btn_generate_otp).performClick();
        waitFor(() -> backOffice.recharges.otp("987654321") != null);
        String otp = backOffice.recharges.otp("987654321");
        // Whatever the real OTP is, the typed one differs: "1111" if the OTP is "0000", else
        // "0000".
        type(change, R.id.et_pin_otp, otp.equals("0000") ? "1111" : "0000");
        assertEquals("The OTP is wrong or expired", messageAfterClick(update));
        // The refused OTP is cleared from its field.
        assertEquals("", text(change, R.id.et_pin_otp)); // typed again after a new OTP
        // The refused update leaves the customer data on the record untouched.
        assertEquals("Luis Paredes", order.fullName);
        assertEquals(DNI, order.idNo);
    }

    @Test
    public void aWrongDeliveryCodeIsRefusedAndTheOrderStaysOpen() throws Exception {
        Orders.Order order = assignedToEva(); // paid on delivery: no OTP
        OrderDeliveryActivity delivery = delivering();
        // With no payMethod set, the OTP row is hidden and the delivery goes on without it.
        waitFor(() -> !delivery.findViewById(R.id.ll_otp).isShown());
        View deliver = delivery.findViewById(R.id.btn_update);
        // The fields are checked in this order: serial, photo, delivery code, note. Only then is
        // the code compared with the order's.
        assertEquals("Enter the SIM serial", messageAfterClick(deliver));
        type(delivery, R.id.et_serial, "89513000000000000007");
        assertEquals("Photograph the DNI", messageAfterClick(deliver));
        photo(delivery);
        assertEquals("Enter the delivery code", messageAfterClick(deliver));
        // Same trick as with the OTP: a six-digit code that is surely not the order's.
        type(delivery, R.id.et_delivery_code, order.deliveryCode.equals("000000") ? "111111" : "000000");
        assertEquals("Enter a note", messageAfterClick(deliver));
        type(delivery, R.id.editNote, "Handed to the customer");
        assertEquals("The delivery code is wrong", messageAfterClick(deliver));
        assertEquals(Orders.IN_PROCESS, order.status);
        // No line is connected, and the order stays in process.
        assertNull(order.connectedIsdn);
        assertTrue(!delivery.isFinishing());
    }

    @Test
    public void anExpiredSessionEndsAtSignIn() throws Exception {
        ana.functionKeys.add("receive.order");
        Orders.Order order = orders.addOrder("tele", DNI, "Luis Paredes", "987654321", "Jr. Lampa 200", "1");
        ReceiveOrderActivity list = next(ecommerce(R.string.text_title_receive_order), ReceiveOrderActivity.class);
        RecyclerView rows = list.findViewById(R.id.rv_items);
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        ReceiveOrderDetailsActivity details = next(tap(list, rows, 0), ReceiveOrderDetailsActivity.class);
        Session.token = "expired"; // a session the back office no longer knows
        assertEquals("Your session has expired, please sign in again",
                messageAfterClick(details.findViewById(R.id.btn_receive_order)));
        assertBackToSignIn(details);
        // The order is not received when the session has expired.
        assertEquals(Orders.NEW, order.status);
    }

    // ---- the screens -------------------------------------------------------------------------

    /** An order received by ana and assigned to eva (staff code EVA), who has the delivery function. */
    private Orders.Order assignedToEva() {
        // management.order is the key eva's delivery list needs in these tests.
        BackOffice.User eva = backOffice.addUser("eva", "secret2", "management.order");
        eva.fullName = "Eva Soto";
        Orders.Order order = orders.addOrder("tele", DNI, "Luis Paredes", "987654321", "Jr. Lampa 200", "1");
        // The record is set straight to the state left by receive and assign. Connecting it to
        // eva's staffCode makes it the one order in her list.
        order.status = Orders.IN_PROCESS;
        order.receiveStaffCode = "ANA";
        order.assignStaffCode = "ANA";
        order.connectStaffCode = eva.staffCode;
        return order;
    }

    /** The spinner's entry of that text, chosen. */
    private static void choose(Spinner spinner, String entry) {
        // No bound on the search: the entry must be in the spinner.
        int position = 0;
        while (!entry.equals(spinner.getItemAtPosition(position).toString())) {
            position++;
        }
        spinner.setSelection(position);
        // Runs the queued work, so the screen has reacted to the selection before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs in as ana, opens the drawer's "E-Commerce" and taps its item: the screen it leads to. */
    private Intent ecommerce(int item) throws Exception {
        // open() signs in as ana only when main is still null. A caller that first signs in as eva
        // gets eva's E-Commerce menu.
        EcommercerActivity menu = open(R.string.order_menu_ecommerce, EcommercerActivity.class);
        RecyclerView items = menu.findViewById(R.id.rv_items);
        // There is no end condition: the item's title must be in the list. Laying out again each
        // pass binds the holder for position i.
        for (int i = 0; ; i++) {
            layOut(items);
            TextView title = items.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.btn_title);
            if (menu.getString(item).equals(title.getText().toString())) {
                return tap(menu, items, i);
            }
        }
    }

    /** Signs in as ana and opens the change of the first order listed to change or cancel. */
    private ChangeOrderInformationActivity changing() throws Exception {
        // Only ana's key change.order was added in these tests, so this list is reached as ana.
        SearchOrderDeliveryActivity list = next(ecommerce(R.string.telesale_search_order_delivery_menu), SearchOrderDeliveryActivity.class);
        RecyclerView rows = list.findViewById(R.id.rv_items);
        waitFor(() -> rows.getAdapter().getItemCount() > 0);
        layOut(rows);
        // The row's change button is clicked, not the row itself, which would lead elsewhere.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_change).performClick();
        ChangeOrderInformationActivity change = next(waitForNextActivity(list), ChangeOrderInformationActivity.class);
        waitFor(() -> change.findViewById(R.id.ll_otp).isShown()); // the user may not go without the OTP
        return change;
    }

    /** Signs in as eva and opens the next step (the delivery) of the first order she has to deliver. */
    private OrderDeliveryActivity delivering() throws Exception {
        // Replaces main, so the E-Commerce menu opened next is eva's.
        main = openMainMenu("eva", "secret2");
        ManagementOrderActivity list = next(ecommerce(R.string.text_delivery_chip), ManagementOrderActivity.class);
        RecyclerView rows = list.findViewById(R.id.rcOrderLists);
        waitFor(() -> rows.getAdapter().getItemCount() > 0);
        layOut(rows);
        // The row's next button opens the delivery step.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnNext).performClick();
        return next(waitForNextActivity(list), OrderDeliveryActivity.class);
    }

    /**
     * The DNI photographed with the camera app: the camera writes the picture where the screen
     * asks it to (EXTRA_OUTPUT) and answers OK.
     */
    private static void photo(Activity screen) throws Exception {
        screen.findViewById(R.id.btn_camera).performClick();
        ShadowActivity.IntentForResult shot = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        // A 64x48 picture, filled with one colour and saved as JPEG at quality 90. It is written
        // under the pictures folder of the app's external files, named by the last segment of the
        // EXTRA_OUTPUT URI, which assumes the URI points into that folder.
        Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFF3366CC);
        Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File file = new File(screen.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment());
        try (OutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // No data intent, as with a camera that wrote to EXTRA_OUTPUT. The screen must find the
        // file itself.
        shadowOf(screen).receiveResult(shot.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the row of the list: the screen it leads to. */
    private static Intent tap(Activity screen, RecyclerView list, int position) throws Exception {
        // The view holder exists only once the list is laid out.
        layOut(list);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        return waitForNextActivity(screen);
    }

    /**
     * measure(0, 0) is an UNSPECIFIED spec of size 0. The layout then gives the list a 1000 by
     * 2000 box, so its first rows get bound.
     */
    private static void layOut(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
    }

    /** Signs in as ana (once) and opens the drawer's entry: its screen. */
    private <T extends Activity> T open(int entry, Class<T> screen) throws Exception {
        if (main == null) {
            main = openMainMenu("ana", "secret1");
        }
        ListView drawer = main.findViewById(R.id.left_drawer);
        int position = 0;
        // The drawer's items are strings, compared with the resource's text. The entry must be
        // there, for the loop has no bound.
        while (!main.getString(entry).equals(drawer.getAdapter().getItem(position))) {
            position++;
        }
        // No view is passed, and the id is the position.
        drawer.performItemClick(null, position, position);
        return next(waitForNextActivity(main), screen);
    }

    /**
     * Idles after setText, so the work posted by the field's listeners, such as enabling a button,
     * is done before the test goes on.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * setup() runs the activity through create, start and resume up to visible, with the intent
     * the previous screen built.
     */
    private static <T extends Activity> T next(Intent intent, Class<T> screen) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
