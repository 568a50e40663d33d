package com.obretro.utility;

/**
 * Base64 text for the AES wrapping of requests and responses, on one line.
 */
public class Base64 {

	static public String encode(byte[] data) {
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
	}

	static public byte[] decode(String text) {
		return android.util.Base64.decode(text, android.util.Base64.DEFAULT);
	}
}
