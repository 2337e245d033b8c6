/*
 * Loads the prepaid product catalogue for a trace code and passes it to the listener as a list of
 * ProductResult. The background step only fetches the response text; onPostExecute parses three
 * nesting levels. lstProductReason elements become ProductResult, the lstReason elements inside
 * each become ProductReason, and the lstPromotion elements inside each reason become Promotion.
 * Each element at each level has its own try, so one bad entry is skipped without losing its
 * siblings. The listener always receives a list, and an empty list stands both for no products and
 * for a failed request.
 */
package com.seltevo.bss.viettelpos.v2.connectprepaid.asyncTasks;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.seltevo.bss.viettelpos.v2.commons.BCCS.BCCSGateway;
import com.seltevo.bss.viettelpos.v2.commons.CommonOutput;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.connectprepaid.model.ConnectPreObject;
import com.seltevo.bss.viettelpos.v2.synchronization.XmlDomParse;
import com.seltevo.bss.viettelpos.v2.ws_v2.ViettelException;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getListProduct.response.ProductReason;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getListProduct.response.ProductResult;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getListProduct.response.Promotion;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GetProductListPlanPrepaidAsynstask extends AsyncTask<String, String, String> {

    private GetListProductPlanAsyncTaskListener listener;
    private String traceCode = "";
    private Context context;

    public GetProductListPlanPrepaidAsynstask(String traceCode, Context context) {
        this.traceCode = traceCode;
        this.context = context;
    }

    @Override
    protected String doInBackground(String... strings) {
        // Stays empty when the request throws, which onPostExecute turns into an empty product
        // list.
        String original = "";
        try {
            BCCSGateway gate = new BCCSGateway();

            String wscode = "pos2_getProductListPrepaid";

            gate.addValidateGateway("wscode", wscode);
            gate.addValidateGateway("username", "aaf755716bede9f9");
            gate.addValidateGateway("password", "aaf755716bede9f9");

            String rawData = buildRawData();

            String inputRaw = gate.buildInputGatewayWithRawData(rawData);
            String sendRequest = gate.sendRequest(inputRaw, "http://203.0.113.10:8861/BCCSGatewayWS?wsdl");
            CommonOutput commonOutput = gate.parseGWResponse(sendRequest);

            if (commonOutput == null) {

                return "";
            }

            original = commonOutput.getOriginal();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return original;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);

        // With no response, an empty list is still delivered through the only callback, and
        // parsing is skipped.
        if (s == null || s.isEmpty()) {
            if (listener != null) {
                listener.onGetListProductPlanSuccessful(new ArrayList<ProductResult>());
            }
            return;
        }

        ConnectPreObject obj = new ConnectPreObject();

        ArrayList<ProductResult> lstResults = new ArrayList<>();
        try {
            XmlDomParse parse = new XmlDomParse();
            Element element = parse.getDomElement(s).getDocumentElement();

            NodeList nodeList = element.getElementsByTagName("return");

            // Stores the errorCode of the last "return" element in obj; this value does not affect
            // which products are collected.
            for (int i = 0; i < nodeList.getLength(); i++) {
                Element e = (Element) nodeList.item(i);

                try {

                    String errorCode = parse.getValue(e, "errorCode");
                    obj.setErrorCode(errorCode);

                } catch (Exception ex) {

                    // When reading the code throws, "0" is stored instead.
                    obj.setErrorCode("0");
                }

            }

            // The string is parsed again; getElementsByTagName matches descendants at any depth,
            // so product elements are found wherever they are nested.
            Element element2 = parse.getDomElement(s).getDocumentElement();

            NodeList nodeList2 = element2.getElementsByTagName("lstProductReason");

            for (int i = 0; i < nodeList2.getLength(); i++) {
                Element e = (Element) nodeList2.item(i);
                try {

                    ProductResult productResult = new ProductResult();

                    String groupProduct = parse.getValue(e, "groupProduct");
                    productResult.setGroupProduct(groupProduct);

                    String offerId = parse.getValue(e, "offerId");
                    productResult.setOfferId(offerId);

                    String offerName = parse.getValue(e, "offerName");
                    productResult.setOfferName(offerName);

                    String productCode = parse.getValue(e, "productCode");
                    productResult.setProductCode(productCode);

                    productResult.setProductReasons(new ArrayList<ProductReason>());

                    // Searched from this product's element, so only reasons nested under this
                    // product are collected.
                    NodeList lstReason = e.getElementsByTagName("lstReason");

                    for (int j = 0; j < lstReason.getLength(); j++) {
                        Element e2 = (Element) lstReason.item(j);

                        try {
                            ProductReason productReason = new ProductReason();

                            String code = parse.getValue(e2, "code");
                            productReason.setCode(code);

                            productReason.setCode(code);
                            String name = parse.getValue(e2, "name");
                            productReason.setName(name);

                            String reasonId = parse.getValue(e2, "reasonId");
                            productReason.setReasonId(reasonId);

                            String status = parse.getValue(e2, "status");
                            productReason.setStatus(status);

                            String type = parse.getValue(e2, "type");
                            productReason.setType(type);

                            String isHasDevice = parse.getValue(e2, "isHasDevice");
                            // Any value other than the exact text "false" counts as having a
                            // device, so "FALSE" and "true" both yield true.
                            productReason.setHasDevice(!isHasDevice.equals("false"));

                            String saleServiceCode = parse.getValue(e2, "saleServiceCode");
                            productReason.setSaleServiceCode(saleServiceCode);

                            // The reason joins the list before its promotions are read. A reason
                            // whose fields fail earlier is left out, while a reason whose
                            // promotions fail later stays in with the promotions gathered so far.
                            productResult.getProductReasons().add(productReason);

                            productReason.setPromotions(new ArrayList<Promotion>());
                            NodeList lstPromotion = e2.getElementsByTagName("lstPromotion");

                            // Each promotion has its own try, so a failing entry is skipped and
                            // the remaining promotions of this reason are still read.
                            for (int k = 0; k < lstPromotion.getLength(); k++) {
                                Element e3 = (Element) lstPromotion.item(k);
                                try {
                                    Promotion promotion = new Promotion();

                                    String description = parse.getValue(e3, "description");
                                    promotion.setDescription(description);

                                    String name1 = parse.getValue(e3, "name");
                                    promotion.setName(name1);

                                    String promProgramCode = parse.getValue(e3, "promProgramCode");
                                    promotion.setPromProgramCode(promProgramCode);

                                    String staDate = parse.getValue(e3, "staDate");
                                    promotion.setStaDate(staDate);

                                    String status1 = parse.getValue(e3, "status");

                                    promotion.setStatus(status1);

                                    productReason.getPromotions().add(promotion);
                                } catch (Exception e11) {
                                    e11.printStackTrace();
                                }
                            }


                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }

                    // Reached only if this product's own fields parsed; reason-level failures are
                    // caught inside and do not stop the product from being added.
                    lstResults.add(productResult);

                } catch (Exception e1) {
                    e1.printStackTrace();
                }

            }


        } catch (Exception e) {

            // A top-level parse failure falls through to the callback below with whatever products
            // were collected before it.
            new ViettelException().setErrorMessage("Didn't get any response from server");
        }

        // Exceptions thrown by the listener are caught here, so they stop in this task and go no
        // further.
        try {
            if (listener != null) {
                listener.onGetListProductPlanSuccessful(lstResults);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    private String buildRawData() {
        StringBuilder sbd = new StringBuilder();

        String lang = Session.codeLanguage;

        // Spanish is sent as "fr", matched case-insensitively; other languages pass through
        // unchanged.
        if (lang.equalsIgnoreCase("es"))
            lang = "fr";

        String token = Session.token;

        sbd.append("<ws:getProductListPrepaid>");
        sbd.append("<input>");
        sbd.append("<location>").append(lang).append("</location>");
        sbd.append("<token>").append(token).append("</token>");

        // A null trace code leaves out the whole element; this is unlike the other tasks, which
        // send the text "null".
        if (traceCode != null) {
            sbd.append("<traceCode>").append(TextUtils.htmlEncode(traceCode)).append("</traceCode>");
        }

        sbd.append("</input>");
        sbd.append("</ws:getProductListPrepaid>");

        return sbd.toString();
    }

    public GetListProductPlanAsyncTaskListener getListener() {
        return listener;
    }

    public void setListener(GetListProductPlanAsyncTaskListener listener) {
        this.listener = listener;
    }

    /**
     * The only callback is the success one, so failures reach callers as an empty list.
     */
    public interface GetListProductPlanAsyncTaskListener {

        void onGetListProductPlanSuccessful(ArrayList<ProductResult> productResults);
    }
}
