package com.tencent;

import java.util.List;

/**
 * Stand-in for Tencent IM SDK 2.x's TIMMessageListener: receives the messages that arrive from others.
 */
public interface TIMMessageListener {
	boolean onNewMessages(List<TIMMessage> messages);
}
