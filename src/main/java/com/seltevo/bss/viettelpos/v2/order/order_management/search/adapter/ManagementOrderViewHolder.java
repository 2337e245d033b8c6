/*
 * Binds one LstRequest to the row's text views and sets both click handlers on every bind, so a
 * recycled row never keeps the previous order's actions. The button's label and its action come
 * from the same flag, and both handlers pass mData to the listener.
 */
package com.seltevo.bss.viettelpos.v2.order.order_management.search.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.base.adapter.BaseViewHolder;
import com.seltevo.bss.viettelpos.v2.order.order_management.search.pos2_searchOrder.response.LstRequest;

/**
 * A row of the orders to deliver: code, customer, details, address, delivery date and the time
 * left. A tap on the row opens the order's detail; the button takes the order's next step, which
 * for a port-in not yet consulted with its operator (isConsulta not "1") is that consultation.
 */
public class ManagementOrderViewHolder extends BaseViewHolder<LstRequest> {
    @BindView(R.id.tv_order_code)
    TextView tvOrderCode;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_details)
    TextView tvDetails;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.tvDate)
    TextView tvDate;
    @BindView(R.id.tvRemainTime)
    TextView tvRemainTime;
    @BindView(R.id.btnNext)
    Button btnNext;

    private final ManagementOrderAdapter.OnManagementOrderItemAction mListener;

    public ManagementOrderViewHolder(View itemView, ManagementOrderAdapter.OnManagementOrderItemAction listener) {
        super(itemView);
        this.mListener = listener;
    }

    @Override
    public void initData(LstRequest item) {
        super.initData(item);
        tvOrderCode.setText(item.getRequestOrderCode());
        tvName.setText(item.getFullName());
        tvDetails.setText(item.getDetails());
        // Order type "1" shows the working time in the address field; any other type, null
        // included, shows the address.
        tvAddress.setText("1".equals(item.getOrderType()) ? item.getWorkingTime() : item.getAddress());
        tvDate.setText(item.getDeliveryDateTime());
        tvRemainTime.setText(item.getRemainTime());

        // Computed once per bind and captured, so the label and the action always agree. For
        // example, request type MNP with isConsulta "0" or null shows the consultation label and
        // calls OnConsultSelect.
        final boolean consult = needsConsulta(item);
        btnNext.setText(consult ? R.string.telesale_consulta_title : R.string.order_next_step);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener leaves the button inert instead of failing.
                if (mListener == null) {
                    return;
                }
                if (consult) {
                    mListener.OnConsultSelect(mData);
                } else {
                    mListener.OnNextSelect(mData);
                }
            }
        });
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.OnDetailSelect(mData);
                }
            }
        });
    }

    /**
     * TextUtils.equals accepts null, so a missing isConsulta counts as not consulted. A request
     * type other than MNP, null included, never needs the consultation.
     */
    private static boolean needsConsulta(LstRequest item) {
        return "MNP".equals(item.getRequestOrderType()) && !TextUtils.equals("1", item.getIsConsulta());
    }
}
