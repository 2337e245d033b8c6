package com.seltevo.bss.viettelpos.v2.ws_v3;

import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.request.AbstractInputEnvelope;
import com.seltevo.bss.viettelpos.v2.ws_v3.model.base.response.ResponseEnevelope;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * The gateway operation that WSHelper sends every request through; the wscode in the envelope
 * names the operation.
 */
interface AnswerApi {
    @Headers({"Content-Type: text/xml", "charset: utf-8"})
    @POST("/BCCSGatewayWS")
    Call<ResponseEnevelope> requestStateInfo(@Body AbstractInputEnvelope inputEnvelope);
}
