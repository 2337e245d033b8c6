/*
 * Uploads an ID-document image and a token as a multipart request to a back-office scan service,
 * then turns the JSON `result` string in the reply into a `CustomerInfo`. Every outcome goes to
 * the `DetectInfoManagerListener`, and no path checks it for null, so
 * `setDetectInfoManagerListener` must be called before `detectImageInfo`. Oversized files are
 * shrunk before upload. Retrofit callbacks are posted to the main looper, so listener methods run
 * on the UI thread.
 */
package com.seltevo.bss.viettelpos.v2.createcustomer.ocrbitel;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.BCCS.BCCSGateway;
import com.seltevo.bss.viettelpos.v2.commons.StringUtils;
import com.seltevo.bss.viettelpos.v2.createcustomer.model.CustomerInfo;
import com.seltevo.bss.viettelpos.v2.warranty.helpers.BitmapHelper;
import com.google.gson.Gson;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class DetectInfoManager {
    /**
     * 4 × 1024 × 1024 = 4,194,304 bytes; anything larger is resized before upload.
     */
    public static final long MAX_FILE_SIZE = 4 * 1024 * 1024;
    private Context context;
    private DetectInfoManagerListener detectInfoManagerListener;
    private Gson gson;

    public DetectInfoManager(Context context) {
        gson = new Gson();
        this.context = context;
    }

    /**
     * A null file fails at once with the generic parse-error message, and no request is made.
     */
    public void detectImageInfo(String token, File file){
        if(file == null){
            detectCustomerInfoFail();
            return;
        }

        // For example, a 5,000,000-byte photo exceeds 4,194,304, so it is replaced by the file
        // `BitmapHelper` returns for 960×720, and that file's name is used for the upload part.
        if(file.length() > MAX_FILE_SIZE){
            file = BitmapHelper.resizeImageFile(context, file, 960, 720);
        }

        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        // The token travels as its own request part, declared as JSON text rather than as a form
        // field.
        RequestBody tokenRequestBody = RequestBody.create(mediaType, token);

        MediaType fileMediaType = MediaType.parse("image/*");
        RequestBody fileRequestBody = RequestBody.create(fileMediaType,
                file);
        // The image goes in the multipart field named "document".
        MultipartBody.Part fileBody =
                MultipartBody.Part.createFormData("document", file.getName(), fileRequestBody);

        // A new Retrofit instance and OkHttp client are built on every call, with nothing cached
        // between detections.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BCCSGateway.backOfficeUrl("https://document-scan.example/"))
                .addConverterFactory(GsonConverterFactory.create())
                .client(getOkHttpClient())
                // Answers reach the callbacks on the main thread, as Retrofit does by itself on a
                // device; on the JVM (Robolectric) it would call them on OkHttp's thread.
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();

        DetectInfoInterface detectInfoInterface =
                retrofit.create(DetectInfoInterface.class);

        Call<CustomerResponse> call =
                detectInfoInterface.detectInfo(fileBody, tokenRequestBody);
        call.enqueue(new Callback<CustomerResponse>() {
            @Override
            public void onResponse(@NotNull Call<CustomerResponse> call,
                                   @NotNull Response<CustomerResponse> response) {
                // Retrofit gives a null body for non-2xx HTTP replies, so those end in the generic
                // failure.
                CustomerResponse customerResponse = response.body();
                if(customerResponse == null){
                    detectCustomerInfoFail();
                    return;
                }
                // A successful reply still fails unless `result` is a valid string that Gson can
                // turn into a non-null `CustomerInfo`.
                if (customerResponse.isSuccessful()) {
                    String result = customerResponse.getResult();
                    if(StringUtils.validString(result)){
                        CustomerInfo customerInfo = getCustomerInfo(result);
                        if(customerInfo != null){
                            detectInfoManagerListener.detectImageSuccessful(customerInfo,
                                    gson.toJson(customerResponse));
                        } else{
                            detectCustomerInfoFail();
                        }
                    } else{
                        detectCustomerInfoFail();
                    }
                } else{
                    // Only the first server error message is passed on; a null or empty array
                    // falls back to the generic message.
                    if(customerResponse.getErrorMessage() != null && customerResponse.getErrorMessage().length != 0){
                        detectInfoManagerListener.detectImageFail(customerResponse.getErrorMessage()[0]);
                    } else{
                        detectCustomerInfoFail();
                    }
                }
            }

            @Override
            public void onFailure(@NotNull Call<CustomerResponse> call, @NotNull Throwable t) {
                // Network and I/O errors pass the throwable's message, which can be null.
                detectInfoManagerListener.detectImageFail(t.getMessage());
            }
        });
    }

    private static OkHttpClient getOkHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        OkHttpClient okHttpClient = builder.build();
        return okHttpClient;
    }

    /**
     * On a parse exception this reports the exception message itself and returns null, and the
     * caller then also sends the generic failure, so the listener gets two failure calls.
     */
    private CustomerInfo getCustomerInfo(String resultJson){
        CustomerInfo customerInfo;
        try{
            customerInfo = new Gson().fromJson(resultJson, CustomerInfo.class);
        }catch (Throwable throwable){
            detectInfoManagerListener.detectImageFail(throwable.getMessage());
            return null;
        }

        return customerInfo;
    }

    private void detectCustomerInfoFail(){
        detectInfoManagerListener.detectImageFail(context.getString(R.string.error_message_parse_info_customer));
    }

    /**
     * `fullResult` is the whole response object re-serialised with Gson, not only the `result`
     * string.
     */
    public interface DetectInfoManagerListener{
        void detectImageSuccessful(CustomerInfo customerInfo, String fullResult);
        void detectImageFail(String errorMessage);
    }

    public void setDetectInfoManagerListener(DetectInfoManagerListener detectInfoManagerListener) {
        this.detectInfoManagerListener = detectInfoManagerListener;
    }
}
