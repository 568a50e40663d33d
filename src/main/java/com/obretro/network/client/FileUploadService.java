/*
 * Retrofit service that posts one multipart part to a caller-given URL, either as a raw body or as
 * a prebuilt MultipartBody.Part.
 */
package com.obretro.network.client;

import okhttp3.RequestBody;
import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;

public interface FileUploadService {

    @Multipart
    @POST()
    Call<String> upload(@Url String url, @Part("filedata\"; filename=\"image.png\" ") RequestBody file);

    @Multipart
    @POST()
    Call<String> upload(@Url String url, @Part MultipartBody.Part body);
}
