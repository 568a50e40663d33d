package com.tencent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Tencent IM SDK 2.x's TIMConversation: a one-to-one chat or a group chat, kept in memory with its history
 * (newest first). Sending puts the message in the history and answers on the main thread; the
 * sender's own message listeners do not hear it again. receive lets a test play another user:
 * the message goes into the history, counts as unread until setReadMessage, and goes to the
 * message listeners. An online message (typing) is not kept. A draft is kept until replaced.
 */
public class TIMConversation {
	private final TIMConversationType type;
	private final String peer;
	private final List<TIMMessage> history = new ArrayList<TIMMessage>();
	private long unread;
	private TIMMessageDraft draft;

	TIMConversation(TIMConversationType type, String peer) {
		this.type = type;
		this.peer = peer;
	}

	public TIMConversationType getType() {
		return type;
	}

	public String getPeer() {
		return peer;
	}

	public long getUnreadMessageNum() {
		return unread;
	}

	public void setReadMessage() {
		unread = 0;
	}

	public boolean hasDraft() {
		return draft != null;
	}

	public TIMMessageDraft getDraft() {
		return draft;
	}

	/** A null draft clears it. */
	public void setDraft(TIMMessageDraft draft) {
		this.draft = draft;
	}

	boolean remove(TIMMessage message) {
		return history.remove(message);
	}

	long lastActivity() {
		return history.isEmpty() ? 0 : history.get(0).getMsgUniqueId();
	}

	public void sendMessage(final TIMMessage message, final TIMValueCallBack<TIMMessage> callBack) {
		final TIMManager manager = TIMManager.getInstance();
		final int code;
		if (manager.identifier == null) {
			code = TIMManager.ERR_NOT_LOGGED_IN;
		} else if (type == TIMConversationType.Group && !TIMGroupManager.getInstance().isMember(peer, manager.identifier)) {
			code = TIMManager.ERR_NOT_MEMBER;
		} else if (type == TIMConversationType.Group && TIMGroupManager.getInstance().isSilenced(peer, manager.identifier)) {
			code = TIMManager.ERR_SILENCED;
		} else {
			code = 0;
		}
		if (code == 0) {
			message.self = true;
			message.sender = null;
			message.conversation = this;
			message.status = TIMMessageStatus.SendSucc;
			history.remove(message);
			history.add(0, message);
		} else {
			message.status = TIMMessageStatus.SendFail;
		}
		TIMManager.post(new Runnable() {
			@Override
			public void run() {
				if (code == 0) {
					callBack.onSuccess(message);
				} else {
					callBack.onError(code, TIMManager.describe(code));
				}
			}
		});
	}

	/** Sends without keeping the message; the answer comes as for sendMessage. */
	public void sendOnlineMessage(final TIMMessage message, final TIMValueCallBack<TIMMessage> callBack) {
		final boolean ok = TIMManager.getInstance().identifier != null;
		TIMManager.post(new Runnable() {
			@Override
			public void run() {
				if (ok) {
					callBack.onSuccess(message);
				} else {
					callBack.onError(TIMManager.ERR_NOT_LOGGED_IN, TIMManager.describe(TIMManager.ERR_NOT_LOGGED_IN));
				}
			}
		});
	}

	/** Answers up to count messages older than last (from the newest when last is null), newest first. */
	public void getMessage(int count, TIMMessage last, final TIMValueCallBack<List<TIMMessage>> callBack) {
		int from = last == null ? 0 : history.indexOf(last) + 1;
		final List<TIMMessage> page = new ArrayList<TIMMessage>();
		if (from > 0 || last == null) {
			page.addAll(history.subList(from, Math.min(history.size(), from + count)));
		}
		TIMManager.post(new Runnable() {
			@Override
			public void run() {
				callBack.onSuccess(Collections.unmodifiableList(page));
			}
		});
	}

	/** Stand-in only: a message from another user, whose profile is given, arrives here. */
	public void receive(TIMMessage message, TIMUserProfile sender) {
		message.self = false;
		message.sender = sender;
		message.conversation = this;
		message.status = TIMMessageStatus.SendSucc;
		history.add(0, message);
		unread++;
		TIMManager.getInstance().profiles.put(sender.getIdentifier(), sender);
		if (type == TIMConversationType.Group) {
			TIMGroupManager.getInstance().addMember(peer, sender.getIdentifier());
		}
		TIMManager.getInstance().deliver(message);
	}
}
