/*
 * Fetches the server's configuration and date through the shared ApiClient, using Cached so that a
 * successful reply's data is also written to preferences before the usual relay hands it on. A
 * media file's format block is fetched from the file server with OkHttp, and the result is posted
 * back on the main thread. System messages come in pages of 20. loadConfiguration,
 * fetchConfiguration and getConfiguration all just call loadConfig.
 */
package com.obretro.core.api;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.reflect.TypeToken;
import com.obretro.App;
import com.obretro.AppConfig;
import com.obretro.core.data.AvInfo;
import com.obretro.core.data.ConfigurationInfo;
import com.obretro.core.data.SystemMsgInfo;
import com.obretro.network.ApiClient;
import com.obretro.utility.ApiCallbacks.ApiResult;
import com.obretro.utility.ApiCallbacks.ResultCallback;
import com.obretro.utility.PrefsUtil;

import org.json.JSONObject;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The server's configuration (kept under "server_system_configuration" for the screens that
 * read it from there), the server's date, the length of a media file and the system messages.
 */
public class ConfigManager {

    private static ConfigManager instance;

    /**
     * Bound to the main looper so that getAvInfo's results, which arrive on an OkHttp thread,
     * reach the callback on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    /** Its data is the ConfigurationInfo. */
    public void loadConfig(ResultCallback callback) {
        // Cached stores the data text before super.data parses it into ConfigurationInfo, so the
        // preference is updated even if that parsing then throws.
        ApiClient.getInstance().post("/api/main/GetConfiguration", "", new Cached(callback, ConfigurationInfo.class,
                "server_system_configuration"));
    }

    public void loadConfiguration(ResultCallback callback) {
        loadConfig(callback);
    }

    public void fetchConfiguration(ResultCallback callback) {
        loadConfig(callback);
    }

    public void getConfiguration(ResultCallback callback) {
        loadConfig(callback);
    }

    /** The server's date, "yyyy-MM-dd", kept under "server_system_time". */
    public void loadExtraConfig(ResultCallback callback) {
        ApiClient.getInstance().post("/api/main/GetSystemTime", "", new Cached(callback, String.class,
                "server_system_time"));
    }

    /** The format block (AvInfo) of the media file at path on the file server. */
    public void getAvInfo(String path, final ResultCallback callback) {
        Request request = new Request.Builder().url(AppConfig.fileBaseUrl + path + "?avinfo").build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                // A network failure is reported as code 0 with no data, still through the
                // main-thread handler.
                deliver(callback, new ApiResult(0, null, null));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                AvInfo avInfo = null;
                try {
                    // Only the "format" object of the reply is parsed. A body that is not JSON, or
                    // one without "format", throws here and is caught, leaving avInfo null.
                    avInfo = ResultRelay.gson.fromJson(
                            new JSONObject(response.body().string()).getJSONObject("format").toString(), AvInfo.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Code 1 only when the format block was parsed, otherwise 0.
                deliver(callback, new ApiResult(avInfo == null ? 0 : 1, null, avInfo));
            }
        });
    }

    private void deliver(final ResultCallback callback, final ApiResult result) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // An exception from the callback is printed and swallowed, so it does not
                // propagate out of the main looper's run.
                try {
                    callback.onResult(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /** A page of the system messages (SystemMsgInfo). */
    public void requestSystemMessages(int pageIndex, ResultCallback callback) {
        ApiClient.getInstance().request(true, "/api/redbobo/getsystemmessage", "pageindex=" + pageIndex
                + "&pagesize=20", ResultRelay.ofList(callback, new TypeToken<List<SystemMsgInfo>>() {}.getType()));
    }

    /** Keeps the reply's info, as JSON text, under a preference key when the status is 1. */
    private static class Cached extends ResultRelay {
        private final String key;

        Cached(ResultCallback callback, Class<?> type, String key) {
            super(callback, type);
            this.key = key;
        }

        @Override
        protected Object data(JSONObject reply) throws Exception {
            // optInt gives 0 when "status" is missing, so nothing is stored unless the status is
            // exactly 1 and the data key is present.
            if (reply.optInt("status") == 1 && reply.has(ApiClient.KEY_DATA)) {
                PrefsUtil.put(App.context, key, reply.get(ApiClient.KEY_DATA).toString());
            }
            return super.data(reply);
        }
    }
}
