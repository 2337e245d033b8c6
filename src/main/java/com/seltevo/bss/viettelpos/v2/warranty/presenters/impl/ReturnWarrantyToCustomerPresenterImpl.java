/*
 * Sends the return of one handset as a single WarrantyOperation. The fields are nine name and
 * value pairs written in place, with the ids as text and the raw pk bytes as one-line Base64. The
 * view hears of success through onAnswer. The four failures come back through this object as
 * WarrantyOperation.Failures and go to the view unchanged.
 */
package com.seltevo.bss.viettelpos.v2.warranty.presenters.impl;

import android.util.Base64;

import com.seltevo.bss.viettelpos.v2.domain.executor.Executor;
import com.seltevo.bss.viettelpos.v2.domain.executor.MainThread;
import com.seltevo.bss.viettelpos.v2.domain.model.ServerErrorMessage;
import com.seltevo.bss.viettelpos.v2.warranty.models.ReturnCustomerDataPackage;
import com.seltevo.bss.viettelpos.v2.warranty.presenters.ReturnWarrantyToCustomerPresenter;

import org.w3c.dom.Element;

/**
 * Returns the handset of a warranty request detail to its customer (pos2_returnWarrantyToCustomer):
 * the customer's DNI and finger (WSQ left and right, pk value in Base64), with the device and the
 * scanner that captured it.
 */
public class ReturnWarrantyToCustomerPresenterImpl implements ReturnWarrantyToCustomerPresenter, WarrantyOperation.Failures {
    private final Executor mExecutor;
    private final MainThread mMainThread;
    private final ReturnWarrantyToCustomerPresenter.View mView;

    public ReturnWarrantyToCustomerPresenterImpl(Executor executor, MainThread mainThread,
                                                 ReturnWarrantyToCustomerPresenter.View view) {
        mExecutor = executor;
        mMainThread = mainThread;
        mView = view;
    }

    @Override
    public void returnHandsetToCustomer(ReturnCustomerDataPackage dataPackage) {
        // Nine pairs in a fixed order; any null field is sent as a null value, and pkValue is
        // Base64 only when present.
        new WarrantyOperation(mExecutor, mMainThread, this, "pos2_returnWarrantyToCustomer", "returnWarrantyToCustomer",
                "warrantyRequestId", text(dataPackage.getWarrantyRequestId()),
                "warrantyRequestDetailId", text(dataPackage.getWarrantyRequestDetailId()),
                "dni", dataPackage.getDni(),
                "mac", dataPackage.getMac(),
                "imeiDevice", dataPackage.getImeiDevice(),
                "fingerScannerDeviceSerial", dataPackage.getFingerScannerDeviceSerial(),
                "wsqLeft", dataPackage.getWsqLeft(),
                "wsqRight", dataPackage.getWsqRight(),
                "pkValue", dataPackage.getPkValue() == null ? null
                        : Base64.encodeToString(dataPackage.getPkValue(), Base64.NO_WRAP)) {
            @Override
            void onAnswer(Element result) {
                // The answer element is not read; only the fact that onAnswer ran reaches the
                // view.
                mView.onHandsetReturnSuccess();
            }
        }.execute();
    }

    private static String text(Long value) {
        // 42L gives "42"; null stays null instead of becoming the text "null", as String.valueOf
        // of a null Long would.
        return value == null ? null : String.valueOf(value);
    }

    /**
     * This and the three methods below pass the failure straight to the view.
     */
    @Override
    public void onError(ServerErrorMessage serverErrorMessage) {
        mView.onError(serverErrorMessage);
    }

    @Override
    public void onException(String message) {
        mView.onException(message);
    }

    @Override
    public void serverTimeOut() {
        mView.serverTimeOut();
    }

    @Override
    public void dataInvalid() {
        mView.dataInvalid();
    }
}
