/*
 * Reads device facts from the platform: an identifier, the model, the OS release, the SDK level
 * and the total size of external storage.
 */
package com.obretro.utility;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * 设备信息
 */
public class SystemUtility {

	/** 设备 IMEI；没有电话功能或没有权限时用 ANDROID_ID */
	public static String getIMEI(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// getDeviceId needs the phone-state permission and throws SecurityException without
			// it. A missing service, a null id or an empty id also falls through to ANDROID_ID.
			String imei = tm == null ? null : tm.getDeviceId();
			if (imei != null && imei.length() > 0)
				return imei;
		} catch (SecurityException e) {
		}
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getDeviceName() {
		return Build.MODEL;
	}

	public static String getSystemName() {
		return "Android " + Build.VERSION.RELEASE;
	}

	public static int getDeviceSDK() {
		return Build.VERSION.SDK_INT;
	}

	/** 存储卡总字节数，无卡时为 0 */
	public static long getSDAllSize() {
		if (!BoboUtility.existSDcard())
			return 0;
		// getTotalBytes gives the whole size of the primary external storage volume, not its free
		// space.
		return new StatFs(Environment.getExternalStorageDirectory().getPath()).getTotalBytes();
	}
}
