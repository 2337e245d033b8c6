/*
 * Extends the customer validation presenter with one value, the order id, which it only stores and
 * hands back; the id is null until setOrderId is called.
 */
package com.seltevo.bss.viettelpos.v2.order.order_management.step1;

import com.seltevo.bss.viettelpos.v2.portability.presenter.ValidateCustomerPresenter;

/**
 * The customer's validation of a port-in order (ValidateCustomerPresenter), which keeps the id of
 * the order being delivered.
 */
public class OrderValidateCusPresenter extends ValidateCustomerPresenter {
    private String orderId;

    public OrderValidateCusPresenter(ValidateCustomerView view) {
        super(view);
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
