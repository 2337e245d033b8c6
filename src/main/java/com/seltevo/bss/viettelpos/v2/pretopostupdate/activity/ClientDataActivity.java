/*
 * Collects the billing-notice and address details for a prepaid subscriber before pricing. The
 * subscriber object arrives in the intent, and its name and id are shown. An autocomplete district
 * field searches areas on a background task. Email is the default notice channel. Text watchers
 * re-run validateData to enable or disable Continue. Continue checks the email and contact number,
 * requires a selected area, fills a ProductPriceRawInput and starts TownCenterAdvertisingActivity
 * with both objects.
 */
package com.seltevo.bss.viettelpos.v2.pretopostupdate.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.StringUtils;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.BaseActivity;
import com.seltevo.bss.viettelpos.v2.pretopost.search.pos2_getPrepaidSubscriberInformationByIsdn.response.Customer;
import com.seltevo.bss.viettelpos.v2.pretopost.search.pos2_getPrepaidSubscriberInformationByIsdn.response.PrepaidSubscriberInformation;
import com.seltevo.bss.viettelpos.v2.sim.adapter.AreaArrayAdapter;
import com.seltevo.bss.viettelpos.v2.sim.model.area.Area;
import com.seltevo.bss.viettelpos.v2.sim.model.area.database.AreaDAL;
import com.seltevo.bss.viettelpos.v2.sim.view.CustomAutoCompleteTextView;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getProductPrice.input.ProductPriceRawInput;

import java.util.ArrayList;
import java.util.List;

public class ClientDataActivity extends BaseActivity{

    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.tvDni)
    TextView tvDni;
    @BindView(R.id.cb_at_home)
    AppCompatCheckBox cbAtHome;
    @BindView(R.id.cb_email)
    AppCompatCheckBox cbEmail;
    @BindView(R.id.cb_sms)
    AppCompatCheckBox cbSMS;
    @BindView(R.id.districtoAutoComplete)
    CustomAutoCompleteTextView districtoAutoComplete;
    @BindView(R.id.text_input_direction)
    TextInputEditText directionEditext;
    @BindView(R.id.edtEmail)
    TextInputEditText edtEmail;
    @BindView(R.id.numeroEditext)
    EditText numeroEditext;
    @BindView(R.id.numeroContactEditext)
    EditText numeroContactEditext;
    @BindView(R.id.continueButton)
    Button continueButton;
    @BindView(R.id.emailText)
    TextView emailText;
    @BindView(R.id.numeroText)
    TextView numeroText;
    @BindView(R.id.ll_email)
    LinearLayout llEmail;
    @BindView(R.id.ll_isdn)
    LinearLayout llIsdn;

    /**
     * This is the current suggestion list. The adapter is built over it, and each finished lookup
     * task replaces it with a new list.
     */
    private List<Area> listArea = new ArrayList<>();
    private AreaArrayAdapter areaAdapter;
    private Area selectedArea;
    private PrepaidSubscriberInformation prepaidSubscriberInformation;
    private ProductPriceRawInput productPriceInput = new ProductPriceRawInput();
    /**
     * Set just before the field's text changes because of a selection, so the next text change is
     * treated as that selection and not as new typing.
     */
    private boolean hasSelectedArea = false;
    /**
     * Holds the localized email or sms string itself, and all mode checks compare against those
     * resource strings.
     */
    private String noticeCharge;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client_data);
        ButterKnife.bind(this);
        if (getIntent() != null) {
            // When the extra is missing, none of the views below are initialized or given
            // listeners.
            prepaidSubscriberInformation = (PrepaidSubscriberInformation) getIntent().getExtras().getSerializable("PREPAID_SUBS_INFOR");
            if (prepaidSubscriberInformation != null) {
                initAutoCompleteText();
                initCheckbox();
                initData(prepaidSubscriberInformation);
            }
        }
    }

    private void initAutoCompleteText() {
        areaAdapter = new AreaArrayAdapter(this, R.layout.item_area, listArea);
        districtoAutoComplete.setAdapter(areaAdapter);
        // With a threshold of 1, suggestions can appear after the first character typed.
        districtoAutoComplete.setThreshold(1);
        districtoAutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                hasSelectedArea = true;
                // The clicked position indexes listArea, which is the list the current adapter was
                // built over.
                selectedArea = listArea.get(i);
            }
        });

        districtoAutoComplete.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence charS, int start, int before, int count) {

                // This swallows exactly one change, the one caused by a selection, and returns
                // before Continue is re-validated.
                if (hasSelectedArea) {
                    hasSelectedArea = false;
                    return;
                }

                // Every non-empty edit clears the selection and starts a new lookup. Continue
                // therefore needs a fresh pick from the list after any manual edit.
                if (charS != null && charS.length() > 0) {
                    selectedArea = null;
                    new GetAreaAsyncTask(charS.toString()).execute();
                } else {
                    selectedArea = null;
                    listArea.clear();
                    areaAdapter.notifyDataSetChanged();
                }

                // Continue's state follows validateData. That check only tests that the district
                // text is non-empty, not that an area was selected.
                continueButton.setEnabled(validateData());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Email mode is the starting state: its field is enabled and visible, and noticeCharge holds
     * the email string.
     */
    private void initCheckbox() {
        cbEmail.setChecked(true);
        enableEmail();
        noticeCharge = getString(R.string.email);
    }

    /**
     * Switches the views to email entry: the email input is enabled and shown, and the number
     * input is disabled and hidden. enableSMS does the reverse.
     */
    private void enableEmail() {
        edtEmail.setEnabled(true);
        numeroEditext.setEnabled(false);
        llEmail.setVisibility(View.VISIBLE);
        edtEmail.setVisibility(View.VISIBLE);
        llIsdn.setVisibility(View.GONE);
        numeroEditext.setVisibility(View.GONE);
    }

    private void enableSMS() {
        edtEmail.setEnabled(false);
        numeroEditext.setEnabled(true);
        llEmail.setVisibility(View.GONE);
        edtEmail.setVisibility(View.GONE);
        llIsdn.setVisibility(View.VISIBLE);
        numeroEditext.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.continueButton)
    void onBtnContinueClick() {
        // A malformed email blocks Continue only in email mode. In sms mode the email field is
        // ignored.
        if (noticeCharge.equals(getString(R.string.email))
                && !StringUtils.isValidMail(edtEmail.getText().toString())) {
            show(getString(R.string.msg_email_wrong));
            return;
        }

        String contactNumber = numeroContactEditext.getText().toString();
        // The contact number is optional, but when present it must be exactly 9 characters; for
        // example, "12345678" has 8 and is rejected.
        if (StringUtils.validString(contactNumber) && contactNumber.length() != 9) {
            show(getString(R.string.text_length_isdn_input));
            return;
        }

        // Without an area chosen from the suggestions, an address error is shown and nothing is
        // sent.
        if (selectedArea != null) {
            // The area's levels move down one input field: province goes to department, district
            // to province, and precinct to district.
            productPriceInput.setDepartment(selectedArea.getProvince());
            productPriceInput.setProvince(selectedArea.getDistrict());
            productPriceInput.setDistrict(selectedArea.getPrecinct());
            productPriceInput.setAddress(directionEditext.getText().toString());
            productPriceInput.setNoticeCharge(noticeCharge);
            String contactMode = "";
            // Whichever contact value belongs to the current mode is stored through
            // setReceiveByEmail, even in sms mode.
            if (noticeCharge.equals(getString(R.string.email))) {
                contactMode = edtEmail.getText().toString();
            } else {
                contactMode = numeroEditext.getText().toString();
            }
            productPriceInput.setReceiveByEmail(contactMode);
            productPriceInput.setContactPhone(numeroContactEditext.getText().toString());

            Intent intent = new Intent(this, TownCenterAdvertisingActivity.class);
            intent.putExtra("PREPAID_SUBS_INFOR", prepaidSubscriberInformation);
            intent.putExtra("PRODUCT_PRICE", productPriceInput);
            startActivity(intent);
        } else {
            show(getString(R.string.error), getString(R.string.mnp_msg_address));
        }
    }

    /**
     * Returns true only when the district text and the direction are filled in and the field for
     * the current notice mode is filled in.
     */
    private boolean validateData() {
        if (TextUtils.isEmpty(districtoAutoComplete.getText().toString())) {
            return false;
        }

        if (TextUtils.isEmpty(directionEditext.getText().toString())) {
            return false;
        }

        if (noticeCharge.equals(getString(R.string.email))) {
            if (TextUtils.isEmpty(edtEmail.getText().toString())) {
                return false;
            }
        }

        // This is false only in sms mode with an empty number. Every other case passes.
        return !noticeCharge.equals(getString(R.string.sms)) || !TextUtils.isEmpty(numeroEditext.getText().toString());
    }

    /**
     * A null customer leaves the name and id views blank, but the text watchers are still
     * attached.
     */
    private void initData(PrepaidSubscriberInformation information) {
        Customer customer = information.getCustomer();
        if (customer != null) {
            tvName.setText(customer.getFullName());
            tvDni.setText(information.getCustomer().getIdNo());
        }

        setValidateWhenTextChange(directionEditext);
        setValidateWhenTextChange(edtEmail);
        setValidateWhenTextChange(numeroEditext);
    }

    private void setValidateWhenTextChange(EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                continueButton.setEnabled(validateData());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * One task runs per non-empty edit. Each one replaces listArea with its own results when it
     * finishes, so the last to finish decides which suggestions are shown.
     */
    private class GetAreaAsyncTask extends AsyncTask<String,String,String> {
        private String keySearch;
        private List<Area> foundAreas;

        GetAreaAsyncTask(String keySearch) {
            this.keySearch = keySearch;
        }

        @Override
        protected String doInBackground(String... strings) {
            return getAreaList();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String s) {
            listArea = foundAreas;

            // A single match is picked automatically. The flag stops the setText below from
            // starting another lookup, and clearing the list hides the dropdown.
            if (listArea.size() == 1) {
                hasSelectedArea = true;
                selectedArea = listArea.get(0);
                districtoAutoComplete.setText(selectedArea.getFullNameReverse());
                listArea.clear();
            }

            areaAdapter.notifyDataSetChanged();
            // A new adapter is needed because listArea was replaced above, and the old adapter
            // still holds the previous list.
            areaAdapter = new AreaArrayAdapter(ClientDataActivity.this, R.layout.item_area, listArea);
            districtoAutoComplete.setAdapter(areaAdapter);
        }

        private String getAreaList() {
            // Loads into a task-local list; the shared list is replaced on the UI thread in
            // onPostExecute.
            foundAreas = AreaDAL.findAreaList(ClientDataActivity.this, keySearch);

            // A null result becomes an empty list, so onPostExecute can safely call size().
            if (foundAreas == null) {
                foundAreas = new ArrayList<>();
            }

            return "";
        }
    }

    @Override
    protected String getTitleScreen() {
        return getString(R.string.change_sim_title1);
    }
}
