/*
 * Shows one order's code, current staff and delivery note, and lets the user pick a staff member
 * to assign the order to. onCreateView creates the presenter, binds the views, reads the order
 * from the fragment arguments and fills the text fields. onViewCreated then asks the presenter for
 * staff and statuses, and the answer comes back through updateSpinner. The staff list stored there
 * backs the spinner and is also indexed by spinner position in onClickUpdateButton, so both must
 * keep the same order. After a successful update, a dialog sends the user back to the search
 * screen.
 */
package com.seltevo.bss.viettelpos.v2.order.order_assign.detail.update;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.order.order_assign.search.AssignOrderActivity;
import com.seltevo.bss.viettelpos.v2.order.order_assign.search.pos2_getListStaffAndStatusTelesale.response.LstStaff;
import com.seltevo.bss.viettelpos.v2.order.order_assign.search.pos2_getListStaffAndStatusTelesale.response.LstStatus;
import com.seltevo.bss.viettelpos.v2.order.order_management.detail.OrderFragment;
import com.seltevo.bss.viettelpos.v2.order.order_management.search.pos2_searchOrder.response.LstRequest;
import com.google.android.gms.common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class AssignOrderUpdateProgressFragment extends OrderFragment
        implements AssignOrderUpdateProgressPresenter.ManagementOrderUpdateProgressView {
    @BindView(R.id.tvCurrentStaff)
    TextView currentStaff;
    @BindView(R.id.tvOrderCode)
    TextView orderCode;
    @BindView(R.id.spinner_staff)
    Spinner spnStaff;
    @BindView(R.id.edNote)
    EditText note;
    @BindView(R.id.btn_update)
    Button btnUpdate;

    /**
     * Backing list for the staff spinner, one entry per spinner row with no placeholder row, so
     * spinner position p is staff.get(p). Null until updateSpinner or setStaff assigns it.
     */
    private List<LstStaff> staff;
    AssignOrderUpdateProgressPresenter presenter;

    LstRequest itemOrder;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Created before inflation because onViewCreated, which runs after this method returns,
        // calls into it.
        presenter = new AssignOrderUpdateProgressPresenter(this);

        View view = inflater.inflate(R.layout.update_progress_fragment, container, false);
        ButterKnife.bind(this, view);

        // Needs a Serializable LstRequest under "ORDER_ITEM", the key AssignOrderActivity uses. If
        // the arguments bundle is null, this call throws NullPointerException. If the key is
        // absent, initData throws on the null item.
        itemOrder = (LstRequest) getArguments().getSerializable("ORDER_ITEM");
        initData(itemOrder);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstance) {
        super.onViewCreated(view, savedInstance);

        // Runs after the view exists so the result, delivered to updateSpinner, has a spinner to
        // fill.
        presenter.getListStaffAndStatus();
    }

    private void initData(LstRequest itemOrder) {
        orderCode.setText(itemOrder.getRequestOrderCode());
        currentStaff.setText(itemOrder.getReceiveStaffCode());
        note.setText(itemOrder.getDeliveryNote());
    }

    @OnClick(R.id.btn_update)
    public void onClickUpdateButton() {
        String orderCode = this.orderCode.getText().toString();
        String note = this.note.getText().toString();
        LstStaff selectedStaff = null;
        // getSelectedItem is null when the spinner has no adapter or no rows, which leaves
        // selectedStaff null and triggers the warning below.
        Object obj = spnStaff.getSelectedItem();
        if (obj != null)
            selectedStaff = staff.get(spnStaff.getSelectedItemPosition());

        if (selectedStaff == null) {
            show(getString(R.string.order_warning_staff_empty));
            return;
        }

        if (orderCode == null) {
            show(getString(R.string.order_warning_order_code_empty));
            return;
        }

        // Stays null when no order item was passed. The presenter receives it as is.
        String orderId = null;
        if (itemOrder != null) {
            orderId = itemOrder.getRequestOrderId();
        }
        presenter.assignToStaff(orderCode, note, selectedStaff.getStaffCode(), orderId, "2");
    }

    @Override
    public void onUpdateSuccess() {
        String appName = getString(R.string.app_name);
        // Pressing the dialog's button reopens AssignOrderActivity. CLEAR_TOP removes the
        // activities stacked above an existing instance, and this activity is then finished.
        Dialog dialog = CommonActivity.createAlertDialog(getActivity(), getString(R.string.msg_update_success), appName, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent searchIntent = new Intent(getContext(), AssignOrderActivity.class);
                searchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(searchIntent);
                getActivity().finish();
            }
        });
        // createAlertDialog may return null, and in that case nothing is shown.
        if (dialog != null) {
            dialog.show();
        }
    }

    @Override
    public void updateSpinner(List<LstStaff> listStaff, List<LstStatus> listStates) {

        // The presenter can answer after the fragment has been detached. getActivity is then null
        // and cannot build the adapter.
        if (getActivity() == null || !isAdded())
            return;
        this.staff = listStaff;
        if (this.staff == null)
            return;
        // Each staff code is added in list order, so adapter rows line up with this.staff for the
        // position lookup in onClickUpdateButton.
        ArrayAdapter<String> staffAdapter = new ArrayAdapter(
                getActivity(), android.R.layout.simple_spinner_item, new ArrayList<String>());
        staffAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        for (LstStaff item : this.staff) {
            staffAdapter.add(item.getStaffCode());
        }
        spnStaff.setAdapter(staffAdapter);
        chooseCurrentStaff(listStaff);
    }

    /**
     * Replaces only the backing list. The spinner adapter is not rebuilt here.
     */
    public void setStaff(ArrayList<LstStaff> staff) {
        this.staff = staff;
    }

    /**
     * Selects the row whose staff code equals the order's connect staff code, ignoring case. For
     * example, with codes [A, B, C] and connect code "b", row 1 is selected. Nothing changes when
     * the order has no status, the list is empty, or no code matches, so the spinner stays on its
     * first row. Null entries and null codes are skipped.
     */
    private void chooseCurrentStaff(List<LstStaff> staffList) {
        if (itemOrder == null || TextUtils.isEmpty(itemOrder.getStatus()) || CollectionUtils.isEmpty(staffList)) return;
        int position = -1;
        for (int i = 0; i < staffList.size(); i++) {
            LstStaff staff = staffList.get(i);
            if (staff == null || staff.getStaffCode() == null) continue;
            if (staff.getStaffCode().equalsIgnoreCase(itemOrder.getConnectStaffCode())) {
                position = i;
                break;
            }
        }
        if (position != -1)
            spnStaff.setSelection(position);
    }
}
