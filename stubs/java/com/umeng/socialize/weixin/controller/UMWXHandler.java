package com.umeng.socialize.weixin.controller;

import android.content.Context;

/**
 * Stand-in for the Umeng social SDK's UMWXHandler: the WeChat friends or moments platform, with
 * the app's WeChat id. The stand-in's share panel offers every configured platform, so adding it
 * has nothing more to do.
 */
public class UMWXHandler {
	final String appId;
	final String appSecret;
	private boolean toCircle;
	boolean compressToast = true;

	public UMWXHandler(Context context, String appId, String appSecret) {
		this.appId = appId;
		this.appSecret = appSecret;
	}

	public void setToCircle(boolean toCircle) {
		this.toCircle = toCircle;
	}

	public void showCompressToast(boolean show) {
		this.compressToast = show;
	}

	public void addToSocialSDK() {
	}
}
