package com.tencent;

/**
 * Stand-in for Tencent IM SDK 2.x's TIMElem: one part of a message.
 */
public abstract class TIMElem {
	public abstract TIMElemType getType();
}
