package com.tencent;

/**
 * Stand-in for Tencent IM SDK 2.x's TIMSoundElem: a part of a message holding a voice recording and its length in seconds.
 */
public class TIMSoundElem extends TIMElem {
	private String path;
	private long duration;

	public void setPath(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public long getDuration() {
		return duration;
	}

	@Override
	public TIMElemType getType() {
		return TIMElemType.Sound;
	}
}
