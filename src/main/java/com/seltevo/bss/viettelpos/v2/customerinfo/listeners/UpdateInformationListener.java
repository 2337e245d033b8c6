/*
 * Callback pair that the update task calls on the main thread, from its onPostExecute.
 */
package com.seltevo.bss.viettelpos.v2.customerinfo.listeners;

/**
 * What UpdateClientInfoAsyncTask reports: the client's data were updated, or why not (null or
 * empty when the back office did not answer).
 */
public interface UpdateInformationListener {
    void onUpdateInformationSuccess();

    void onUpdateInformationFail(String msgRes);
}
