package com.pili.pldroid.player;

/**
 * Stand-in for the PLDroid player SDK's PLMediaPlayer: the player the views report about, its listeners and codes. The error
 * codes are the stand-in's own; MEDIA_INFO_RENDERING_START (10002) is the code by which the
 * project's screens know that playing has begun.
 */
public class PLMediaPlayer {
	public static final int MEDIA_INFO_RENDERING_START = 10002;

	public static final int ERROR_CODE_INVALID_URI = -1;
	public static final int ERROR_CODE_404_NOT_FOUND = -2;
	public static final int ERROR_CODE_CONNECTION_REFUSED = -3;
	public static final int ERROR_CODE_CONNECTION_TIMEOUT = -4;
	public static final int ERROR_CODE_EMPTY_PLAYLIST = -5;
	public static final int ERROR_CODE_STREAM_DISCONNECTED = -6;
	public static final int ERROR_CODE_IO_ERROR = -7;

	public interface OnInfoListener {
		boolean onInfo(PLMediaPlayer mp, int what, int extra);
	}

	public interface OnErrorListener {
		boolean onError(PLMediaPlayer mp, int errorCode);
	}

	public interface OnCompletionListener {
		void onCompletion(PLMediaPlayer mp);
	}

	public interface OnBufferingUpdateListener {
		void onBufferingUpdate(PLMediaPlayer mp, int percent);
	}

	public interface OnSeekCompleteListener {
		void onSeekComplete(PLMediaPlayer mp);
	}

	public interface OnVideoSizeChangedListener {
		void onVideoSizeChanged(PLMediaPlayer mp, int width, int height);
	}

	public PLMediaPlayer() {
	}
}
