/*
 * A screen implements these two callbacks to learn how a back-office call ended; a failure brings
 * a code and a text.
 */
package com.seltevo.bss.viettelpos.v2.commons.asynctask;

/**
 * What an AsyncTaskCommon tells its screen: the back office did the operation, or refused it (its
 * errorCode, "TOKEN_INVALID" for an expired session, and description; an empty code when no
 * answer came).
 */
public interface HandleApiResponseListener {
    void onHandleApiSuccess();

    void onHandleApiFailure(String errorCode, String description);
}
