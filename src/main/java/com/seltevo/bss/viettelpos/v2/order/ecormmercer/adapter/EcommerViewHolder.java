/*
 * Binds one e-commerce menu item to its row by putting the item's title on the button and handing
 * the button's clicks on to the row view, so the adapter's row click handling decides what
 * happens.
 */
package com.seltevo.bss.viettelpos.v2.order.ecormmercer.adapter;

import android.view.View;
import android.widget.Button;

import com.seltevo.bss.viettelpos.v2.base.adapter.BaseViewHolder;
import com.seltevo.bss.viettelpos.v2.order.ecormmercer.EcommerItem;

/** A row of the e-commerce menu: a button with the item's title; a tap is the row's tap. */
public class EcommerViewHolder extends BaseViewHolder<EcommerItem> {
    Button btnTitle;

    public EcommerViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void initData(EcommerItem item) {
        super.initData(item);
        btnTitle.setText(item.getTitle());
        // The listener is set again on every bind, so a reused holder replaces the previous item's
        // listener instead of adding to it.
        btnTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // performClick runs the click listener set on itemView, so the button passes the
                // tap on to the row instead of keeping it.
                itemView.performClick();
            }
        });
    }
}
