/*
 * Fetches one sale plan's locations by giving the shared detail task the sale-plan web-service
 * code and request element name.
 */
package com.seltevo.bss.viettelpos.v2.fixlocation.asynctask;

import android.content.Context;

/** The locations of a sale plan (pos2_getDetailSalePlan). */
public class GetDetailSalePlanAsyncTask extends GetDetailLocationAsyncTask {
    public GetDetailSalePlanAsyncTask(Context context, long salePlanId) {
        super(context, "pos2_getDetailSalePlan", "getDetailSalePlan", salePlanId);
    }
}
