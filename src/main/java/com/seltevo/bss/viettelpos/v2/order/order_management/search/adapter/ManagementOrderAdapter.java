/*
 * Supplies the list adapter for LstRequest orders. The base adapter inflates item_order_management
 * for each row and asks onActualCreateHolder for a ManagementOrderViewHolder. The single callback
 * object given at construction goes to every holder, so row actions reach whoever owns the list.
 */
package com.seltevo.bss.viettelpos.v2.order.order_management.search.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.base.adapter.BaseAdapter;
import com.seltevo.bss.viettelpos.v2.base.adapter.BaseViewHolder;
import com.seltevo.bss.viettelpos.v2.order.order_management.search.pos2_searchOrder.response.LstRequest;

import java.util.List;

public class ManagementOrderAdapter extends BaseAdapter<LstRequest> {
    /**
     * One listener is shared by all rows and is held for the adapter's lifetime.
     */
    private OnManagementOrderItemAction onManagementOrderItemAction;
    public ManagementOrderAdapter(Context context, List<LstRequest> items, OnManagementOrderItemAction onManagementOrderItemAction) {
        super(context, items);
        this.onManagementOrderItemAction = onManagementOrderItemAction;
    }

    @Override
    protected BaseViewHolder onActualCreateHolder(View view) {
        return new ManagementOrderViewHolder(view, onManagementOrderItemAction);
    }

    @Override
    protected int getItemResId() {
        return R.layout.item_order_management;
    }

    @Override
    protected void onActualBindViewHolder(@NonNull BaseViewHolder<LstRequest> baseViewHolder, int i) {

    }

    /**
     * Callback contract for the host screen, with one method per row action; each method takes the
     * LstRequest it concerns.
     */
    public interface OnManagementOrderItemAction{
        void OnDetailSelect(LstRequest order);
        void OnConsultSelect(LstRequest order);
        void OnNextSelect(LstRequest order);
    }

}
