package com.tencent;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Tencent IM SDK 2.x's TIMManager (no IM service here): an in-process stand-in. Signing in takes any
 * identifier with a signature; conversations, groups and profiles are kept in memory. Answers
 * and arriving messages come on the main thread, as the service's would. The error codes are
 * the stand-in's own.
 */
public class TIMManager {
	static final int ERR_PARAMS = 1;
	static final int ERR_NOT_LOGGED_IN = 2;
	static final int ERR_NOT_MEMBER = 3;
	static final int ERR_SILENCED = 4;

	private static final TIMManager INSTANCE = new TIMManager();

	String identifier;
	TIMUserProfile self;
	/** The profiles known here: one's own and those of the users whose messages arrived. */
	final Map<String, TIMUserProfile> profiles = new LinkedHashMap<String, TIMUserProfile>();
	private final Map<String, TIMConversation> conversations = new LinkedHashMap<String, TIMConversation>();
	private final List<TIMMessageListener> messageListeners = new ArrayList<TIMMessageListener>();
	private TIMConnListener connListener;
	private TIMUserStatusListener userStatusListener;

	public static TIMManager getInstance() {
		return INSTANCE;
	}

	static void post(Runnable task) {
		new Handler(Looper.getMainLooper()).post(task);
	}

	static String describe(int code) {
		switch (code) {
		case ERR_PARAMS:
			return "identifier and signature are required";
		case ERR_NOT_LOGGED_IN:
			return "not logged in";
		case ERR_NOT_MEMBER:
			return "not a member of the group";
		default:
			return "silenced in the group";
		}
	}

	/**
	 * sdkAppId is ignored and userSig only has to be non-empty, unlike Tencent IM, whose service
	 * checks the signature against the app and identifier and fails the login when it does not
	 * match.
	 */
	public void login(int sdkAppId, final TIMUser user, String userSig, final TIMCallBack callBack) {
		final boolean ok = user != null && !TextUtils.isEmpty(user.identifier) && !TextUtils.isEmpty(userSig);
		if (ok) {
			if (!user.identifier.equals(identifier)) {
				conversations.clear();
				self = new TIMUserProfile(user.identifier, "", "");
				profiles.put(user.identifier, self);
			}
			identifier = user.identifier;
		}
		post(new Runnable() {
			@Override
			public void run() {
				if (ok) {
					if (connListener != null) {
						connListener.onConnected();
					}
					callBack.onSuccess();
				} else {
					callBack.onError(ERR_PARAMS, describe(ERR_PARAMS));
				}
			}
		});
	}

	public TIMConversation getConversation(TIMConversationType type, String peer) {
		String key = type + ":" + peer;
		TIMConversation conversation = conversations.get(key);
		if (conversation == null) {
			conversation = new TIMConversation(type, peer);
			conversations.put(key, conversation);
		}
		return conversation;
	}

	/** The conversations that have messages, the most recently active first. */
	public List<TIMConversation> getConversionList() {
		List<TIMConversation> list = new ArrayList<TIMConversation>();
		for (TIMConversation conversation : conversations.values()) {
			if (conversation.lastActivity() > 0) {
				list.add(conversation);
			}
		}
		Collections.sort(list, new Comparator<TIMConversation>() {
			@Override
			public int compare(TIMConversation a, TIMConversation b) {
				return Long.compare(b.lastActivity(), a.lastActivity());
			}
		});
		return list;
	}

	public void addMessageListener(TIMMessageListener listener) {
		if (!messageListeners.contains(listener)) {
			messageListeners.add(listener);
		}
	}

	public void removeMessageListener(TIMMessageListener listener) {
		messageListeners.remove(listener);
	}

	public void setConnectionListener(TIMConnListener listener) {
		this.connListener = listener;
	}

	/**
	 * The listener is only stored and this stub never calls it, whereas Tencent IM calls
	 * onForceOffline or onUserSigExpired when the account signs in elsewhere or its signature
	 * expires.
	 */
	public void setUserStatusListener(TIMUserStatusListener listener) {
		this.userStatusListener = listener;
	}

	void deliver(final TIMMessage message) {
		post(new Runnable() {
			@Override
			public void run() {
				for (TIMMessageListener listener : new ArrayList<TIMMessageListener>(messageListeners)) {
					if (listener.onNewMessages(Collections.singletonList(message))) {
						break;
					}
				}
			}
		});
	}
}
