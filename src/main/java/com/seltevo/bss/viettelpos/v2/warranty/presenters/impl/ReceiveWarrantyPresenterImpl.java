/*
 * Turns a CustomerDataPackage into alternating name and value strings, in a fixed order, and runs
 * them as one WarrantyOperation. The view hears of success through onAnswer. The four failures
 * come back through this object as WarrantyOperation.Failures and go to the view unchanged.
 * Nothing is checked here, so an empty or null field is sent as it is.
 */
package com.seltevo.bss.viettelpos.v2.warranty.presenters.impl;

import com.seltevo.bss.viettelpos.v2.domain.executor.Executor;
import com.seltevo.bss.viettelpos.v2.domain.executor.MainThread;
import com.seltevo.bss.viettelpos.v2.domain.model.ServerErrorMessage;
import com.seltevo.bss.viettelpos.v2.warranty.models.CustomerDataPackage;
import com.seltevo.bss.viettelpos.v2.warranty.presenters.ReceiveWarrantyPresenter;

import org.w3c.dom.Element;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives the customer's handset for warranty (pos2_receiveWarranty): the handset, the customer,
 * the attachments that came with it (one attachmentId each), the fault and its photo.
 */
public class ReceiveWarrantyPresenterImpl implements ReceiveWarrantyPresenter, WarrantyOperation.Failures {
    private final Executor mExecutor;
    private final MainThread mMainThread;
    private final ReceiveWarrantyPresenter.View mView;

    public ReceiveWarrantyPresenterImpl(Executor executor, MainThread mainThread, ReceiveWarrantyPresenter.View view) {
        mExecutor = executor;
        mMainThread = mainThread;
        mView = view;
    }

    @Override
    public void receiveWarranty(CustomerDataPackage dataPackage) {
        // The order of the add calls is the order of the pairs in the request.
        List<String> fields = new ArrayList<>();
        add(fields, "imei", dataPackage.getImei());
        add(fields, "stockModelName", dataPackage.getStockModelName());
        add(fields, "name", dataPackage.getName());
        add(fields, "isdn", dataPackage.getIsdn());
        add(fields, "address", dataPackage.getAddress());
        add(fields, "dni", dataPackage.getDni());
        // Checked for null because String.valueOf of a null Long gives the text "null"; this way a
        // missing type is sent as a null value.
        add(fields, "attachmentTypeId", dataPackage.getAttachmentTypeId() == null ? null
                : String.valueOf(dataPackage.getAttachmentTypeId()));
        for (Long id : dataPackage.getAttachmentId()) {
            // One pair per attachment: ids [3, 7] give "attachmentId", "3", "attachmentId", "7",
            // and an empty list sends no attachmentId at all.
            add(fields, "attachmentId", String.valueOf(id));
        }
        add(fields, "errorDescription", dataPackage.getErrorDescription());
        add(fields, "dataFile", dataPackage.getDataFile());
        new WarrantyOperation(mExecutor, mMainThread, this, "pos2_receiveWarranty", "receiveWarranty",
                fields.toArray(new String[0])) {
            @Override
            void onAnswer(Element result) {
                // The answer element is not read; the view only learns that the reception went
                // through.
                mView.onSuccess();
            }
        }.execute();
    }

    /**
     * Always adds exactly two entries, even for a null value, so every name stays followed by its
     * own value.
     */
    private static void add(List<String> fields, String name, String value) {
        fields.add(name);
        fields.add(value);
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
