/*
 * Implemented by ListOrderAnyPayActivity. It answers a found or empty result by refreshing the
 * list, a touched order by asking for confirmation, and a deletion by searching again.
 */
package com.seltevo.bss.viettelpos.v2.buyanypay.listeners;

import com.seltevo.bss.viettelpos.v2.buyanypay.entities.Order;

import java.util.ArrayList;

/**
 * What a list of Anypay orders tells its screen (an Activity): the orders found, or why there are
 * none; the order whose delete button was touched (OrderListAdapter), and the outcome of its
 * deletion (DeleteOrderAsyncTask).
 */
public interface ListOrderListener {
    void contentFound(ArrayList<Order> orders);

    void contentNotFound(String message);

    void onContentClick(Order order);

    void onContentDelete();

    void onContentDeleteFail(String message);
}
