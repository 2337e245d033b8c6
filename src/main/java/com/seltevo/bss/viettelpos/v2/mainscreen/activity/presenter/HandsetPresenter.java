/*
 * Fetches the handsets in stock and gives the view a list. It also holds parseList, the shared
 * reader that turns an unwrapped CDATA answer into typed items in two XStream passes. loadData
 * sends a request body with no fields set through AnswerApi, unwraps the CDATA with CDATAParser,
 * then parses; progress is turned on before the call and off on every callback. restrictTypes
 * limits both passes to the types the item lists need.
 */
package com.seltevo.bss.viettelpos.v2.mainscreen.activity.presenter;

import android.text.TextUtils;

import com.seltevo.bss.viettelpos.v2.mainscreen.activity.base.BaseView;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.objects.Handset;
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
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getListHandsetInStock.input.HandsetInput;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getListHandsetInStock.input.HandsetRawData;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getListHandsetInStock.input.HandsetRawInput;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getListHandsetInStock.response.HandsetCDATAEnvelope;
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

/**
 * Loads the handsets the staff member holds in stock (pos2_getListHandsetInStock): the answer's
 * listHandset holds one lstHandset element per handset.
 */
public class HandsetPresenter extends BasePresenter {

    public interface HandsetView extends BaseView {
        void updateListHandset(List<Handset> handsets);
    }

    private final HandsetView view;

    public HandsetPresenter(HandsetView view) {
        this.view = view;
    }

    public void loadData() {
        HandsetInput input = new HandsetInput();
        HandsetRawData data = new HandsetRawData();
        data.setInput(new HandsetRawInput());
        input.setRawData(data);

        AbstractInputEnvelope inputEnvelope = new AbstractInputEnvelope(new InputBody(new InputOperation(input)));
        AnswerApi apiInterface = ServiceHelper.createService(AnswerApi.class);
        Call<ResponseEnevelope> call = apiInterface.requestStateInfo(inputEnvelope);
        view.show(true);
        call.enqueue(new ViettelAPICallback<ResponseEnevelope>() {
            @Override
            public void onSucess(String rawXml) {
                CDATAParser.parse(rawXml, HandsetCDATAEnvelope.class, new CDATAParser.CDATAParserCallback() {
                    @Override
                    public void onParseSuccess(String cdataXml) {
                        view.show(false);
                        // Starts empty so that a parse failure still delivers a list to
                        // updateListHandset after the message is shown.
                        List<Handset> handsets = new ArrayList<>();
                        try {
                            handsets = parseList(cdataXml, "listHandset", "lstHandset", Handset.class);
                        } catch (Exception e) {
                            view.show(e.getMessage());
                        }
                        view.updateListHandset(handsets);
                    }

                    @Override
                    public void onParseFailed(ViettelException e) {
                        view.show(false);
                        view.handleExeption(e);
                    }
                });
            }

            @Override
            public void onFail(Call<ResponseEnevelope> call, ViettelException e) {
                view.show(false);
                view.handleExeption(e);
            }
        });
    }

    /**
     * The items of the list element listName of the answer (its text is the XML of the items, one
     * itemName element each), read as itemClass.
     */
    @SuppressWarnings("unchecked")
    static <T> List<T> parseList(String cdataXml, String listName, String itemName, Class<T> itemClass) {
        // First pass: the answer's children are read into a Map keyed by element name, through
        // MapEntryConverter. The cast relies on that converter producing a Map of strings.
        XStream xStream = new XStream();
        restrictTypes(xStream, itemClass);
        xStream.registerConverter(new MapEntryConverter());
        Map<String, String> map = new HashMap<>();
        // Null or empty CDATA leaves the map empty, so map.get returns null and the method returns
        // an empty list without parsing.
        if (!TextUtils.isEmpty(cdataXml)) {
            map = (Map<String, String>) xStream.fromXML(cdataXml);
        }
        String listXml = map.get(listName);
        // An absent or empty list element gives a new empty list, never null.
        if (TextUtils.isEmpty(listXml)) {
            return new ArrayList<>();
        }
        // A separate XStream keeps the list aliases out of the first pass. ignoreUnknownElements
        // lets items carry children the item class has no field for, instead of failing.
        XStream xStreamList = new XStream();
        restrictTypes(xStreamList, itemClass);
        xStreamList.ignoreUnknownElements();
        xStreamList.alias("list", ArrayList.class);
        xStreamList.alias(itemName, itemClass);
        // The items are sibling elements with no common root, so they are wrapped.
        // "<lstHandset>A</lstHandset><lstHandset>B</lstHandset>" becomes "<list>…</list>", which
        // the aliases read as an ArrayList of two Handset objects.
        return (List<T>) xStreamList.fromXML("<list>" + listXml + "</list>");
    }

    private static void restrictTypes(XStream xStream, Class<?> itemClass) {
        // NONE first removes every permission granted so far and denies all types. The lines after
        // allow back null, primitives, String, the item class and any Map or Collection, and
        // XStream refuses any other type it meets while reading.
        xStream.addPermission(NoTypePermission.NONE);
        xStream.addPermission(NullPermission.NULL);
        xStream.addPermission(PrimitiveTypePermission.PRIMITIVES);
        xStream.allowTypes(new Class[]{String.class, itemClass});
        xStream.allowTypeHierarchy(Map.class);
        xStream.allowTypeHierarchy(Collection.class);
    }
}
