/*
 * Shows LstRequest orders as rows on the order-assignment search screen. The base adapter holds
 * the items, inflates item_order_assign via getContentLayout and wraps each row with
 * getViewHolder. onBindInstanceItemView then fills that holder from the item at its position. A
 * staff-check listener can be stored through setOnManagementOrderItemAction.
 */
package com.seltevo.bss.viettelpos.v2.order.order_assign.search;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.BCCS.DateTimeBCCS;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.adapter.AbstractRecycleViewAdapter;
import com.seltevo.bss.viettelpos.v2.order.order_management.search.pos2_searchOrder.response.LstRequest;

import java.util.List;

public class AssignOrderAdapter extends AbstractRecycleViewAdapter<LstRequest> {

    /**
     * Listener for staff-check actions; null until setOnManagementOrderItemAction is called.
     */
    OnManagementOrderItemAction onManagementOrderItemAction;


    public AssignOrderAdapter(Activity activity, List<LstRequest> instances) {
        super(activity, instances);
    }

    public AssignOrderAdapter(AssignOrderActivity activity) {
        super(activity);
    }

    @Override
    protected BaseViewHolder getViewHolder(View itemView, int viewType) {
        return new OrderViewHolder(itemView);
    }

    @Override
    protected int getContentLayout(int viewType) {
        return R.layout.item_order_assign;
    }

    @Override
    public void onBindInstanceItemView(RecyclerView.ViewHolder holder, int position) {
        // Only OrderViewHolder rows are filled; any other holder is left as is.
        if (holder instanceof OrderViewHolder) {
            final OrderViewHolder orderViewHolder = (OrderViewHolder) holder;
            final LstRequest lstRequest = getItem(position);
            // A null item leaves the reused row showing whatever it held before.
            if (lstRequest == null) return;


            orderViewHolder.cusName.setText( lstRequest.getFullName());
            // Joins the non-empty parts in order, each with its own separator; e.g. number "912",
            // id type "DNI", id no "123", order type "Alta", line "Fija" gives "912 - DNI:123 -
            // Alta - Fija".
            String txt = "";
            if(!TextUtils.isEmpty(lstRequest.getContactNumber())){
                txt = lstRequest.getContactNumber() + " - ";
            }
            if(!TextUtils.isEmpty(lstRequest.getIdType())){
                txt = txt + lstRequest.getIdType() + ":";
            }
            if(!TextUtils.isEmpty(lstRequest.getIdNo())){
                txt = txt + lstRequest.getIdNo() + " - ";
            }
            if(!TextUtils.isEmpty(lstRequest.getRequestOrderTypeName())){
                txt = txt + lstRequest.getRequestOrderTypeName() + " - ";
            }
            if(!TextUtils.isEmpty(lstRequest.getTypeOfLine())){
                txt = txt + lstRequest.getTypeOfLine() ;
            }
            orderViewHolder.isdn.setText(txt);

            // hiển thị thời gian assign đơn hàng
            orderViewHolder.dateTime.setVisibility(View.VISIBLE);
            // Visibility is set to VISIBLE first because rows are reused; a row hidden for an
            // empty time would otherwise stay hidden when rebound.
            if(!TextUtils.isEmpty(lstRequest.getAssignedDatetime())){
                DateTimeBCCS assignedDatetime = DateTimeBCCS.parseUTCFromStr(lstRequest.getAssignedDatetime());
                // The pattern uses "HH", a 24-hour clock.
                orderViewHolder.dateTime.setText(assignedDatetime.getWith("dd/MM HH:mm"));
            } else {
                // INVISIBLE keeps the view's space, so the row layout does not shift.
                orderViewHolder.dateTime.setVisibility(View.INVISIBLE);
            }


            // Picks the staff code by priority: connect code, then receive code, then assign code.
            // Only null counts as absent, so an empty connect code still wins and shows blank.
            if(lstRequest.getConnectStaffCode() != null){
                orderViewHolder.staff.setText(lstRequest.getConnectStaffCode());
            } else if (lstRequest.getReceiveStaffCode() != null){
                orderViewHolder.staff.setText(lstRequest.getReceiveStaffCode());
            } else {
                orderViewHolder.staff.setText(lstRequest.getAssignStaffCode());
            }
            // Remaining time and address are shown as given, without formatting.
            orderViewHolder.remainTime.setText(lstRequest.getRemainTime());
            orderViewHolder.tvAddress.setText(lstRequest.getAddress());

            // The bottom separator shows only on the last row; with 5 items, position 4 shows it
            // and 0 to 3 hide it with GONE. Both branches are set because holders are reused.
            if(position == getItemCount()-1){
                orderViewHolder.seperateBottom.setVisibility(View.VISIBLE);
            }
            else orderViewHolder.seperateBottom.setVisibility(View.GONE);
        }

    }



    class OrderViewHolder extends BaseViewHolder {
        @BindView(R.id.tvName)
        TextView cusName;
        @BindView(R.id.tvISDN)
        TextView isdn;
        @BindView(R.id.tvDate)
        TextView dateTime;
        @BindView(R.id.tvRemainTime)
        TextView remainTime;
        @BindView(R.id.tvStaff)
        TextView staff;
        @BindView(R.id.rl_staff_check)
        View rlStaffCheck;
        @BindView(R.id.seperator_bottom)
        View seperateBottom;
        @BindView(R.id.tvAddress)
        TextView tvAddress;

        public OrderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }




    }



    /**
     * Callback carrying the checked state and the row position of a staff-check action.
     */
    public interface OnManagementOrderItemAction {
        void OnStaffChecked(boolean checked, int pos);
    }

    /**
     * Replaces any earlier listener; passing null clears it.
     */
    public void setOnManagementOrderItemAction(OnManagementOrderItemAction onManagementOrderItemAction) {
        this.onManagementOrderItemAction = onManagementOrderItemAction;
    }
}
