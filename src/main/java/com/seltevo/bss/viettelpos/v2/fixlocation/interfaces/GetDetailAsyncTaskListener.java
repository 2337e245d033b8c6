/*
 * Receives a detail task's outcome: the requested id (a shop's or a sale plan's) with its
 * locations, or a message to show.
 */
package com.seltevo.bss.viettelpos.v2.fixlocation.interfaces;

import com.seltevo.bss.viettelpos.v2.fixlocation.model.SubFixLocation;

import java.util.ArrayList;

public interface GetDetailAsyncTaskListener {
    void onGetDetailSuccessful(long shopId, ArrayList<SubFixLocation> list);

    void onGetDetailFail(String message);
}
