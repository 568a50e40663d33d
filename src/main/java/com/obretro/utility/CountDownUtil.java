/*
 * Shows a countdown in seconds in a TextView using CountDownTimer and tells the listener when it
 * reaches zero. The listener is read at finish time, so it may be set after start.
 */
package com.obretro.utility;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 在 TextView 上按秒倒数，如 5、4、3、2、1，数完后通知监听者
 */
public class CountDownUtil {

	public interface CountDownListener {
		void onFinish(CountDownUtil count);
	}

	private final TextView textView;
	private final int seconds;
	private CountDownListener listener;

	public CountDownUtil(TextView textView, int seconds) {
		this.textView = textView;
		this.seconds = seconds;
	}

	public void setListener(CountDownListener listener) {
		this.listener = listener;
	}

	public void start() {
		textView.setText(String.valueOf(seconds));
		new CountDownTimer(seconds * 1000L, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Rounds up, because ticks arrive a little late: 2997 ms left shows 3, not 2.
				textView.setText(String.valueOf((millisUntilFinished + 999) / 1000));
			}

			@Override
			public void onFinish() {
				if (listener != null)
					listener.onFinish(CountDownUtil.this);
			}
		}.start();
	}
}
