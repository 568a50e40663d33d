package com.obretro.network.client;

import b.ac;
import b.x;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;

public interface FileUploadService {

    @Multipart
    @POST()
    Call<String> upload(@Url String url, @Part("filedata\"; filename=\"image.png\" ") ac file);

    @Multipart
    @POST()
    Call<String> upload(@Url String url, @Part x.b_2 body);
}
