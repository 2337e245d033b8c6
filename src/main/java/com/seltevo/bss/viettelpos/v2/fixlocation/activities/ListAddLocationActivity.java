/*
 * Collects new named coordinates for one shop or sale plan and sends them all in a single request.
 * Each entry is added to two parallel lists: the models kept for sending and the text rows the
 * ListView shows. Nothing is sent until save. Save then runs a background task that posts the
 * whole list and, when the server answers code "0", returns that list to the caller and finishes.
 */
package com.seltevo.bss.viettelpos.v2.fixlocation.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.BCCS.BCCSGateway;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.commons.CommonOutput;
import com.seltevo.bss.viettelpos.v2.commons.GPSTracker;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.commons.StringUtils;
import com.seltevo.bss.viettelpos.v2.commons.handlers.VSAMenuHandler;
import com.seltevo.bss.viettelpos.v2.fixlocation.model.SubFixLocation;
import com.seltevo.bss.viettelpos.v2.sim.ViettelActivity;

import java.util.ArrayList;

/**
 * Adds locations to a shop or sale plan (extras SHOP_ID, SHOP_CODE): each one a name and its coordinates (the
 * current position is offered); saving sends them (pos2_addLocationFix) and hands them back to the list
 * (SHOP_ID, EXTRA_SUB_LOCATION).
 */
public class ListAddLocationActivity extends ViettelActivity {
    /**
     * 0 when the SHOP_ID extra is missing; it is sent as is and echoed back in the result.
     */
    private long shopId;
    private String shopCode;
    /**
     * Kept index-aligned with rows, because addLocation appends to both together and nothing
     * removes entries.
     */
    private final ArrayList<SubFixLocation> locations = new ArrayList<>();
    /**
     * The ArrayAdapter is built on this very list, so appended rows appear after
     * notifyDataSetChanged.
     */
    private final ArrayList<String> rows = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private EditText edtName;
    private EditText edtLatitude;
    private EditText edtLongitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_add_location);
        shopId = getIntent().getLongExtra("SHOP_ID", 0);
        shopCode = getIntent().getStringExtra("SHOP_CODE");
        if (getSupportActionBar() != null) {
            actionbarConfigSimple(getSupportActionBar(), shopCode);
        }
        edtName = findViewById(R.id.edt_location_name);
        edtLatitude = findViewById(R.id.edt_location_latitude);
        edtLongitude = findViewById(R.id.edt_location_longitude);
        ListView listView = findViewById(R.id.list_location);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows);
        listView.setAdapter(adapter);

        // Fills the coordinate fields with the current position only when a location is available;
        // otherwise they stay as the layout leaves them and must be typed.
        GPSTracker gpsTracker = new GPSTracker(this);
        if (gpsTracker.canGetLocation() && gpsTracker.getLocation() != null) {
            edtLatitude.setText(String.valueOf(gpsTracker.getLatitude()));
            edtLongitude.setText(String.valueOf(gpsTracker.getLongitude()));
        }

        Button btnAdd = findViewById(R.id.btn_add_location);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addLocation();
            }
        });
        Button btnSave = findViewById(R.id.btn_save_location);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing added, the request would carry no lstLocation at all, so the save
                // stops here and shows a message instead.
                if (locations.isEmpty()) {
                    CommonActivity.createAlertDialog(ListAddLocationActivity.this,
                            getString(R.string.fix_location_msg_no_location), getString(R.string.app_name)).show();
                    return;
                }
                new SaveLocationAsyncTask().execute();
            }
        });
    }

    private void addLocation() {
        String name = edtName.getText().toString().trim();
        double latitude;
        double longitude;
        // If either coordinate fails to parse, both become 0, so the single check below rejects
        // them together with an empty name.
        try {
            latitude = Double.parseDouble(edtLatitude.getText().toString().trim());
            longitude = Double.parseDouble(edtLongitude.getText().toString().trim());
        } catch (NumberFormatException e) {
            latitude = 0;
            longitude = 0;
        }
        // Zero counts as missing: a latitude or longitude of exactly 0 is refused even when typed.
        // For example, "0" with "105.8" is rejected.
        if (name.isEmpty() || latitude == 0 || longitude == 0) {
            CommonActivity.createAlertDialog(this, getString(R.string.fix_location_msg_input), getString(R.string.app_name)).show();
            return;
        }
        locations.add(new SubFixLocation(name, latitude, longitude));
        // Uses Java's default double text. For example, name "A" at 21.03 and 105.85 shows as "A:
        // 21.03, 105.85".
        rows.add(name + ": " + latitude + ", " + longitude);
        adapter.notifyDataSetChanged();
        // Only the name is cleared; the coordinates stay in their fields, so the next entry reuses
        // them unless they are edited.
        edtName.setText("");
    }

    /**
     * Sends every collected location in one gateway call. The outcome is read from the inner
     * response's error code and description.
     */
    private class SaveLocationAsyncTask extends AsyncTask<String, String, CommonOutput> {
        @Override
        protected void onPreExecute() {
            showWaitProgress(ListAddLocationActivity.this);
        }

        @Override
        protected CommonOutput doInBackground(String... strings) {
            try {
                StringBuilder xml = new StringBuilder();
                xml.append("<ws:addLocationFix>");
                xml.append("<input>");
                // Sends the session language code, except that "es" in any letter case is sent as
                // "fr".
                xml.append("<location>").append(Session.codeLanguage.equalsIgnoreCase("es") ? "fr" : Session.codeLanguage).append("</location>");
                xml.append("<token>").append(Session.token).append("</token>");
                // traceCode is filled in by an earlier detail request; the element is left out
                // when none has arrived yet.
                if (FixLocationActivity.traceCode != null) {
                    xml.append("<traceCode>").append(FixLocationActivity.traceCode).append("</traceCode>");
                }
                xml.append("<shopId>").append(shopId).append("</shopId>");
                // Text values (the shop code and the names) are XML-escaped; the numeric id and
                // coordinates are appended as they are.
                xml.append("<shopCode>").append(StringUtils.xmlEscapeText(shopCode)).append("</shopCode>");
                // One lstLocation element per added entry, in the order the entries were added.
                for (SubFixLocation location : locations) {
                    xml.append("<lstLocation>");
                    xml.append("<name>").append(StringUtils.xmlEscapeText(location.getName())).append("</name>");
                    xml.append("<latitude>").append(location.getLatitude()).append("</latitude>");
                    xml.append("<longitude>").append(location.getLongitude()).append("</longitude>");
                    xml.append("</lstLocation>");
                }
                xml.append("</input>");
                xml.append("</ws:addLocationFix>");
                BCCSGateway bccsGateway = new BCCSGateway();
                bccsGateway.addValidateGateway("wscode", "pos2_addLocationFix");
                bccsGateway.addValidateGateway("username", "aaf755716bede9f9");
                bccsGateway.addValidateGateway("password", "aaf755716bede9f9");
                String xmlInput = bccsGateway.buildInputGatewayWithRawData(xml.toString());
                String rawOut = bccsGateway.sendRequest(xmlInput, "http://203.0.113.10:8861/BCCSGatewayWS?wsdl");
                CommonOutput out = bccsGateway.parseGWResponse(rawOut);
                // Both a missing parsed response and a missing inner body count as no answer;
                // onPostExecute then shows the no-response message.
                if (out == null || out.getOriginal() == null) {
                    return null;
                }
                // The inner body's error code and description decide the outcome. Any exception
                // along the way also returns null.
                return ((VSAMenuHandler) CommonActivity.parseXMLHandler(new VSAMenuHandler(), out.getOriginal())).getItem();
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(CommonOutput output) {
            hideWaitProgress();
            // Outcomes in order: null means no response; TOKEN_INVALID sends the user back to
            // sign-in; any code other than "0" shows the server's description; only "0" returns
            // the data.
            if (output == null) {
                CommonActivity.createAlertDialog(ListAddLocationActivity.this,
                        getString(R.string.didn_get_response_from_server), getString(R.string.app_name)).show();
            } else if ("TOKEN_INVALID".equals(output.getErrorCode())) {
                CommonActivity.BackFromLogin(ListAddLocationActivity.this, output.getDescription());
            } else if (!"0".equals(output.getErrorCode())) {
                CommonActivity.createAlertDialog(ListAddLocationActivity.this, output.getDescription(),
                        getString(R.string.app_name)).show();
            } else {
                Intent data = new Intent();
                data.putExtra("SHOP_ID", shopId);
                // The caller receives the same list that was sent, with SHOP_ID telling it which
                // row the locations belong to.
                data.putParcelableArrayListExtra("EXTRA_SUB_LOCATION", locations);
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        }
    }
}
