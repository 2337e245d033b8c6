/*
 * traceCode arrives as null rather than empty, and errorCode is null if the request threw; exactly
 * one call is made per run.
 */
package com.seltevo.bss.viettelpos.v2.inventory.interfaces;

/** The opening of a stock inventory (GetCheckInventoryAsyncTask): the trace code of the inventory opened, or why not. */
public interface GetCheckInventory {
    void onGetCheckInventorySuccessful(String traceCode);

    void onGetCheckInventoryFail(String errorCode, String message);
}
