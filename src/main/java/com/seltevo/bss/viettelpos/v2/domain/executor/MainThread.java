/*
 * Contract through which an interactor's run() hands its results to the UI.
 */
package com.seltevo.bss.viettelpos.v2.domain.executor;

/**
 * Hands a piece of work (an interactor's result) back to the main thread.
 */
public interface MainThread {
    void post(Runnable runnable);
}
