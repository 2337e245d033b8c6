/*
 * The View gets progress calls and then one outcome: onSuccess with no data, or one of the four
 * failure calls forwarded by the implementation.
 */
package com.seltevo.bss.viettelpos.v2.warranty.presenters;

import com.seltevo.bss.viettelpos.v2.domain.model.ServerErrorMessage;
import com.seltevo.bss.viettelpos.v2.warranty.models.CustomerDataPackage;

/**
 * Receives a customer's handset for warranty (pos2_receiveWarranty).
 */
public interface ReceiveWarrantyPresenter {
    interface View {
        void showProgress();

        void hideProgress();

        void showError(String message);

        void onError(ServerErrorMessage serverErrorMessage);

        void onException(String message);

        void serverTimeOut();

        void dataInvalid();

        void onSuccess();
    }

    void receiveWarranty(CustomerDataPackage dataPackage);
}
