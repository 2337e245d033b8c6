/*
 * Collects client data for the prepaid connection: an area chosen through an autocomplete field, a
 * direction text, an optional number and an email. Each typed change to the area field starts a
 * background AreaDAL lookup whose results refresh the field's adapter, and a single match is
 * filled in automatically. The continue button checks the fields in a fixed order and stops at the
 * first failure. Only when all checks pass does it open CenterConnectPreActivity with the
 * ConnectPreObject received in the intent.
 */
package com.seltevo.bss.viettelpos.v2.connectprepaid.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.StringUtils;
import com.seltevo.bss.viettelpos.v2.connectprepaid.model.ConnectPreObject;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.BaseActivity;
import com.seltevo.bss.viettelpos.v2.sim.adapter.AreaArrayAdapter;
import com.seltevo.bss.viettelpos.v2.sim.model.area.Area;
import com.seltevo.bss.viettelpos.v2.sim.model.area.database.AreaDAL;
import com.seltevo.bss.viettelpos.v2.sim.view.CustomAutoCompleteTextView;

import java.util.ArrayList;
import java.util.List;

public class InformationFingerActivity extends BaseActivity {
    @BindView(R.id.continueButton)
    Button continueButton;

    @BindView(R.id.districtoAutoComplete)
    CustomAutoCompleteTextView districtoAutoComplete;

    @BindView(R.id.text_input_direction)
    TextInputLayout directionEditext;

    @BindView(R.id.numeroEditext)
    EditText numberoContact;

    @BindView(R.id.edtEmail)
    TextInputLayout edtEmail;

    private List<Area> listArea = new ArrayList<Area>();
    private AreaArrayAdapter areaAdapter;
    /**
     * A one-shot flag: it is set when an area is picked or filled in, the next text change sees
     * it, resets it and skips its search.
     */
    private boolean hasSelectedArea = false;
    private Area selectedArea;
    private ConnectPreObject connectPreObject = new ConnectPreObject();

    public static void start(Context context, ConnectPreObject object) {
        Intent starter = new Intent(context, InformationFingerActivity.class);
        starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        starter.putExtra("CONNECT_PRE_OBJECT", object);
        context.startActivity(starter);
    }

    @Override
    protected void onDestroy() {
        hideSoftKeyboard();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        hideSoftKeyboard();
        super.onPause();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information_finger);
        ButterKnife.bind(this);
        // Both init methods only attach an adapter and listeners. connectPreObject is read only
        // when continue is clicked, after initData has run.
        initListener();
        initFingerAutoTextView();
        initData();



    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            connectPreObject = (ConnectPreObject) bundle.getSerializable("CONNECT_PRE_OBJECT");
        }
    }

    private void initListener() {
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard();
                if (!validateData())
                    return;

                // The number is optional: an empty field passes, and only a non-empty one must
                // satisfy StringUtils.isValidNumber.
                if (!TextUtils.isEmpty(numberoContact.getText().toString()) && !StringUtils.isValidNumber(numberoContact.getText().toString())) {
                    show(getString(R.string.error), getString(R.string.msg_number_wrong));
                    return;
                }
                CenterConnectPreActivity.start(getApplicationContext(), connectPreObject);

            }
        });
    }

    private boolean validateData() {
        // An empty area field shows a dialog, while direction and email errors appear on their
        // TextInputLayouts instead.
        if (TextUtils.isEmpty(districtoAutoComplete.getText().toString())) {
            show(getString(R.string.error), getString(R.string.msg_error_dni));
            return false;
        }

        if (!validateDirection()) {
            return false;
        }

        // Empty and malformed emails get different messages; a valid email clears any earlier
        // error shown on the field.
        String email = edtEmail.getEditText().getText().toString();
        if (TextUtils.isEmpty(email)) {
            edtEmail.setError(getResources().getString(R.string.warning_empty_mail));
            return false;
        }

        if (!StringUtils.isValidMail(email)) {
            edtEmail.setError(getResources().getString(R.string.msg_email_wrong));
            return false;
        }
        edtEmail.setError(null);
        return true;

    }

    private boolean validateDirection() {
        String direction;
        // Trimming makes a direction made only of spaces count as empty.
        direction = directionEditext.getEditText().getText().toString().trim();
        if (direction.isEmpty()) {
            directionEditext.setError(getResources().getString(R.string.msg_error_dni));
            return false;
        }
        directionEditext.setError(null);
        return true;
    }

    @Override
    protected String getTitleScreen() {
        return getResources().getString(R.string.unique_password_information_client);
    }

    private void initFingerAutoTextView() {
        areaAdapter = new AreaArrayAdapter(this, R.layout.item_area, listArea);
        districtoAutoComplete.setAdapter(areaAdapter);
        // A threshold of 1 shows suggestions from the first character, matching the search that
        // starts on every non-empty change.
        districtoAutoComplete.setThreshold(1);
        districtoAutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                hasSelectedArea = true;
                // position indexes listArea, which must be the same list the current adapter
                // shows. onPostExecute keeps them in step by building a new adapter whenever it
                // replaces listArea.
                selectedArea = listArea.get(position);

            }
        });
        districtoAutoComplete.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A change caused by the auto-fill consumes the flag and runs no search. For
                // example, a search with exactly one result sets the flag, then its setText lands
                // here once, which resets the flag and returns.
                if (hasSelectedArea) {
                    hasSelectedArea = false;
                    return;
                }

                if (s != null && s.length() > 0) {
                    // Each keystroke starts its own task with no cancellation; results that no
                    // longer match the field text are discarded when they arrive.
                    new GetFingerAsyncTask(s.toString()).execute();
                } else {
                    // Emptying the field drops the selection and the suggestions. The list is
                    // cleared in place, so the adapter holding it sees the change.
                    selectedArea = null;
                    listArea.clear();
                    areaAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Runs one AreaDAL lookup for the text captured at creation. doInBackground returns an empty
     * string, and the found list reaches the UI thread through foundAreas.
     */
    private class GetFingerAsyncTask extends AsyncTask<String, String, String> {
        private String keySearch;
        private List<Area> foundAreas;

        GetFingerAsyncTask(String keySearch) {
            this.keySearch = keySearch;
        }

        @Override
        protected String doInBackground(String... params) {
            return getAreaList();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            // A result is applied only if the field still shows the text it searched for. For
            // example, typing "Li" then "Lim" starts two tasks; if the "Li" task finishes after
            // the field reads "Lim", its result is dropped.
            if (!keySearch.equals(districtoAutoComplete.getText().toString())) {
                return;
            }
            listArea = foundAreas;
            // With exactly one match the area is chosen automatically. The flag is set before
            // setText, so the resulting text change runs no new search, and the list is then
            // cleared so no dropdown shows.
            if (listArea.size() == 1) {
                hasSelectedArea = true;
                selectedArea = listArea.get(0);
                districtoAutoComplete.setText(selectedArea.getFullNameReverse());
                listArea.clear();
            }
            areaAdapter.notifyDataSetChanged();

            // A new adapter is built because onPostExecute replaces the listArea reference, and the
            // old adapter still holds the previous list.
            areaAdapter = new AreaArrayAdapter(InformationFingerActivity.this,
                    R.layout.item_area, listArea);

            districtoAutoComplete.setAdapter(areaAdapter);
        }

        private String getAreaList() {
            // This fills a task-local list; the shared listArea is assigned on the UI thread.
            List<Area> areas = AreaDAL.findAreaList(InformationFingerActivity.this, keySearch);
            // A null from AreaDAL becomes an empty list, so onPostExecute can read its size
            // without checking for null.
            if (areas == null) {
                areas = new ArrayList<>();
            }
            foundAreas = areas;
            return "";
        }
    }
}
