package com.tencent;

/**
 * Stand-in for Tencent IM SDK 2.x's TIMElemType: the kinds of message element.
 */
public enum TIMElemType {
	Text, Custom, Image, Sound, File, Video
}
