/*
 * Fetches one shop's locations by giving the shared detail task the shop web-service code and
 * request element name.
 */
package com.seltevo.bss.viettelpos.v2.fixlocation.asynctask;

import android.content.Context;

/** The locations of a shop (pos2_getDetailD2DShop). */
public class GetDetailD2DShopAsyncTask extends GetDetailLocationAsyncTask {
    public GetDetailD2DShopAsyncTask(Context context, long shopId) {
        super(context, "pos2_getDetailD2DShop", "getDetailD2DShop", shopId);
    }
}
