/*
 * Shows the prepaid lines activated by the signed-in staff member as a NumberActiveAdapter list.
 * It supplies AbstractApiActivity with the layout, the title, the operation name, a request
 * carrying the session token and serviceType "1", and a parser for the answer. getlistItem then
 * takes the parsed lines out of listHandler.
 */
package com.seltevo.bss.viettelpos.v2.mainscreen.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.commons.Constant;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.adapter.NumberActiveAdapter;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.apirequest.ApiRequestUtils;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.objects.BaseHandler;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.objects.ListNumberActive;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.objects.NumberActive;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import timber.log.Timber;

/**
 * Lists the prepaid lines the staff member activated (serviceType "1"), as DetailPosActivity lists
 * the postpaid ones. Opened from LastSellDateActivity for rows whose service type is "Prepaid".
 */
public class DetailPreActivity extends AbstractApiActivity<NumberActive> {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The adapter is set before super.onCreate runs, so it is ready for whatever the base
        // class does with it there.
        adapter = new NumberActiveAdapter(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected List<NumberActive> getlistItem() {
        List<NumberActive> numbers = new ArrayList<>();
        // listHandler is what parseResponse returned; when it is null or another kind of handler,
        // the screen gets an empty list instead of failing.
        if (listHandler instanceof ListNumberActive) {
            numbers = ((ListNumberActive) listHandler).getList();
        }
        return numbers;
    }

    @Override
    int getLayoutId() {
        // Reuses the layout named for the postpaid details.
        return R.layout.activity_detail_pos_layout;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected BaseHandler parseResponse(String response) {
        try {
            // parseXMLHandler fills the given ListNumberActive from the XML answer.
            return (ListNumberActive) CommonActivity.parseXMLHandler(new ListNumberActive(), response);
        } catch (Exception e) {
            // Any parsing error is logged and gives null, which getlistItem turns into an empty
            // list.
            Timber.e(e);
            return null;
        }
    }

    @Override
    protected String getTitleScreen() {
        return getString(R.string.text_detail_pre);
    }

    @Override
    public String getApiRequest() {
        return Constant.POS2_GET_LIST_NUMBER_ACTIVE;
    }

    @Override
    protected String buildUrlRequest(String originUrl) {
        // A HashMap gives no fixed order, so token and serviceType may appear in either order in
        // the raw data.
        HashMap<String, String> params = new HashMap<>();
        params.put("token", Session.token);
        // The value "1" selects the prepaid lines.
        params.put("serviceType", "1");
        // originUrl is used as the operation name: a leading pos2_ is dropped to name the raw data
        // element.
        return ApiRequestUtils.getInstance().buildUrlRequestWithParam(originUrl, params);
    }
}
