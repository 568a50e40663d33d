package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * Stand-in for the Umeng social SDK's ShareAction (no platform apps here). Sharing hands the content over (ShareRecord keeps
 * it) and, as no platform app takes it, the listener hears on the main thread that the share was
 * cancelled.
 */
public class ShareAction {
	private SHARE_MEDIA platform;
	private UMShareListener listener;
	private String text;
	private String title;
	private String targetUrl;
	private UMImage media;

	public ShareAction(Activity activity) {
	}

	public ShareAction setPlatform(SHARE_MEDIA platform) {
		this.platform = platform;
		return this;
	}

	public ShareAction setCallback(UMShareListener listener) {
		this.listener = listener;
		return this;
	}

	public ShareAction withText(String text) {
		this.text = text;
		return this;
	}

	public ShareAction withTitle(String title) {
		this.title = title;
		return this;
	}

	public ShareAction withTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
		return this;
	}

	public ShareAction withMedia(UMImage media) {
		this.media = media;
		return this;
	}

	public void share() {
		ShareRecord.SHARED.add(platform + " title=" + title + " text=" + text + " url=" + targetUrl + " image=" + media);
		final UMShareListener l = listener;
		final SHARE_MEDIA p = platform;
		if (l != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					l.onCancel(p);
				}
			});
		}
	}
}
