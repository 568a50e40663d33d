package com.obretro.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** The envelope every /api/ call answers with: {"status", "msg", "info"}. */
public class Reply {

    private static final Gson GSON = new Gson();

    public final int status;
    public final String msg;
    public final JsonElement info;

    public Reply(int status, String msg, JsonElement info) {
        this.status = status;
        this.msg = msg;
        this.info = info;
    }

    public static Reply ok() {
        return new Reply(1, "ok", null);
    }

    /** Status 1 with info: a JsonElement, or any object (turned into JSON by Gson). */
    public static Reply ok(Object info) {
        return new Reply(1, "ok", info instanceof JsonElement ? (JsonElement) info : GSON.toJsonTree(info));
    }

    /** Status 1 with info {"list": [...]}, the shape most lists take. */
    public static Reply list(JsonArray list) {
        JsonObject info = new JsonObject();
        info.add("list", list);
        return ok(info);
    }

    public static Reply fail(int status, String msg) {
        return new Reply(status, msg, null);
    }

    public String toJson() {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("msg", msg);
        if (info != null) {
            o.add("info", info);
        }
        return o.toString();
    }
}
