package com.tencent.android.tpush;

/**
 * Stand-in for the XG push SDK's XGIOperateCallback (no registry serves that SDK): the outcome
 * of a registration.
 */
public interface XGIOperateCallback {
	void onSuccess(Object data, int flag);

	void onFail(Object data, int errCode, String msg);
}
