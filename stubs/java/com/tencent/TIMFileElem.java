package com.tencent;

/**
 * Stand-in for Tencent IM SDK 2.x's TIMFileElem: a part of a message holding a file and the name it is shown under.
 */
public class TIMFileElem extends TIMElem {
	private String path;
	private String fileName;

	public void setPath(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileName() {
		return fileName;
	}

	@Override
	public TIMElemType getType() {
		return TIMElemType.File;
	}
}
