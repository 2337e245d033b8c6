/*
 * Screen listing kits in stock from the POS2_GET_LIST_KIT_IN_STOCK request on top of
 * AbstractApiActivity. It sets the inherited adapter, reuses the handset layout, parses the XML
 * reply into a ListKit and hands its kits to the parent through getlistItem. No extra URL
 * parameters are added here, unlike the screens that override buildUrlRequest.
 */
package com.seltevo.bss.viettelpos.v2.mainscreen.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.commons.Constant;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.adapter.KitAdapter;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.objects.BaseHandler;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.objects.Kit;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.objects.ListKit;

import java.util.ArrayList;
import java.util.List;

public class KitActivity extends AbstractApiActivity<Kit> {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before super.onCreate so the inherited adapter already exists while the parent's
        // onCreate runs.
        adapter = new KitAdapter(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected List<Kit> getlistItem() {
        // Stays an empty list when listHandler is null or not a ListKit.
        List<Kit> kits = new ArrayList<>();
        if (listHandler instanceof ListKit) {
            kits = ((ListKit) listHandler).getListKit();
        }
        return kits;
    }

    @Override
    int getLayoutId() {
        // Shares the handset screen's layout.
        return R.layout.activity_handset_layout;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected String getTitleScreen() {
        return getString(R.string.text_kit);
    }


    @Override
    protected BaseHandler parseResponse(String response) {
        try {
            // On a parse error the stack trace is printed and null is returned, which leaves
            // getlistItem with an empty list.
            return (ListKit) CommonActivity.parseXMLHandler(new ListKit(), response);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String getApiRequest() {
        return Constant.POS2_GET_LIST_KIT_IN_STOCK;
    }

}
