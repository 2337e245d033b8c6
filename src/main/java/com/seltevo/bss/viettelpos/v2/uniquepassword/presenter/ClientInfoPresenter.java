/*
 * Contract between a screen and the client lookup: the screen passes the number with the captcha
 * key and text, and ClientInfoPresenterImpl answers on the main thread by calling one View method.
 */
package com.seltevo.bss.viettelpos.v2.uniquepassword.presenter;

import com.seltevo.bss.viettelpos.v2.customerinfo.entities.ClientInfo;
import com.seltevo.bss.viettelpos.v2.domain.model.ServerErrorMessage;
import com.seltevo.bss.viettelpos.v2.presentation.base.BaseView;

/**
 * Finds the client of a number behind a captcha (pos2_getClientInfoByIsdn).
 */
public interface ClientInfoPresenter {

    interface View extends BaseView {
        /** The client found; null when the back office answered none. */
        void onClientfound(ClientInfo clientInfo);

        /**
         * Called for an answer whose errorCode is neither "0" nor a handled TOKEN_INVALID.
         */
        void onError(ServerErrorMessage error);

        void onException(String ex);

        /**
         * Called when the request times out.
         */
        void serverTimeOut();

        /**
         * Called when the answer carries no errorCode.
         */
        void dataInvalid();
    }

    void getClientInfoByIsdn(String isdn, String captchaKey, String captchaText);
}
