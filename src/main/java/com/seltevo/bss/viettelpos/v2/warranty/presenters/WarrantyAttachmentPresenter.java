/*
 * The View gets progress calls and then either onSuccess with the accessories of the type asked
 * for, or one of the four failure calls.
 */
package com.seltevo.bss.viettelpos.v2.warranty.presenters;

import com.seltevo.bss.viettelpos.v2.domain.model.ServerErrorMessage;
import com.seltevo.bss.viettelpos.v2.warranty.models.WarrantyAttachment;

import java.util.List;

/**
 * Downloads the accessories that may come with a handset of an attachment type (pos2_getWarrantyAttachments).
 */
public interface WarrantyAttachmentPresenter {
    interface View {
        void showProgress();

        void hideProgress();

        void showError(String message);

        void onError(ServerErrorMessage serverErrorMessage);

        void onException(String message);

        void serverTimeOut();

        void dataInvalid();

        void onSuccess(List<WarrantyAttachment> attachmentList);
    }

    void downloadAttachments(Long attachmentTypeId);
}
