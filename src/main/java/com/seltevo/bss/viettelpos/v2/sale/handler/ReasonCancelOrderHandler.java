/*
 * Wraps each lstReason element as a ReasonCancleOrder of its reasonId and reasonName, in answer
 * order, returned through getResult after parsing.
 */
package com.seltevo.bss.viettelpos.v2.sale.handler;

import com.seltevo.bss.viettelpos.v2.sale.object.ReasonCancleOrder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The answer of the BankPlus order cancellation operations: its status and the reasons offered
 * (lstReason: reasonId, reasonName).
 */
public class ReasonCancelOrderHandler extends ReturnItemsHandler {
    private final List<ReasonCancleOrder> result = new ArrayList<>();

    public ReasonCancelOrderHandler() {
        super("lstReason");
    }

    public List<ReasonCancleOrder> getResult() {
        return result;
    }

    @Override
    protected void onItem(Map<String, String> item) {
        // Both values are passed as text; an absent element passes null.
        result.add(new ReasonCancleOrder(item.get("reasonId"), item.get("reasonName")));
    }
}
