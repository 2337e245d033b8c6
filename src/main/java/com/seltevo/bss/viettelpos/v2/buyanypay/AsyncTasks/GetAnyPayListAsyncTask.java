/*
 * Fetches the order list for the logged-in staff user, filtered by bank code, date range and
 * status. onPostExecute turns each "saleList" element into an Order. The trace code from the
 * parent "return" element and a 1-based row number are stamped on each Order, and the list is
 * handed to contentFound. Error codes, SOAP faults and parse errors go to contentNotFound. One run
 * can fire several callbacks.
 */
package com.seltevo.bss.viettelpos.v2.buyanypay.AsyncTasks;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.buyanypay.entities.GeneralInformationBuyAnyPay;
import com.seltevo.bss.viettelpos.v2.buyanypay.entities.Order;
import com.seltevo.bss.viettelpos.v2.buyanypay.listeners.ListOrderListener;
import com.seltevo.bss.viettelpos.v2.commons.BCCS.BCCSGateway;
import com.seltevo.bss.viettelpos.v2.commons.CommonOutput;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.synchronization.XmlDomParse;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GetAnyPayListAsyncTask extends AsyncTask<GeneralInformationBuyAnyPay, String, String> {

    /**
     * The listener must also be an Activity. onPostExecute casts it to read a string resource, and
     * that cast sits outside the try.
     */
    ListOrderListener parentView;//Có thể là của activity nào đó mà có implements listener

    public GetAnyPayListAsyncTask(ListOrderListener parentView) {
        this.parentView = parentView;
    }


    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // Both "" (no model or no parsed output) and "-1" (a thrown error in doInBackground) are
        // shown as no response from the server.
        if (s.equalsIgnoreCase("") || s==null || s.equalsIgnoreCase("-1")) {
            parentView.contentNotFound(((Activity)parentView).getString(R.string.didn_get_response_from_server));
        } else {
            try {
                XmlDomParse xmlDomParse = new XmlDomParse();
                Element element = xmlDomParse.getDomElement(s).getDocumentElement();
                NodeList nodelist = element.getElementsByTagName("return");

                // One list is shared by all "return" elements. A second successful element
                // therefore calls contentFound with the orders from the first one as well.
                ArrayList<Order> lstOrder = new ArrayList<>();
                for (int i = 0; i < nodelist.getLength(); i++) {
                    Element element1 = (Element) nodelist.item(i);
                    String traceCode = xmlDomParse.getValue(element1, "traceCode");

                    // A non-"0" code reports the description and skips that element's orders.
                    // Later elements are still processed.
                    if (!xmlDomParse.getValue(element1, "errorCode").equals("0")) {
                        parentView.contentNotFound(xmlDomParse.getValue(element1, "description"));
                    } else {
                        NodeList nodePropertieList = element1.getElementsByTagName("saleList");
                        // With no "saleList", contentFound is still called, with an empty list or
                        // with what earlier elements added.
                        if (nodePropertieList.getLength() > 0) {
                            for (int j = 0; j < nodePropertieList.getLength(); j++) {
                                Order mOrder = new Order();
                                Element element1Proprties = (Element) nodePropertieList.item(j);
                                mOrder.setSaleOrderID(xmlDomParse.getValue(element1Proprties, "saleOrderID"));
                                mOrder.setAmount(xmlDomParse.getValue(element1Proprties, "totalToPay"));
                                mOrder.setQuantity(xmlDomParse.getValue(element1Proprties, "quantity"));
                                // The bank code field of each Order is filled from saleOrderCode.
                                mOrder.setBankCode(xmlDomParse.getValue(element1Proprties, "saleOrderCode"));
                                // A non-numeric status makes parseInt throw. That aborts the whole
                                // loop before contentFound runs for this element, and the catch
                                // reports it through contentNotFound.
                                mOrder.setStatus(Integer.parseInt(xmlDomParse.getValue(element1Proprties, "status")));
                                // Only orders with status 1 are marked as deletable.
                                mOrder.setCanDelete(mOrder.getStatus()==1);
                                mOrder.setTime(xmlDomParse.getValue(element1Proprties, "saleOrderDate"));
                                // The row number is the 1-based position within this element's
                                // sale list. The third order gets "3", and the count restarts for
                                // each "return" element.
                                mOrder.setValueRow("" + (j + 1));
                                // Every order carries its parent element's trace code. The cancel
                                // request reads traceCode and saleOrderID from an Order.
                                mOrder.setTraceCode(traceCode);

                                lstOrder.add(mOrder);

                            }
                        }
                        parentView.contentFound(lstOrder);
                    }
                }
                // Faults are checked after the list has been delivered. A fault can therefore call
                // contentNotFound after contentFound has already run in the same pass.
                element = xmlDomParse.getDomElement(s).getDocumentElement();
                nodelist = element.getElementsByTagName("S:Fault");
                for (int i = 0; i < nodelist.getLength(); i++) {
                    Element element1 = (Element) nodelist.item(i);
                    if (!xmlDomParse.getValue(element1, "faultstring").equalsIgnoreCase("")) {

                        parentView.contentNotFound(xmlDomParse.getValue(element1, "faultstring"));
                    }

                }

            } catch (Exception ex) {
                parentView.contentNotFound(ex.getMessage() + " " + ex.toString());
            }
        }
    }

    /**
     * Builds the search body from the model's token, bank code, dates and status. The user name
     * comes from the staff code of Session.loginUser, so a user must be logged in. The traceCode
     * element is a fixed literal. Null values go through xmlText and are sent as the text "null".
     */
    private static String buildRawData(GeneralInformationBuyAnyPay model) throws Exception {
        String language = "fr";
        if (Session.codeLanguage.equalsIgnoreCase("es"))
            language = "fr";
        else
            language = Session.codeLanguage;
        String rawData = "<ws:listAnyPayForUser>" +
                "<!--Optional:-->" +
                "<AnyPaySearch>" +
                "<!--Optional:-->" +
                "<isLogin>false</isLogin>" +
                "<!--Optional:-->" +
                "<location>" + xmlText(language) + "</location>" +
                "<!--Optional:-->" +
                "<token>" + xmlText(model.getToken()) + "</token>" +
                "<!--Optional:-->" +
                "<traceCode>1546</traceCode>" +
                "<!--Optional:-->" +
                "<bankCode>" + xmlText(model.getBankCode()) + "</bankCode>" +
                "<!--Optional:-->" +
                "<dateFrom>" + xmlText(model.getDateFrom()) + "</dateFrom>" +
                "<!--Optional:-->" +
                "<dateTo>" + xmlText(model.getDateTo()) + "</dateTo>" +
                "<!--Optional:-->" +
                "<status>" + xmlText(model.getStatus()) + "</status>" +
                "<!--Optional:-->" +
                "<userName>" + xmlText(Session.loginUser.getStaffCode()) + "</userName>" +
                "</AnyPaySearch>" +
                "</ws:listAnyPayForUser>";
        return rawData;
    }

    /**
     * Applies the same escaping as the other tasks, replacing "&" before the other characters so
     * new entities are not escaped twice.
     */
    private static String xmlText(Object value) {
        return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;")
                .replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
    }

    /**
     * Runs on a worker thread with only the first search model. Without one, it returns "", which
     * onPostExecute reports as no response.
     */
    @Override
    protected String doInBackground(GeneralInformationBuyAnyPay... params) {
        String result = "";
        GeneralInformationBuyAnyPay model = null;
        if (params != null && params.length > 0) {
            if (params[0] != null) {
                model = params[0];
            }
        }
        if (model != null) {
            try {
                BCCSGateway mGateway = new BCCSGateway();
                // This wscode selects the list operation. The request and parse sequence is the
                // same as in the confirm and cancel tasks.
                mGateway.addValidateGateway("wscode", "pos2_listAnyPayForUser");
                mGateway.addValidateGateway("username", "YOUR_GATEWAY_USERNAME");
                mGateway.addValidateGateway("password", "YOUR_GATEWAY_PASSWORD");
                String input = mGateway.buildInputGatewayWithRawData(buildRawData(model));
                String original = mGateway.sendRequest(input,"http://203.0.113.10:8861/BCCSGatewayWS?wsdl");
                CommonOutput output = mGateway.parseGWResponse(original);
                if (output == null) {
                    return "";
                }
                result = output.getOriginal();
                Log.i("Response", result);

            } catch (Exception ex) {
                // Any exception while building, sending or parsing becomes "-1". onPostExecute
                // checks for that value explicitly.
                result = "-1";
            }
        }
        return result;
    }


}
