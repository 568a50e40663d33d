package com.tencent;

/**
 * Stand-in for Tencent IM SDK 2.x's TIMCustomElem: a part of a message holding the app's own bytes.
 */
public class TIMCustomElem extends TIMElem {
	private byte[] data;

	public void setData(byte[] data) {
		this.data = data;
	}

	public byte[] getData() {
		return data;
	}

	@Override
	public TIMElemType getType() {
		return TIMElemType.Custom;
	}
}
