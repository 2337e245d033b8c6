/*
 * Turns each of the view's three warranty searches into a new SearchWarrantyInteractorImpl that
 * runs on the executor, and, as that interactor's Callback, passes every outcome to the view
 * unchanged. No search state is kept here: each call builds and starts its own interactor, and
 * nothing here orders or cancels earlier searches.
 */
package com.seltevo.bss.viettelpos.v2.warranty.presenters.impl;

import com.seltevo.bss.viettelpos.v2.domain.executor.Executor;
import com.seltevo.bss.viettelpos.v2.domain.executor.MainThread;
import com.seltevo.bss.viettelpos.v2.domain.model.ServerErrorMessage;
import com.seltevo.bss.viettelpos.v2.warranty.interactors.impl.Callback;
import com.seltevo.bss.viettelpos.v2.warranty.interactors.impl.SearchWarrantyInteractorImpl;
import com.seltevo.bss.viettelpos.v2.warranty.models.WarrantyHandset;
import com.seltevo.bss.viettelpos.v2.warranty.presenters.SearchWarrantyPresenter;

import java.util.List;

/**
 * Runs the warranty searches through SearchWarrantyInteractorImpl (GENERAL, INFERIOR, RETURN) and
 * hands each result to the view.
 */
public class SearchWarrantyPresenterImpl implements SearchWarrantyPresenter, Callback {
    /**
     * Handed unchanged to every interactor this presenter creates, together with this presenter as
     * the callback.
     */
    private final Executor mExecutor;
    private final MainThread mMainThread;
    private final SearchWarrantyPresenter.View mView;

    /**
     * Only stores the three collaborators; no search starts until one of the search methods is
     * called.
     */
    public SearchWarrantyPresenterImpl(Executor executor, MainThread mainThread, SearchWarrantyPresenter.View view) {
        mExecutor = executor;
        mMainThread = mainThread;
        mView = view;
    }

    @Override
    public void searchWarranty(String imei, String startDate, String endDate, String staffCodeFlag, int page) {
        // GENERAL is the only kind that passes the date range, staff-code flag and caller's page
        // through; the outcome comes back through onSuccess or one of the failure callbacks below.
        new SearchWarrantyInteractorImpl(mExecutor, mMainThread, this, imei, startDate, endDate,
                SearchWarrantyInteractorImpl.GENERAL, staffCodeFlag, page).execute();
    }

    @Override
    public void searchWarrantyToInferior(String imei) {
        // Searches by IMEI alone: dates and staff flag go as empty strings and the page is fixed
        // at 1, so only the first page is ever asked for.
        new SearchWarrantyInteractorImpl(mExecutor, mMainThread, this, imei, "", "",
                SearchWarrantyInteractorImpl.INFERIOR, "", 1).execute();
    }

    @Override
    public void searchWarrantyToCustomer(String imei) {
        // Same shape as the inferior search, with RETURN as the kind.
        new SearchWarrantyInteractorImpl(mExecutor, mMainThread, this, imei, "", "",
                SearchWarrantyInteractorImpl.RETURN, "", 1).execute();
    }

    @Override
    public void onSuccess(List<WarrantyHandset> warrantyHandsets) {
        // Called for all three kinds alike, so the view cannot tell from this call which search
        // produced the list.
        mView.onSuccess(warrantyHandsets);
    }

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
