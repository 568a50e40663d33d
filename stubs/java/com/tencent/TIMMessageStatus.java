package com.tencent;

/**
 * Stand-in for Tencent IM SDK 2.x's TIMMessageStatus: where a message stands.
 */
public enum TIMMessageStatus {
	Sending, SendSucc, SendFail, HasDeleted
}
