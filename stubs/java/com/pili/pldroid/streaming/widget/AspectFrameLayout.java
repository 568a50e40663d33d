package com.pili.pldroid.streaming.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the PLDroid camera streaming SDK's AspectFrameLayout (no registry serves that SDK): the frame the camera preview sits in.
 * The stand-in shows no preview, so the mode is only kept.
 */
public class AspectFrameLayout extends FrameLayout {
	public enum SHOW_MODE {
		FULL
	}

	private SHOW_MODE showMode;

	public AspectFrameLayout(Context context) {
		super(context);
	}

	public AspectFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setShowMode(SHOW_MODE mode) {
		this.showMode = mode;
	}
}
