/*
 * Holds its view as a protected final field for subclasses. It sends no request of its own.
 */
package com.seltevo.bss.viettelpos.v2.portability.presenter;

import com.seltevo.bss.viettelpos.v2.mainscreen.activity.base.BaseView;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getListPortingRequest.response.PortingRequest;

/**
 * The screen of one porting request (DetailPortingRequestActivity), which shows the request it is
 * given.
 */
public class DetailPortingRequestPresenter extends BasePresenter {

    /** The screen of one porting request. */
    public interface DetailNewView extends BaseView {
        /** Shows the request's customer, number, plan, promotion, reason and error. */
        void updateData(PortingRequest portingRequest);
    }

    /**
     * Set once in the constructor and never replaced.
     */
    protected final DetailNewView view;

    public DetailPortingRequestPresenter(DetailNewView view) {
        this.view = view;
    }
}
