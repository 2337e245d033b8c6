/*
 * Receives a list task's outcome: the shops or sale plans with their traceCode, or an error code
 * and a message.
 */
package com.seltevo.bss.viettelpos.v2.fixlocation.interfaces;

import com.seltevo.bss.viettelpos.v2.fixlocation.model.FixLocation;

import java.util.ArrayList;

public interface GetListAsyncTaskListener {
    void onGetListSuccessful(ArrayList<FixLocation> list, String traceCode);

    void onGetListFail(String errorCode, String message);
}
