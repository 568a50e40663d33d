package com.tencent;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Tencent IM SDK 2.x's TIMMessage: a message of one or more elements. A message the signed-in user sent is
 * its own (isSelf) and carries no sender profile; one that arrived carries its sender's.
 */
public class TIMMessage {
	private static long lastId;

	private final List<TIMElem> elements = new ArrayList<TIMElem>();
	private final long uniqueId;
	private final long timestamp = System.currentTimeMillis() / 1000;
	TIMUserProfile sender;
	boolean self = true;
	TIMConversation conversation;
	TIMMessageStatus status = TIMMessageStatus.Sending;

	public TIMMessage() {
		synchronized (TIMMessage.class) {
			uniqueId = ++lastId;
		}
	}

	/** Answers 0 when the element was added, 1 for no element. */
	public int addElement(TIMElem elem) {
		if (elem == null) {
			return 1;
		}
		elements.add(elem);
		return 0;
	}

	public int getElementCount() {
		return elements.size();
	}

	public TIMElem getElement(int index) {
		return elements.get(index);
	}

	public TIMUserProfile getSenderProfile() {
		return sender;
	}

	public boolean isSelf() {
		return self;
	}

	public TIMConversation getConversation() {
		return conversation;
	}

	public TIMMessageStatus status() {
		return status;
	}

	public long getMsgUniqueId() {
		return uniqueId;
	}

	/** When the message was made, in seconds. */
	public long timestamp() {
		return timestamp;
	}

	/** Takes the message out of its conversation's history. */
	public boolean remove() {
		status = TIMMessageStatus.HasDeleted;
		return conversation != null && conversation.remove(this);
	}
}
