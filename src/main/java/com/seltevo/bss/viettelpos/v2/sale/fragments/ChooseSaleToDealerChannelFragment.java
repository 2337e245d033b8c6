/*
 * Lists the shops below the user's shop and returns the tapped one to the fragment that opened
 * this screen. load turns each lstShop item map into a Shop. A tap passes the shop straight to the
 * target fragment's onActivityResult with RESULT_OK and then pops this screen.
 */
package com.seltevo.bss.viettelpos.v2.sale.fragments;

import android.app.Activity;
import android.content.Intent;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.sale.object.Shop;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The dealers (shops below the user's, pos2_getListChildShop) a sale to a dealer can go to; the one
 * chosen goes back to the target fragment in extra "shop".
 */
public class ChooseSaleToDealerChannelFragment extends SaleListFragment<Shop> {

    @Override
    protected int title() {
        return R.string.sale_choose_dealer;
    }

    @Override
    protected List<Shop> load() throws Exception {
        List<Map<String, String>> items = items(call("pos2_getListChildShop",
                "<ws:getListChildShop><shopInput>" + token() + "</shopInput></ws:getListChildShop>"), "lstShop");
        List<Shop> shops = new ArrayList<>();
        for (Map<String, String> item : items) {
            Shop shop = new Shop();
            // shopId must be numeric. A missing or non-numeric value makes Long.valueOf throw, and
            // the whole load then ends in the error dialog.
            shop.setShopId(Long.valueOf(item.get("shopId")));
            shop.setShopCode(item.get("shopCode"));
            shop.setName(item.get("name"));
            // channelTypeId is optional: an absent or empty value gives null instead of a parse
            // failure.
            shop.setChannelTypeId(item.get("channelTypeId") == null || item.get("channelTypeId").isEmpty()
                    ? null : Long.valueOf(item.get("channelTypeId")));
            shops.add(shop);
        }
        return shops;
    }

    @Override
    protected String line(Shop shop) {
        return shop.getShopCode() + " - " + shop.getName();
    }

    @Override
    protected void onRowClick(Shop shop) {
        Intent data = new Intent();
        data.putExtra("shop", shop);
        // The result is delivered by a direct call on the target, so the opener must set itself as
        // target fragment before this screen is shown.
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
        getActivity().onBackPressed();
    }
}
