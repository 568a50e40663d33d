/*
 * Application entry point that hands startup to Tinker's loader and to the TinkerApplicationLike
 * delegate.
 */
package com.obretro.tinker;

import com.tencent.tinker.loader.app.TinkerApplication;
import com.tencent.tinker.loader.shareutil.ShareConstants;

public class MyTinkerApplication extends TinkerApplication {

    public MyTinkerApplication() {
        // Enables all patch types, names the delegate and loader classes, and passes false as the
        // load-verify flag.
        super(ShareConstants.TINKER_ENABLE_ALL, "com.obretro.tinker.TinkerApplicationLike", "com.tencent.tinker.loader.TinkerLoader", false);
    }
}
