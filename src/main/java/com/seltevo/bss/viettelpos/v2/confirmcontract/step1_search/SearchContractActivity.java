/*
 * Lets a user look up subscriber contracts by an identity number, typed in or scanned from a
 * barcode, and opens the contract view for a chosen row. The search button hands the number to
 * ConfirmContractPrensenter, which reports back through the ConfirmContractView callbacks
 * showList, showEmptyList, navigateToViewContract and hideKeyBoard. Clicking a row asks the
 * presenter for the contract PDF, passing the number from the last search and the trace code this
 * screen received. The trace code survives recreation through the saved instance state.
 */
package com.seltevo.bss.viettelpos.v2.confirmcontract.step1_search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.StringUtils;
import com.seltevo.bss.viettelpos.v2.confirmcontract.step1_search.pos2_searchInactiveSubByStaff.respone.LstSubscriber;
import com.seltevo.bss.viettelpos.v2.confirmcontract.step2_viewcontract.SearchContractStep2Activity;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.BaseActivity;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.adapter.AbstractRecycleViewAdapter;
import com.seltevo.bss.viettelpos.v2.sim.FullScannerActivity;

import java.util.Collections;
import java.util.List;

public class SearchContractActivity extends BaseActivity implements ConfirmContractPrensenter.ConfirmContractView {

    private static final String TAG = "SearchContractActivity";

    @BindView(R.id.etDni)
    EditText dni;

    @BindView(R.id.ivBarcode)
    ImageView barcode;

    @BindView(R.id.btnSearch)
    Button search;

    @BindView(R.id.rcContractList)
    RecyclerView recyclerView;
    @BindView(R.id.noResult)
    View noResult;

    ConfirmContractPrensenter prensenter;

    ListContractAdapter contractAdapter;

    /**
     * Set only by onClickSearch, so it stays null until the first search. Row clicks pass whatever
     * number was last searched, even after the input field is cleared.
     */
    private String sDni;
    private String traceCode;
    /**
     * onActivityResult matches this request code to recognise the scanner result.
     */
    private final int REQUEST_SERIAL_SIM = 333;

    @Override
    protected String getTitleScreen() {
        return getString(R.string.confirmContract);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_contract);
        ButterKnife.bind(this);

        // On a fresh start the trace code comes from the launching intent's extras and stays null
        // if there are none. After recreation it is read back from the key written in
        // onSaveInstanceState.
        if (savedInstanceState == null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                traceCode = (String) bundle.getSerializable("traceCode");
            }
        } else {
            traceCode = (String) savedInstanceState.getSerializable("traceCode");
        }


        prensenter = new ConfirmContractPrensenter(this);

        contractAdapter = new ListContractAdapter(this);
        contractAdapter.setOnActionClick(new AbstractRecycleViewAdapter.OnRecycleViewClick<LstSubscriber>() {
            @Override
            public void onItemClick(LstSubscriber item) {
                // Only rows with status 1 or 9 react to a click; every other status is ignored.
                switch (item.getStatus()) {
                    case "1":
                    case "9":
                        prensenter.getContractPDF(item.getSubId(), item, sDni, traceCode);
                        break;
                }
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.setAdapter(contractAdapter);

    }

    @OnClick(R.id.btnSearch)
    public void onClickSearch() {
        hideSoftKeyboard();
        sDni = dni.getText().toString();

        // An empty field shows an error dialog and sends no request. Whitespace alone is not
        // treated as empty.
        if (sDni.isEmpty()) {
            show(getString(R.string.error), getString(R.string.warning_empty_dni));
        } else {
            prensenter.getListContract(sDni);
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("traceCode", traceCode);
    }

    @Override
    public void hideKeyBoard() {
        hideSoftKeyboard();
    }

    @Override
    public void showList(List<LstSubscriber> items) {
        // A successful result clears the input field but keeps sDni, which later row clicks still
        // use.
        dni.setText("");
        noResult.setVisibility(View.GONE);
        contractAdapter.setItems(items);
    }

    @Override
    public void showEmptyList() {
        noResult.setVisibility(View.VISIBLE);
        contractAdapter.setItems(Collections.<LstSubscriber>emptyList());
    }

    @Override
    public void navigateToViewContract(String link, LstSubscriber subscriber, String DNI) {
        Intent intent = new Intent(this, SearchContractStep2Activity.class);
        intent.putExtra("SUB_ID", subscriber.getSubId());
        intent.putExtra("DNI", DNI);
        // The trace code sent on comes from the presenter rather than from this screen's own
        // traceCode field.
        intent.putExtra("traceCode", prensenter.getTraceCode());
        intent.putExtra("PORTING_REQUEST", subscriber.getContractId());
        intent.putExtra("EXTRA_LINK", link);
        startActivity(intent);
    }

    @OnClick(R.id.ivBarcode)
    public void onBarCodeClick() {
        //mở màn hình scan Barcode
        Intent intent = new Intent(this, FullScannerActivity.class);
        // The same string is sent as the scanner's RESULT_DATA extra and is used as the key when
        // reading the result back in onActivityResult.
        String simScannerData = "RESULT_ACTIVITY_IMEI_HANDSET";
        intent.putExtra("RESULT_DATA", simScannerData);
        startActivityForResult(intent, REQUEST_SERIAL_SIM);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        hideKeyBoard();
        // A cancelled or failed scan changes nothing, but the keyboard is hidden first in every
        // case.
        if (Activity.RESULT_OK == resultCode) {
            if (REQUEST_SERIAL_SIM == requestCode) {
                String result = data.getStringExtra("RESULT_ACTIVITY_IMEI_HANDSET");
                Log.d(TAG, "result = " + result);
                String serial = StringUtils.filterDigits(result);

                // The scanned value, passed through StringUtils.filterDigits, only fills the
                // field; the user still presses search to run the query.
                dni.setText(serial);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
