package com.tencent;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Tencent IM SDK 2.x's TIMFriendshipManager: sets the signed-in user's own profile, kept in memory, and answers the profiles known.
 */
public class TIMFriendshipManager {
	private static final TIMFriendshipManager INSTANCE = new TIMFriendshipManager();

	public static TIMFriendshipManager getInstance() {
		return INSTANCE;
	}

	public void setNickName(String nickName, TIMCallBack callBack) {
		TIMUserProfile self = TIMManager.getInstance().self;
		if (TIMManager.getInstance().identifier != null) {
			self.nickName = nickName;
		}
		answer(callBack);
	}

	public void setFaceUrl(String faceUrl, TIMCallBack callBack) {
		TIMUserProfile self = TIMManager.getInstance().self;
		if (TIMManager.getInstance().identifier != null) {
			self.faceUrl = faceUrl;
		}
		answer(callBack);
	}

	/** Answers the known profiles of the identifiers, in the order asked; unknown ones are left out. */
	public void getUsersProfile(List<String> identifiers, final TIMValueCallBack<List<TIMUserProfile>> callBack) {
		final List<TIMUserProfile> found = new ArrayList<TIMUserProfile>();
		for (String identifier : identifiers) {
			TIMUserProfile profile = TIMManager.getInstance().profiles.get(identifier);
			if (profile != null) {
				found.add(profile);
			}
		}
		final boolean ok = TIMManager.getInstance().identifier != null;
		TIMManager.post(new Runnable() {
			@Override
			public void run() {
				if (ok) {
					callBack.onSuccess(found);
				} else {
					callBack.onError(TIMManager.ERR_NOT_LOGGED_IN, TIMManager.describe(TIMManager.ERR_NOT_LOGGED_IN));
				}
			}
		});
	}

	private void answer(final TIMCallBack callBack) {
		final boolean ok = TIMManager.getInstance().identifier != null;
		TIMManager.post(new Runnable() {
			@Override
			public void run() {
				if (ok) {
					callBack.onSuccess();
				} else {
					callBack.onError(TIMManager.ERR_NOT_LOGGED_IN, TIMManager.describe(TIMManager.ERR_NOT_LOGGED_IN));
				}
			}
		});
	}
}
