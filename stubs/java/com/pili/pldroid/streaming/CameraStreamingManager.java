package com.pili.pldroid.streaming;

import android.content.Context;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;

import com.pili.pldroid.streaming.widget.AspectFrameLayout;

import java.util.List;

/**
 * Stand-in for the PLDroid camera streaming SDK's CameraStreamingManager (no camera, encoder or network here): it opens no camera and
 * sends nothing, but reports its states to the state listener on the calling thread, with the
 * codes the project's listener acts on: READY (1) once resumed after onPrepare, STREAMING (3)
 * when streaming starts, and SHUTDOWN (6) when it stops.
 */
public class CameraStreamingManager {
	public enum EncodingType {
		SW_VIDEO_WITH_SW_AUDIO_CODEC
	}

	public interface StreamingStateListener {
		void onStateChanged(int statusCode, Object extra);

		boolean onStateHandled(int statusCode, Object extra);
	}

	public interface StreamingSessionListener {
		boolean onRecordAudioFailedHandled(int err);

		boolean onRestartStreamingHandled(int err);

		Camera.Size onPreviewSizeSelected(List<Camera.Size> sizes);
	}

	static final int READY = 1;
	static final int STREAMING = 3;
	static final int SHUTDOWN = 6;

	private final EncodingType encodingType;
	private CameraStreamingSetting setting;
	private StreamingProfile profile;
	private StreamingStateListener stateListener;
	private StreamingSessionListener sessionListener;
	private boolean resumed;
	private boolean streaming;

	public CameraStreamingManager(Context context, AspectFrameLayout frame, GLSurfaceView preview, EncodingType encodingType) {
		this.encodingType = encodingType;
	}

	public void onPrepare(CameraStreamingSetting setting, StreamingProfile profile) {
		this.setting = setting;
		this.profile = profile;
	}

	public void setStreamingStateListener(StreamingStateListener listener) {
		this.stateListener = listener;
	}

	public void setStreamingSessionListener(StreamingSessionListener listener) {
		this.sessionListener = listener;
	}

	private void report(int state) {
		if (stateListener != null) {
			stateListener.onStateChanged(state, null);
		}
	}

	public synchronized boolean resume() {
		if (profile == null) {
			return false;
		}
		if (!resumed) {
			resumed = true;
			report(READY);
		}
		return true;
	}

	public synchronized void pause() {
		stopStreaming();
		resumed = false;
	}

	public synchronized void destroy() {
		pause();
		stateListener = null;
		sessionListener = null;
	}

	/** Answers false unless resumed with a stream to send to. */
	public synchronized boolean startStreaming() {
		if (!resumed || profile.stream == null) {
			return false;
		}
		if (!streaming) {
			streaming = true;
			report(STREAMING);
		}
		return true;
	}

	public synchronized boolean stopStreaming() {
		if (!streaming) {
			return false;
		}
		streaming = false;
		report(SHUTDOWN);
		return true;
	}

	/** Switches between the back and the front camera. */
	public synchronized boolean switchCamera() {
		if (!resumed) {
			return false;
		}
		setting.cameraId = setting.cameraId == Camera.CameraInfo.CAMERA_FACING_BACK
				? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
		return true;
	}

	public void notifyActivityOrientationChanged() {
	}
}
