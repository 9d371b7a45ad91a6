/*
 * Declares the Retrofit calls to the server. Each returns a Call of raw ResponseBody that the
 * caller enqueues and parses itself, as VideoParsingActivity does with Gson. Most are form-encoded
 * POSTs; vipPrice is a GET whose map becomes query parameters, and uploadImage sends a single
 * multipart part.
 */
package com.dalteren.watermarkremoval.networkconfig;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;

/**
 * The server's calls. Every answer is JSON with code, msg and data, but alipay, whose body is the
 * order string itself.
 */
public interface DailyService {

    @FormUrlEncoded
    @POST("api/sendSms")
    Call<ResponseBody> sendSms(@Field("phone") String phone);

    @FormUrlEncoded
    @POST("api/register")
    Call<ResponseBody> register(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("api/login")
    Call<ResponseBody> login(@FieldMap Map<String, String> map);

    /**
     * The token goes as its own form field, alongside whatever entries the map adds; delUser sends
     * the same way.
     */
    @FormUrlEncoded
    @POST("api/getUserInfo")
    Call<ResponseBody> getUserInfo(@Field("token") String token, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("api/delUser")
    Call<ResponseBody> delUser(@Field("token") String token, @FieldMap Map<String, String> map);

    /**
     * Each map entry is appended as a query parameter; an empty map sends none.
     */
    @GET("api/vipPrice")
    Call<ResponseBody> vipPrice(@QueryMap Map<String, String> map);

    @FormUrlEncoded
    @POST("api/createOrder")
    Call<ResponseBody> createOrder(@Field("token") String token, @Field("vip_id") String vipId);

    @FormUrlEncoded
    @POST("api/alipay")
    Call<ResponseBody> alipay(@Field("order_no") String orderNo);

    /**
     * The part carries its own form name and file name, which the caller sets when building it.
     */
    @Multipart
    @POST("api/uploadImage")
    Call<ResponseBody> uploadImage(@Part MultipartBody.Part image);

    @FormUrlEncoded
    @POST("api/image_watermark_removal")
    Call<ResponseBody> image_watermark_removal(@FieldMap Map<String, String> map);

    /**
     * The link is form-encoded, so characters such as & or = inside it are escaped and reach the
     * server intact.
     */
    @FormUrlEncoded
    @POST("api/videoParsing")
    Call<ResponseBody> videoParsing(@Field("url") String url);
}
