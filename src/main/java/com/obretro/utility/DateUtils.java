/*
 * Parses and formats dates with SimpleDateFormat, trying the server's known formats in turn, and
 * checks for an active network connection. Each call builds its own SimpleDateFormat.
 */
package com.obretro.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期解析与格式化，网络状态
 */
public class DateUtils {

	/** 服务器日期文字可能的格式，按顺序尝试 */
	private static final String[] SERVER_FORMATS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};

	public static String formatDate(Date date, String format) {
		return new SimpleDateFormat(format).format(date);
	}

	/** 按 format 解析，失败时返回 null */
	public static Date parseDate(String text, String format) {
		try {
			return new SimpleDateFormat(format).parse(text);
		} catch (Exception e) {
			return null;
		}
	}

	/** 按服务器日期格式解析，失败时返回 null */
	private static Date parse(String text) {
		// The longest format is tried first: parse accepts a leading match and ignores the rest,
		// so "yyyy-MM-dd" alone would read "2024-05-01 12:30" as midnight.
		for (String format : SERVER_FORMATS) {
			Date date = parseDate(text, format);
			if (date != null)
				return date;
		}
		return null;
	}

	/** 服务器日期文字转为 format 格式，无法解析时返回 null */
	public static String parseAndFormat(String text, String format) {
		Date date = parse(text);
		return date == null ? null : formatDate(date, format);
	}

	/** 服务器日期文字转为毫秒数，无法解析时为 0 */
	public static long toMillis(String text) {
		Date date = parse(text);
		// Returns 0 for text that cannot be parsed, the same value as the epoch itself.
		return date == null ? 0 : date.getTime();
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getSystemService can return null, hence the check; having no active network also gives
		// false.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
