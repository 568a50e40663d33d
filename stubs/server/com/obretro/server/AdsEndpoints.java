package com.obretro.server;

import com.google.gson.JsonObject;

/**
 * Ads and updates: the newest version of the device sent (/api/main/getversion), from the table
 * "versions" {device, number, name, description} (the seed's ads.json, or a test: the app cannot
 * create it), with the new version's file that AppUpdateService and updateService download
 * (GET /download/obretro.apk, 64 KB, so that the download reports its progress). The screen ad's
 * picture is the seed's ads_screen.png (served by StartEndpoints at /seed/ads_screen.png).
 */
public class AdsEndpoints implements Endpoints {

    static final byte[] APK = new byte[64 * 1024];

    static {
        for (int i = 0; i < APK.length; i++) {
            APK[i] = (byte) i;
        }
    }

    @Override
    public void register(StandInServer server) {
        server.raw("/download/obretro.apk", r -> APK);
        server.api("/api/main/getversion", r -> {
            JsonObject v = r.store().find("versions", "device", r.param("device"));
            if (v == null) {
                return Reply.fail(0, "no version");
            }
            JsonObject info = v.deepCopy();
            info.addProperty("download", server.address() + "download/obretro.apk");
            return Reply.ok(info);
        });
    }
}
