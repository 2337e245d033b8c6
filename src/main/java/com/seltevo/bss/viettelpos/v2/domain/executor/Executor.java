/*
 * ThreadExecutor implements this contract, and AbstractInteractor.execute hands itself to it.
 */
package com.seltevo.bss.viettelpos.v2.domain.executor;

import com.seltevo.bss.viettelpos.v2.domain.interactors.base.AbstractInteractor;

/**
 * Runs an interactor's work away from the main thread.
 */
public interface Executor {
    void execute(AbstractInteractor interactor);
}
