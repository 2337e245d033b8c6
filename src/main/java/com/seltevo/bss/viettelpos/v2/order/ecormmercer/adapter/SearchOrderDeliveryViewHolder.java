/*
 * Fills one delivery-order row from an LstRequest and routes its clicks to an
 * OnSearchOrderDeliveryListener. initData writes the code, name, address or working time, details,
 * date and a status label. It then shows the cancel and change buttons, and the bar that holds
 * them, only as the record allows, and attaches a row click handler. The click methods and
 * getStatus read mData rather than the item argument.
 */
package com.seltevo.bss.viettelpos.v2.order.ecormmercer.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.base.adapter.BaseViewHolder;
import com.seltevo.bss.viettelpos.v2.listener.OnSearchOrderDeliveryListener;
import com.seltevo.bss.viettelpos.v2.order.order_management.search.pos2_searchOrder.response.LstRequest;

public class SearchOrderDeliveryViewHolder extends BaseViewHolder<LstRequest> {


    private OnSearchOrderDeliveryListener mListener;

    @BindView(R.id.tv_order_code)
    TextView tvOrderCode;

    @BindView(R.id.tv_name)
    TextView tvName;

    @BindView(R.id.tv_details)
    TextView tvDetails;

    @BindView(R.id.tv_address)
    TextView tvAddress;

    @BindView(R.id.tv_date)
    TextView tvDate;

    @BindView(R.id.tv_status)
    TextView tvStatus;

    @BindView(R.id.btn_cancel)
    Button btnCancel;

    @BindView(R.id.btn_change)
    Button btnChange;

    @BindView(R.id.ll_bottom)
    View llBottom;

    /**
     * Status codes are compared as strings; getStatus shows any other non-empty code as it is.
     */
    public final static String STATUS_PROCESSING = "3";
    public final static String STATUS_FINISH = "7";


    public SearchOrderDeliveryViewHolder(View itemView, OnSearchOrderDeliveryListener listener) {
        super(itemView);
        this.mListener = listener;
    }

    @Override
    public void initData(LstRequest item) {
        super.initData(item);
        tvOrderCode.setText(item.getRequestOrderCode());
        tvName.setText(item.getFullName());

        // Order type "1" shows the working time in place of the address
        String orderType = item.getOrderType();

        // The isEmpty check guards against a null type, so a null or empty type falls through to
        // the address.
        if (!TextUtils.isEmpty(orderType) && orderType.equals("1")) {
            tvAddress.setText(item.getWorkingTime());
        }
        else {
            tvAddress.setText(item.getAddress());
        }

        tvDetails.setText(item.getDetails());
        String deliveryDateTime = item.getDeliveryDateTime();
        if (!TextUtils.isEmpty(deliveryDateTime)) {
            tvDate.setVisibility(View.VISIBLE);
            tvDate.setText(deliveryDateTime);
        } else {
            // INVISIBLE rather than GONE keeps the date's space in the layout when there is no
            // date.
            tvDate.setVisibility(View.INVISIBLE);
        }
        tvStatus.setText(getStatus());
        boolean enableCancel = item.isCancelable();
        boolean enableChange = item.isDniChangable();
        btnCancel.setVisibility(enableCancel ? View.VISIBLE : View.INVISIBLE);
        btnChange.setVisibility(enableChange ? View.VISIBLE : View.INVISIBLE);
        // The bar is GONE only when both buttons are hidden; for example, cancelable true and
        // changeable false shows the bar with only the cancel button.
        llBottom.setVisibility(enableCancel || enableChange ? View.VISIBLE : View.GONE);

        // The row listener is set again on every bind and reads mData when clicked, so a recycled
        // row reports its latest record.
        handleClickItem();

    }

    @OnClick(R.id.btn_cancel)
    public void onCancel() {
        if (mListener != null) {
            mListener.onCancelOrder(mData);
        }
    }

    @OnClick(R.id.btn_change)
    public void onChange() {
        if (mListener != null) {
            mListener.onChangeOrder(mData);
        }
    }

    private void handleClickItem() {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onDetailSelect(mData);
                }
            }
        });
    }

    /**
     * Returns null for a null or empty status, which leaves tvStatus blank; "3" and "7" map to
     * string resources, while a status such as "5" is shown as "5".
     */
    public String getStatus() {
        String status = null;
        if (!TextUtils.isEmpty((mData.getStatus()))){
            switch (mData.getStatus()){
                case STATUS_PROCESSING:
                    status= itemView.getContext().getString(R.string.telesale_text_processing);
                    break;
                case STATUS_FINISH:
                    status= itemView.getContext().getString(R.string.telesale_text_finish);
                    break;
                default:
                    status = mData.getStatus();
                    break;
            }
        }
        return status;
    }
}
