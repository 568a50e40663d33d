package com.tencent.qcloud.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the VoiceSendingView of the Tencent IM demo's UI module (never published): the
 * panel shown while a voice message is recorded, here a plain text.
 */
public class VoiceSendingView extends TextView {
	public VoiceSendingView(Context context) {
		super(context);
		init();
	}

	public VoiceSendingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.argb(0xCC, 0x33, 0x33, 0x33));
	}

	public void showRecording() {
		setTextColor(Color.WHITE);
		setText("\u25CF REC");
	}

	public void release() {
		setText("");
	}

	public void setTipText(String tip, int color) {
		setTextColor(color);
		setText(tip);
	}
}
