package com.tencent;

/**
 * Stand-in for Tencent IM SDK 2.x's TIMConnListener: hears about the connection to the service.
 */
public interface TIMConnListener {
	void onConnected();

	void onDisconnected(int code, String desc);

	void onWifiNeedAuth(String name);
}
