package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Stand-in for the Umeng social SDK's share content classes' common part: what to share to one platform.
 */
public abstract class BaseShareContent {
	private final SHARE_MEDIA platform;
	protected String text;
	protected String title;
	protected String targetUrl;
	protected UMImage image;

	protected BaseShareContent(SHARE_MEDIA platform) {
		this.platform = platform;
	}

	public SHARE_MEDIA getTargetPlatform() {
		return platform;
	}

	public void setShareContent(String text) {
		this.text = text;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public void setShareMedia(UMImage image) {
		this.image = image;
	}

	@Override
	public String toString() {
		return platform + " title=" + title + " text=" + text + " url=" + targetUrl + " image=" + image;
	}
}
