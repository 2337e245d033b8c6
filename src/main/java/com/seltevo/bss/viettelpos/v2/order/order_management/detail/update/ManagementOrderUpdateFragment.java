/*
 * Shows one order's code, delivery note and a status spinner, and sends the chosen status through
 * ManagementOrderUpdatePresenter. onCreateView binds the views, builds the presenter and fills the
 * fields from the serialized ORDER_ITEM argument; onViewCreated then asks the presenter for the
 * staff and status lists, which come back through updateSpinner. The spinner listener keeps
 * selectedStatus in step with the user's pick, and chooseCurrentStatus preselects the order's
 * current status. onClickUpdate checks the code and status before calling assignToOrder, and
 * navigateToPreviousScreen shows a success dialog whose OK button leaves the screen.
 */
package com.seltevo.bss.viettelpos.v2.order.order_management.detail.update;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.order.order_assign.search.pos2_getListStaffAndStatusTelesale.response.LstStaff;
import com.seltevo.bss.viettelpos.v2.order.order_assign.search.pos2_getListStaffAndStatusTelesale.response.LstStatus;
import com.seltevo.bss.viettelpos.v2.order.order_management.detail.OrderDetailActivity;
import com.seltevo.bss.viettelpos.v2.order.order_management.detail.OrderFragment;
import com.seltevo.bss.viettelpos.v2.order.order_management.detail.OrderPresenter;
import com.seltevo.bss.viettelpos.v2.order.order_management.search.ManagementOrderActivity;
import com.seltevo.bss.viettelpos.v2.order.order_management.search.pos2_searchOrder.response.LstRequest;
import com.google.android.gms.common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class ManagementOrderUpdateFragment extends OrderFragment implements OrderPresenter.OrderDetailView, ManagementOrderUpdatePresenter.ManagementOrderInformation{

    private static final String TAG = OrderDetailActivity.class.getSimpleName();

    @BindView(R.id.spnStatus)
    Spinner sStatus;

    @BindView(R.id.btn_update)
    Button btnUpdate;

    @BindView(R.id.btn_close)
    Button btnClose;

    @BindView(R.id.tvOrderCode)
    TextView orderCode;

    @BindView(R.id.editNote)
    EditText editNote;

    ManagementOrderUpdatePresenter presenter;

    /**
     * Set only by the spinner listener in updateSpinner; null until a status list has arrived, and
     * null again after onNothingSelected.
     */
    private LstStatus selectedStatus;

    /**
     * Order from the ORDER_ITEM argument; stays null if the argument is missing or is not an
     * LstRequest, and then the fields keep whatever the layout shows.
     */
    LstRequest orderItem = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.order_detail_fragment, container, false);
        ButterKnife.bind(this, view);

        presenter = new ManagementOrderUpdatePresenter(this);

        // getArguments() may be null and the cast may fail; either exception is logged and
        // orderItem stays null.
        try {
            orderItem = (LstRequest) getArguments().getSerializable("ORDER_ITEM");
        } catch (Exception ex) {
            Timber.e(ex);
        }

        if (orderItem != null) {
            updateData(orderItem);
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The reply arrives through updateSpinner, which fills sStatus and preselects the order's
        // status.
        presenter.getListStaffAndStatus();
    }


    @OnClick(R.id.btn_close)
    public void onClickClose() {
        getActivity().finish();
    }

    @OnClick(R.id.btn_update)
    public void onClickUpdate() {
        // orderId may be null when no ORDER_ITEM was given; it is still passed to the presenter.
        String orderId = orderItem != null ? orderItem.getRequestOrderId() : null;
        String deliveryNote = editNote.getText().toString();

        // Stays null when no status was ever selected; the status check below catches that
        // case.
        String status = null;
        try {
            status = this.selectedStatus.getKey();
        } catch (Exception ex) {

        }

        // The code is read from the displayed TextView, so an order shown without a request code
        // stops the update here.
        if (TextUtils.isEmpty(orderCode.getText())) {
            show(getString(R.string.order_warning_missing_ordercode));
            return ;
        }

        // A key of "0" is treated like no selection, so a list entry keyed "0" can never be
        // submitted.
        if (status == null || "0".equals(status)) {
            show(getString(R.string.order_warning_missing_status));
            return ;
        }

        // Arguments in order: shown code, note text, status key, order id, then the fixed value
        // "1".
        presenter.assignToOrder(
                orderCode.getText().toString(), deliveryNote,status, orderId, "1");
    }

    @Override
    public void updateData(LstRequest item) {
        // Called from onCreateView after binding; it overwrites any note the user had typed.
        orderCode.setText(item.getRequestOrderCode());
        editNote.setText(item.getDeliveryNote());
    }

    @Override
    public void navigateToNextStep() {

    }

    @Override
    public void navigateToPreviousScreen() {

        // With a parent presenter the host decides where to go; otherwise ManagementOrderActivity
        // is brought back with CLEAR_TOP, dropping the screens above it, and this activity is
        // finished.
        View.OnClickListener onAlertPositiveAction = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(parentPresenter != null){
                    parentPresenter.navigateToPreviousScreen();;
                }else{
                    Intent intent = new Intent(getContext(), ManagementOrderActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    getActivity().finish();
                }
            }
        };

        String title = getString(R.string.app_name);
        Dialog alertDialog = CommonActivity.createAlertDialog(
                getActivity(),getString(R.string.msg_update_success),
                title,
                onAlertPositiveAction);

        // createAlertDialog may return null; then no dialog appears and the screen stays open.
        if(alertDialog!=null){
            alertDialog.show();
        }
    }

    @Override
    public void updateSpinner(List<LstStaff> lst_staff, List<LstStatus> lst_status) {
        // lst_staff is not used here. Returns early when there are no statuses or the fragment is
        // detached, since the adapter needs an activity context.
        if (CollectionUtils.isEmpty(lst_status) || getActivity() == null) {
            return;
        }

        // Each spinner row shows a status's value, and row i matches lst_status index i because
        // rows are added in list order; the listener relies on that.
        ArrayAdapter<String> adapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, new ArrayList<LstStatus>());
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        for (LstStatus reason : lst_status) {
            adapter.add(reason.getValue());
        }

        sStatus.setAdapter(adapter);
        sStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Position maps straight into lst_status because the adapter rows were added
                    // in the same order.
                    selectedStatus = lst_status.get(position);
                } catch (Exception ex) {}
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                selectedStatus = null;
            }
        });

        // Runs after the listener is set, so the listener sees the preselected row and updates
        // selectedStatus.
        chooseCurrentStatus(lst_status);
    }

    /**
     * Matches the order's status to a list key ignoring case, e.g. order status "a" with keys
     * ["0","A"] gives index 1; the first match wins, null entries or keys are skipped, and with no
     * match the spinner keeps its first row.
     */
    private void chooseCurrentStatus(List<LstStatus> list) {
        if (orderItem == null || TextUtils.isEmpty(orderItem.getStatus()) || CollectionUtils.isEmpty(list)) {
            return;
        }

        int index = -1;
        for (int i = 0; i < list.size(); i++) {
            LstStatus status = list.get(i);

            if (status == null || status.getKey() == null) continue;

            if (status.getKey().equalsIgnoreCase(orderItem.getStatus())) {
                index = i;
                break;
            }
        }

        if (index != -1) {
            sStatus.setSelection(index);
        }
    }
}
