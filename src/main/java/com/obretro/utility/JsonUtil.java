/*
 * Converts between JSON strings and objects through one shared Gson instance, either by class or
 * by a generic Type for parameterised collections.
 */
package com.obretro.utility;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Gson 的 JSON 读写
 */
public class JsonUtil {

	/**
	 * Gson instances are thread-safe, so this single static one serves every caller.
	 */
	private static final Gson gson = new Gson();

	public static <T> T fromJson(String json, Class<T> cls) {
		return gson.fromJson(json, cls);
	}

	/** type 如 new TypeToken&lt;List&lt;X&gt;&gt;(){}.getType() */
	public static <T> T fromJson(String json, Type type) {
		return gson.fromJson(json, type);
	}

	public static String toJson(Object obj) {
		return gson.toJson(obj);
	}
}
