/*
 * Receives the results of MakeOrderConsultaPresenter's three calls. Failures and the progress
 * state arrive through the inherited BaseView methods.
 */
package com.seltevo.bss.viettelpos.v2.order.make_request.contract;

import com.seltevo.bss.viettelpos.v2.mainscreen.activity.base.BaseView;
import com.seltevo.bss.viettelpos.v2.portabilitynew.objects.Operator;
import com.seltevo.bss.viettelpos.v2.portabilityupdate.consultant.pos2_createValidateDataPortability.response.ValidateDataPortRequest;

import java.util.List;

/** The port-in consultation of an order request: operators, the customer's fingers, the request created. */
public interface MakeOrderConsultaView extends BaseView {
    /**
     * The presenter passes the response on without a null check, so it may be null.
     */
    void createPortingSuccess(ValidateDataPortRequest response);

    /**
     * Each value is a finger index, or -1 when none is named. The presenter passes right as best
     * and left as secondBest.
     */
    void onGetBestFingerSuccess(int best, int secondBest);

    /**
     * The list may be null when the response itself was null.
     */
    void onGetListOperatorSuccess(List<Operator> list);
}
