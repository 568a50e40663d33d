package com.obretro.tinker.util;

import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.tencent.tinker.lib.util.UpgradePatchRetry;
import com.tencent.tinker.loader.app.ApplicationLike;

/**
 * Holds the application-like that Tinker works on, and installs Tinker on it once, when enabled.
 */
public class TinkerHelper {
    private static ApplicationLike applicationLike;
    private static boolean enabled;
    private static boolean installed;

    public static void setApplicationLike(ApplicationLike like) {
        applicationLike = like;
    }

    /**
     * Lets an upgrade that was cut off be tried again on the next start.
     */
    public static void prepare() {
        UpgradePatchRetry.getInstance(applicationLike.getApplication()).setRetryEnable(true);
    }

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static void install(ApplicationLike like) {
        if (!enabled || installed) {
            return;
        }
        TinkerInstaller.install(like);
        installed = true;
    }
}
