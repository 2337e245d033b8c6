/*
 * Adapts a list of LstRequest records to rows built from the item_request_order layout, creating a
 * ReceiveOrderViewHolder for each row; the bind hook is empty, so no per-position work happens
 * here.
 */
package com.seltevo.bss.viettelpos.v2.order.ecormmercer.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.base.adapter.BaseAdapter;
import com.seltevo.bss.viettelpos.v2.base.adapter.BaseViewHolder;
import com.seltevo.bss.viettelpos.v2.order.order_management.search.pos2_searchOrder.response.LstRequest;

import java.util.List;

public class ReceiveOrderAdapter extends BaseAdapter<LstRequest> {
    public ReceiveOrderAdapter(Context context, List<LstRequest> data) {
        // The same LstRequest type also feeds SearchOrderDeliveryAdapter, which uses a different
        // layout and holder.
        super(context, data);
    }

    @Override
    protected BaseViewHolder onActualCreateHolder(View itemView) {
        return new ReceiveOrderViewHolder(itemView);
    }

    @Override
    protected int getItemResId() {
        return R.layout.item_request_order;
    }

    @Override
    protected void onActualBindViewHolder(@NonNull BaseViewHolder<LstRequest> holder, int position) {
    }
}
