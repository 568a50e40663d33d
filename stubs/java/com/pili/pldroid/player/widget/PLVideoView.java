package com.pili.pldroid.player.widget;

/**
 * Stand-in for the PLDroid player SDK's PLVideoView: here only the display aspect-ratio setting that the video views share.
 */
public class PLVideoView {
	public static final int ASPECT_RATIO_PAVED_PARENT = 2;

	private PLVideoView() {
	}
}
