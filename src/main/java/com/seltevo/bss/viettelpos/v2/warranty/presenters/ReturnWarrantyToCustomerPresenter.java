/*
 * The View gets progress calls and then one outcome: onHandsetReturnSuccess, or one of the four
 * failure calls that the implementation forwards.
 */
package com.seltevo.bss.viettelpos.v2.warranty.presenters;

import com.seltevo.bss.viettelpos.v2.domain.model.ServerErrorMessage;
import com.seltevo.bss.viettelpos.v2.warranty.models.ReturnCustomerDataPackage;

/**
 * Returns a handset back from warranty to its customer, who proves it by DNI and finger (pos2_returnWarrantyToCustomer).
 */
public interface ReturnWarrantyToCustomerPresenter {
    interface View {
        void showProgress();

        void hideProgress();

        void showError(String message);

        void onError(ServerErrorMessage serverErrorMessage);

        void onException(String message);

        void serverTimeOut();

        void dataInvalid();

        void onHandsetReturnSuccess();
    }

    void returnHandsetToCustomer(ReturnCustomerDataPackage dataPackage);
}
