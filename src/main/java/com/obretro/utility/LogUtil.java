/*
 * Forwards messages to android.util.Log at debug, info or error level, with the fixed tag
 * "obretro" for the tagless error call.
 */
package com.obretro.utility;

import android.util.Log;

/**
 * 日志输出
 */
public class LogUtil {

	public static void debug(String tag, String msg) {
		// String.valueOf turns a null msg into the text "null" before it reaches Log.
		Log.d(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	/** 不分来源的错误日志 */
	public static void e(String msg) {
		e("obretro", msg);
	}
}
