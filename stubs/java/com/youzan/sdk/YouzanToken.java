package com.youzan.sdk;

import org.json.JSONObject;

/**
 * Stand-in for the Youzan shop SDK's YouzanToken (no registry serves that SDK): the shop sign-in the app's server hands out,
 * kept as given.
 */
public class YouzanToken {
	final JSONObject data;

	public YouzanToken(JSONObject data) {
		this.data = data;
	}
}
