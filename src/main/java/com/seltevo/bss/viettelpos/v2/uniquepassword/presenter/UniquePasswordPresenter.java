/*
 * Contract between the finger step and the password request: the screen passes a filled
 * UniquePassword, and UniquePasswordPresenterImpl answers on the main thread by calling one View
 * method.
 */
package com.seltevo.bss.viettelpos.v2.uniquepassword.presenter;

import com.seltevo.bss.viettelpos.v2.domain.model.ServerErrorMessage;
import com.seltevo.bss.viettelpos.v2.presentation.base.BaseView;
import com.seltevo.bss.viettelpos.v2.uniquepassword.model.UniquePassword;

/**
 * Sets a subscriber's unique password (pos2_changePassword) once the holder's finger is checked.
 */
public interface UniquePasswordPresenter {

    interface View extends BaseView {
        /** The back office's answer: errorCode "0" when the password was set. */
        void onChangePassword(String errorCode, String description);

        /**
         * Part of the contract, but UniquePasswordPresenterImpl sends error codes to
         * onChangePassword instead.
         */
        void onError(ServerErrorMessage serverErrorMessage);

        void onException(String errorMessage);

        /**
         * Called when the request times out.
         */
        void serverTimeOut();

        /**
         * Called when the answer carries no errorCode.
         */
        void dataInvalid();
    }

    void changePassword(UniquePassword uniquePassword);
}
