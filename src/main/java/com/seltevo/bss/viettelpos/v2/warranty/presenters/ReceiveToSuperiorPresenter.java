/*
 * The View gets progress calls and then one outcome: receiveToSuperiorSuccess, or one of the four
 * failure calls that the implementation forwards.
 */
package com.seltevo.bss.viettelpos.v2.warranty.presenters;

import com.seltevo.bss.viettelpos.v2.domain.model.ServerErrorMessage;
import com.seltevo.bss.viettelpos.v2.warranty.models.ReceiveSuperiorDataPackage;

/**
 * Sends the handsets received from customers up to the superior shop (pos2_sendWarrantyToSuperior).
 */
public interface ReceiveToSuperiorPresenter {
    interface View {
        void showProgress();

        void hideProgress();

        void showError(String message);

        void onError(ServerErrorMessage serverErrorMessage);

        void onException(String message);

        void serverTimeOut();

        void dataInvalid();

        void receiveToSuperiorSuccess();
    }

    void receiveHandsetToSuperior(ReceiveSuperiorDataPackage dataPackage);
}
