/*
 * Two callbacks for the outcome of creating a request: success carries nothing, failure carries
 * the message to show.
 */
package com.seltevo.bss.viettelpos.v2.prepaidforeigner.listener;

/** What CreatePrepaidRequestForeignerClientAsyncTask tells its screen: the request was created (or sent again), or why not. */
public interface CreatePrepaidRequestForeignerClientListener {
    void createPrepaidRequestForeignerClientSuccessfully();

    void createPrepaidRequestForeignerClientFailed(String strMessage);
}
