/*
 * Drives a subscriber-porting screen through three server calls: the list of offered products with
 * their reasons and promotions, the price of a chosen product, and the contract to display. Each
 * public method builds a request object, turns the view's progress indicator on, and reports
 * results or errors back through the view's callbacks, turning the indicator off on both paths.
 * The price and contract calls store the trace code the server returns in the shared traceCode
 * field, which getTraceCode exposes for later steps. A ProductPriceRawInput given to the
 * constructor is reused and filled in by getProductPrice, so any field set on it beforehand stays
 * unless that method overwrites it.
 */
package com.seltevo.bss.viettelpos.v2.portability.presenter;

import android.util.Log;

import com.seltevo.bss.viettelpos.v2.commons.BCCS.BCCSGateway;
import com.seltevo.bss.viettelpos.v2.commons.CommonOutput;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.commons.Utilities;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.base.BaseView;
import com.seltevo.bss.viettelpos.v2.pretopost.IProductResults;
import com.seltevo.bss.viettelpos.v2.synchronization.XmlDomParse;
import com.seltevo.bss.viettelpos.v2.ws_v2.ServiceHelper;
import com.seltevo.bss.viettelpos.v2.ws_v2.ViettelAPICallback;
import com.seltevo.bss.viettelpos.v2.ws_v2.api.AnswerApi;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.request.AbstractInputEnvelope;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.request.InputBody;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.request.InputOperation;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.response.ResponseEnevelope;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getListProduct.input.ListProductInput;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getListProduct.input.ListProductRawData;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getListProduct.response.ProductReason;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getListProduct.response.ProductResult;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getListProduct.response.ProductResults;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getListProduct.response.Promotion;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getProductPrice.input.ProductPriceInput;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getProductPrice.input.ProductPriceRawData;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getProductPrice.input.ProductPriceRawInput;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getProductPrice.response.ProductPrice;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getProductPrice.response.ProductPriceCDATAEnvelope;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_viewContract.input.ViewContractInput;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_viewContract.input.ViewContractRaw;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_viewContract.input.ViewContractRawInput;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_viewContract.response.ViewContract;
import com.seltevo.bss.viettelpos.v2.ws_v2.utils.CDATAParser;
import com.seltevo.bss.viettelpos.v2.ws_v3.CDATAEnvelope;
import com.seltevo.bss.viettelpos.v2.ws_v3.ViettelException;
import com.seltevo.bss.viettelpos.v2.ws_v3.WSHelper;
import com.google.firebase.crash.FirebaseCrash;
import com.thoughtworks.xstream.XStream;

import java.util.ArrayList;
import java.util.Calendar;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import retrofit2.Call;

public class InputSubcriberInformationPresenter extends BasePresenter {

    /**
     * Screen contract driven by the presenter: updateProduct receives the product list,
     * updatePrice the priced product and then showContractButton, and goToContract the fetched
     * contract.
     */
    public interface InputSubcriberInformationView extends BaseView {
        void updateProduct(IProductResults productResults);

        void updatePrice(ProductPrice price);

        void showContractButton();

        void goToContract(ViewContract contract);
    }

    /**
     * Set once in a constructor and used by every callback without a null check, so it must be
     * non-null whenever a request is made or completes.
     */
    protected InputSubcriberInformationView view;
    /**
     * Last trace code taken from a price or contract response; null until one of those succeeds,
     * and replaced on each later success that carries one.
     */
    protected String traceCode;
    /**
     * Request fields for the price call, shared across calls to getProductPrice; the same instance
     * is mutated in place each time.
     */
    protected ProductPriceRawInput productPriceInput;

    /**
     * Leaves productPriceInput null; getProductPrice creates it on first use.
     */
    public InputSubcriberInformationPresenter(InputSubcriberInformationView view) {
        this.view = view;
    }

    public InputSubcriberInformationPresenter(InputSubcriberInformationView view, ProductPriceRawInput productPriceInput) {
        this.productPriceInput = productPriceInput;
        this.view = view;
    }


    /**
     * Asynchronous product lookup through WSHelper with an object-typed response; the trace code
     * is the current time in milliseconds as a decimal string.
     */
    public void getListProductMNP(String serviceType, String portingRequestSmId) {
        ListProductInput listProductInput = new ListProductInput();
        ListProductRawData data = new ListProductRawData();
        data.setServiceType(serviceType);
        data.setPortingRequestSmId(portingRequestSmId);
        data.setTraceCode(String.valueOf(System.currentTimeMillis()));
        listProductInput.setRawData(data);
        view.show(true);
        WSHelper.sendRequest(listProductInput, ProductResults.class, WSHelper.WS_TYPE.OBJECT, new WSHelper.WSHelperCallback<ProductResults>() {
            @Override
            public void onSuccess(CDATAEnvelope cdataEnvelope, ProductResults productResults) {
                // The indicator is cleared before the result is handed over, so it is off even if
                // the view's handler throws.
                view.show(false);
                view.updateProduct(productResults);
            }

            @Override
            public void onFailed(ViettelException error) {
                view.show(false);
                view.handleExeption(error);
            }
        });
    }

    /**
     * Synchronous product lookup: the gateway's sendRequest returns the response string directly,
     * so this method waits for it and then parses the XML by hand; the service type is always
     * "Postpaid".
     */
    public void getListProduct(String lac, String cellId, String connectionType, String portingRequestSmId) {
        ListProductRawData data = new ListProductRawData();

        data.setTraceCode(lac);
        data.setServiceType("Postpaid");
        data.setPortingRequestSmId(portingRequestSmId);
        ProductResults productResults = null;
        try {
            BCCSGateway bccsGateway = new BCCSGateway();
            // These name/value pairs go into the gateway envelope to select the web service and
            // identify the caller.
            bccsGateway.addValidateGateway("wscode", "pos2_getListProductMnp");
            bccsGateway.addValidateGateway("username", "GATEWAY_USERNAME");
            bccsGateway.addValidateGateway("password", "GATEWAY_PASSWORD");
            String raw = buildRawData(data);
            // The operation body from buildRawData is wrapped by the gateway's input builder
            // before posting.
            String response = bccsGateway.sendRequest(bccsGateway.buildInputGatewayWithRawData(raw),
                    "http://203.0.113.10:8861/BCCSGatewayWS?wsdl");

            XmlDomParse xml = new XmlDomParse();
            // The parsed gateway output's getOriginal holds the inner response XML that the loops
            // below read.
            CommonOutput output = bccsGateway.parseGWResponse(response);

            if (output == null) {
                com.seltevo.bss.viettelpos.v2.ws_v2.ViettelException v2exp = new com.seltevo.bss.viettelpos.v2.ws_v2.ViettelException();
                v2exp.setErrorMessage("Didn't get any response from server");
                view.handleExeption(v2exp);
            }

            String original = output.getOriginal();

            // Every "return" element writes into the same productResults, so with several of them
            // the last one's totals and error code win.
            NodeList nodes = xml.getDomElement(original).getElementsByTagName("return");
            productResults = new ProductResults();
            ArrayList<ProductResult> listResults = new ArrayList<>();
            for (int i = 0; i < nodes.getLength(); i++) {
                Element productsResultsEle = (Element) nodes.item(i);
                xml.getValue(productsResultsEle, "errorCode");

                try {
                    // When reading the value throws, the field falls back to "0" instead of
                    // aborting the whole parse.
                    productResults.setTotalTimeUsed(xml.getValue(productsResultsEle, "totalTimeUse"));
                } catch (Exception e) {
                    productResults.setTotalTimeUsed("0");
                }

                try {
                    productResults.setErrorCode(xml.getValue(productsResultsEle, "errorCode"));
                } catch (Exception e) {
                    productResults.setErrorCode("0");
                }
            }

            // a product that fails to parse is skipped, the others are kept
            NodeList results = xml.getDomElement(original).getElementsByTagName("result");
            // getElementsByTagName searches all descendants, so "result" elements are found
            // anywhere in the document, and lstReason and lstPromotion below are likewise matched
            // at any depth inside their parent.
            for (int j = 0; j < results.getLength(); j++) {
                try {
                    Element result = (Element) results.item(j);
                    ProductResult productResult = new ProductResult();
                    productResult.setGroupProduct(xml.getValue(result, "groupProduct"));
                    productResult.setOfferId(xml.getValue(result, "offerId"));
                    productResult.setOfferName(xml.getValue(result, "offerName"));
                    productResult.setProductCode(xml.getValue(result, "productCode"));
                    // Created before parsing reasons so a product with no lstReason elements still
                    // carries an empty list, not null.
                    productResult.setProductReasons(new ArrayList<ProductReason>());
                    NodeList reasons = result.getElementsByTagName("lstReason");
                    for (int k = 0; k < reasons.getLength(); k++) {
                        try {
                            Element reason = (Element) reasons.item(k);
                            ProductReason productReason = new ProductReason();
                            productReason.setCode(xml.getValue(reason, "code"));
                            productReason.setName(xml.getValue(reason, "name"));
                            productReason.setReasonId(xml.getValue(reason, "reasonId"));
                            productReason.setStatus(xml.getValue(reason, "status"));
                            productReason.setType(xml.getValue(reason, "type"));
                            // Any value other than the exact string "false" counts as having a
                            // device, so "true", "False" and "" all give true.
                            boolean check = !xml.getValue(reason, "isHasDevice").equals("false");
                            productReason.setHasDevice(check);
                            // The reason is added before its promotions are read; each promotion
                            // that fails is dropped on its own, so the reason stays with whichever
                            // promotions did parse.
                            productResult.getProductReasons().add(productReason);
                            productReason.setPromotions(new ArrayList<Promotion>());
                            NodeList promotions = reason.getElementsByTagName("lstPromotion");
                            for (int l = 0; l < promotions.getLength(); l++) {
                                try {
                                    Element promotion = (Element) promotions.item(l);
                                    Promotion p = new Promotion();
                                    p.setDescription(xml.getValue(promotion, "description"));
                                    p.setName(xml.getValue(promotion, "name"));
                                    p.setPromProgramCode(xml.getValue(promotion, "promProgramCode"));
                                    p.setStaDate(xml.getValue(promotion, "staDate"));
                                    p.setStatus(xml.getValue(promotion, "status"));
                                    productReason.getPromotions().add(p);
                                } catch (Exception e) {
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                    // Reached only if the product's own fields were read; an exception there skips
                    // the whole product, while failures inside its reasons do not.
                    listResults.add(productResult);
                } catch (Exception e) {
                }
            }
            // The view receives the list even when it is empty.
            productResults.setProductResults(listResults);
            view.updateProduct(productResults);
        } catch (Exception ex) {
            com.seltevo.bss.viettelpos.v2.ws_v2.ViettelException v2exp = new com.seltevo.bss.viettelpos.v2.ws_v2.ViettelException();
            v2exp.setErrorMessage("Didn't get any response from server");
            view.handleExeption(v2exp);
        }
        // Runs after both the success and error paths; this method itself never turns the
        // indicator on.
        view.show(false);
    }

    /**
     * Builds the getListProductMnp operation body by plain concatenation, so values must not
     * contain XML special characters such as < or &; language and token come from Session, and
     * traceCode is always sent empty.
     */
    private String buildRawData(ListProductRawData data) throws Exception {
        StringBuilder builder = new StringBuilder("");
        builder.append("<ws:getListProductMnp>");
        builder.append("<location>" + Session.codeLanguage + "</location>");
        builder.append("<token>" + Session.token + "</token>");
        builder.append("<traceCode></traceCode>");
        builder.append("<serviceType>" + data.getServiceType() + "</serviceType>");
        builder.append("<portingRequestSmId>" + data.getPortingRequestSmId() + "</portingRequestSmId>");
        builder.append("</ws:getListProductMnp>");
        return builder.toString();
    }

    /**
     * Fills the shared request object from the arguments plus the device's cell id and LAC, then
     * sends it with Retrofit's asynchronous enqueue.
     */
    public void getProductPrice(
            String traceCode,
            String portingRequestId,
            String productCode,
            String reason,
            String promotion,
            String allowProtectData,
            String allowReceiveAdvertisingSeltevo,
            String allowReceiveAdvertising,
            String allowReceiveInformation,
            String serialSim,
            String imei,
            String promotionId,
            String couponCode,
            Long offerId,
            String allowReceiveWebProtection) {
        // Created only when no input was given to the constructor; afterwards the same object is
        // reused.
        if (productPriceInput == null)
            productPriceInput = new ProductPriceRawInput();
        productPriceInput.setPortingRequestId(portingRequestId);
        productPriceInput.setProductCode(productCode);
        productPriceInput.setReason(reason);
        productPriceInput.setPromotion(promotion);
        productPriceInput.setAllowProtectData(allowProtectData);
        productPriceInput.setAllowReceiveAdvertisingSeltevo(allowReceiveAdvertisingSeltevo);
        productPriceInput.setAllowReceiveAdvertising(allowReceiveAdvertising);
        productPriceInput.setAllowReceiveInformation(allowReceiveInformation);
        productPriceInput.setAllowReceiveWebProtection(allowReceiveWebProtection);
        productPriceInput.setSerialSim(serialSim);
        productPriceInput.setImei(imei);
        productPriceInput.setTraceCode(traceCode);
        productPriceInput.setPromotionId(promotionId);
        productPriceInput.setCouponCode(couponCode);
        productPriceInput.setOfferId(offerId);

        // If the cell lookup fails the error is logged and the request still goes out, with the
        // cell fields unset or holding values from an earlier call.
        try {
            productPriceInput.setCellId(Utilities.getCellId());
            productPriceInput.setLAC(Utilities.getLAC());
        } catch (Exception exp) {
            Log.e("Error -> " + this.getClass().getName(), exp.getMessage());
        }

        ProductPriceRawData data = new ProductPriceRawData();
        data.setInput(productPriceInput);
        ProductPriceInput input = new ProductPriceInput();
        input.setRawData(data);
        // Nests the operation input inside body and envelope, the shape the SOAP request interface
        // expects.
        AbstractInputEnvelope envelope = new AbstractInputEnvelope(new InputBody(new InputOperation(input)));
        Call<ResponseEnevelope> call = ServiceHelper.createService(AnswerApi.class).requestStateInfo(envelope);
        view.show(true);
        call.enqueue(new ViettelAPICallback<ResponseEnevelope>() {
            @Override
            public void onSucess(String data) {
                // The response carries its payload inside CDATA; the parser extracts the inner
                // XML, which is then mapped onto ProductPrice.
                CDATAParser.parse(data, ProductPriceCDATAEnvelope.class, new CDATAParser.CDATAParserCallback() {
                    @Override
                    public void onParseSuccess(String xml) {
                        XStream xStream = new XStream();
                        xStream.autodetectAnnotations(true);
                        // The payload's root element is "map", so it is aliased to ProductPrice
                        // for fromXML to produce that type.
                        xStream.alias("map", ProductPrice.class);
                        // XStream refuses every type it was not told to allow
                        xStream.allowTypes(new Class[]{ProductPrice.class});
                        try {
                            ProductPrice productPrice = (ProductPrice) xStream.fromXML(xml);
                            // The trace code is stored before the view is updated, so a
                            // getTraceCode call from updatePrice already sees the new value.
                            InputSubcriberInformationPresenter.this.traceCode = productPrice.getTraceCode();
                            view.updatePrice(productPrice);
                            // The contract button is offered only after a price was read
                            // successfully.
                            view.showContractButton();
                        } catch (Exception exp) {
                            view.show(exp.getMessage());
                        }
                        view.show(false);
                    }

                    @Override
                    public void onParseFailed(com.seltevo.bss.viettelpos.v2.ws_v2.ViettelException error) {
                        view.show(false);
                        view.handleExeption(error);
                    }
                });
            }

            @Override
            public void onFail(Call call, com.seltevo.bss.viettelpos.v2.ws_v2.ViettelException error) {
                view.show(false);
                view.handleExeption(error);
            }
        });
    }

    /**
     * Requests the porting contract as a list-type response, using the trace code passed in, such
     * as the one getTraceCode returned after pricing.
     */
    public void showContract(String traceCode, String portingRequestId, String promotionId, String couponCode) {
        ViewContractInput input = new ViewContractInput();
        ViewContractRawInput rawInput = new ViewContractRawInput();
        rawInput.setPortingRequestId(portingRequestId);
        rawInput.setPromotionId(promotionId);
        rawInput.setCouponCode(couponCode);

        ViewContractRaw raw = new ViewContractRaw();
        raw.setInput(rawInput);
        rawInput.setTraceCode(traceCode);
        input.setRawData(raw);
        view.show(true);
        WSHelper.sendRequest(input, ViewContract.class, WSHelper.WS_TYPE.LIST, new WSHelper.WSHelperCallback<ViewContract>() {
            @Override
            public void onSuccess(CDATAEnvelope cdataEnvelope, ViewContract contracts) {
                view.show(false);
                // The stored trace code changes only when the envelope has a return part;
                // otherwise the previous value is kept.
                if (cdataEnvelope.getReturn() != null)
                    InputSubcriberInformationPresenter.this.traceCode = cdataEnvelope.getReturn().getTraceCode();
                view.goToContract(contracts);
            }

            @Override
            public void onFailed(ViettelException error) {
                // The failure is sent to Firebase crash reporting first; the report is wrapped so
                // an exception from it is only logged and the view is still told.
                try {
                    FirebaseCrash.report(new Exception(error.getErrorMessage()));
                } catch (Exception exception) {
                    Log.e("Error", exception.getMessage());
                }
                view.show(false);
                view.handleExeption(error);
            }
        });
    }

    /**
     * Prepaid variant: no porting request id, the consent flags and mnpPrepaid true go in instead,
     * and the trace code is the current time in milliseconds.
     */
    public void showContractPrepaid(String productCode, boolean receiveAdsSeltevo, boolean receiveAdsOther) {
        ViewContractInput input = new ViewContractInput();
        ViewContractRawInput rawInput = new ViewContractRawInput();

        rawInput.setProductCode(productCode);
        rawInput.setReceiveAdsSeltevo(receiveAdsSeltevo);
        rawInput.setReceiveAdsOther(receiveAdsOther);
        rawInput.setMnpPrepaid(true);

        ViewContractRaw contractRaw = new ViewContractRaw();
        contractRaw.setInput(rawInput);
        rawInput.setTraceCode(String.valueOf(Calendar.getInstance().getTimeInMillis()));
        input.setRawData(contractRaw);

        view.show(true);
        WSHelper.sendRequest(input, ViewContract.class, WSHelper.WS_TYPE.LIST, new WSHelper.WSHelperCallback<ViewContract>() {
            @Override
            public void onSuccess(CDATAEnvelope cdataEnvelope, ViewContract contracts) {
                view.show(false);

                if (cdataEnvelope.getReturn() != null)
                    traceCode = cdataEnvelope.getReturn().getTraceCode();
                view.goToContract(contracts);
            }

            @Override
            public void onFailed(ViettelException error) {
                try {
                    FirebaseCrash.report(new Exception(error.getErrorMessage()));
                } catch (Exception exception) {
                    Log.e("Error", exception.getMessage());
                }
                view.show(false);
                view.handleExeption(error);
            }
        });
    }

    /**
     * Returns null until a price or contract call has stored a trace code.
     */
    public String getTraceCode() {
        return traceCode;
    }
}
