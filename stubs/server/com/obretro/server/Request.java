package com.obretro.server;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/** One request as the stand-in server read it: path normalised, params decoded. */
public class Request {

    public final String method;
    /** Repeated slashes collapsed, no trailing slash, lower case. */
    public final String path;
    /** Every param: query, form fields, JSON body members, and the unwrapped "action" text. */
    public final Map<String, String> params = new LinkedHashMap<>();
    /** The unwrapped "action" text's values as sent, before URL-decoding. */
    public final Map<String, String> rawParams = new LinkedHashMap<>();
    /** Multipart file parts: part name to the stored file's path. */
    public final Map<String, String> files = new LinkedHashMap<>();
    /** The form field "action" as posted (the command of the .ashx transports). */
    public String action;
    /** True when the params came AES-wrapped; the reply is wrapped the same way. */
    public boolean wrapped;

    private final StandInServer server;

    Request(StandInServer server, String method, String path) {
        this.server = server;
        this.method = method;
        this.path = path;
    }

    public String param(String name) {
        return params.get(name);
    }

    public int intParam(String name, int otherwise) {
        try {
            return Integer.parseInt(params.get(name).trim());
        } catch (Exception e) {
            return otherwise;
        }
    }

    /** The stored path of an uploaded file part. */
    public String file(String part) {
        return files.get(part);
    }

    public Store store() {
        return server.store();
    }

    /** The user whose session was sent as "uid" (a base64 session keeps its "+" as sent). */
    public JsonObject user() {
        JsonObject u = server.store().session(rawParams.get("uid"));
        return u != null ? u : server.store().session(params.get("uid"));
    }

    @Override
    public String toString() {
        return method + " " + path + " " + params;
    }
}
