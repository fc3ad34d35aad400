package com.example.app;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Retrofit interface that Restaurant creates with base URL "https://" + server + "/". Each call
 * sends its JSON text as it stands, in the form field "data".
 */
public interface ApiService {
    /**
     * Same path as in the older copy, but here the request JSON goes in the body; that copy sends
     * a GET with no data.
     */
    @FormUrlEncoded
    @POST("app_api/get_products/")
    Call<ResponseBody> getProducts(@Field("data") String request);

    /**
     * Call<Void> discards any response body, so a caller can only learn whether the post
     * succeeded, not what the server answered.
     */
    @FormUrlEncoded
    @POST("app_api/pending_sale/")
    Call<Void> postRecord(@Field("data") String record);
}
