package com.example.app.ui.home.app;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * Retrofit interface of the older Restaurant copy: the product list and the order post, whose
 * JSON text goes in the form field "data".
 */
public interface ApiService {
    /**
     * A GET with no parameters, so no "data" field is sent for the product list, unlike the post
     * below.
     */
    @GET("app_api/get_products/")
    Call<ResponseBody> getProducts();

    @FormUrlEncoded
    @POST("app_api/pending_sale/")
    Call<Void> postRecord(@Field("data") String record);
}
