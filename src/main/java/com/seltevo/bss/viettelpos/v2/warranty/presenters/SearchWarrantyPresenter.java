/*
 * All three searches report through the same View: onSuccess with the handsets found, or one of
 * the four failure calls. A screen therefore cannot tell from the callback alone which of its
 * searches answered if it runs more than one.
 */
package com.seltevo.bss.viettelpos.v2.warranty.presenters;

import com.seltevo.bss.viettelpos.v2.domain.model.ServerErrorMessage;
import com.seltevo.bss.viettelpos.v2.warranty.models.WarrantyHandset;

import java.util.List;

/**
 * Searches the handsets in warranty (pos2_searchWarranty): over dates, those to send to the superior, those to return to their customers.
 */
public interface SearchWarrantyPresenter {
    /**
     * The same View serves all three searches, so the outcome calls do not say which search
     * produced them.
     */
    interface View {
        void showProgress();

        void hideProgress();

        void showError(String message);

        void onError(ServerErrorMessage serverErrorMessage);

        void onException(String message);

        void serverTimeOut();

        void dataInvalid();

        void onSuccess(List<WarrantyHandset> warrantyHandsets);
    }

    /** The requests received between the dates (dd/MM/yyyy); staffCodeFlag "1" only those of the user; page from 1. */
    void searchWarranty(String imei, String startDate, String endDate, String staffCodeFlag, int page);

    /** The handsets received from customers, to send to the superior ("" any IMEI). */
    void searchWarrantyToInferior(String imei);

    /** The handsets back from the superior, to return to their customers ("" any IMEI). */
    void searchWarrantyToCustomer(String imei);
}
