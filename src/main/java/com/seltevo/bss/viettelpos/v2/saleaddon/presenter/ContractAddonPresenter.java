/*
 * Pairs the contract call with the view callbacks it answers on. A successful answer arrives whole
 * in onViewContractAddon, and each kind of failure has its own call.
 */
package com.seltevo.bss.viettelpos.v2.saleaddon.presenter;

import com.seltevo.bss.viettelpos.v2.domain.model.ServerErrorMessage;
import com.seltevo.bss.viettelpos.v2.saleaddon.model.ContractAddonResp;

import java.util.List;

/**
 * Opens the add-on sale's transaction and gets the link of its contract for the chosen packages.
 */
public interface ContractAddonPresenter {
    interface View {
        void showProgress();

        void hideProgress();

        void showError(String errorContent);

        void onViewContractAddon(ContractAddonResp resp);

        void onError(ServerErrorMessage errorCodeMessage);

        void onException(String error);

        void serverTimeOut();

        void dataInvalid();
    }

    /**
     * Each code is sent as its own lstVas element, and a null traceCode is sent as an empty
     * element.
     */
    void viewContractAddon(String isdn, String traceCode, List<String> codes);
}
