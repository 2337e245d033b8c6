/*
 * Presenter of the promotion screen. Each call builds its request, shows the progress state, sends
 * the call through WSHelper, and in the callback hides progress before telling the view.
 * getPromotionCodeFromDni nests the DNI input inside GetPromotionCodeFromDniRawData inside the
 * request and reads the answer as a LIST. validateCoupon uses a plain Input with the code
 * pos2_validateCouponPromotion and ValidateCouponRawData as its body, and drives the Next button
 * and the move to the next screen.
 */
package com.seltevo.bss.viettelpos.v2.promotion;

import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.base.BaseView;
import com.seltevo.bss.viettelpos.v2.portability.presenter.BasePresenter;
import com.seltevo.bss.viettelpos.v2.promotion.input.GetPromotionCodeByDniInput;
import com.seltevo.bss.viettelpos.v2.promotion.input.GetPromotionCodeFromDniRawData;
import com.seltevo.bss.viettelpos.v2.promotion.input.GetPromotionCodeFromDniRawInput;
import com.seltevo.bss.viettelpos.v2.promotion.response.GetPromotionCodeByDniRespone;
import com.seltevo.bss.viettelpos.v2.promotion.response.ListPromotion;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.RawData;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.request.Input;
import com.seltevo.bss.viettelpos.v2.ws_v3.CDATAEnvelope;
import com.seltevo.bss.viettelpos.v2.ws_v3.ViettelException;
import com.seltevo.bss.viettelpos.v2.ws_v3.WSHelper;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import java.util.List;

/**
 * Loads the promotions of a customer's DNI (pos2_getPromotionCodeByDni) and checks the coupon code
 * of a coupon promotion (pos2_validateCouponPromotion).
 */
public class PromotionPresenter extends BasePresenter {

    /**
     * These are the callbacks the screen implements; show and handleExeption, also called here,
     * come from BaseView.
     */
    public interface PromotionView extends BaseView {
        void updatePromotionSelectList(List<ListPromotion> listPromotions);

        void showEmpty();

        void enableNext(boolean enabled);

        void navigateToNextScreen();
    }

    /**
     * Body of the coupon check. Its fields are package-private and set directly by validateCoupon,
     * and the token is copied from the session when the object is built.
     */
    @Root(name = "ws:validateCouponPromotion")
    public static class ValidateCouponRawData extends RawData {
        @Element(name = "token", required = false)
        String token = Session.token;

        @Element(name = "promotionId", required = false)
        String promotionId;

        @Element(name = "couponCode", required = false)
        String couponCode;
    }

    private final PromotionView view;

    public PromotionPresenter(PromotionView view) {
        this.view = view;
    }

    /** The promotions of the DNI; none (or no answer) shows the empty list. */
    public void getPromotionCodeFromDni(String dni) {
        GetPromotionCodeByDniInput dniInput = new GetPromotionCodeByDniInput();
        dniInput.setDni(dni);
        GetPromotionCodeFromDniRawData rawData = new GetPromotionCodeFromDniRawData();
        rawData.setGetPromotionCodeByDniInput(dniInput);
        GetPromotionCodeFromDniRawInput input = new GetPromotionCodeFromDniRawInput();
        input.setRawData(rawData);
        // Progress is shown before sending, and both callbacks hide it first.
        view.show(true);
        WSHelper.sendRequest(input, GetPromotionCodeByDniRespone.class, WSHelper.WS_TYPE.LIST,
                new WSHelper.WSHelperCallback<GetPromotionCodeByDniRespone>() {
                    @Override
                    public void onSuccess(CDATAEnvelope cdataEnvelope, GetPromotionCodeByDniRespone response) {
                        view.show(false);
                        // A null answer, a null list and an empty list all go to showEmpty, so the
                        // view never receives an empty list.
                        if (response != null && response.getList() != null && !response.getList().isEmpty()) {
                            view.updatePromotionSelectList(response.getList());
                        } else {
                            view.showEmpty();
                        }
                    }

                    @Override
                    public void onFailed(ViettelException e) {
                        view.show(false);
                        // showEmpty is called before the error is handled, so a failure ends in
                        // the same empty state as an answer with no promotions.
                        view.showEmpty();
                        view.handleExeption(e);
                    }
                });
    }

    /** Checks the coupon code of the promotion: a valid one goes on, else Next stays off until the code changes. */
    public void validateCoupon(String couponCode, Long promotionId) {
        ValidateCouponRawData rawData = new ValidateCouponRawData();
        rawData.couponCode = couponCode;
        // A null id stays null and its optional element is left out; 42L becomes "42".
        rawData.promotionId = promotionId == null ? null : String.valueOf(promotionId);
        Input input = new Input();
        input.setWscode("pos2_validateCouponPromotion");
        input.setRawData(rawData);
        view.show(true);
        // Next is turned off before sending, and only the success callback turns it back on.
        view.enableNext(false);
        // No response class is given and the data is ignored, so any successful answer counts as a
        // valid coupon.
        WSHelper.sendRequest(input, new WSHelper.WSHelperCallback<Object>() {
            @Override
            public void onSuccess(CDATAEnvelope cdataEnvelope, Object data) {
                view.show(false);
                view.enableNext(true);
                view.navigateToNextScreen();
            }

            @Override
            public void onFailed(ViettelException e) {
                view.show(false);
                view.handleExeption(e);
            }
        });
    }
}
