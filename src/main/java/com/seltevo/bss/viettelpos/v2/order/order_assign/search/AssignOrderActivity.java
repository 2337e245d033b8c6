/*
 * Search screen for orders to assign. onCreate binds the views, attaches an empty list adapter and
 * asks the presenter for staff and status lists. updateSpinner fills both spinners, each with a
 * leading "select" row, and keeps selectedStatus and selectedStaff in step with the user's choice.
 * onClickSearch sends the typed order code, dni and the chosen status key and staff code to the
 * presenter. The presenter replies through updateListOrder or showEmptyList. Checking or tapping a
 * result opens AssignOrderDetailActivity in UPDATE_PROGRESS mode with the order under
 * "ORDER_ITEM", the argument key the update fragment reads.
 */
package com.seltevo.bss.viettelpos.v2.order.order_assign.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.BaseActivity;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.adapter.AbstractRecycleViewAdapter;
import com.seltevo.bss.viettelpos.v2.order.order_assign.detail.AssignOrderDetailActivity;
import com.seltevo.bss.viettelpos.v2.order.order_assign.search.pos2_getListStaffAndStatusTelesale.response.LstStaff;
import com.seltevo.bss.viettelpos.v2.order.order_assign.search.pos2_getListStaffAndStatusTelesale.response.LstStatus;
import com.seltevo.bss.viettelpos.v2.order.order_management.detail.OrderDetailActivity;
import com.seltevo.bss.viettelpos.v2.order.order_management.search.pos2_searchOrder.response.LstRequest;
import com.google.android.gms.common.util.CollectionUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AssignOrderActivity extends BaseActivity implements AssignOrderPrensenter.ManagementOrderView {
    private static final String TAG = "AssignOrderActivity";

    @BindView(R.id.spinnerStaff)
    Spinner spnStaff;

    @BindView(R.id.spinnerStatus)
    Spinner spinner;
    @BindView(R.id.btnSearch)
    Button search;

    @BindView(R.id.noResultLabel)
    View noResult;
    @BindView(R.id.rcOrderLists)
    RecyclerView recyclerView;

    @BindView(R.id.etOderCode)
    EditText orderCode;
    @BindView(R.id.etDni)
    EditText dni;

    @BindView(R.id.tv_total_result)
    TextView tvTotalResult;
    @BindView(R.id.ll_total_result)
    View llTotalResult;

    AssignOrderPrensenter presenter;
    private AssignOrderAdapter listAdapter;

    /**
     * Copies of the lists last given to updateSpinner.
     */
    private ArrayList<LstStatus> listStates;
    private ArrayList<LstStaff> listStaff;
    private ArrayAdapter<String> arrayAdapter;
    private ArrayAdapter<String> staffAdapter;
    private String sCode;
    private String sDni;
    /**
     * Null means the "select" row or no row is chosen. onClickSearch then sends null for that
     * filter.
     */
    private LstStaff selectedStaff;
    private LstStatus selectedStatus;

    private static final int REQUEST_CODE_PROMOTION = 99;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assign_order);
        ButterKnife.bind(this);

        presenter = new AssignOrderPrensenter(this);
        // The list gets an adapter right away. updateListOrder later replaces it with one built
        // from each result set.
        listAdapter = new AssignOrderAdapter(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(listAdapter);

        // The answer arrives in updateSpinner and fills both spinners.
        presenter.getListStaffAndStatus();
    }

    @Override
    protected String getTitleScreen() {
        return getString(R.string.assign_order_text);
    }

    @OnClick(R.id.btnSearch)
    public void onClickSearch() {
        // Values are read when the button is pressed. Typing afterwards does not affect a search
        // already sent.
        sCode = orderCode.getText().toString();
        sDni = dni.getText().toString();
        hideSoftKeyboard();
        String status = null;
        String staffCode = null;
        if (selectedStatus != null) status = selectedStatus.getKey();
        if (selectedStaff != null) staffCode = selectedStaff.getStaffCode();
        presenter.searchOrderToAssign(sCode, sDni, status, staffCode);
    }


    @Override
    public void showEmptyList() {
        noResult.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        llTotalResult.setVisibility(View.GONE);
        // Clears the adapter so rows from an earlier search do not reappear when the list is shown
        // again.
        listAdapter.setItems(Collections.<LstRequest>emptyList());
    }

    @Override
    public void updateListOrder(final List<LstRequest> listData) {
        noResult.setVisibility(View.GONE);
        // The total label is hidden for a null or empty result. For 5 results, it shows
        // total_order_format filled with 5.
        if (CollectionUtils.isEmpty(listData)) {
            llTotalResult.setVisibility(View.GONE);
        } else {
            llTotalResult.setVisibility(View.VISIBLE);
            tvTotalResult.setText(String.format(getString(R.string.total_order_format), listData.size()));
        }
        recyclerView.setVisibility(View.VISIBLE);
        // A new adapter is built for each result set, so both listeners below are registered again
        // every time.
        listAdapter = new AssignOrderAdapter(this, listData);
        listAdapter.setOnManagementOrderItemAction(new AssignOrderAdapter.OnManagementOrderItemAction() {
            @Override
            public void OnStaffChecked(boolean isChecked, int position) {
                // Only checking an item opens the detail screen. Unchecking does nothing. position
                // indexes listData, the list this adapter was built from.
                if (isChecked) {
                    //start new Activity
                    Intent intent = new Intent(AssignOrderActivity.this, AssignOrderDetailActivity.class);
                    intent.putExtra("EXTRA_SCREEN_MODE", OrderDetailActivity.OrderDetailScreen.UPDATE_PROGRESS);
                    intent.putExtra("ORDER_ITEM", (Serializable) listData.get(position));
                    startActivity(intent);
                }
            }
        });
        listAdapter.setOnActionClick(new AbstractRecycleViewAdapter.OnRecycleViewClick<LstRequest>() {
            @Override
            public void onItemClick(LstRequest data) {
                Intent intent = new Intent(AssignOrderActivity.this, AssignOrderDetailActivity.class);
                intent.putExtra("EXTRA_SCREEN_MODE", OrderDetailActivity.OrderDetailScreen.UPDATE_PROGRESS);
                intent.putExtra("ORDER_ITEM", data);
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(listAdapter);
    }

    @Override
    public void updateSpinner(List<LstStaff> listStaff, List<LstStatus> listStates) {

        // Each list is handled separately. A null list leaves its spinner and selection unchanged.
        if (listStates != null ) {
            this.listStates = new ArrayList<>(listStates);
            arrayAdapter = new ArrayAdapter<>(
                    this, android.R.layout.simple_spinner_item, new ArrayList<String>());
            arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // The placeholder at row 0 shifts every status down by one.
            arrayAdapter.add(getString(R.string.select));
            for (LstStatus item : listStates) {
                arrayAdapter.add(item.getValue());
            }
            spinner.setAdapter(arrayAdapter);

            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    try {
                        // Row p maps to listStates.get(p - 1), so row 3 gives index 2. Row 0 gives
                        // index -1, which throws, and the catch turns that into no status filter.
                        selectedStatus = listStates.get(position - 1);
                    } catch (Exception e) {
                        selectedStatus = null;
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                    selectedStatus = null;
                }
            });
        }
        if (listStaff != null) {
            this.listStaff = new ArrayList<>(listStaff);
            staffAdapter = new ArrayAdapter<>(
                    this, android.R.layout.simple_spinner_item, new ArrayList<String>());
            staffAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // Same placeholder layout as the status spinner: row p is listStaff.get(p - 1).
            staffAdapter.add(getString(R.string.select));
            for (LstStaff item : listStaff) {
                staffAdapter.add(item.getStaffCode());
            }
            spnStaff.setAdapter(staffAdapter);

            spnStaff.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    try {
                        // Row 0 throws on index -1 and becomes no staff filter, as for statuses.
                        selectedStaff = listStaff.get(position - 1);
                    } catch (Exception e) {
                        selectedStaff = null;
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                    selectedStaff = null;
                }
            });
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard when the screen loses focus, for example after a result opens the
        // detail screen.
        hideKeyboardFromView();
    }
}
