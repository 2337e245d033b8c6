/*
 * Reports only success, through a single callback that receives the whole list; the interface has
 * no failure callback.
 */
package com.seltevo.bss.viettelpos.v2.portabilitynew.presenter;

import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getAppParam.object.AppParam;

import java.util.List;

/**
 * The screen AppParamPresenter hands the app's parameters to.
 */
public interface AppParamView {
    void onGetAppParamSuccess(List<AppParam> data);
}
