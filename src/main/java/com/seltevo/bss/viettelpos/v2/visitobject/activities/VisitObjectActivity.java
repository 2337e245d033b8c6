/*
 * Loads the visitable objects and the visit kinds in one background request and keeps them in two
 * lists that mirror two adapters index for index. load() reads the search box, shows the wait
 * dialog and sends the request. onPostExecute hides the dialog and routes the answer to an error
 * dialog, the sign-in screen or display(). display() rebuilds both lists from the XML answer, so
 * each search replaces the previous results. A tap on a row pairs the object at that row with the
 * kind selected in the spinner and passes both as Serializable extras.
 */
package com.seltevo.bss.viettelpos.v2.visitobject.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.channel.asynctask.ChannelRequest;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.commons.CommonOutput;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.BaseActivity;
import com.seltevo.bss.viettelpos.v2.synchronization.XmlDomParse;
import com.seltevo.bss.viettelpos.v2.visitobject.model.VisitObject;
import com.seltevo.bss.viettelpos.v2.visitobject.model.VisitObjectChannel;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.util.ArrayList;

/**
 * The objects (channels) the user can visit and the kinds of visit (pos2_getListVisitObject),
 * searched by code or name; a tap opens the visit (VisitObjectInformationActivity) of the kind chosen.
 */
public class VisitObjectActivity extends BaseActivity {
    /**
     * Parallel to objectAdapter: the tapped row's position is used directly as an index here, so
     * both must be cleared and filled together.
     */
    private final ArrayList<VisitObject> objects = new ArrayList<>();
    /**
     * Parallel to kindAdapter and indexed by the spinner's selected position.
     */
    private final ArrayList<VisitObjectChannel> kinds = new ArrayList<>();
    private ArrayAdapter<String> objectAdapter;
    private ArrayAdapter<String> kindAdapter;
    private EditText searchText;
    private Spinner kindSpinner;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visit_object);
        searchText = (EditText) findViewById(R.id.search_text);
        kindSpinner = (Spinner) findViewById(R.id.visit_type_spinner);
        kindAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, new ArrayList<String>());
        kindSpinner.setAdapter(kindAdapter);
        ListView objectList = (ListView) findViewById(R.id.object_list);
        objectAdapter = new ArrayAdapter<>(this, R.layout.simple_list_item_single_row, R.id.text1, new ArrayList<String>());
        objectList.setAdapter(objectAdapter);
        objectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no kinds there is no spinner selection to index, so a tap does nothing
                // until an answer with at least one kind arrives.
                if (kinds.isEmpty()) {
                    return;
                }
                Intent intent = new Intent(VisitObjectActivity.this, VisitObjectInformationActivity.class);
                intent.putExtra(VisitObjectInformationActivity.EXTRA_VISIT_OBJECT, objects.get(position));
                intent.putExtra(VisitObjectInformationActivity.EXTRA_VISIT_OBJECT_CHANNEL,
                        kinds.get(kindSpinner.getSelectedItemPosition()));
                startActivity(intent);
            }
        });
        findViewById(R.id.search_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                load();
            }
        });
        // The first request uses the search box's initial text.
        load();
    }

    @Override
    protected String getTitleScreen() {
        return getString(R.string.visit_object_title);
    }

    private void load() {
        // Read on the UI thread and captured as final, so the background call uses the text as it
        // was when the search began.
        final String keySearch = searchText.getText().toString().trim();
        showWaitProgress(this);
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                return ChannelRequest.send("pos2_getListVisitObject", ChannelRequest.field("keySearch", keySearch));
            }

            @Override
            protected void onPostExecute(String result) {
                hideWaitProgress();
                // An empty answer counts as no response. Error code "0" is success,
                // "TOKEN_INVALID" returns the user to sign-in, and any other code shows the
                // server's description.
                CommonOutput out = result.isEmpty() ? null : ChannelRequest.output(result);
                if (out == null) {
                    show(getString(R.string.error), getString(R.string.didn_get_response_from_server));
                } else if ("TOKEN_INVALID".equals(out.getErrorCode())) {
                    CommonActivity.BackFromLogin(VisitObjectActivity.this, out.getDescription());
                } else if (!"0".equals(out.getErrorCode())) {
                    show(getString(R.string.error), out.getDescription());
                } else {
                    display(result);
                }
            }
        }.execute();
    }

    private void display(String result) {
        XmlDomParse parse = new XmlDomParse();
        // Clearing first makes a new search replace the list instead of extending it. An answer
        // without lstVisitObject elements leaves the list empty.
        objects.clear();
        objectAdapter.clear();
        NodeList nodes = ChannelRequest.elements(result, "lstVisitObject");
        for (int i = 0; i < nodes.getLength(); i++) {
            Element e = (Element) nodes.item(i);
            VisitObject object = new VisitObject();
            // Long.parseLong and Double.parseDouble throw NumberFormatException on non-numeric
            // text, so each element needs numeric id, shopId, lat and lng.
            object.setId(Long.parseLong(parse.getValue(e, "id")));
            object.setObjectCode(parse.getValue(e, "objectCode"));
            object.setObjectName(parse.getValue(e, "objectName"));
            object.setShopId(Long.parseLong(parse.getValue(e, "shopId")));
            object.setLat(Double.parseDouble(parse.getValue(e, "lat")));
            object.setLng(Double.parseDouble(parse.getValue(e, "lng")));
            objects.add(object);
            // The row text is "code - name", for example "C01 - Shop A". The VisitObject itself
            // sits in objects at the same index.
            objectAdapter.add(object.getObjectCode() + " - " + object.getObjectName());
        }
        objectAdapter.notifyDataSetChanged();
        kinds.clear();
        kindAdapter.clear();
        NodeList kindNodes = ChannelRequest.elements(result, "lstVisitChannel");
        for (int i = 0; i < kindNodes.getLength(); i++) {
            Element e = (Element) kindNodes.item(i);
            VisitObjectChannel kind = new VisitObjectChannel();
            kind.setId(Long.parseLong(parse.getValue(e, "id")));
            kind.setName(parse.getValue(e, "name"));
            // Boolean.parseBoolean gives true only for "true" in any letter case, so any other or
            // missing value reads as false.
            kind.setRequirePosition(Boolean.parseBoolean(parse.getValue(e, "requirePosition")));
            kind.setRequireBts(Boolean.parseBoolean(parse.getValue(e, "requireBts")));
            kinds.add(kind);
            kindAdapter.add(kind.getName());
        }
        kindAdapter.notifyDataSetChanged();
        // The empty-state text follows the objects list only, so an answer with kinds but no
        // objects still shows it.
        findViewById(R.id.tvNoData).setVisibility(objects.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
