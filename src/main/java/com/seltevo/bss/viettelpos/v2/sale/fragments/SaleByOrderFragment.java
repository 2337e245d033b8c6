/*
 * Lists the approved orders and opens the sale screen for the one tapped, with this fragment as
 * target under REQUEST_SALE_ORDER. When the sale screen returns RESULT_OK, the list reloads. The
 * static loadOrders and orderLine are also used by ListOrderFragment, which lists the new orders
 * with the same request and line format.
 */
package com.seltevo.bss.viettelpos.v2.sale.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.ReplaceFragment;
import com.seltevo.bss.viettelpos.v2.sale.object.BankplusOrderBO;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Sale by order (;sale.by.order;): the approved BankPlus orders addressed to the user; the one
 * chosen is sold (or cancelled) in SaleSalingFragment with functionType 5, which hands back the
 * "orderId" of the order sold.
 */
public class SaleByOrderFragment extends SaleListFragment<BankplusOrderBO> {
    /** Order states of the back office: new (to approve), approved (to sell), sold, cancelled. */
    static final String ORDER_NEW = "0";
    /**
     * This screen passes this value as the status of the listing request; ListOrderFragment passes
     * ORDER_NEW.
     */
    static final String ORDER_APPROVED = "1";
    /**
     * Tells onActivityResult that a result came from the sale screen opened here.
     */
    private static final int REQUEST_SALE_ORDER = 1;

    @Override
    protected int title() {
        return R.string.sale_by_order;
    }

    @Override
    protected List<BankplusOrderBO> load() throws Exception {
        return loadOrders(ORDER_APPROVED);
    }

    @Override
    protected String line(BankplusOrderBO order) {
        return orderLine(order);
    }

    @Override
    protected void onRowClick(BankplusOrderBO order) {
        Bundle bundle = new Bundle();
        bundle.putInt("functionType", SaleSalingFragment.FUNCTION_SALE_BY_ORDER);
        bundle.putSerializable("orderBO", order);
        SaleSalingFragment fragment = new SaleSalingFragment();
        fragment.setArguments(bundle);
        // Without this target the sale screen could not hand back its result, and the list would
        // not reload.
        fragment.setTargetFragment(this, REQUEST_SALE_ORDER);
        ReplaceFragment.replaceFragment(getActivity(), fragment, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other requests, and results that are not RESULT_OK, leave the list as it is.
        if (requestCode != REQUEST_SALE_ORDER || resultCode != Activity.RESULT_OK) {
            return;
        }
        // sold (the order leaves the list) or cancelled: the list as the back office has it now
        reload();
    }

    /** The BankPlus orders of the user in the state. */
    static List<BankplusOrderBO> loadOrders(String status) throws Exception {
        // Each lstOrder item is read field by field. A field missing from an item stays null on
        // the order and prints as null in its line.
        List<Map<String, String>> items = items(call("pos2_getListBankPlusOrder",
                "<ws:getListBankPlusOrder><bankPlusInput>" + token() + "<status>" + status + "</status>"
                        + "</bankPlusInput></ws:getListBankPlusOrder>"), "lstOrder");
        List<BankplusOrderBO> orders = new ArrayList<>();
        for (Map<String, String> item : items) {
            BankplusOrderBO order = new BankplusOrderBO();
            // The back office's orderID is kept as the order code, which the approval request and
            // the line both use.
            order.setOrderCode(item.get("orderID"));
            order.setStaffCode(item.get("staffCode"));
            order.setStaffName(item.get("staffName"));
            order.setCreateDate(item.get("createDate"));
            order.setAmount(item.get("amount"));
            order.setStatus(item.get("status"));
            orders.add(order);
        }
        return orders;
    }

    static String orderLine(BankplusOrderBO order) {
        // Each row takes two lines: order code, staff code and staff name, then the creation date
        // and the amount.
        return order.getOrderCode() + " - " + order.getStaffCode() + " - " + order.getStaffName()
                + "\n" + order.getCreateDate() + " - " + order.getAmount();
    }
}
