package com.obretro.network;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obretro.App;
import com.obretro.AppConfig;
import com.obretro.Cfgman;
import com.obretro.network.client.Client;
import com.obretro.network.client.FileUploadService;
import com.obretro.utility.AesUtility;

import org.json.JSONObject;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import rx.Observable;
import rx.functions.Func1;

/**
 * The newer screens' way to the server: each request posts its parameters, AES-wrapped, as the
 * form field "action" to AppConfig.baseUrl + path, and the reply is unwrapped into the JSON
 * envelope {"status", "msg", "info"}. Callbacks run on the main thread.
 */
public class ApiClient {

    /** The envelope's data and the list inside it. */
    public static final String KEY_DATA = "info";
    public static final String DATA_KEY = KEY_DATA;
    public static final String KEY_LIST = "list";
    public static final String LIST_KEY = KEY_LIST;

    private static ApiClient instance;

    final Retrofit retrofit;
    private final Client client;
    private final FileUploadService uploadService;
    private final Gson gson = new Gson();

    private ApiClient() {
        retrofit = new Retrofit.Builder()
                .baseUrl(AppConfig.baseUrl)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        client = retrofit.create(Client.class);
        uploadService = retrofit.create(FileUploadService.class);
    }

    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    public void request(String path, String params, ApiCallback callback) {
        request(false, path, params, callback);
    }

    /**
     * oldKey wraps the request in the older key layout (AesUtility.EncryptRequest), as the
     * /api/redbobo/ calls of the first screens did.
     */
    public void request(boolean oldKey, String path, String params, ApiCallback callback) {
        String action = oldKey ? AesUtility.EncryptRequest(params) : AesUtility.NewEncryptRequest(params);
        client.call(AppConfig.baseUrl + path, action).enqueue(new Reply(oldKey, callback));
    }

    public void post(String path, String params, ApiCallback callback) {
        request(false, path, params, callback);
    }

    /** A GET with the parameters as the query string; unwrapped, it is answered unwrapped. */
    public void get(String path, String params, ApiCallback callback) {
        String url = AppConfig.baseUrl + path + (TextUtils.isEmpty(params) ? "" : "?" + params);
        client.get(url).enqueue(new Reply(null, callback));
    }

    public <T> Observable<HttpResult<T>> request(String path, String params, final Class<T> type) {
        return client.rxCall(AppConfig.baseUrl + path, AesUtility.NewEncryptRequest(params))
                .map(new Func1<String, HttpResult<T>>() {
                    @Override
                    public HttpResult<T> call(String body) {
                        return gson.fromJson(unwrap(false, body),
                                TypeToken.getParameterized(HttpResult.class, type).getType());
                    }
                });
    }

    public <T> Observable<HttpResult<T>> post(String path, String params, Class<T> type) {
        return request(path, params, type);
    }

    /**
     * Uploads the file at path as the part "filedata" to the image server, and returns the path
     * the server stored it under, or null. It blocks, so callers run it off the main thread.
     * No caller asks for compression.
     */
    public String uploadImage(String path, boolean compress) {
        try {
            Response<String> response = upload(path).execute();
            return new JSONObject(response.body()).getString("url");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** As above, handing the server's reply {"url"} to the callback. */
    public void uploadImage(String path, boolean compress, final ApiCallback callback) {
        upload(path).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    callback.deliver(new JSONObject(response.body()));
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.fail();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                callback.fail();
            }
        });
    }

    private Call<String> upload(String path) {
        Cfgman.Instance(App.context);
        File file = new File(path);
        MultipartBody.Part part = MultipartBody.Part.createFormData("filedata", file.getName(),
                RequestBody.create(MediaType.parse("image/*"), file));
        return uploadService.upload(Cfgman.ServerAddrImgUpload + "/ajax/ajaxUpload/ajaxUpload.ashx", part);
    }

    /** The reply's JSON text: unwrapped in the key layout the request used (none when null). */
    private static String unwrap(Boolean oldKey, String body) {
        if (body == null || oldKey == null) {
            return body;
        }
        body = body.replace("\"", "");
        return oldKey ? AesUtility.DecryptResponse(body) : AesUtility.NewDecryptResponse(body);
    }

    private static class Reply implements Callback<String> {
        private final Boolean oldKey;
        private final ApiCallback callback;

        Reply(Boolean oldKey, ApiCallback callback) {
            this.oldKey = oldKey;
            this.callback = callback;
        }

        @Override
        public void onResponse(Call<String> call, Response<String> response) {
            JSONObject json;
            try {
                json = new JSONObject(unwrap(oldKey, response.body()));
            } catch (Exception e) {
                e.printStackTrace();
                callback.fail();
                return;
            }
            callback.deliver(json);
        }

        @Override
        public void onFailure(Call<String> call, Throwable t) {
            t.printStackTrace();
            callback.fail();
        }
    }

    /**
     * Screens override the methods they need: onResponse or onSuccess get every reply with its
     * status and message; onFailure or onError a request that got no readable reply; onComplete
     * or onFinish run after either.
     */
    public static abstract class ApiCallback {

        public void onResponse(JSONObject json, int code, String msg) throws Exception {
        }

        public void onSuccess(JSONObject json, int code, String msg) throws Exception {
        }

        public void onFailure() {
        }

        public void onError() {
        }

        public void onComplete() {
        }

        public void onFinish() {
        }

        void deliver(JSONObject json) {
            int code = json.optInt("status");
            String msg = json.optString("msg");
            try {
                onResponse(json, code, msg);
                onSuccess(json, code, msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
            onComplete();
            onFinish();
        }

        void fail() {
            onFailure();
            onError();
            onComplete();
            onFinish();
        }
    }
}
