/*
 * Callback of GetBestFingerPrintAsyncTask on the main thread: both finger numbers with the
 * description, or a failure message.
 */
package com.seltevo.bss.viettelpos.v2.sim.listener;

/**
 * Answer of the identity registry (RENIEC) on the best fingers of a document: the left hand's and
 * the right hand's, numbered 1 (thumb) to 5 (little finger).
 */
public interface GetBestFingerPrintListener {
    void getBestFingerSuccessfully(int leftFinger, int rightFinger, String description);

    void getBestFingerFailed(String message);
}
