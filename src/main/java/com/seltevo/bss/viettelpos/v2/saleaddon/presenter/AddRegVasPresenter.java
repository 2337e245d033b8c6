/*
 * Pairs the registration call with the view callbacks it answers on. The operation's outcome,
 * success or refusal, arrives through onAddRegVas, and each other kind of failure has its own
 * call.
 */
package com.seltevo.bss.viettelpos.v2.saleaddon.presenter;

import com.seltevo.bss.viettelpos.v2.domain.model.ServerErrorMessage;
import com.seltevo.bss.viettelpos.v2.saleaddon.model.AddRegVas;

/**
 * Registers the add-on packages sold on the number, with the customer's fingerprint.
 */
public interface AddRegVasPresenter {
    interface View {
        void showProgress();

        void hideProgress();

        void showError(String message);

        /**
         * errorCode "0" with an empty description means success; any other code is the operation's
         * own refusal.
         */
        void onAddRegVas(String errorCode, String description);

        void onError(ServerErrorMessage error);

        void onException(String message);

        void serverTimeOut();

        void dataInvalid();
    }

    void addRegVas(AddRegVas addRegVas);
}
