package com.tencent;

/**
 * Stand-in for Tencent IM SDK 2.x's TIMUserStatusListener: hears that the signed-in user was put offline.
 */
public interface TIMUserStatusListener {
	void onForceOffline();

	void onUserSigExpired();
}
