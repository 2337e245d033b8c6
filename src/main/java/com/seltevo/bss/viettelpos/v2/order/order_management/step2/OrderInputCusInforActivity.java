/*
 * Reuses the customer data screen for a port-in order; after the parent has built the screen, it
 * reads the order passed in the intent into lstRequest.
 */
package com.seltevo.bss.viettelpos.v2.order.order_management.step2;

import android.os.Bundle;
import android.widget.TextView;

import com.seltevo.bss.viettelpos.v2.order.order_management.search.pos2_searchOrder.response.LstRequest;
import com.seltevo.bss.viettelpos.v2.portability.activities.InputCustomerInforActivity;

/**
 * The customer's data of a postpaid port-in order ("ORDER_ITEM"), entered as in
 * InputCustomerInforActivity.
 */
public class OrderInputCusInforActivity extends InputCustomerInforActivity {
    TextView tvBirthDate;

    protected LstRequest lstRequest;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // lstRequest stays null when the screen is opened without ORDER_ITEM, so code that uses it
        // must check for null.
        if (getIntent() != null && getIntent().hasExtra("ORDER_ITEM")) {
            lstRequest = (LstRequest) getIntent().getSerializableExtra("ORDER_ITEM");
        }
    }
}
