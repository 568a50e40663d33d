package com.obretro.network.client;

import b.ae;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface DownloadService {

    @GET()
    @Streaming
    Call<ae> downloadFile(@Url String fileUrl);
}
