/*
 * Callback pair through which a client search reports its outcome to the screen that started it.
 */
package com.seltevo.bss.viettelpos.v2.customerinfo.listeners;

import com.seltevo.bss.viettelpos.v2.customerinfo.entities.ClientInfo;

/**
 * What SearchAsyncTask reports: the client found, or the reason none was (null or empty when the
 * back office did not answer).
 */
public interface SearchListener {
    void onSearchSuccess(ClientInfo clientInfo);

    void onSearchFail(String msgRes);
}
