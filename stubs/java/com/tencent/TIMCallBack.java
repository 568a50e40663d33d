package com.tencent;

/**
 * Stand-in for Tencent IM SDK 2.x's TIMCallBack (the served imsdk has another package and API): the outcome of a call.
 */
public interface TIMCallBack {
	void onError(int code, String desc);

	void onSuccess();
}
