/*
 * Lists the orders in the new state and approves the one tapped, after a confirmation. Order
 * loading and the line format are shared with SaleByOrderFragment. Approval goes through the base
 * class's confirm-and-run path, which reloads the list from the back office afterwards.
 */
package com.seltevo.bss.viettelpos.v2.sale.fragments;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.StringUtils;
import com.seltevo.bss.viettelpos.v2.sale.object.BankplusOrderBO;

import java.util.List;

/**
 * Approve orders (;sale_handle_order; and the home menu): the new BankPlus orders addressed to the
 * user; an order approved (pos2_approveBankPlusOrder) can then be sold by order.
 */
public class ListOrderFragment extends SaleListFragment<BankplusOrderBO> {

    @Override
    protected int title() {
        return R.string.approveOrder;
    }

    @Override
    protected List<BankplusOrderBO> load() throws Exception {
        return SaleByOrderFragment.loadOrders(SaleByOrderFragment.ORDER_NEW);
    }

    @Override
    protected String line(BankplusOrderBO order) {
        return SaleByOrderFragment.orderLine(order);
    }

    @Override
    protected void onRowClick(BankplusOrderBO order) {
        confirmAction(getString(R.string.sale_approve_order_confirm, order.getOrderCode(), order.getStaffName()),
                "pos2_approveBankPlusOrder",
                "<ws:approveBankPlusOrder><bankPlusInput>" + token()
                        + "<orderID>" + StringUtils.xmlEscapeText(order.getOrderCode()) + "</orderID>"
                        + "</bankPlusInput></ws:approveBankPlusOrder>",
                R.string.sale_approve_order_success);
    }
}
