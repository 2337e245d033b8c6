/*
 * Sends the searched date range to the web service and turns its answer into a list of customers
 * for the screen. searchData nests the two date strings in the request objects, wraps them in an
 * envelope, shows the view's busy state and enqueues the call. On success the response goes to
 * CDATAParser, and its embedded XML is read twice with XStream. The first read produces a map
 * whose value holds the list's inner XML; the second reads that XML, wrapped in a map element,
 * into ListCustomerNotRechargeIsdn. Each callback reports back through the CheckRecharge view.
 */
package com.seltevo.bss.viettelpos.v2.checkrecharge;

import android.text.TextUtils;

import com.seltevo.bss.viettelpos.v2.checkrecharge.pos2_searchActiveButNotRechargeIsdn.input.SearchActiveButNotRechargeIsdnInput;
import com.seltevo.bss.viettelpos.v2.checkrecharge.pos2_searchActiveButNotRechargeIsdn.input.SearchActiveButNotRechargeIsdnRawData;
import com.seltevo.bss.viettelpos.v2.checkrecharge.pos2_searchActiveButNotRechargeIsdn.input.SearchActiveButNotRechargeIsdnRawInput;
import com.seltevo.bss.viettelpos.v2.checkrecharge.pos2_searchActiveButNotRechargeIsdn.respone.CustomerNotRechargeIsdn;
import com.seltevo.bss.viettelpos.v2.checkrecharge.pos2_searchActiveButNotRechargeIsdn.respone.ListCustomerNotRechargeIsdn;
import com.seltevo.bss.viettelpos.v2.checkrecharge.pos2_searchActiveButNotRechargeIsdn.respone.SearchActiveButNotRechargeIsdnCDATAEnvelope;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.base.BaseView;
import com.seltevo.bss.viettelpos.v2.portability.presenter.BasePresenter;
import com.seltevo.bss.viettelpos.v2.ws_v2.ServiceHelper;
import com.seltevo.bss.viettelpos.v2.ws_v2.ViettelAPICallback;
import com.seltevo.bss.viettelpos.v2.ws_v2.ViettelException;
import com.seltevo.bss.viettelpos.v2.ws_v2.api.AnswerApi;
import com.seltevo.bss.viettelpos.v2.ws_v2.converter.MapEntryConverter;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.request.AbstractInputEnvelope;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.request.InputBody;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.request.InputOperation;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.response.ResponseEnevelope;
import com.seltevo.bss.viettelpos.v2.ws_v2.utils.CDATAParser;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

public class CheckRechargePresenter extends BasePresenter {
    /**
     * The screen this presenter reports to; set once in the constructor.
     */
    private CheckRecharge view;

    /**
     * Callbacks the screen implements; the activity in this package implements all three.
     */
    public interface CheckRecharge extends BaseView {
        void showNoResult(String errMsg);
        void showResult(List<CustomerNotRechargeIsdn> customer);
        void clear();
    }

    public CheckRechargePresenter (CheckRecharge view) {
        this.view = view;
    }

    /**
     * Limits which types XStream may build from incoming XML. NoTypePermission first denies every
     * type; then null, primitives, String, any Map or Collection, and the given types are allowed.
     * With no extra types, as in the first parse, only those generic types can be created.
     */
    private static void allowOnly(XStream xStream, Class<?>... types) {
        xStream.addPermission(NoTypePermission.NONE);
        xStream.addPermission(NullPermission.NULL);
        xStream.addPermission(PrimitiveTypePermission.PRIMITIVES);
        xStream.allowTypeHierarchy(Map.class);
        xStream.allowTypeHierarchy(Collection.class);
        xStream.allowTypes(new Class[]{String.class});
        xStream.allowTypes(types);
    }

    public void searchData(String startDate, String endDate) {
        SearchActiveButNotRechargeIsdnInput searchActiveButNotRechargeIsdnInput = new SearchActiveButNotRechargeIsdnInput();
        SearchActiveButNotRechargeIsdnRawData searchActiveButNotRechargeIsdnRawData = new SearchActiveButNotRechargeIsdnRawData();
        SearchActiveButNotRechargeIsdnRawInput searchActiveButNotRechargeIsdnRawInput = new SearchActiveButNotRechargeIsdnRawInput();
        searchActiveButNotRechargeIsdnRawInput.setFromDate(startDate);
        searchActiveButNotRechargeIsdnRawInput.setEndDate(endDate);
        searchActiveButNotRechargeIsdnRawData.setSearchIsdnInput(searchActiveButNotRechargeIsdnRawInput);

        searchActiveButNotRechargeIsdnInput.setRawData(searchActiveButNotRechargeIsdnRawData);

        // Request nesting: the raw input holds the dates, the raw data holds the raw input, the
        // input holds the raw data, and the envelope wraps the input inside an operation and a
        // body.
        AbstractInputEnvelope env = new AbstractInputEnvelope(new InputBody(new InputOperation(searchActiveButNotRechargeIsdnInput)));

        Call<ResponseEnevelope> call = ServiceHelper
                .createService(AnswerApi.class)
                .requestStateInfo(env);

        // Each of the three callback bodies below calls show(false) as its first step, pairing
        // with this show(true).
        view.show(true);
        call.enqueue(new ViettelAPICallback<ResponseEnevelope>() {
            @Override
            public void onSucess(String responseString) {
                CDATAParser.parse(responseString, SearchActiveButNotRechargeIsdnCDATAEnvelope.class, new CDATAParser.CDATAParserCallback() {
                    @Override
                    public void onParseSuccess(String rawXml) {
                        view.show(false);

                        XStream xStream = new XStream();
                        allowOnly(xStream);
                        xStream.autodetectAnnotations(true);
                        // MapEntryConverter is what lets the XML become the Map that is cast
                        // below.
                        xStream.registerConverter(new MapEntryConverter());

                        List<CustomerNotRechargeIsdn> lstCus = new ArrayList<CustomerNotRechargeIsdn>();

                        // Starts as an empty map, so if parsing fails the loop below finds no
                        // value and the screen gets an empty list.
                        Map<String, String> map = new HashMap<String, String>();

                        try {
                            map = (Map<String, String>) xStream.fromXML(rawXml);
                        } catch (Exception e) {
                            view.show(e.getMessage());
                        }

                        String listXML = "";
                        // Each pass overwrites listXML, so only the value of the last key visited
                        // is kept; with a single-entry map, that value is the whole list.
                        for (String key : map.keySet()) {
                            listXML = map.get(key);
                        }

                        if (!TextUtils.isEmpty(listXML)) {
                            // The list XML arrives as a run of sibling elements with no single
                            // root, so it is wrapped in map to give XStream one document. For
                            // example, two lstNumber elements become a ListCustomerNotRechargeIsdn
                            // with two entries.
                            String strXmlListPackage = "<map>" + listXML + "</map>";

                            XStream xStream1 = new XStream();
                            allowOnly(xStream1, CustomerNotRechargeIsdn.class, ListCustomerNotRechargeIsdn.class);
                            // The aliases map element names to classes. The implicit collection
                            // puts the repeated lstNumber children straight into the list field,
                            // with no wrapping element.
                            xStream1.alias("lstNumber", CustomerNotRechargeIsdn.class);
                            xStream1.alias("map", ListCustomerNotRechargeIsdn.class);
                            xStream1.addImplicitCollection(ListCustomerNotRechargeIsdn.class, "list");

                            try {
                                ListCustomerNotRechargeIsdn listCustomerNotRechargeIsdn = (ListCustomerNotRechargeIsdn) xStream1.fromXML(strXmlListPackage);
                                lstCus = listCustomerNotRechargeIsdn.getList();
                            } catch (Exception e) {
                                // On failure lstCus stays the empty list, so showResult still runs
                                // and the screen shows its no-result label.
                                view.show(e.getMessage());
                            }
                        }

                        // Called after every successful CDATA parse, even when an XStream error
                        // message was shown above.
                        view.showResult(lstCus);
                    }

                    @Override
                    public void onParseFailed(ViettelException ex) {
                        view.show(false);
                        int errorCode = ex.getErrorCode();
                        String errorMessage = ex.getErrorMessage();

                        // Error code 1 is reported as an empty result; any other code goes to the
                        // base view's error handling.
                        if (errorCode == 1) {
                            view.showNoResult(errorMessage);
                        } else {
                            view.handleExeption(ex);
                        }
                    }
                });
            }

            @Override
            public void onFail(Call call, ViettelException ex) {
                view.show(false);
                view.handleExeption(ex);
            }
        });
    }
}
