/*
 * Extends BaseView with only the success step. The presenter uses BaseView's show and
 * handleExeption for progress and errors, and calls goToContract once with the result.
 */
package com.seltevo.bss.viettelpos.v2.portabilitynew.presenter;

import com.seltevo.bss.viettelpos.v2.mainscreen.activity.base.BaseView;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_viewContract.response.ViewContract;

/**
 * The handset agreement screen of the digital port-in (HandsetDigitalActivity): it is handed the
 * agreement's PDF link.
 */
public interface DigitalHandsetView extends BaseView {
    void goToContract(ViewContract viewContract);
}
