/*
 * Sends a check of porting-request conditions through the common async-task base. The constructor
 * turns the string id into a Long and keeps the other inputs, the two getters name the gateway and
 * web-service codes, and appendParams fills the given map from those fields.
 */
package com.seltevo.bss.viettelpos.v2.portabilitynew.asynctask;

import android.content.Context;
import android.text.TextUtils;

import com.seltevo.bss.viettelpos.v2.commons.asynctask.AsyncTaskCommon;

import java.util.Map;

public class CheckPortingRequestAsyncTask extends AsyncTaskCommon {
    private Long portingRequestId;
    private String idNo;
    private String serviceType;
    private String productCode;

    public CheckPortingRequestAsyncTask(Context context, String portingRequestId, String productCode, String idNo, String serviceType) {
        super(context);
        // An empty or null id becomes 0 rather than failing. Any other text must parse as a long,
        // so a non-numeric id makes the constructor throw NumberFormatException.
        if (TextUtils.isEmpty(portingRequestId)){
            this.portingRequestId = 0l;
        } else {
            this.portingRequestId = Long.parseLong(portingRequestId);
        }
        this.productCode = productCode;
        this.idNo = idNo;
        this.serviceType = serviceType;
    }

    @Override
    protected String getBccsGWCode() {
        return "pos2_checkPortingRequestCondition";
    }

    @Override
    protected String getWSCode() {
        return "checkPortingRequestCondition";
    }

    @Override
    protected void appendParams(Map<String, Object> params) {
        params.put("portingRequestId", portingRequestId);
        // The ID number is sent under the key dniOrRuc.
        params.put("dniOrRuc", idNo);
        params.put("serviceType", serviceType);
        params.put("productCode", productCode);
    }
}
