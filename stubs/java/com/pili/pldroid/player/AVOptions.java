package com.pili.pldroid.player;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the PLDroid player SDK's AVOptions (no registry serves that SDK): the player's settings. The stand-in player
 * reads KEY_START_ON_PREPARED; the others are kept as given.
 */
public class AVOptions {
	public static final String KEY_GET_AV_FRAME_TIMEOUT = "get-av-frame-timeout";
	public static final String KEY_LIVE_STREAMING = "live-streaming";
	public static final String KEY_MEDIACODEC = "mediacodec";
	public static final String KEY_START_ON_PREPARED = "start-on-prepared";

	private final Map<String, Integer> values = new HashMap<String, Integer>();

	public void setInteger(String key, int value) {
		values.put(key, value);
	}

	public int getInteger(String key, int otherwise) {
		Integer value = values.get(key);
		return value != null ? value : otherwise;
	}
}
