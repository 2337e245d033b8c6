/*
 * The callback pair for MotokarAsyntask: each finished task calls exactly one of these on the main
 * thread, unless its listener was set to null.
 */
package com.seltevo.bss.viettelpos.v2.motokar.listener;

import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.response.ResponseCommon;
import com.seltevo.bss.viettelpos.v2.ws_v3.ViettelException;

/**
 * Hears how the registration of a Motokar client (MotokarAsyntask) ended.
 */
public interface MotokarListener {
    void onSuccess(ResponseCommon response);

    void onFailure(ViettelException ex);
}
