package com.seltevo.bss.viettelpos.v2.sale.fragments;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.StringUtils;
import com.seltevo.bss.viettelpos.v2.sale.object.BankplusOrderBO;

import java.util.ArrayList;
import java.util.List;

/**
 * Approve orders (;sale_handle_order; and the home menu): the new BankPlus orders addressed to the
 * user; an order approved (pos2_approveBankPlusOrder) can then be sold by order.
 */
public class ListOrderFragment extends SaleListFragment {
    private final List<BankplusOrderBO> orders = new ArrayList<>();

    @Override
    protected int title() {
        return R.string.approveOrder;
    }

    @Override
    protected List<String> load() throws Exception {
        orders.clear();
        orders.addAll(SaleByOrderFragment.loadOrders(SaleByOrderFragment.ORDER_NEW));
        return SaleByOrderFragment.lines(orders);
    }

    @Override
    protected void onRowClick(int position) {
        BankplusOrderBO order = orders.get(position);
        confirmAction(getString(R.string.sale_approve_order_confirm, order.getOrderCode(), order.getStaffName()),
                "pos2_approveBankPlusOrder",
                "<ws:approveBankPlusOrder><bankPlusInput>" + token()
                        + "<orderID>" + StringUtils.xmlEscapeText(order.getOrderCode()) + "</orderID>"
                        + "</bankPlusInput></ws:approveBankPlusOrder>",
                R.string.sale_approve_order_success);
    }
}
