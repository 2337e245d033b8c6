/*
 * Screen listing active numbers from the POS2_GET_LIST_NUMBER_ACTIVE request on top of
 * AbstractApiActivity. It sets the inherited adapter, names the layout, title and request, adds
 * token and serviceType query parameters to the URL, and parses the XML reply into a
 * ListNumberActive. getlistItem then reads the list out of the inherited listHandler for the
 * adapter.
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

public class DetailPosActivity extends AbstractApiActivity<NumberActive> {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Assigned ahead of super.onCreate so the inherited adapter field is already set when the
        // parent's onCreate runs.
        adapter = new NumberActiveAdapter(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected List<NumberActive> getlistItem() {
        // Falls back to an empty list when listHandler is null or of another type, for example
        // after parseResponse returned null.
        List<NumberActive> lastSellDates = new ArrayList<>();
        if (listHandler instanceof ListNumberActive) {
            lastSellDates = ((ListNumberActive) listHandler).getList();
        }
        return lastSellDates;
    }

    @Override
    int getLayoutId() {
        return R.layout.activity_detail_pos_layout;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected BaseHandler parseResponse(String response) {
        try {
            // A parse failure is logged and null is returned, which getlistItem turns into an
            // empty list.
            return (ListNumberActive) CommonActivity.parseXMLHandler(new ListNumberActive(), response);
        } catch (Exception e) {
            Timber.e(e);
            return null;
        }
    }

    @Override
    protected String getTitleScreen() {
        return getString(R.string.text_detail_pos);
    }

    @Override
    public String getApiRequest() {
        return Constant.POS2_GET_LIST_NUMBER_ACTIVE;
    }

    @Override
    protected String buildUrlRequest(String originUrl) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", Session.token);
        // Every request carries the current session token and the fixed serviceType value shown
        // here.
        params.put("serviceType", "2");
        return ApiRequestUtils.getInstance().buildUrlRequestWithParam(originUrl, params);
    }

}
