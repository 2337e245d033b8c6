/*
 * Subclasses pass both collaborators to the constructor and implement run(); callers then start
 * them with execute().
 */
package com.seltevo.bss.viettelpos.v2.domain.interactors.base;

import com.seltevo.bss.viettelpos.v2.domain.executor.Executor;
import com.seltevo.bss.viettelpos.v2.domain.executor.MainThread;

/**
 * One call to the back office: run() does the work on the executor's thread and posts its result
 * through mMainThread; execute() hands it to the executor.
 */
public abstract class AbstractInteractor {
    protected Executor mThreadExecutor;
    protected MainThread mMainThread;

    public AbstractInteractor(Executor threadExecutor, MainThread mainThread) {
        mThreadExecutor = threadExecutor;
        mMainThread = mainThread;
    }

    public abstract void run();

    /**
     * With ThreadExecutor this returns at once, and run() happens later on a pool thread.
     */
    public void execute() {
        mThreadExecutor.execute(this);
    }
}
