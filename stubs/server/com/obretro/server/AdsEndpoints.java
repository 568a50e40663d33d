package com.obretro.server;

/**
 * Ads and updates: the new version's file that AppUpdateService and updateService download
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
    }
}
