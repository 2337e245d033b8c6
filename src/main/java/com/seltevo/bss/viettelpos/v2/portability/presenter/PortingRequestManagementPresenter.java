/*
 * getListPortingRequest builds the request from dni and isdn, shows progress, and sends it through
 * WSHelper as a list call. Success and failure both hide the progress first, then hand the list or
 * the exception to the view.
 */
package com.seltevo.bss.viettelpos.v2.portability.presenter;

import com.seltevo.bss.viettelpos.v2.mainscreen.activity.base.BaseView;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getListPortingRequest.input.GetListPortingRequestInput;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getListPortingRequest.input.GetListPortingRequestRawData;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getListPortingRequest.response.GetPortingRequestResponse;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getListPortingRequest.response.PortingRequest;
import com.seltevo.bss.viettelpos.v2.ws_v3.CDATAEnvelope;
import com.seltevo.bss.viettelpos.v2.ws_v3.ViettelException;
import com.seltevo.bss.viettelpos.v2.ws_v3.WSHelper;

import java.util.List;

/**
 * The tracking of the user's porting requests (PortingRequestManagementActivity): asks the back
 * office for them (pos2_getListPortingRequest), narrowed by the customer's document and the number.
 */
public class PortingRequestManagementPresenter extends BasePresenter {

    /** The list of porting requests. */
    public interface PortingRequestManagementView extends BaseView {
        /** Shows these requests (none: an empty list). */
        void showPortingRequests(List<PortingRequest> requests);
    }

    /**
     * Protected so that subclasses reuse the same screen.
     */
    protected final PortingRequestManagementView view;

    public PortingRequestManagementPresenter(PortingRequestManagementView view) {
        this.view = view;
    }

    /** The user's requests; an empty dni or isdn does not narrow them. */
    public void getListPortingRequest(String dni, String isdn) {
        GetListPortingRequestRawData rawData = new GetListPortingRequestRawData();
        // dni and isdn are passed on exactly as given, null included; any narrowing is done by the
        // back office.
        rawData.setDni(dni);
        rawData.setIsdn(isdn);
        GetListPortingRequestInput input = new GetListPortingRequestInput();
        input.setRawData(rawData);
        view.show(true);
        // Both branches call show(false) first, so the progress is hidden whatever the outcome.
        WSHelper.sendRequest(input, GetPortingRequestResponse.class, WSHelper.WS_TYPE.LIST, new WSHelper.WSHelperCallback<GetPortingRequestResponse>() {
            @Override
            public void onSuccess(CDATAEnvelope cdataEnvelope, GetPortingRequestResponse response) {
                view.show(false);
                // A null response becomes a null list for the view.
                view.showPortingRequests(response == null ? null : response.getPortingRequestList());
            }

            @Override
            public void onFailed(ViettelException e) {
                view.show(false);
                // Failures go to the view's shared handler rather than a screen-specific callback.
                view.handleExeption(e);
            }
        });
    }
}
