/*
 * Lists the porting requests the presenter returns for the typed document and number, and opens a
 * request's detail or its port-in from a row. The first search runs from onCreate with both fields
 * empty; later searches run from the search button. Results come back through showPortingRequests,
 * which replaces the list and shows the empty note when nothing matched.
 */
package com.seltevo.bss.viettelpos.v2.portability.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.BaseActivity;
import com.seltevo.bss.viettelpos.v2.portability.adapter.PortingRequestSearchAdapter;
import com.seltevo.bss.viettelpos.v2.portability.presenter.PortingRequestManagementPresenter;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getListPortingRequest.response.PortingRequest;

import java.util.List;

/**
 * The tracking of the user's porting requests: lists them (all at first, then those of the
 * document and number searched for); a row's actions open the request's detail
 * (DetailPortingRequestActivity) or go on with its port-in (ValidateCustomerActivity), each given
 * the request in the extra PORTING_REQUEST.
 */
public class PortingRequestManagementActivity extends BaseActivity
        implements PortingRequestManagementPresenter.PortingRequestManagementView, PortingRequestSearchAdapter.OnPortingItemAction {

    private EditText edtDni;
    private EditText edtIsdn;
    private TextView tvNoData;
    private PortingRequestSearchAdapter adapter;
    private PortingRequestManagementPresenter presenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_porting_request_management);
        edtDni = (EditText) findViewById(R.id.edtDni);
        edtIsdn = (EditText) findViewById(R.id.edtIsdn);
        tvNoData = (TextView) findViewById(R.id.tvNoData);
        RecyclerView rvPortingRequest = (RecyclerView) findViewById(R.id.rvPortingRequest);
        rvPortingRequest.setLayoutManager(new LinearLayoutManager(this));
        // Built with no items; showPortingRequests is the only thing that fills the list.
        adapter = new PortingRequestSearchAdapter(this, null);
        adapter.setOnPortingItemAction(this);
        rvPortingRequest.setAdapter(adapter);
        findViewById(R.id.btnSearch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard();
                search();
            }
        });
        // The presenter is made after the views exist, because the first search below reads the
        // fields and its answer fills the adapter.
        presenter = new PortingRequestManagementPresenter(this);
        search();
    }

    @Override
    protected String getTitleScreen() {
        return getString(R.string.text_porting_requests);
    }

    private void search() {
        // Both filters are trimmed, and an empty field is sent as an empty string.
        presenter.getListPortingRequest(edtDni.getText().toString().trim(), edtIsdn.getText().toString().trim());
    }

    @Override
    public void showPortingRequests(List<PortingRequest> requests) {
        adapter.setItems(requests);
        // The count is read back from the adapter after setItems, so the empty note matches what
        // is on screen.
        tvNoData.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void OnDetailSelected(PortingRequest request) {
        Intent intent = new Intent(this, DetailPortingRequestActivity.class);
        // The whole request object travels in the extra, so PortingRequest must stay Serializable
        // or Parcelable.
        intent.putExtra("PORTING_REQUEST", request);
        startActivity(intent);
    }

    @Override
    public void OnInputRequestSelected(PortingRequest request) {
        // The port-in starts at customer validation with the whole request object.
        Intent intent = new Intent(this, ValidateCustomerActivity.class);
        intent.putExtra("PORTING_REQUEST", request);
        startActivity(intent);
    }
}
