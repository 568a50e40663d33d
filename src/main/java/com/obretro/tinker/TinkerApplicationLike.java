/*
 * Application delegate created by Tinker's loader, which names it in MyTinkerApplication. When the
 * base context attaches, it installs MultiDex and then sets up and installs Tinker. onCreate then
 * publishes the Application to App and runs App's initializer.
 */
package com.obretro.tinker;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.multidex.MultiDex;

import com.obretro.App;
import com.obretro.tinker.util.TinkerHelper;
import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.tencent.tinker.loader.app.DefaultApplicationLike;

public class TinkerApplicationLike extends DefaultApplicationLike {
    private static final String TAG = "TinkerApplicationLike";

    public TinkerApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        // MultiDex must be installed before classes from secondary dex files are needed, so it
        // comes ahead of the Tinker setup below.
        MultiDex.install(base);
        // TinkerHelper receives this delegate first, then prepare(), enabling, the log
        // implementation and install() follow in this order.
        TinkerHelper.setApplicationLike(this);
        TinkerHelper.prepare();
        TinkerHelper.setEnabled(true);
        // tinker log 管理类
        TinkerInstaller.setLogIml(new TinkerLogImpl());
        TinkerHelper.install(this);
        Tinker.with(getApplication());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before App.Initializer.init() runs, so the Application is already published
        // when initialization starts.
        App.application = getApplication();
        App.Initializer.init();
    }
}
