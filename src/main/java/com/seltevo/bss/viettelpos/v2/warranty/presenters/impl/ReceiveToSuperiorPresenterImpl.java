/*
 * Sends handsets up to the superior shop. receiveHandsetToSuperior flattens the ids into
 * alternating name and value strings and hands them to a WarrantyOperation. Success reaches the
 * view through onAnswer. The four failure outcomes come back through this object as
 * WarrantyOperation.Failures, and each is passed to the view unchanged.
 */
package com.seltevo.bss.viettelpos.v2.warranty.presenters.impl;

import com.seltevo.bss.viettelpos.v2.domain.executor.Executor;
import com.seltevo.bss.viettelpos.v2.domain.executor.MainThread;
import com.seltevo.bss.viettelpos.v2.domain.model.ServerErrorMessage;
import com.seltevo.bss.viettelpos.v2.warranty.models.ReceiveSuperiorDataPackage;
import com.seltevo.bss.viettelpos.v2.warranty.presenters.ReceiveToSuperiorPresenter;

import org.w3c.dom.Element;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends the handsets of the warranty request details up to the superior shop
 * (pos2_sendWarrantyToSuperior, one warrantyRequestDetailId each).
 */
public class ReceiveToSuperiorPresenterImpl implements ReceiveToSuperiorPresenter, WarrantyOperation.Failures {
    private final Executor mExecutor;
    private final MainThread mMainThread;
    private final ReceiveToSuperiorPresenter.View mView;

    public ReceiveToSuperiorPresenterImpl(Executor executor, MainThread mainThread, ReceiveToSuperiorPresenter.View view) {
        mExecutor = executor;
        mMainThread = mainThread;
        mView = view;
    }

    @Override
    public void receiveHandsetToSuperior(ReceiveSuperiorDataPackage dataPackage) {
        List<String> fields = new ArrayList<>();
        // Ids [5, 9] give "warrantyRequestDetailId", "5", "warrantyRequestDetailId", "9"; an empty
        // list sends no pairs, and a null id keeps its name with a null value so the pairs stay
        // aligned.
        for (Long id : dataPackage.getWarrantyRequestIds()) {
            fields.add("warrantyRequestDetailId");
            fields.add(id == null ? null : String.valueOf(id));
        }
        new WarrantyOperation(mExecutor, mMainThread, this, "pos2_sendWarrantyToSuperior", "sendWarrantyToSuperior",
                fields.toArray(new String[0])) {
            @Override
            void onAnswer(Element result) {
                // The answer element is not read; only the fact that onAnswer ran is reported.
                mView.receiveToSuperiorSuccess();
            }
        }.execute();
    }

    /**
     * This and the three methods below pass the failure straight to the view.
     */
    @Override
    public void onError(ServerErrorMessage serverErrorMessage) {
        mView.onError(serverErrorMessage);
    }

    @Override
    public void onException(String message) {
        mView.onException(message);
    }

    @Override
    public void serverTimeOut() {
        mView.serverTimeOut();
    }

    @Override
    public void dataInvalid() {
        mView.dataInvalid();
    }
}
