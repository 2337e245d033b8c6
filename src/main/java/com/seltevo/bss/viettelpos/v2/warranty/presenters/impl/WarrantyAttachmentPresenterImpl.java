/*
 * Asks the back office for the accessories of one attachment type through a WarrantyOperation
 * built on the spot. Each lstAttachment element of the answer becomes a WarrantyAttachment, and
 * the whole list goes to the view. Failures reach the view through the four Failures callbacks,
 * which this presenter only forwards.
 */
package com.seltevo.bss.viettelpos.v2.warranty.presenters.impl;

import com.seltevo.bss.viettelpos.v2.domain.executor.Executor;
import com.seltevo.bss.viettelpos.v2.domain.executor.MainThread;
import com.seltevo.bss.viettelpos.v2.domain.model.ServerErrorMessage;
import com.seltevo.bss.viettelpos.v2.warranty.models.WarrantyAttachment;
import com.seltevo.bss.viettelpos.v2.warranty.presenters.WarrantyAttachmentPresenter;

import org.w3c.dom.Element;

import java.util.ArrayList;
import java.util.List;

/**
 * The accessories of an attachment type (pos2_getWarrantyAttachments): one lstAttachment element
 * (id, name) each.
 */
public class WarrantyAttachmentPresenterImpl implements WarrantyAttachmentPresenter, WarrantyOperation.Failures {
    private final Executor mExecutor;
    private final MainThread mMainThread;
    private final WarrantyAttachmentPresenter.View mView;

    public WarrantyAttachmentPresenterImpl(Executor executor, MainThread mainThread, WarrantyAttachmentPresenter.View view) {
        mExecutor = executor;
        mMainThread = mainThread;
        mView = view;
    }

    @Override
    public void downloadAttachments(Long attachmentTypeId) {
        // A null type id sends an empty attachmentTypeId element rather than the text "null",
        // because WarrantyOperation writes null values as empty elements.
        new WarrantyOperation(mExecutor, mMainThread, this, "pos2_getWarrantyAttachments", "getWarrantyAttachments",
                "attachmentTypeId", attachmentTypeId == null ? null : String.valueOf(attachmentTypeId)) {
            @Override
            void onAnswer(Element result) {
                // Built fresh for every answer; an answer with no lstAttachment children gives an
                // empty list, which still goes to onSuccess.
                List<WarrantyAttachment> attachments = new ArrayList<>();
                for (Element item : children(result, "lstAttachment")) {
                    WarrantyAttachment attachment = new WarrantyAttachment();
                    String id = child(item, "id");
                    // A missing id element gives "" from child, which maps to null instead of
                    // being passed to Long.valueOf.
                    attachment.setId(id.isEmpty() ? null : Long.valueOf(id));
                    attachment.setName(child(item, "name"));
                    attachments.add(attachment);
                }
                // Runs on the main thread, since WarrantyOperation posts onAnswer there.
                mView.onSuccess(attachments);
            }
        }.execute();
    }

    /**
     * Called by WarrantyOperation on the main thread, either for a gateway error or for a non-zero
     * errorCode.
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
