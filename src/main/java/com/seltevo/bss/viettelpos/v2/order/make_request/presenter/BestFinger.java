/*
 * A shared helper for the two presenters that need the customer's best fingers. It builds the
 * pos2_getBestFinger request from the DNI and the device's MAC address, shows progress while the
 * call runs, and turns the reply into two plain ints. On success it calls the caller's Callback.
 * On failure the error goes straight to the view's handler and the callback is not called.
 */
package com.seltevo.bss.viettelpos.v2.order.make_request.presenter;

import com.seltevo.bss.viettelpos.v2.commons.Utilities;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.base.BaseView;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getBestFinger.input.GetBestFingerInput;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getBestFinger.input.GetBestFingerRawData;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getBestFinger.input.GetBestFingerRawInput;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getBestFinger.response.GetBestFingerResponse;
import com.seltevo.bss.viettelpos.v2.ws_v3.CDATAEnvelope;
import com.seltevo.bss.viettelpos.v2.ws_v3.ViettelException;
import com.seltevo.bss.viettelpos.v2.ws_v3.WSHelper;

/**
 * pos2_getBestFinger for the order request screens: the customer's DNI is known to the back
 * office when it names the best finger of each hand (-1 for a hand it does not name).
 */
final class BestFinger {
    /**
     * Values come in right, left order, and the presenters forward them in that order.
     */
    interface Callback {
        void onBestFinger(int right, int left);
    }

    /**
     * A static helper only; it is never instantiated.
     */
    private BestFinger() {
    }

    static void get(final BaseView view, String dni, final Callback callback) {
        GetBestFingerInput input = new GetBestFingerInput();
        input.setRawData(new GetBestFingerRawData(new GetBestFingerRawInput(dni, Utilities.getMacAddress())));
        // Shown before the request is sent and hidden first in both callbacks, before the result
        // or the error is handled.
        view.show(true);
        WSHelper.sendRequest(input, GetBestFingerResponse.class, WSHelper.WS_TYPE.LIST, new WSHelper.WSHelperCallback<GetBestFingerResponse>() {
            @Override
            public void onSuccess(CDATAEnvelope envelope, GetBestFingerResponse response) {
                view.show(false);
                // A null body counts as no finger on either hand, not as an error. For example,
                // null gives onBestFinger(-1, -1), and right 3 with left null gives (3, -1).
                if (response == null) {
                    callback.onBestFinger(-1, -1);
                } else {
                    callback.onBestFinger(response.getRight() == null ? -1 : response.getRight(),
                            response.getLeft() == null ? -1 : response.getLeft());
                }
            }

            @Override
            public void onFailed(ViettelException ex) {
                view.show(false);
                view.handleExeption(ex);
            }
        });
    }
}
