/*
 * Imitates the SDK's video view with no picture or sound: only the path, start, pause and the
 * listeners affect it.
 */
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.IMediaController;
import com.pili.pldroid.player.PLMediaPlayer;

/**
 * Stand-in for the PLDroid player SDK's PLVideoTextureView (no decoding or network here): a plain view that plays nothing and
 * shows as text what it would play. Setting a path prepares it on the main thread: a path that is
 * not a URL is reported as ERROR_CODE_INVALID_URI; otherwise it is prepared. Once prepared and
 * started (at once when KEY_START_ON_PREPARED is not 0) it hides the buffering indicator and
 * reports MEDIA_INFO_RENDERING_START. A click shows or hides the media controller.
 */
public class PLVideoTextureView extends TextView {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final PLMediaPlayer player = new PLMediaPlayer();
	private AVOptions options = new AVOptions();
	private String path;
	private boolean prepared;
	private boolean startWanted;
	private boolean renderingReported;
	private View bufferingIndicator;
	private IMediaController mediaController;
	private int aspectRatio;
	private int orientation;
	private PLMediaPlayer.OnInfoListener onInfoListener;
	private PLMediaPlayer.OnErrorListener onErrorListener;
	private PLMediaPlayer.OnCompletionListener onCompletionListener;
	private PLMediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener;
	private PLMediaPlayer.OnSeekCompleteListener onSeekCompleteListener;
	private PLMediaPlayer.OnVideoSizeChangedListener onVideoSizeChangedListener;

	private final Runnable prepare = new Runnable() {
		@Override
		public void run() {
			if (path == null || !path.contains("://")) {
				show("\u2715 " + path);
				boolean handled = onErrorListener != null && onErrorListener.onError(player, PLMediaPlayer.ERROR_CODE_INVALID_URI);
				if (!handled && onCompletionListener != null) {
					onCompletionListener.onCompletion(player);
				}
				return;
			}
			prepared = true;
			if (startWanted || options.getInteger(AVOptions.KEY_START_ON_PREPARED, 1) != 0) {
				play();
			}
		}
	};

	public PLVideoTextureView(Context context) {
		super(context);
		init();
	}

	public PLVideoTextureView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PLVideoTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		setBackgroundColor(Color.BLACK);
		setTextColor(Color.WHITE);
		setGravity(Gravity.CENTER);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mediaController != null) {
					if (mediaController.isShowing()) {
						mediaController.hide();
					} else {
						mediaController.show();
					}
				}
			}
		});
	}

	private void show(String state) {
		setText(state);
	}

	public void setAVOptions(AVOptions options) {
		this.options = options;
	}

	public void setVideoPath(String path) {
		handler.removeCallbacks(prepare);
		this.path = path;
		prepared = false;
		startWanted = false;
		renderingReported = false;
		show("\u2026 " + path);
		if (bufferingIndicator != null) {
			bufferingIndicator.setVisibility(VISIBLE);
		}
		handler.post(prepare);
	}

	public void start() {
		if (prepared) {
			play();
		} else {
			startWanted = true;
		}
	}

	private void play() {
		show("\u25B6 " + path);
		if (bufferingIndicator != null) {
			bufferingIndicator.setVisibility(GONE);
		}
		if (!renderingReported) {
			renderingReported = true;
			if (onInfoListener != null) {
				onInfoListener.onInfo(player, PLMediaPlayer.MEDIA_INFO_RENDERING_START, 0);
			}
		}
	}

	public void pause() {
		startWanted = false;
		if (prepared) {
			show("\u275A\u275A " + path);
		}
	}

	public void stopPlayback() {
		handler.removeCallbacks(prepare);
		prepared = false;
		startWanted = false;
		show("\u25A0");
	}

	public void setBufferingIndicator(View view) {
		this.bufferingIndicator = view;
	}

	public void setMediaController(IMediaController controller) {
		this.mediaController = controller;
	}

	/**
	 * The mode is only stored and nothing reads it, whereas the SDK view scales its picture by
	 * this setting.
	 */
	public void setDisplayAspectRatio(int aspectRatio) {
		this.aspectRatio = aspectRatio;
	}

	public void setDisplayOrientation(int degrees) {
		this.orientation = degrees;
	}

	public void setOnInfoListener(PLMediaPlayer.OnInfoListener listener) {
		this.onInfoListener = listener;
	}

	public void setOnErrorListener(PLMediaPlayer.OnErrorListener listener) {
		this.onErrorListener = listener;
	}

	public void setOnCompletionListener(PLMediaPlayer.OnCompletionListener listener) {
		this.onCompletionListener = listener;
	}

	/**
	 * The buffering, seek and video-size listeners are stored but never called here, whereas the
	 * SDK player calls them as it buffers, seeks and learns the frame size.
	 */
	public void setOnBufferingUpdateListener(PLMediaPlayer.OnBufferingUpdateListener listener) {
		this.onBufferingUpdateListener = listener;
	}

	public void setOnSeekCompleteListener(PLMediaPlayer.OnSeekCompleteListener listener) {
		this.onSeekCompleteListener = listener;
	}

	public void setOnVideoSizeChangedListener(PLMediaPlayer.OnVideoSizeChangedListener listener) {
		this.onVideoSizeChangedListener = listener;
	}
}
