/*
 * Binds one received-order search result to its row. The four text views are found once when the
 * holder is created, then refilled from each LstRequest the adapter binds to it.
 */
package com.seltevo.bss.viettelpos.v2.order.ecormmercer.adapter;

import android.view.View;
import android.widget.TextView;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.base.adapter.BaseViewHolder;
import com.seltevo.bss.viettelpos.v2.order.order_management.search.pos2_searchOrder.response.LstRequest;

/** A row of the received orders: code, customer, details and address. */
public class ReceiveOrderViewHolder extends BaseViewHolder<LstRequest> {
    /**
     * Found once in the constructor and reused for every item this recycled row shows.
     */
    private final TextView tvOrderCode;
    private final TextView tvName;
    private final TextView tvDetails;
    private final TextView tvAddress;

    public ReceiveOrderViewHolder(View itemView) {
        super(itemView);
        tvOrderCode = itemView.findViewById(R.id.tv_order_code);
        tvName = itemView.findViewById(R.id.tv_name);
        tvDetails = itemView.findViewById(R.id.tv_details);
        tvAddress = itemView.findViewById(R.id.tv_address);
    }

    @Override
    public void initData(LstRequest item) {
        // Each setText overwrites what the previous item left, so a reused row keeps no stale
        // text. A null value shows as empty text.
        super.initData(item);
        tvOrderCode.setText(item.getRequestOrderCode());
        tvName.setText(item.getFullName());
        tvDetails.setText(item.getDetails());
        tvAddress.setText(item.getAddress());
    }
}
