/*
 * Reuses the prepaid connection screen for a port-in order. Once the parent has built the screen,
 * an order presenter takes the place of the parent's presenter, receives the order from the intent
 * and loads the plans.
 */
package com.seltevo.bss.viettelpos.v2.order.order_management.step1;

import android.os.Bundle;

import com.seltevo.bss.viettelpos.v2.order.order_management.search.pos2_searchOrder.response.LstRequest;
import com.seltevo.bss.viettelpos.v2.portability.activities.InputInformationPrepaidActivity;

/**
 * The prepaid line of a port-in order ("ORDER_ITEM"): the plans offered for the order
 * (OrderInputPrepaidPresenter, pos2_getListProductMnp with the order's id), then the connection
 * as InputInformationPrepaidActivity does it.
 */
public class OrderInputPrepaidActivity extends InputInformationPrepaidActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OrderInputPrepaidPresenter orderPresenter = new OrderInputPrepaidPresenter(this);
        if (getIntent() != null && getIntent().hasExtra("ORDER_ITEM")) {
            // The order reaches the presenter before loadProductPrepaidInput, which runs last, so
            // the load can use the order's id; without ORDER_ITEM no order is set.
            orderPresenter.setSelectedOrder((LstRequest) getIntent().getSerializableExtra("ORDER_ITEM"));
        }
        presenter = orderPresenter;
        // A missing intent passes a null traceCode to the load instead of failing.
        orderPresenter.loadProductPrepaidInput(getIntent() == null ? null : getIntent().getStringExtra("traceCode"));
    }
}
