package com.obretro.server;

import com.google.gson.JsonObject;

/**
 * The web pages' requests: the shop's sign-in (/api/config/youzanLogin) that BoWebView asks for
 * when a shop page wants a signed-in user. The shop's token is made here for the caller's session;
 * the shop itself is the Youzan stand-in.
 */
public class SettingsEndpoints implements Endpoints {

    @Override
    public void register(StandInServer server) {
        server.api("/api/config/youzanLogin", r -> {
            JsonObject u = r.user();
            if (u == null) {
                return Reply.fail(-1000, "not logged in");
            }
            JsonObject data = new JsonObject();
            data.addProperty("access_token", "shop-" + u.get("id").getAsString());
            data.addProperty("cookie_key", "open_cookie");
            data.addProperty("cookie_value", u.get("id").getAsString());
            JsonObject info = new JsonObject();
            info.add("data", data);
            return Reply.ok(info);
        });
    }
}
