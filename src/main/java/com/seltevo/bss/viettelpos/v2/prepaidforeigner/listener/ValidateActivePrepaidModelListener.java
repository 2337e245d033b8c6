/*
 * Both callbacks carry only a message; on success the number and model are read from the task
 * itself.
 */
package com.seltevo.bss.viettelpos.v2.prepaidforeigner.listener;

/**
 * What ValidateActivePrepaidModelAsyncTask tells its screen: the line may be requested (the task
 * then holds the SIM's number and the handset's model), or the back office's refusal.
 */
public interface ValidateActivePrepaidModelListener {
    void validateActivePrepaidSuccessfully(String msg);

    void validateActivePrepaidFailed(String msg);
}
