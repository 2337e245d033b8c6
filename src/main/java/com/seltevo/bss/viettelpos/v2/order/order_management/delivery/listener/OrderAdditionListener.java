/*
 * A single callback keyed by the item's id, which may be null since it is a boxed Long.
 */
package com.seltevo.bss.viettelpos.v2.order.order_management.delivery.listener;

/** Asks to scan the serial of an order's additional item. */
public interface OrderAdditionListener {
    void scanItem(Long id);
}
