package com.obretro.core.api;

import com.google.gson.Gson;
import com.obretro.network.ApiClient;
import com.obretro.utility.ApiCallbacks.ApiResult;
import com.obretro.utility.ApiCallbacks.ResultCallback;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;

/**
 * Hands a reply on to a ResultCallback as an ApiResult: its status and message, and its "info"
 * read as the given type (a String stays text, a number with Integer.class an Integer). A
 * request that got no reply is handed on as status 0 with no data.
 */
public class ResultRelay extends ApiClient.ApiCallback {

    public static final Gson gson = new Gson();

    private final ResultCallback callback;
    private final Type type;

    public ResultRelay(ResultCallback callback, Type type) {
        this.callback = callback;
        this.type = type;
    }

    /** The result's data, made from the reply. */
    protected Object data(JSONObject reply) throws Exception {
        return read(reply.opt(ApiClient.KEY_DATA), type);
    }

    /** info.list read as the list type. */
    public static Object list(JSONObject reply, Type type) {
        JSONObject info = reply.optJSONObject(ApiClient.KEY_DATA);
        return info == null ? null : read(info.optJSONArray(ApiClient.KEY_LIST), type);
    }

    /** A relay whose data is info.list read as the list type. */
    public static ResultRelay ofList(ResultCallback callback, final Type type) {
        return new ResultRelay(callback, type) {
            @Override
            protected Object data(JSONObject reply) {
                return list(reply, type);
            }
        };
    }

    /** A parameter value, URL-encoded so that '&' and '=' in it stay in it. */
    public static String enc(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    public static Object read(Object json, Type type) {
        if (json == null || json == JSONObject.NULL || type == null) {
            return null;
        }
        if (type == String.class) {
            return json.toString();
        }
        return gson.fromJson(json.toString(), type);
    }

    @Override
    public void onResponse(JSONObject reply, int code, String msg) throws Exception {
        Object data = null;
        try {
            data = data(reply);
        } catch (Exception e) {
            e.printStackTrace();
        }
        callback.onResult(new ApiResult(code, msg, data));
    }

    @Override
    public void onFailure() {
        try {
            callback.onResult(new ApiResult(0, null, null));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
