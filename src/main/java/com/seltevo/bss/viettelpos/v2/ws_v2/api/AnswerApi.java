/*
 * Declares the single Retrofit call that posts a request envelope as XML and reads back the
 * gateway's answer envelope.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.api;

import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.request.AbstractInputEnvelope;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.response.ResponseEnevelope;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * The gateway operation every ws_v2 presenter sends its request through; the wscode of the Input
 * in the envelope names the operation.
 */
public interface AnswerApi {
    /**
     * The leading slash makes Retrofit resolve the path against the host of the base address,
     * dropping any path that address carries.
     */
    @Headers({"Content-Type: text/xml", "charset: utf-8"})
    @POST("/BCCSGatewayWS")
    Call<ResponseEnevelope> requestStateInfo(@Body AbstractInputEnvelope inputEnvelope);
}
