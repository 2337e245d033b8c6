/*
 * Exactly one callback per task run; errorCode is null when the request threw.
 */
package com.seltevo.bss.viettelpos.v2.inventory.interfaces;

/** The record of a stock inventory (CreateInventoryAsyncTask): recorded, or why not. */
public interface GetCreateInventoryListener {
    void onGetCreateInventorySuccessful();

    void onGetCreateInventoryFail(String errorCode, String message);
}
