package com.pili.pldroid.streaming;

/**
 * Stand-in for the PLDroid camera streaming SDK's CameraStreamingSetting: which camera to open and how. Kept as given; the stand-in opens
 * no camera.
 */
public class CameraStreamingSetting {
	public enum PREVIEW_SIZE_LEVEL {
		MEDIUM
	}

	public enum PREVIEW_SIZE_RATIO {
		RATIO_16_9
	}

	int cameraId;
	boolean continuousFocus;
	boolean recordingHint;
	PREVIEW_SIZE_LEVEL sizeLevel;
	PREVIEW_SIZE_RATIO sizeRatio;

	public CameraStreamingSetting setCameraId(int cameraId) {
		this.cameraId = cameraId;
		return this;
	}

	public CameraStreamingSetting setContinuousFocusModeEnabled(boolean enabled) {
		this.continuousFocus = enabled;
		return this;
	}

	public CameraStreamingSetting setRecordingHint(boolean hint) {
		this.recordingHint = hint;
		return this;
	}

	public CameraStreamingSetting setCameraPrvSizeLevel(PREVIEW_SIZE_LEVEL level) {
		this.sizeLevel = level;
		return this;
	}

	public CameraStreamingSetting setCameraPrvSizeRatio(PREVIEW_SIZE_RATIO ratio) {
		this.sizeRatio = ratio;
		return this;
	}
}
