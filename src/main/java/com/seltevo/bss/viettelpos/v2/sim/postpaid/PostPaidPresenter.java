/*
 * Builds the nested request (the DNI input inside raw data inside raw input) and sends it as a
 * list call through WSHelper. The view's progress is shown before the call and hidden first thing
 * in both callbacks. A non-empty list leads to the promotion screen. A null response, a null or
 * empty list, and a failed call all lead to page 2 with canGetPromotion false.
 */
package com.seltevo.bss.viettelpos.v2.sim.postpaid;

import com.seltevo.bss.viettelpos.v2.mainscreen.activity.base.BaseView;
import com.seltevo.bss.viettelpos.v2.portability.presenter.BasePresenter;
import com.seltevo.bss.viettelpos.v2.promotion.input.GetPromotionCodeByDniInput;
import com.seltevo.bss.viettelpos.v2.promotion.input.GetPromotionCodeFromDniRawData;
import com.seltevo.bss.viettelpos.v2.promotion.input.GetPromotionCodeFromDniRawInput;
import com.seltevo.bss.viettelpos.v2.promotion.response.GetPromotionCodeByDniRespone;
import com.seltevo.bss.viettelpos.v2.ws_v3.CDATAEnvelope;
import com.seltevo.bss.viettelpos.v2.ws_v3.ViettelException;
import com.seltevo.bss.viettelpos.v2.ws_v3.WSHelper;

/**
 * After the customer's identity on page 1 of the postpaid line: asks whether the DNI has
 * promotions (pos2_getPromotionCodeByDni); with some the promotion screen comes first, else (or
 * with no answer) page 2, without a promotion.
 */
public class PostPaidPresenter extends BasePresenter {

    public interface PostPaidView extends BaseView {
        void goToPromotionScreen();

        void goToPage2(boolean canGetPromotion);
    }

    /**
     * Called back from the WSHelper callbacks, and kept for the presenter's whole lifetime.
     */
    private final PostPaidView view;

    public PostPaidPresenter(PostPaidView view) {
        this.view = view;
    }

    public void getPromotionCodeByDni(String dni) {
        GetPromotionCodeByDniInput dniInput = new GetPromotionCodeByDniInput();
        dniInput.setDni(dni);
        GetPromotionCodeFromDniRawData rawData = new GetPromotionCodeFromDniRawData();
        rawData.setGetPromotionCodeByDniInput(dniInput);
        GetPromotionCodeFromDniRawInput input = new GetPromotionCodeFromDniRawInput();
        input.setRawData(rawData);
        // Paired with show(false) in both callbacks, so the progress is never left on.
        view.show(true);
        WSHelper.sendRequest(input, GetPromotionCodeByDniRespone.class, WSHelper.WS_TYPE.LIST,
                new WSHelper.WSHelperCallback<GetPromotionCodeByDniRespone>() {
                    @Override
                    public void onSuccess(CDATAEnvelope cdataEnvelope, GetPromotionCodeByDniRespone response) {
                        view.show(false);
                        // Only a list with at least one entry counts as having promotions.
                        if (response != null && response.getList() != null && !response.getList().isEmpty()) {
                            view.goToPromotionScreen();
                        } else {
                            view.goToPage2(false);
                        }
                    }

                    @Override
                    public void onFailed(ViettelException e) {
                        view.show(false);
                        // A failed call does not stop the sale: it goes on without a promotion.
                        view.goToPage2(false);
                    }
                });
    }
}
