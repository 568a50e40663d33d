package com.tencent;

/**
 * Stand-in for Tencent IM SDK 2.x's TIMVideoElem: a part of a message holding a video file.
 */
public class TIMVideoElem extends TIMElem {
	private String videoPath;

	public void setVideoPath(String videoPath) {
		this.videoPath = videoPath;
	}

	public String getVideoPath() {
		return videoPath;
	}

	@Override
	public TIMElemType getType() {
		return TIMElemType.Video;
	}
}
