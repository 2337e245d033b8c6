package com.seltevo.bss.viettelpos.v2.mnp;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.seltevo.bss.viettelpos.v2.AppTest;
import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.main.activities.MainActivity;
import com.seltevo.bss.viettelpos.v2.portability.activities.DetailPortingRequestActivity;
import com.seltevo.bss.viettelpos.v2.portability.activities.PortingRequestManagementActivity;
import com.seltevo.bss.viettelpos.v2.portability.activities.ValidateCustomerActivity;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getListPortingRequest.response.PortingRequest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import backoffice.BackOffice;
import backoffice.Portability;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J11's request tracking from the main menu's drawer ("Porting requests"): the user's port-in
 * requests listed and searched, a request's detail, and its port-in gone on with.
 */
public class PortingRequestsTest extends AppTest {
    private Portability portability;
    private BackOffice.User ana;

    @Before
    public void setUpRequests() {
        portability = backOffice.portability;
        portability.addForeignNumber("976000111", "2", "Claro", Portability.PREPAID, 400);
        portability.addForeignNumber("976000222", "3", "Movistar", Portability.POSTPAID, 400);
        ana = backOffice.addUser("ana", "secret1");
        BackOffice.User bob = backOffice.addUser("bob", "secret2");
        portability.create(ana, "45678912", "Luis Perez", "912000111", "luis@example.pe", "976000111",
                Portability.PREPAID, Portability.PREPAID);
        portability.create(ana, "20123456789", "Andes SAC", "912000222", "andes@example.pe", "976000222",
                Portability.POSTPAID, Portability.POSTPAID);
        portability.create(bob, "45678912", "Luis Perez", "912000111", "luis@example.pe", "976000333",
                Portability.PREPAID, Portability.PREPAID);
    }

    @Test
    public void aPortingRequestIsFoundAndItsDetailShown() throws Exception {
        PortingRequestManagementActivity list = open();
        RecyclerView rows = list.findViewById(R.id.rvPortingRequest);
        // the user's own requests, newest first
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
        assertEquals("20123456789", text(row(rows, 0), R.id.tv1));
        assertEquals("976000222 - Movistar", text(row(rows, 0), R.id.tv2));
        assertEquals("45678912", text(row(rows, 1), R.id.tv1));
        assertEquals("Accepted, waiting for the customer's validation", text(row(rows, 1), R.id.tv4));

        // searched by the customer's document
        ((EditText) list.findViewById(R.id.edtDni)).setText("45678912");
        list.findViewById(R.id.btnSearch).performClick();
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        View row = row(rows, 0);
        assertEquals("976000111 - Claro", text(row, R.id.tv2));

        // the row opens its actions: the detail
        assertFalse(row.findViewById(R.id.llBottom).isShown());
        row.performClick();
        row = row(rows, 0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.llBottom).getVisibility());
        row.findViewById(R.id.btnDetail).performClick();
        Intent next = waitForNextActivity(list);
        assertEquals(DetailPortingRequestActivity.class.getName(), next.getComponent().getClassName());
        DetailPortingRequestActivity detail = Robolectric.buildActivity(DetailPortingRequestActivity.class, next).setup().get();
        assertEquals("45678912", text(detail, R.id.tvDniValues));
        assertEquals("Luis Perez", text(detail, R.id.tvCusNameValues));
        assertEquals("976000111", text(detail, R.id.tvIsdnValue));
        assertEquals("912000111", text(detail, R.id.tvPhoneValues));
        assertEquals("luis@example.pe", text(detail, R.id.tvEmailValues));

        // an accepted request goes on with its port-in: the customer's validation
        row = row(rows, 0);
        assertTrue(row.findViewById(R.id.btnInputRequest).isEnabled());
        row.findViewById(R.id.btnInputRequest).performClick();
        next = waitForNextActivity(list);
        assertEquals(ValidateCustomerActivity.class.getName(), next.getComponent().getClassName());
        PortingRequest request = (PortingRequest) next.getSerializableExtra("PORTING_REQUEST");
        assertEquals(portability.requestsOf("45678912").get(0).portingRequestId, request.getPortingRequestId());
        assertEquals("976000111", request.getPortNumber());
    }

    // ---- the screens -------------------------------------------------------------------------

    /** Signs in as ana and opens the drawer's "Porting requests". */
    private PortingRequestManagementActivity open() throws Exception {
        MainActivity main = openMainMenu("ana", "secret1");
        ListView drawer = main.findViewById(R.id.left_drawer);
        int position = 0;
        while (!main.getString(R.string.text_porting_requests).equals(drawer.getAdapter().getItem(position))) {
            position++;
        }
        drawer.performItemClick(null, position, position);
        Intent next = waitForNextActivity(main);
        assertEquals(PortingRequestManagementActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(PortingRequestManagementActivity.class, next).setup().get();
    }

    /** The row of the list, laid out. */
    private static View row(RecyclerView rows, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        return rows.getLayoutManager().findViewByPosition(position);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
