/*
 * Pairs the number lookup with the view callbacks that receive its result or the kind of failure.
 */
package com.seltevo.bss.viettelpos.v2.saleaddon.presenter;

import com.seltevo.bss.viettelpos.v2.domain.model.ServerErrorMessage;
import com.seltevo.bss.viettelpos.v2.saleaddon.model.VAS;

/**
 * Looks a number up for the add-on sale: its owner, plan and the packages it can take.
 */
public interface PackagePresenter {
    interface View {
        void showProgress();

        void hideProgress();

        void showError(String message);

        /**
         * vas is null when an accepted answer names no isdn, so the view must check for null.
         */
        void onVASFound(VAS vas);

        void onError(ServerErrorMessage serverErrorMessage);

        void onException(String message);

        void serverTimeOut();

        void dataInvalid();
    }

    void getVasByISDN(String isdn);
}
