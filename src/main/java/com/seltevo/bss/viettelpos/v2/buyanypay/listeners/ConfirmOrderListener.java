/*
 * Callbacks from ConfirmOrderAnyPayAsyncTask to BuyAnyPayActivity, which closes its wait dialog in
 * each of them.
 */
package com.seltevo.bss.viettelpos.v2.buyanypay.listeners;

import com.seltevo.bss.viettelpos.v2.buyanypay.entities.ConfirmOrderInfo;

/** What the order of Anypay e-money tells its screen: the order confirmed, refused, or no answer. */
public interface ConfirmOrderListener {
    void onConfirmOrderSuccessful(ConfirmOrderInfo info);

    void onConfirmOrderFail(String message);

    void onNoResponseServer();
}
