package com.tencent;

/**
 * Stand-in for Tencent IM SDK 2.x's TIMConversationType: a one-to-one chat or a group.
 */
public enum TIMConversationType {
	C2C, Group
}
