package com.tencent;

/**
 * Stand-in for Tencent IM SDK 2.x's TIMValueCallBack: the outcome of a call that answers a value.
 */
public interface TIMValueCallBack<T> {
	void onError(int code, String desc);

	void onSuccess(T value);
}
