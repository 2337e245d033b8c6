/*
 * Holds the view and a trace code; it has no request method, and getTraceCode only exposes the
 * stored value.
 */
package com.seltevo.bss.viettelpos.v2.portability.presenter;

import com.seltevo.bss.viettelpos.v2.mainscreen.activity.base.BaseView;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getCustInformation.response.CustomerInformation;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getProductPrice.input.ProductPriceRawInput;

/**
 * Presenter of the customer data of a postpaid line ported in (InputCustomerInforActivity). The
 * screen collects the data itself and hands them on (navigateToInputSubcriber); the presenter
 * keeps the trace code of the request it last sent for the screen (none yet: the screen then goes
 * on with the trace code it received).
 */
public class InputCustomerInforPresenter extends BasePresenter {

    /**
     * saveCustInfo receives the customer data to keep, and navigateToInputSubcriber receives the
     * price input for the next step.
     */
    public interface InputCustomerInforView extends BaseView {
        void saveCustInfo(CustomerInformation customerInformation);

        void navigateToInputSubcriber(ProductPriceRawInput productPriceRawInput);
    }

    private final InputCustomerInforView view;
    private String traceCode;

    public InputCustomerInforPresenter(InputCustomerInforView view) {
        this.view = view;
    }

    public String getTraceCode() {
        return traceCode;
    }
}
