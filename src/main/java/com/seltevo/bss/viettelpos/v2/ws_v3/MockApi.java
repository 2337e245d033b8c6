/*
 * Declares gateway operations as Retrofit calls; Retrofit builds the implementation, as
 * ServiceHelper.createService does for any interface passed to it. Every method posts an
 * AbstractInputEnvelope as the XML request body to the same /BCCSGatewayWS path, and only the
 * query string names the operation. Each returns a ResponseEnevelope, the type ViettelAPICallback
 * casts bodies to. Nothing is sent until the returned Call is executed or enqueued.
 */
package com.seltevo.bss.viettelpos.v2.ws_v3;

import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.request.AbstractInputEnvelope;
import com.seltevo.bss.viettelpos.v2.ws_v3.model.base.response.ResponseEnevelope;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

interface MockApi {
    /**
     * The Content-Type given here overrides the media type the XML converter would put on the
     * body; "charset" goes out as a header of its own, not as a parameter of Content-Type.
     */
    @Headers({"Content-Type: text/xml", "charset: utf-8"})
    @POST("/BCCSGatewayWS?login")
    Call<ResponseEnevelope> login(@Body AbstractInputEnvelope inputRequest);

    /**
     * The leading "/" makes each path resolve from the root of the base URL's host, dropping any
     * path the base URL carries; "?searchOrderToAssign" is a query with no value.
     */
    @Headers({"Content-Type: text/xml", "charset: utf-8"})
    @POST("/BCCSGatewayWS?searchOrderToAssign")
    Call<ResponseEnevelope> searchOrderToAssign(@Body AbstractInputEnvelope inputRequest);

    @Headers({"Content-Type: text/xml", "charset: utf-8"})
    @POST("/BCCSGatewayWS?getTotalCommissionPerItem")
    Call<ResponseEnevelope> getTotalCommissionPerItem(@Body AbstractInputEnvelope inputEnvelope);

    @Headers({"Content-Type: text/xml", "charset: utf-8"})
    @POST("/BCCSGatewayWS?updateOrderAfterConsulta")
    Call<ResponseEnevelope> updateOrderAfterConsulta(@Body AbstractInputEnvelope inputEnvelope);

    @Headers({"Content-Type: text/xml", "charset: utf-8"})
    @POST("/BCCSGatewayWS?getPromotionCodeByDni")
    Call<ResponseEnevelope> getPromotionCodeByDni(@Body AbstractInputEnvelope inputEnvelope);

    @Headers({"Content-Type: text/xml", "charset: utf-8"})
    @POST("/BCCSGatewayWS?validatePortingRequest")
    Call<ResponseEnevelope> validatePortingRequest(@Body AbstractInputEnvelope inputEnvelope);

    @Headers({"Content-Type: text/xml", "charset: utf-8"})
    @POST("/BCCSGatewayWS?getListStaffAndStatusTelesale")
    Call<ResponseEnevelope> getListStaffAndStatusTelesale(@Body AbstractInputEnvelope inputEnvelope);

    @Headers({"Content-Type: text/xml", "charset: utf-8"})
    @POST("/BCCSGatewayWS?validateRenic")
    Call<ResponseEnevelope> validateRenic(@Body AbstractInputEnvelope inputEnvelope);

    @Headers({"Content-Type: text/xml", "charset: utf-8"})
    @POST("/BCCSGatewayWS?getCommissionByMonthAndChannel")
    Call<ResponseEnevelope> getCommissionByMonthAndChannel(@Body AbstractInputEnvelope inputEnvelope);

    @Headers({"Content-Type: text/xml", "charset: utf-8"})
    @POST("/BCCSGatewayWS?getCommissionTotal6Month")
    Call<ResponseEnevelope> getCommissionTotal6Month(@Body AbstractInputEnvelope requestEnevelope);

    /**
     * The Java name differs from the operation: this sends getCustInformation, because only the
     * query string picks the operation and renaming the method does not change the request.
     */
    @Headers({"Content-Type: text/xml", "charset: utf-8"})
    @POST("/BCCSGatewayWS?getCustInformation")
    Call<ResponseEnevelope> custInformation(@Body AbstractInputEnvelope inputEnvelope);

    @Headers({"Content-Type: text/xml", "charset: utf-8"})
    @POST("/BCCSGatewayWS?searchOrder")
    Call<ResponseEnevelope> searchOrder(@Body AbstractInputEnvelope inputEnvelope);

    @Headers({"Content-Type: text/xml", "charset: utf-8"})
    @POST("/BCCSGatewayWS?viewInformationWithComm")
    Call<ResponseEnevelope> viewInformationWithComm(@Body AbstractInputEnvelope inputEnvelope);

    @Headers({"Content-Type: text/xml", "charset: utf-8"})
    @POST("/BCCSGatewayWS?checkInventoryStock")
    Call<ResponseEnevelope> checkInventoryStock(@Body AbstractInputEnvelope inputEnvelope);

    /**
     * Sends validateCheckInOutInput, even though the method is named validateCheckInOut.
     */
    @Headers({"Content-Type: text/xml", "charset: utf-8"})
    @POST("/BCCSGatewayWS?validateCheckInOutInput")
    Call<ResponseEnevelope> validateCheckInOut(@Body AbstractInputEnvelope inputEnvelope);

    @Headers({"Content-Type: text/xml", "charset: utf-8"})
    @POST("/BCCSGatewayWS?assignToStaff")
    Call<ResponseEnevelope> assignToStaff(@Body AbstractInputEnvelope inputEnvelope);

    @Headers({"Content-Type: text/xml", "charset: utf-8"})
    @POST("/BCCSGatewayWS?validateFingerprint")
    Call<ResponseEnevelope> validateFingerprint(@Body AbstractInputEnvelope inputEnvelope);

    @Headers({"Content-Type: text/xml", "charset: utf-8"})
    @POST("/BCCSGatewayWS?checkSerrialInventory")
    Call<ResponseEnevelope> checkSerrialInventory(@Body AbstractInputEnvelope inputEnvelope);

    @Headers({"Content-Type: text/xml", "charset: utf-8"})
    @POST("/BCCSGatewayWS?createInventory")
    Call<ResponseEnevelope> createInventory(@Body AbstractInputEnvelope inputEnvelope);

    @Headers({"Content-Type: text/xml", "charset: utf-8"})
    @POST("/BCCSGatewayWS?getDataForInventory")
    Call<ResponseEnevelope> getDataForInventory(@Body AbstractInputEnvelope inputEnvelope);

    @Headers({"Content-Type: text/xml", "charset: utf-8"})
    @POST("/BCCSGatewayWS?checkStatusOfUser")
    Call<ResponseEnevelope> checkStatusOfUser(@Body AbstractInputEnvelope inputEnvelope);

    @Headers({"Content-Type: text/xml", "charset: utf-8"})
    @POST("/BCCSGatewayWS?saveCheckInOutStaff")
    Call<ResponseEnevelope> saveCheckInOutStaff(@Body AbstractInputEnvelope inputEnvelope);

    @Headers({"Content-Type: text/xml", "charset: utf-8"})
    @POST("/BCCSGatewayWS?fingerprintStorage")
    Call<ResponseEnevelope> fingerprintStorage(@Body AbstractInputEnvelope inputEnvelope);

    @Headers({"Content-Type: text/xml", "charset: utf-8"})
    @POST("/BCCSGatewayWS?createConsultantRequest")
    Call<ResponseEnevelope> createConsultantRequest(@Body AbstractInputEnvelope inputEnvelope);

    /**
     * Each returned Call can run once; a second execution needs clone().
     */
    @Headers({"Content-Type: text/xml", "charset: utf-8"})
    @POST("/BCCSGatewayWS?validateCouponPromotion")
    Call<ResponseEnevelope> validateCouponPromotion(@Body AbstractInputEnvelope inputEnvelope);
}
