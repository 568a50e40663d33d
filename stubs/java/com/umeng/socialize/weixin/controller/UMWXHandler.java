package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.Map;

/**
 * Stand-in for the Umeng social SDK's UMWXHandler: the WeChat friends or moments platform, with the app's WeChat id. Adding
 * it keeps it as the handler of its platform.
 */
public class UMWXHandler {
	private static final Map<SHARE_MEDIA, UMWXHandler> ADDED = new EnumMap<SHARE_MEDIA, UMWXHandler>(SHARE_MEDIA.class);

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
		ADDED.put(toCircle ? SHARE_MEDIA.WEIXIN_CIRCLE : SHARE_MEDIA.WEIXIN, this);
	}
}
