/*
 * Saves and reads single values in one private SharedPreferences file. It picks the typed putter
 * or getter from the runtime class of the value or default passed in. A value saved by put must be
 * read with a default of the same boxed type. For example, get(ctx, k, 0) after put(ctx, k, 5L)
 * calls getInt on a long entry, and SharedPreferences throws ClassCastException for that.
 */
package com.obretro.utility;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写，按默认值或所存值的类型选择读写方法
 */
public class PrefsUtil {

	private static final String FILE_NAME = "obretro_prefs";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	/** value 为 String、Integer、Boolean、Float、Long 之一，其他类型按 toString 存 */
	public static void put(Context context, String key, Object value) {
		SharedPreferences.Editor editor = prefs(context).edit();
		// A Double or any other type falls to the last branch and is saved as its toString text,
		// so 2.5 becomes "2.5". A null value saves null, which SharedPreferences treats as
		// removing the key.
		if (value instanceof Integer)
			editor.putInt(key, (Integer) value);
		else if (value instanceof Boolean)
			editor.putBoolean(key, (Boolean) value);
		else if (value instanceof Float)
			editor.putFloat(key, (Float) value);
		else if (value instanceof Long)
			editor.putLong(key, (Long) value);
		else
			editor.putString(key, value == null ? null : value.toString());
		// apply updates the in-memory copy at once and writes to disk in the background, so a
		// following get already sees the value.
		editor.apply();
	}

	/** 返回值与 defaultValue 同类型，没有存过时返回 defaultValue */
	public static Object get(Context context, String key, Object defaultValue) {
		SharedPreferences sp = prefs(context);
		if (defaultValue instanceof Integer)
			return sp.getInt(key, (Integer) defaultValue);
		if (defaultValue instanceof Boolean)
			return sp.getBoolean(key, (Boolean) defaultValue);
		if (defaultValue instanceof Float)
			return sp.getFloat(key, (Float) defaultValue);
		if (defaultValue instanceof Long)
			return sp.getLong(key, (Long) defaultValue);
		// Any other default, Double and String included, reads the entry as a string. A null
		// default gives null when the key is absent.
		return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
	}

	public static void remove(Context context, String key) {
		prefs(context).edit().remove(key).apply();
	}
}
