/*
 * Lazily created singleton that wraps a Handler bound to the main Looper, so post queues the
 * runnable to run later on the UI thread whatever thread calls it. getInstance is synchronized so
 * concurrent first calls cannot create two instances.
 */
package com.seltevo.bss.viettelpos.v2.threading;

import android.os.Handler;
import android.os.Looper;

import com.seltevo.bss.viettelpos.v2.domain.executor.MainThread;

/**
 * Posts the interactors' results to the main (UI) thread.
 */
public class MainThreadImpl implements MainThread {
    private static MainThread sMainThread;

    private final Handler mHandler;

    private MainThreadImpl() {
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void post(Runnable runnable) {
        mHandler.post(runnable);
    }

    public static synchronized MainThread getInstance() {
        if (sMainThread == null) {
            sMainThread = new MainThreadImpl();
        }
        return sMainThread;
    }
}
