/*
 * Holds one RecyclerView row: the constructor binds the row's annotated views with ButterKnife,
 * and initData stores the item, which getData returns until the next initData call.
 */
package com.seltevo.bss.viettelpos.v2.base.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

/**
 * A row of a BaseAdapter: binds its views (ButterKnife) and shows the item given to initData,
 * kept in mData for the row's clicks.
 */
public class BaseViewHolder<T> extends RecyclerView.ViewHolder {
    protected T mData;

    public BaseViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void initData(T item) {
        mData = item;
    }

    public T getData() {
        return mData;
    }
}
