package com.youzan.sdk;

/**
 * Stand-in for the Youzan shop SDK's YouzanSDK: holds the shop sign-in that the shop pages were last given, until the user
 * signs out.
 */
public class YouzanSDK {
	private static YouzanToken token;

	public static synchronized void sync(YouzanToken synced) {
		token = synced;
	}

	public static synchronized YouzanToken token() {
		return token;
	}

	public static synchronized void userLogout(android.content.Context context) {
		token = null;
	}
}
