/*
 * Retrofit service whose calls each take a full target URL: a form-encoded POST sending an action
 * field, returned as a Call or an RxJava Observable, plus a plain GET.
 */
package com.obretro.network.client;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

import rx.Observable;

public interface Client {

    @POST
    @FormUrlEncoded
    Call<String> call(@Url String url, @Field("action") String action);

    @POST
    @FormUrlEncoded
    Observable<String> rxCall(@Url String url, @Field("action") String action);

    @GET
    Call<String> get(@Url String url);
}
