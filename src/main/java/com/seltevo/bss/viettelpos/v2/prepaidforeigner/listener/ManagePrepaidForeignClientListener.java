/*
 * Success hands back action and position as given, so the list can update that one row; failure
 * carries only the message.
 */
package com.seltevo.bss.viettelpos.v2.prepaidforeigner.listener;

/**
 * What ManagePrepaidForeignClientAsyncTask tells the request list: the action (1 activate, 0
 * cancel) was done on the request of the row at position, with the back office's message, or why
 * not.
 */
public interface ManagePrepaidForeignClientListener {
    void manageRequestSuccessfully(int action, int position, String message);

    void manageRequestFailed(String message);
}
