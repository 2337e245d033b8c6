/*
 * Splits the outcome of a search into the handsets found, a server error message, the message of
 * an exception, a timeout, and invalid data.
 */
package com.seltevo.bss.viettelpos.v2.warranty.interactors.impl;

import com.seltevo.bss.viettelpos.v2.domain.model.ServerErrorMessage;
import com.seltevo.bss.viettelpos.v2.warranty.models.WarrantyHandset;

import java.util.List;

/** The result of a warranty search, on the main thread. */
public interface Callback {
    void onSuccess(List<WarrantyHandset> warrantyHandsets);

    void onError(ServerErrorMessage serverErrorMessage);

    void onException(String message);

    void serverTimeOut();

    void dataInvalid();
}
