/*
 * Order-aware presenter for the subscriber-information step, which attaches the selected order's
 * id to the price, contract and product-list requests. The price request sets the order id on the
 * shared productPriceInput and then goes through the superclass. The contract request is sent
 * asynchronously through WSHelper and keeps the trace code that comes back. The product list is
 * fetched through a direct gateway call on the calling thread: a hand-built XML body goes out, and
 * the reply is parsed with DOM into ProductResults for the view. updateSelectedOrder has to be
 * called before these requests for the order id to be included.
 */
package com.seltevo.bss.viettelpos.v2.order.order_management.step3;

import com.seltevo.bss.viettelpos.v2.commons.BCCS.BCCSGateway;
import com.seltevo.bss.viettelpos.v2.commons.CommonOutput;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.commons.Utilities;
import com.seltevo.bss.viettelpos.v2.order.order_management.search.pos2_searchOrder.response.LstRequest;
import com.seltevo.bss.viettelpos.v2.portability.presenter.InputSubcriberInformationPresenter;
import com.seltevo.bss.viettelpos.v2.synchronization.XmlDomParse;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getListProduct.input.ListProductRawData;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getListProduct.response.ProductReason;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getListProduct.response.ProductResult;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getListProduct.response.ProductResults;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getListProduct.response.Promotion;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getProductPrice.input.ProductPriceRawInput;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_viewContract.input.ViewContractInput;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_viewContract.input.ViewContractRaw;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_viewContract.input.ViewContractRawInput;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_viewContract.response.ViewContract;
import com.seltevo.bss.viettelpos.v2.ws_v3.CDATAEnvelope;
import com.seltevo.bss.viettelpos.v2.ws_v3.ViettelException;
import com.seltevo.bss.viettelpos.v2.ws_v3.WSHelper;
import com.google.firebase.crash.FirebaseCrash;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class OrderInputSubInfoPresenter extends InputSubcriberInformationPresenter {
    /**
     * Selected order. It stays null until updateSelectedOrder is called, and then no order id is
     * attached to any request.
     */
    private LstRequest lstRequest;

    public OrderInputSubInfoPresenter(InputSubcriberInformationView view, ProductPriceRawInput productPriceInput) {
        super(view, productPriceInput);
    }

    public OrderInputSubInfoPresenter(InputSubcriberInformationView view) {
        super(view);
    }

    @Override
    public void getProductPrice(String traceCode, String department, String district, String portingRequestId, String productCode, String reason, String promotion, String province, String serialSim, String serialHandset, String promotionId, String couponCode, String offerId, Long staDate, String productId) {
        // productPriceInput is created here when it is still null, so the order id can be
        // attached. The superclass then sends it along with the remaining arguments.
        if (lstRequest != null) {
            if (productPriceInput == null) {
                productPriceInput = new ProductPriceRawInput();
            }
            productPriceInput.setOrderId(lstRequest.getRequestOrderId());
        }
        super.getProductPrice(traceCode, department, district, portingRequestId, productCode, reason, promotion, province, serialSim, serialHandset, promotionId, couponCode, offerId, staDate, productId);
    }

    @Override
    public void showContract(String traceCode, String portingRequestId, String promotionId, String couponCode) {
        ViewContractInput viewContractInput = new ViewContractInput();
        ViewContractRawInput viewContractRawInput = new ViewContractRawInput();
        viewContractRawInput.setPortingRequestId(portingRequestId);
        viewContractRawInput.setPromotionId(promotionId);
        viewContractRawInput.setCouponCode(couponCode);
        // The cell id is best effort; if the lookup throws, the contract request is sent without
        // it.
        try {
            viewContractRawInput.setCellId(Utilities.getCellId());
        } catch (Exception ex) {
        }

        ViewContractRaw viewContractRaw = new ViewContractRaw();
        viewContractRaw.setInput(viewContractRawInput);
        viewContractRawInput.setTraceCode(traceCode);
        if (lstRequest != null) {
            viewContractRawInput.setOrderId(lstRequest.getRequestOrderId());
        }
        viewContractInput.setRawData(viewContractRaw);

        view.show(true);
        WSHelper.sendRequest(viewContractInput, ViewContract.class, WSHelper.WS_TYPE.LIST, new WSHelper.WSHelperCallback<ViewContract>() {
            @Override
            public void onSuccess(CDATAEnvelope cdataEnvelope, ViewContract viewContract) {
                view.show(false);
                // Keeps the trace code from the reply envelope so that later requests continue the
                // same trace.
                OrderInputSubInfoPresenter.this.traceCode = cdataEnvelope.getReturn().getTraceCode();
                view.goToContract(viewContract);
            }

            @Override
            public void onFailed(ViettelException e) {
                // The failure is reported to crash reporting before the view hides progress and
                // shows the error.
                FirebaseCrash.report(new Exception(e.getErrorMessage()));
                view.show(false);
                view.handleExeption(e);
            }
        });
    }

    public void updateSelectedOrder(LstRequest lstRequest) {
        this.lstRequest = lstRequest;
    }

    @Override
    public void getListProduct(String traceCode, String serviceType, String location, String portingRequestSmId) {
        ListProductRawData input = new ListProductRawData();
        input.setTraceCode(traceCode);
        // The service type written to the request is always Postpaid, whatever serviceType
        // argument is passed.
        input.setServiceType("Postpaid");
        input.setPortingRequestSmId(portingRequestSmId);
        if (lstRequest!=null) {
            input.setOrderId(lstRequest.getRequestOrderId());
        }
        // The gateway call below runs on the current thread. The finally block hides progress on
        // every exit path, including the early return and the catch.
        view.show(true);

        try {
            BCCSGateway gw = new BCCSGateway();
            gw.addValidateGateway("wscode", "pos2_getListProductMnp");
            gw.addValidateGateway("username", "GATEWAY_USERNAME");
            gw.addValidateGateway("password", "GATEWAY_PASSWORD");
            // The request is built in three layers: the raw XML body, then the gateway envelope
            // that carries the wscode and credential entries, and finally the send to the
            // endpoint.
            String rawData = buildRawData(input);
            String inputGW = gw.buildInputGatewayWithRawData(rawData);
            String returnGW = gw.sendRequest(inputGW, "http://203.0.113.10:8861/BCCSGatewayWS?wsdl");
            XmlDomParse domParse = new XmlDomParse();
            CommonOutput output = gw.parseGWResponse(returnGW);
            // A reply that cannot be parsed is reported to the user as no response and ends the
            // method; the finally block still hides progress.
            if (output == null) {
                com.seltevo.bss.viettelpos.v2.ws_v2.ViettelException viettelException = new com.seltevo.bss.viettelpos.v2.ws_v2.ViettelException();
                viettelException.setErrorMessage("Didn't get any response from server");
                view.handleExeption(viettelException);
                return;
            }
            String original = output.getOriginal();
            // Every "return" element overwrites totalTimeUsed and errorCode, so with several
            // elements the last one wins. If a lookup throws, that field is set to "0" instead.
            NodeList nlReturn = domParse.getDomElement(original).getElementsByTagName("return");
            ProductResults productResults = new ProductResults();
            ArrayList<ProductResult> productResultArrayList = new ArrayList<>();
            for (int i = 0; i < nlReturn.getLength(); i++) {
                Element eReturn = (Element) nlReturn.item(i);
                domParse.getValue(eReturn, "errorCode");
                try {
                    productResults.setTotalTimeUsed(domParse.getValue(eReturn, "totalTimeUse"));
                } catch (Exception ex) {
                    productResults.setTotalTimeUsed("0");
                }
                try {
                    productResults.setErrorCode(domParse.getValue(eReturn, "errorCode"));
                } catch (Exception ex) {
                    productResults.setErrorCode("0");
                }
            }

            // getElementsByTagName searches all descendants, so every "result" element anywhere in
            // the reply becomes a product.
            NodeList nlResult = domParse.getDomElement(original).getElementsByTagName("result");
            for (int j = 0; j < nlResult.getLength(); j++) {
                Element eResult = (Element) nlResult.item(j);
                // Each product has its own try block, so a failure while reading one product drops
                // only that product, not the whole list.
                try {
                    ProductResult productResult = new ProductResult();
                    productResult.setGroupProduct(domParse.getValue(eResult, "groupProduct"));
                    productResult.setOfferId(domParse.getValue(eResult, "offerId"));
                    productResult.setOfferName(domParse.getValue(eResult, "offerName"));
                    productResult.setProductCode(domParse.getValue(eResult, "productCode"));
                    productResult.setProductReasons(new ArrayList<>());
                    NodeList nlReason = eResult.getElementsByTagName("lstReason");
                    for (int k = 0; k < nlReason.getLength(); k++) {
                        Element eReason = (Element) nlReason.item(k);
                        try {
                            ProductReason productReason = new ProductReason();
                            productReason.setCode(domParse.getValue(eReason, "code"));
                            productReason.setName(domParse.getValue(eReason, "name"));
                            productReason.setReasonId(domParse.getValue(eReason, "reasonId"));
                            productReason.setStatus(domParse.getValue(eReason, "status"));
                            productReason.setType(domParse.getValue(eReason, "type"));
                            // Any value other than exactly "false" counts as having a device. If
                            // this line or any field read above it throws, the whole reason is
                            // dropped, because it is added only on the next line.
                            productReason.setHasDevice(!domParse.getValue(eReason, "isHasDevice").equals("false"));
                            // The reason is added before its promotion list is attached. The list
                            // is then set on that same object, so promotions appended later still
                            // appear in the result.
                            productResult.getProductReasons().add(productReason);
                            productReason.setPromotions(new ArrayList<>());
                            NodeList nlPromotion = eReason.getElementsByTagName("lstPromotion");
                            for (int l = 0; l < nlPromotion.getLength(); l++) {
                                Element ePromotion = (Element) nlPromotion.item(l);
                                // A promotion that throws is skipped on its own; the promotions
                                // before and after it are kept.
                                try {
                                    Promotion promotion = new Promotion();
                                    promotion.setDescription(domParse.getValue(ePromotion, "description"));
                                    promotion.setName(domParse.getValue(ePromotion, "name"));
                                    promotion.setPromProgramCode(domParse.getValue(ePromotion, "promProgramCode"));
                                    promotion.setStaDate(domParse.getValue(ePromotion, "staDate"));
                                    promotion.setStatus(domParse.getValue(ePromotion, "status"));
                                    productReason.getPromotions().add(promotion);
                                } catch (Exception ex2) {
                                    // skip a malformed promotion
                                }
                            }
                        } catch (Exception ex1) {
                            // skip the rest of a malformed reason
                        }
                    }
                    // A product is added only after all of its reasons have been processed.
                    // Reasons that failed are simply missing from it.
                    productResultArrayList.add(productResult);
                } catch (Exception ex) {
                    // skip a malformed product
                }
            }
            // The view receives whatever was parsed even if some entries were skipped, and an
            // empty list when no result element was found.
            productResults.setProductResults(productResultArrayList);
            view.updateProduct(productResults);
        } catch (Exception ex){
            com.seltevo.bss.viettelpos.v2.ws_v2.ViettelException viettelException = new com.seltevo.bss.viettelpos.v2.ws_v2.ViettelException();
            viettelException.setErrorMessage("Didn't get any response from server");
            view.handleExeption(viettelException);
        } finally {
            view.show(false);
        }
    }

    /**
     * Builds the request body by joining strings. Language and token come from Session, and
     * service type and porting request id come from the input. For example, a service type of
     * Postpaid yields <serviceType>Postpaid</serviceType>.
     */
    private String buildRawData(ListProductRawData input) throws Exception {
        String rawData = "<ws" + ":getListProductMnp>";
        rawData = rawData + "<location>" + Session.codeLanguage + "</location>";
        rawData = rawData + "<token>" + Session.token + "</token>";
        rawData = rawData + "<traceCode>" + "" + "</traceCode>";
        rawData = rawData + "<serviceType>" + input.getServiceType() + "</serviceType>";
        rawData = rawData + "<portingRequestSmId>" + input.getPortingRequestSmId() + "</portingRequestSmId>";
        // This closing tag must match the opening tag assembled from two pieces at the start of
        // the method.
        rawData += "</ws:getListProductMnp>";
        return rawData;
    }
}
