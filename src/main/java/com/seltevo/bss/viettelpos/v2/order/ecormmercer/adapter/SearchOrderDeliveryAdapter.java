/*
 * Shows LstRequest records as rows of item_search_order_delivery, building each row's
 * SearchOrderDeliveryViewHolder with one shared listener, so that cancel, change and row taps
 * reach whoever created the adapter.
 */
package com.seltevo.bss.viettelpos.v2.order.ecormmercer.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.base.adapter.BaseAdapter;
import com.seltevo.bss.viettelpos.v2.base.adapter.BaseViewHolder;
import com.seltevo.bss.viettelpos.v2.listener.OnSearchOrderDeliveryListener;
import com.seltevo.bss.viettelpos.v2.order.order_management.search.pos2_searchOrder.response.LstRequest;

import java.util.List;

public class SearchOrderDeliveryAdapter extends BaseAdapter<LstRequest> {


    /**
     * Set once in the constructor and passed unchanged to every holder; it may be null, and the
     * holder then ignores all clicks.
     */
    private OnSearchOrderDeliveryListener listener;

    public SearchOrderDeliveryAdapter(Context context, List<LstRequest> data, OnSearchOrderDeliveryListener listener) {
        super(context, data);
        this.listener = listener;
    }

    @Override
    protected BaseViewHolder onActualCreateHolder(View itemView) {
        return new SearchOrderDeliveryViewHolder(itemView, listener);
    }

    @Override
    protected int getItemResId() {
        return R.layout.item_search_order_delivery;
    }

    @Override
    protected void onActualBindViewHolder(@NonNull BaseViewHolder<LstRequest> holder, int position) {

    }
}
