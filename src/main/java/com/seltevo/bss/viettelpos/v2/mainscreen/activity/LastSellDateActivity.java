/*
 * Screen listing last sale dates from the POS2_TOTAL_ACTIVE_ON_ACCOUNT request on top of
 * AbstractApiActivity. It parses the XML reply into a ListLastSellDate, gives that list to the
 * inherited adapter, and opens a detail screen when a row is tapped. The service type of the
 * tapped row picks the detail screen: prepaid rows open DetailPreActivity and postpaid rows open
 * DetailPosActivity.
 */
package com.seltevo.bss.viettelpos.v2.mainscreen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.commons.Constant;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.adapter.AbstractRecycleViewAdapter;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.adapter.LastSellDateAdapter;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.objects.BaseHandler;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.objects.LastSellDate;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.objects.ListLastSellDate;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class LastSellDateActivity extends AbstractApiActivity<LastSellDate> {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        adapter = new LastSellDateAdapter(this);
        // The click listener is attached before super.onCreate so it is already in place when the
        // parent sets up the list.
        adapter.setOnActionClick(new AbstractRecycleViewAdapter.OnRecycleViewClick<LastSellDate>() {
            @Override
            public void onItemClick(LastSellDate lastSellDate) {
                if (lastSellDate != null) {
                    // Matching ignores case, so "PREPAID" and "prepaid" both open the prepaid
                    // detail; any other service type opens nothing.
                    if (lastSellDate.getServiceType().equalsIgnoreCase("Prepaid")) {
                        startActivity(new Intent(LastSellDateActivity.this, DetailPreActivity.class));
                    } else if (lastSellDate.getServiceType().equalsIgnoreCase("Postpaid")) {
                        startActivity(new Intent(LastSellDateActivity.this, DetailPosActivity.class));
                    }
                }
            }
        });
        super.onCreate(savedInstanceState);
    }

    @Override
    protected List<LastSellDate> getlistItem() {
        List<LastSellDate> lastSellDates = new ArrayList<>();
        // Returns an empty list when listHandler is null or of another type, such as after a
        // failed parse.
        if (listHandler instanceof ListLastSellDate) {
            lastSellDates = ((ListLastSellDate) listHandler).getListLastSellDate();
        }
        return lastSellDates;
    }

    @Override
    int getLayoutId() {
        return R.layout.activity_last_sell_date_layout;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected BaseHandler parseResponse(String response) {
        try {
            // A parse failure is logged and yields null instead of an exception.
            return (ListLastSellDate) CommonActivity.parseXMLHandler(new ListLastSellDate(), response);
        } catch (Exception e) {
            Timber.e(e);
            return null;
        }
    }

    @Override
    protected String getTitleScreen() {
        return getString(R.string.text_last_sell_dates);
    }


    @Override
    public String getApiRequest() {
        // The list comes from the POS2_TOTAL_ACTIVE_ON_ACCOUNT request, used here with the
        // parent's default URL.
        return Constant.POS2_TOTAL_ACTIVE_ON_ACCOUNT;
    }

}
