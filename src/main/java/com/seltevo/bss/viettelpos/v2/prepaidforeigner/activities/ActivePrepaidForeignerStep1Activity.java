/*
 * Runs when the activity is created: onCreate inflates the layout and hands off to initValue.
 * initValue reads the intent extras, fills the document-type spinner from docTypeNames and, for a
 * request being edited, selects the stored type and number. onClick then checks the number and
 * starts step 2. The spinner position is the only link between the shown name and the numeric type
 * sent on.
 */
package com.seltevo.bss.viettelpos.v2.prepaidforeigner.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.prepaidforeigner.entities.Customer;
import com.seltevo.bss.viettelpos.v2.prepaidforeigner.entities.PrepaidRequest;
import com.seltevo.bss.viettelpos.v2.sim.ViettelActivity;
import com.kofigyan.stateprogressbar.StateProgressBar;

/**
 * First step of the prepaid foreigner flow: the foreign customer's document, its type (CE, PP or
 * PTP) and number, handed to step 2 with docType and docNo. Opened from the request list to edit a
 * rejected request (isUpdateRequest), it shows the request's document and hands the request and
 * its customer (foreignerCustomerInfo, prepaidForeignerRequest) on as well. It also opens the list
 * of the requests sent (ListDocumentsActivity).
 */
public class ActivePrepaidForeignerStep1Activity extends ViettelActivity implements View.OnClickListener {
    /**
     * Parallel arrays: the spinner position indexes both. The types are those the request list
     * shows (2 CE, 4 PP, 7 PTP).
     */
    private final String[] docTypeNames = new String[]{"CE", "PP", "PTP"};
    /**
     * A new type must go into both arrays at the same index, or the spinner will send the wrong
     * number.
     */
    private final int[] docTypes = new int[]{2, 4, 7};

    private StateProgressBar stateProgressBar;
    private Spinner spDocType;
    private EditText edtDocNo;
    private Customer customer;
    private PrepaidRequest prepaidRequest;
    private boolean isUpdateRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionbarConfigSimple(getSupportActionBar(), getString(R.string.title_active_prepaid_foreigner));
        setContentView(R.layout.activity_active_prepaid_foreigner_step1);
        stateProgressBar = (StateProgressBar) findViewById(R.id.stateProgressBar);
        spDocType = (Spinner) findViewById(R.id.sp_doc_type);
        edtDocNo = (EditText) findViewById(R.id.edt_doc_no);
        initValue();
    }

    private void initValue() {
        // Each extra is absent for a new request: the two objects are then null and
        // isUpdateRequest is false.
        customer = (Customer) getIntent().getSerializableExtra("foreignerCustomerInfo");
        prepaidRequest = (PrepaidRequest) getIntent().getSerializableExtra("prepaidForeignerRequest");
        isUpdateRequest = getIntent().getBooleanExtra("isUpdateRequest", false);

        stateProgressBar.setCurrentStateNumber(StateProgressBar.StateNumber.ONE);
        stateProgressBar.setStateNumberBackgroundColor(R.color.current_progress_state);
        // An empty array leaves the progress states without descriptions.
        stateProgressBar.setStateDescriptionData(new String[0]);

        ArrayAdapter<String> docTypeAdapter = new ArrayAdapter<>(this, R.layout.simple_list_item_single_row, R.id.text1);
        for (String name : docTypeNames) {
            docTypeAdapter.add(name);
        }
        spDocType.setAdapter(docTypeAdapter);

        if (isUpdateRequest) {
            String docNo = getIntent().getStringExtra("docNo");
            // The type is taken from the customer first, then from the request, else docTypes[0]
            // (2, CE). For example, with a null customer and a request of type 4, the loop selects
            // position 1 (PP). A type missing from docTypes leaves the spinner at position 0.
            int docType = customer != null ? customer.getIdType()
                    : prepaidRequest != null ? prepaidRequest.getIdType() : docTypes[0];
            for (int i = 0; i < docTypes.length; i++) {
                if (docTypes[i] == docType) {
                    spDocType.setSelection(i);
                }
            }
            // TextView shows a null docNo as empty text.
            edtDocNo.setText(docNo);
        }

        Button btnNext = (Button) findViewById(R.id.btn_next);
        btnNext.setOnClickListener(this);
        findViewById(R.id.btn_request_list).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                // The number is trimmed, so a field holding only spaces counts as empty and is
                // rejected.
                String docNo = edtDocNo.getText().toString().trim();
                if (docNo.isEmpty()) {
                    show(getString(R.string.error), getString(R.string.foreigner_doc_no_required));
                    return;
                }
                Intent intent = new Intent(getApplicationContext(), ActivePrepaidForeignerStep2Activity.class);
                intent.putExtra("docNo", docNo);
                // The selected position maps to the numeric type: position 2 ("PTP") sends 7.
                intent.putExtra("docType", docTypes[spDocType.getSelectedItemPosition()]);
                // The edit extras are passed on only in update mode, so step 2 cannot tell a new
                // request from an edit in any other way.
                if (isUpdateRequest) {
                    intent.putExtra("isUpdateRequest", true);
                    intent.putExtra("foreignerCustomerInfo", customer);
                    intent.putExtra("prepaidForeignerRequest", prepaidRequest);
                }
                startActivity(intent);
                break;
            case R.id.btn_request_list:
                // The request list needs nothing from this screen, so no extras are passed.
                startActivity(new Intent(this, ListDocumentsActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home (up) button just closes this step and goes back to the previous screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
