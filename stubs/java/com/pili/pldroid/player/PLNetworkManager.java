package com.pili.pldroid.player;

import android.content.Context;

import java.net.UnknownHostException;

/**
 * Stand-in for the PLDroid player SDK's PLNetworkManager: the player's DNS cache. The stand-in player resolves nothing, so the
 * service only records whether it runs.
 */
public class PLNetworkManager {
	private static final PLNetworkManager INSTANCE = new PLNetworkManager();
	private boolean running;

	public static PLNetworkManager getInstance() {
		return INSTANCE;
	}

	public void startDnsCacheService(Context context) throws UnknownHostException {
		running = true;
	}

	public void stopDnsCacheService(Context context) {
		running = false;
	}
}
