/*
 * GetCheckImeiInventoryAsyncTask calls exactly one of these per run, on the main thread; errorCode
 * is null when the request threw.
 */
package com.seltevo.bss.viettelpos.v2.inventory.interfaces;

/** The check of a counted serial (GetCheckImeiInventoryAsyncTask): the handset's model, or why it may not be counted. */
public interface GetCheckImeiInventoryListener {
    void onGetCheckImeiInventorySuccessful(String modelCode, String modelName);

    void onGetCheckImeiInventoryFail(String errorCode, String message);
}
