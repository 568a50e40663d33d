package com.obretro.Service;

import android.app.Application;
import android.content.Context;

import com.baidu.mapapi.SDKInitializer;
import com.obretro.App;
import com.obretro.core.helper.BitmapUtils;

public class BoboApplication extends Application {

	public static Context mContext = null;
	public static String mToSmsUserID = "";

	@Override
	public void onCreate() {
		super.onCreate();
		SDKInitializer.initialize(this);
		BitmapUtils.initialize(this);
		mContext = getApplicationContext();
		// The manifest names this class: what TinkerApplicationLike sets up runs here too.
		App.application = this;
		App.Initializer.init();
	}
}
