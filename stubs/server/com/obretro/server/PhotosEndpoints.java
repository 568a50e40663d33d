package com.obretro.server;

import com.google.gson.JsonObject;

import java.util.UUID;

/**
 * The QR code page's request (QrCodeActivity opened from the "me" tab): a temporary code for the
 * session's user, kept in the table tempqrcodes {uid, code}, answered with the address of its page,
 * which this server serves too.
 */
public class PhotosEndpoints implements Endpoints {

    @Override
    public void register(StandInServer server) {
        server.api("/api/redbobo/GetTempQrCode", r -> {
            JsonObject u = r.user();
            if (u == null) {
                return Reply.fail(-1000, "not logged in");
            }
            JsonObject code = new JsonObject();
            code.addProperty("uid", u.get("id").getAsString());
            code.addProperty("code", UUID.randomUUID().toString().replace("-", ""));
            r.store().table("tempqrcodes").add(code);
            JsonObject info = new JsonObject();
            info.addProperty("url", server.address() + "redbobo/tempqrcode?code=" + code.get("code").getAsString());
            return Reply.ok(info);
        });
        server.raw("/redbobo/tempqrcode", r -> {
            JsonObject code = r.store().find("tempqrcodes", "code", r.param("code"));
            return code == null ? "<html><body>expired</body></html>"
                    : "<html><body><p>" + code.get("uid").getAsString() + "</p></body></html>";
        });
    }
}
