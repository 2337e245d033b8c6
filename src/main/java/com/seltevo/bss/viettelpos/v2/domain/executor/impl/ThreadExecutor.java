/*
 * A lazily created singleton that submits each interactor's run() to one shared cached thread
 * pool.
 */
package com.seltevo.bss.viettelpos.v2.domain.executor.impl;

import com.seltevo.bss.viettelpos.v2.domain.executor.Executor;
import com.seltevo.bss.viettelpos.v2.domain.interactors.base.AbstractInteractor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The one executor the presenters share: runs each interactor on a background thread of a pool.
 */
public class ThreadExecutor implements Executor {
    /**
     * volatile makes the double-checked creation in getInstance publish a fully built executor to
     * every thread.
     */
    private static volatile ThreadExecutor sThreadExecutor;

    /**
     * Starts a new thread whenever all threads are busy and reuses idle ones, so concurrent
     * interactors never wait for each other.
     */
    private final ExecutorService mThreadPool = Executors.newCachedThreadPool();

    private ThreadExecutor() {
    }

    @Override
    public void execute(final AbstractInteractor interactor) {
        mThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                interactor.run();
            }
        });
    }

    /**
     * The first check avoids locking once the instance exists. The second check, inside the lock,
     * stops two threads that both saw null from each creating one.
     */
    public static Executor getInstance() {
        if (sThreadExecutor == null) {
            synchronized (ThreadExecutor.class) {
                if (sThreadExecutor == null) {
                    sThreadExecutor = new ThreadExecutor();
                }
            }
        }
        return sThreadExecutor;
    }
}
