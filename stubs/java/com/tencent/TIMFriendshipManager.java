package com.tencent;

/**
 * Stand-in for Tencent IM SDK 2.x's TIMFriendshipManager: sets the signed-in user's own profile, kept in memory.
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
