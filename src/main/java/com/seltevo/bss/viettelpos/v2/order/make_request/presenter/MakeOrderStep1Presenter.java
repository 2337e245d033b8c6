/*
 * Serves the first order request step with two independent lookups: the customer's best fingers,
 * through the shared BestFinger helper, and one porting request fetched by its id. Both show
 * progress on the view while they run. Results go to the nested MakeOrderStep1View, and failures
 * go to its handleExeption.
 */
package com.seltevo.bss.viettelpos.v2.order.make_request.presenter;

import com.seltevo.bss.viettelpos.v2.mainscreen.activity.base.BaseView;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getListPortingRequest.input.GetListPortingRequestByIdInput;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getListPortingRequest.input.GetListPortingRequestByIdRawData;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getListPortingRequest.input.GetListPortingRequestByIdRawInput;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getListPortingRequest.response.GetPortingRequestResponse;
import com.seltevo.bss.viettelpos.v2.ws_v3.CDATAEnvelope;
import com.seltevo.bss.viettelpos.v2.ws_v3.ViettelException;
import com.seltevo.bss.viettelpos.v2.ws_v3.WSHelper;

/**
 * The customer of an order request: the customer's best fingers by DNI (pos2_getBestFinger) and,
 * for a port-in, the state of its porting request (pos2_getListPortingRequest by id).
 */
public class MakeOrderStep1Presenter {
    /**
     * The view contract is declared here and not in the contract package; any step 1 screen
     * implements it.
     */
    public interface MakeOrderStep1View extends BaseView {
        void onGetListPortingRequestSuccess(GetPortingRequestResponse response);

        /**
         * Receives -1 for a hand when no finger is named for it.
         */
        void onGetBestFingerSuccess(int right, int left);
    }

    private final MakeOrderStep1View mView;

    public MakeOrderStep1Presenter(MakeOrderStep1View view) {
        this.mView = view;
    }

    public void getBestFinger(String dni) {
        BestFinger.get(mView, dni, new BestFinger.Callback() {
            @Override
            public void onBestFinger(int right, int left) {
                mView.onGetBestFingerSuccess(right, left);
            }
        });
    }

    /**
     * Asks for one porting request by its id and reports what comes back to the view.
     */
    public void getListPortingRequestById(Long requestId) {
        GetListPortingRequestByIdInput input = new GetListPortingRequestByIdInput();
        input.setRawData(new GetListPortingRequestByIdRawData(new GetListPortingRequestByIdRawInput(requestId)));
        mView.show(true);
        WSHelper.sendRequest(input, GetPortingRequestResponse.class, WSHelper.WS_TYPE.LIST, new WSHelper.WSHelperCallback<GetPortingRequestResponse>() {
            @Override
            public void onSuccess(CDATAEnvelope envelope, GetPortingRequestResponse response) {
                mView.show(false);
                // The body is not checked here; a null response reaches the view, which must
                // handle it.
                mView.onGetListPortingRequestSuccess(response);
            }

            @Override
            public void onFailed(ViettelException e) {
                mView.show(false);
                mView.handleExeption(e);
            }
        });
    }
}
