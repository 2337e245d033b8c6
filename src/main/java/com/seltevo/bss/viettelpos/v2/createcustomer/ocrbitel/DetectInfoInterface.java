/*
 * A Retrofit declaration of a single multipart POST, resolved against the base URL of the Retrofit
 * instance that creates it. The document part carries its own name and content; only the token
 * part is named here.
 */
package com.seltevo.bss.viettelpos.v2.createcustomer.ocrbitel;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * The OCR service: reads the fields of an identity document from its photo (part "document");
 * part "token" is the kind of document ("P" passport, "C" CE, "PTP").
 */
public interface DetectInfoInterface {
    @Multipart
    @POST("ocr/detectInfo")
    Call<CustomerResponse> detectInfo(@Part MultipartBody.Part document, @Part("token") RequestBody token);
}
