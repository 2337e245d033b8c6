/*
 * Adds one method to BaseView: goToContract, which receives the ViewContract answer of
 * pos2_viewContract so the screen can open the agreement.
 */
package com.seltevo.bss.viettelpos.v2.pretopostupdate.presenter;

import com.seltevo.bss.viettelpos.v2.mainscreen.activity.base.BaseView;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_viewContract.response.ViewContract;

/**
 * The screen of PreToPostDigitalHandsetPresenter: it is shown busy while the agreement of the
 * handset is asked for, then gets the agreement (its PDF link) or the error.
 */
public interface PreToPostDigitalHandsetView extends BaseView {
    void goToContract(ViewContract contract);
}
