/*
 * Loads the products offered for a number-porting request and submits the prepaid portability
 * connection, reporting both to a view. loadProductPrepaidInput builds an XML request, sends it
 * through BCCSGateway and blocks until a reply comes back. It then parses the reply's return and
 * result elements into a ProductResults tree (products, reasons, promotions) and passes that tree
 * to updateProduct. connectPrepaidPortability packs the form values into a PrepaidPortabilityInput
 * and sends it through WSHelper with a callback, then returns. Both methods turn the view's
 * progress indicator on before sending and off when they finish, on success or failure.
 */
package com.seltevo.bss.viettelpos.v2.portability.presenter;

import com.seltevo.bss.viettelpos.v2.base.ViettelApplication;
import com.seltevo.bss.viettelpos.v2.commons.BCCS.BCCSGateway;
import com.seltevo.bss.viettelpos.v2.commons.CommonOutput;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.commons.StringUtils;
import com.seltevo.bss.viettelpos.v2.commons.Utilities;
import com.seltevo.bss.viettelpos.v2.domain.model.VasPackage;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.base.BaseView;
import com.seltevo.bss.viettelpos.v2.synchronization.XmlDomParse;
import com.seltevo.bss.viettelpos.v2.ws_v2.ViettelException;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_connectPrepaidPortability.input.PrepaidPortabilityInput;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_connectPrepaidPortability.input.PrepaidPortabilityRaw;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_connectPrepaidPortability.input.PrepaidPortabilityRawInput;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_connectPrepaidPortability.input.VasPackageRawInput;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_connectPrepaidPortability.response.ConnectPrepaidPortability;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getListPortingRequest.response.PortingRequest;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getListProduct.input.ListProductRawData;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getListProduct.response.ProductReason;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getListProduct.response.ProductResult;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getListProduct.response.ProductResults;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getListProduct.response.Promotion;
import com.seltevo.bss.viettelpos.v2.ws_v3.CDATAEnvelope;
import com.seltevo.bss.viettelpos.v2.ws_v3.WSHelper;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Holds the view it reports to. Every result, error and progress change goes through that view, so
 * it must be non-null before either request method is called.
 */
public class InputInformationPrepaidPresenter extends BasePresenter {

    /**
     * Callbacks the presenter needs beyond BaseView's show and handleExeption. updateProduct
     * receives the parsed product list, and goToPortingManagement is called only after a
     * successful connect.
     */
    public interface InputInformationPrepaidView extends BaseView {
        void updateProduct(ProductResults productResults);
        void goToPortingManagement();
    }

    protected InputInformationPrepaidView view;
    public String traceCode;

    public InputInformationPrepaidPresenter(InputInformationPrepaidView view) {
        this.view = view;
    }

    /**
     * Chooses a localized service type, calls the gateway synchronously and maps the XML reply
     * onto ProductResults. All failures inside the try reach the view as one generic error.
     */
    public void loadProductPrepaidInput(PortingRequest item, String traceCode, String portingRequestSmId) {
        // Stays empty unless the type is "01" or "02" and the language is en, vi or es. For
        // example, type "02" with language "es" gives "Postpago".
        String serviceType = "";
        ListProductRawData listProductRawData = new ListProductRawData();
        // This check runs before the try, so item and its portability type must be non-null, or
        // the exception goes straight to the caller.
        if (item.getPortabilityType().equalsIgnoreCase("01")) {
            if (Session.codeLanguage.equalsIgnoreCase("en") || Session.codeLanguage.equalsIgnoreCase("vi")) {
                serviceType = "Prepaid";
            }
            if (Session.codeLanguage.equalsIgnoreCase("es")) {
                serviceType = "Prepago";
            }
        } else if (item.getPortabilityType().equalsIgnoreCase("02")) {
            if (Session.codeLanguage.equalsIgnoreCase("en") || Session.codeLanguage.equalsIgnoreCase("vi")) {
                serviceType = "Postpaid";
            }
            if (Session.codeLanguage.equalsIgnoreCase("es")) {
                serviceType = "Postpago";
            }
        }

        listProductRawData.setServiceType(serviceType);
        listProductRawData.setTraceCode(traceCode);
        listProductRawData.setPortingRequestSmId(portingRequestSmId);
        // Progress is shown before the try so the finally block always hides it, even when parsing
        // throws.
        view.show(true);
        try {
            BCCSGateway wsRequest = new BCCSGateway();
            // The wscode entry selects the gateway operation; the request body itself comes from
            // buildRawData.
            wsRequest.addValidateGateway("wscode", "pos2_getListProductMnp");
            wsRequest.addValidateGateway("username", "aaf755716bede9f9");
            wsRequest.addValidateGateway("password", "aaf755716bede9f9");
            String envelope = wsRequest.buildInputGatewayWithRawData(buildRawData(listProductRawData));
            String output = wsRequest.sendRequest(envelope, "http://203.0.113.10:8861/BCCSGatewayWS?wsdl");
            XmlDomParse parser = new XmlDomParse();
            // A null result takes the same error path as a thrown exception, so the view cannot
            // tell the two apart.
            CommonOutput commonOutput = wsRequest.parseGWResponse(output);
            if (commonOutput != null) {
                output = commonOutput.getOriginal();
                Element root = parser.getDomElement(output).getDocumentElement(); // lấy nội dung ben trong the <return> </return>
                // Each return element overwrites totalTimeUsed and errorCode, so with several
                // return elements the last one wins. A field whose read throws falls back to "0".
                NodeList nl = root.getElementsByTagName("return");
                ProductResults productResults = new ProductResults();
                ArrayList<ProductResult> data = new ArrayList<>();

                for (int i = 0; i < nl.getLength(); i++) {
                    Element element = (Element) nl.item(i);
                    parser.getValue(element, "errorCode");
                    try {
                        productResults.setTotalTimeUsed(parser.getValue(element, "totalTimeUse"));
                    } catch (Exception e) {
                        productResults.setTotalTimeUsed("0");
                    }
                    try {
                        productResults.setErrorCode(parser.getValue(element, "errorCode"));
                    } catch (Exception e) {
                        productResults.setErrorCode("0");
                    }
                }
                // Parses the same output a second time to walk the result elements. Each result
                // becomes one ProductResult with its own reason list.
                Element root1 = parser.getDomElement(output).getDocumentElement();
                NodeList nl1 = root1.getElementsByTagName("result");
                for (int k = 0; k < nl1.getLength(); k++) {
                    Element element1 = (Element) nl1.item(k);
                    ProductResult item1 = new ProductResult();
                    item1.setGroupProduct(parser.getValue(element1, "groupProduct"));
                    item1.setOfferId(parser.getValue(element1, "offerId"));
                    item1.setOfferName(parser.getValue(element1, "offerName"));
                    item1.setProductCode(parser.getValue(element1, "productCode"));
                    item1.setProductReasons(new ArrayList<ProductReason>());

                    // getElementsByTagName matches all descendants, so lstReason elements nested
                    // at any depth under this result are collected.
                    NodeList nlLstReason = element1.getElementsByTagName("lstReason");

                    for (int l = 0; l < nlLstReason.getLength(); l++) {
                        Element elementLstReason = (Element) nlLstReason.item(l);
                        ProductReason productReason = new ProductReason();
                        productReason.setCode(parser.getValue(elementLstReason, "code"));
                        productReason.setName(parser.getValue(elementLstReason, "name"));
                        productReason.setReasonId(parser.getValue(elementLstReason, "reasonId"));
                        productReason.setStatus(parser.getValue(elementLstReason, "status"));
                        productReason.setType(parser.getValue(elementLstReason, "type"));
                        // Only the exact text "false" gives false. "FALSE", "0" or an empty value
                        // all give true.
                        boolean isHasDevice = !parser.getValue(elementLstReason, "isHasDevice").equals("false");
                        productReason.setHasDevice(isHasDevice);
                        item1.getProductReasons().add(productReason);

                        // The reason was already added to item1, but it is the same object, so
                        // promotions added here still appear in the product.
                        productReason.setPromotions(new ArrayList<Promotion>());
                        NodeList nlLstPromotion = elementLstReason.getElementsByTagName("lstPromotion");

                        for (int m = 0; m < nlLstPromotion.getLength(); m++) {
                            Element elementLstPromotion = (Element) nlLstPromotion.item(m);
                            // A promotion that throws while being read is dropped, and the loop
                            // goes on with the next one.
                            try {
                                Promotion promotion = new Promotion();
                                promotion.setDescription(parser.getValue(elementLstPromotion, "description"));
                                promotion.setName(parser.getValue(elementLstPromotion, "name"));
                                promotion.setPromProgramCode(parser.getValue(elementLstPromotion, "promProgramCode"));
                                promotion.setStaDate(parser.getValue(elementLstPromotion, "staDate"));

                                promotion.setStatus(parser.getValue(elementLstPromotion, "status"));

                                productReason.getPromotions().add(promotion);
                            } catch (Exception e) {
                            }

                        }
                    }
                    data.add(item1);
                }
                productResults.setProductResults(data);

                // Delivered only after the whole reply has been parsed; a failure part-way means
                // no partial list reaches the view.
                view.updateProduct(productResults);
            } else {
                ViettelException viettelException = new ViettelException();
                viettelException.setErrorMessage("Didn't get any response from server");
                view.handleExeption(viettelException);
            }

        } catch (Exception e) {
            ViettelException viettelException = new ViettelException();
            viettelException.setErrorMessage("Didn't get any response from server");
            view.handleExeption(viettelException);
        } finally {
            view.show(false);
        }

    }

    /**
     * Only serviceType and portingRequestSmId come from data. Location and token come from
     * Session, and the traceCode element is always written empty.
     */
    private String buildRawData(ListProductRawData data) throws Exception {
        StringBuilder rawData = new StringBuilder("<ws:getListProductMnp>")
                .append("<location>").append(Session.codeLanguage).append("</location>")
                .append("<token>").append(Session.token).append("</token>")
                .append("<traceCode>").append("").append("</traceCode>")
                .append("<serviceType>").append(data.getServiceType()).append("</serviceType>")
                .append("<portingRequestSmId>").append(data.getPortingRequestSmId()).append("</portingRequestSmId>")
                .append("</ws:getListProductMnp>");
        return rawData.toString();
    }

    /**
     * Copies every argument into a PrepaidPortabilityRawInput, attaches optional VAS and cell
     * data, and sends asynchronously. The method returns before the server answers; the result
     * comes through the callback.
     */
    public void connectPrepaidPortability(String traceCode, String department, String district, String portingRequestId, String productCode,
                                          String reason, String promotion, String province, String serialSim, String serialHandset,
                                          String promotionId, String couponCode, String ccpp, String coverage, String coveragreAgreement1,
                                          String coveragreAgreement2, String allowReceiveAdvertisingSeltevo, String allowReceiveAdvertising,
                                          Double latitude, Double longitude,VasPackage item, String isdn, String allowReceiveWebProtection) {

        PrepaidPortabilityInput prepaidPortabilityInput = new PrepaidPortabilityInput();

        PrepaidPortabilityRawInput prepaidPortabilityRawInput = new PrepaidPortabilityRawInput();
        prepaidPortabilityRawInput.setDepartment(department);
        prepaidPortabilityRawInput.setDistrict(district);
        prepaidPortabilityRawInput.setPortingRequestId(portingRequestId);
        prepaidPortabilityRawInput.setProductCode(productCode);
        prepaidPortabilityRawInput.setReason(reason);
        prepaidPortabilityRawInput.setPromotion(promotion);
        prepaidPortabilityRawInput.setProvince(province);
        prepaidPortabilityRawInput.setSerialSim(serialSim);
        prepaidPortabilityRawInput.setSerialHandset(serialHandset);
        prepaidPortabilityRawInput.setTraceCode(traceCode);
        prepaidPortabilityRawInput.setPromotionId(promotionId);
        prepaidPortabilityRawInput.setCouponCode(couponCode);
        prepaidPortabilityRawInput.setIsdn(isdn);
        prepaidPortabilityRawInput.setCcpp(ccpp);
        prepaidPortabilityRawInput.setCoverage(coverage);
        prepaidPortabilityRawInput.setCoveragreAgreement1(coveragreAgreement1);
        prepaidPortabilityRawInput.setCoveragreAgreement2(coveragreAgreement2);
        prepaidPortabilityRawInput.setAllowReceiveAdvertisingSeltevo(allowReceiveAdvertisingSeltevo);
        prepaidPortabilityRawInput.setAllowReceiveAdvertising(allowReceiveAdvertising);
        // String.valueOf on a Double gives "10.5" for 10.5, and the text "null" when the argument
        // is null.
        prepaidPortabilityRawInput.setLatitude(String.valueOf(latitude));
        prepaidPortabilityRawInput.setLongitude(String.valueOf(longitude));

        prepaidPortabilityRawInput.setAllowReceiveWebProtection(allowReceiveWebProtection);

// Tao VasPackage
        if (item != null && StringUtils.validString(item.getVasCode())){
            VasPackageRawInput rawInput = new VasPackageRawInput();
            rawInput.setVasCode(item.getVasCode());
            rawInput.setAmountAnypay(item.getAmountAnypay());
            rawInput.setAmountRecharge(item.getAmountRecharge());
            prepaidPortabilityRawInput.setVasPackage(rawInput);
        }
        // Cell data is best effort. If one getter throws, the fields after it are skipped; for
        // example, a getLAC failure keeps cellId but leaves LAC and cellIdNew unset.
        try {
            String cellId = Utilities.getCellId();
            prepaidPortabilityRawInput.setCellId(cellId);

            String locationAreaCode = Utilities.getLAC();
            prepaidPortabilityRawInput.setLAC(locationAreaCode);

            String cellIdNew = Utilities.getCellIdNew(ViettelApplication.getApplication());
            prepaidPortabilityRawInput.setCellIdNew(cellIdNew);
        } catch (Exception e) {
        }

        // The request nests as PrepaidPortabilityInput, then PrepaidPortabilityRaw, then the raw
        // input, and each level must be linked before sending.
        PrepaidPortabilityRaw prepaidPortabilityRaw = new PrepaidPortabilityRaw();
        prepaidPortabilityRaw.setInput(prepaidPortabilityRawInput);

        prepaidPortabilityInput.setRawData(prepaidPortabilityRaw);

        // Both callbacks turn this indicator off, so it stays on only while the request is
        // outstanding.
        view.show(true);
        WSHelper.sendRequest(prepaidPortabilityInput, ConnectPrepaidPortability.class, new WSHelper.WSHelperCallback<ConnectPrepaidPortability>() {
            @Override
            public void onSuccess(CDATAEnvelope envelope, ConnectPrepaidPortability response) {
                view.show(false);
                // The response body is not read; reaching onSuccess is enough to move on.
                view.goToPortingManagement();
            }

            @Override
            public void onFailed(com.seltevo.bss.viettelpos.v2.ws_v3.ViettelException exception) {
                view.show(false);
                // Failures from WSHelper use the ws_v3 ViettelException type, while
                // loadProductPrepaidInput reports with the ws_v2 one.
                view.handleExeption(exception);
            }
        });
    }
}
