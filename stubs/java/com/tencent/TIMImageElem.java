package com.tencent;

/**
 * Stand-in for Tencent IM SDK 2.x's TIMImageElem: a part of a message holding a picture; level 0 sends the original, 1 a compressed copy.
 */
public class TIMImageElem extends TIMElem {
	private String path;
	private int level;

	public void setPath(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getLevel() {
		return level;
	}

	@Override
	public TIMElemType getType() {
		return TIMElemType.Image;
	}
}
