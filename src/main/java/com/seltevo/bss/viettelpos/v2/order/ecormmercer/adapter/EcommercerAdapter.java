/*
 * Supplies BaseAdapter with the item_ecommer layout and a new EcommerViewHolder for each row view,
 * for a list of EcommerItem values; its per-position bind hook does nothing.
 */
package com.seltevo.bss.viettelpos.v2.order.ecormmercer.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.base.adapter.BaseAdapter;
import com.seltevo.bss.viettelpos.v2.base.adapter.BaseViewHolder;
import com.seltevo.bss.viettelpos.v2.order.ecormmercer.EcommerItem;

import java.util.List;

public class EcommercerAdapter extends BaseAdapter<EcommerItem> {
    public EcommercerAdapter(Context context, List<EcommerItem> data) {
        super(context, data);
    }

    @Override
    protected BaseViewHolder onActualCreateHolder(View itemView) {
        // Through EcommerViewHolder_ViewBinding, the view given to the holder needs a btn_title
        // Button, or findRequiredViewAsType throws.
        return new EcommerViewHolder(itemView);
    }

    @Override
    protected int getItemResId() {
        return R.layout.item_ecommer;
    }

    @Override
    protected void onActualBindViewHolder(@NonNull BaseViewHolder<EcommerItem> holder, int position) {

    }
}
