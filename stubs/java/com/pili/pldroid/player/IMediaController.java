package com.pili.pldroid.player;

/**
 * Stand-in for the PLDroid player SDK's media controller interface: the playback controls a video view shows over itself.
 */
public interface IMediaController {
	void show();

	void hide();

	boolean isShowing();
}
