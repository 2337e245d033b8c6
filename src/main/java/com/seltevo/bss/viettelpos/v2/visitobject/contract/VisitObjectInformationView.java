/*
 * Declares the callbacks VisitObjectInformationPresenter uses to report results, alongside the
 * message and sign-in methods inherited from BaseView.
 */
package com.seltevo.bss.viettelpos.v2.visitobject.contract;

import com.seltevo.bss.viettelpos.v2.mainscreen.activity.base.BaseView;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_findBTSByCellId.object.BTSManagement;

/** The visit screen as its presenter sees it: the visit recorded, the BTS of the cell found. */
public interface VisitObjectInformationView extends BaseView {
    void insertVisitSuccess();

    /**
     * data is null when the server answers with error code "1".
     */
    void onGetBTSSuccess(BTSManagement data);

    void hideWaitProgress();
}
