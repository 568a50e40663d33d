/*
 * Infers when the soft keyboard opens or closes by watching global layouts of a root view. On each
 * pass it compares the window's visible frame with the root view's height. The keyboardShown flag
 * remembers the last state, so the listener hears each change once rather than on every layout
 * pass. A listener set later only hears the changes after it is set.
 */
package com.obretro.utility;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 根据窗口可见区域的变化判断软键盘弹出与收起
 */
public class SoftKeyboardHelper implements ViewTreeObserver.OnGlobalLayoutListener {

	public interface SoftKeyboardListener {
		void onKeyboardShown(int keyboardHeight);

		void onKeyboardHidden();
	}

	private final View rootView;
	private SoftKeyboardListener listener;
	private boolean keyboardShown = false;

	public SoftKeyboardHelper(View rootView) {
		this.rootView = rootView;
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	public void setListener(SoftKeyboardListener listener) {
		this.listener = listener;
	}

	/** 被遮住的高度超过屏幕的四分之一时认为键盘弹出 */
	@Override
	public void onGlobalLayout() {
		Rect visible = new Rect();
		rootView.getWindowVisibleDisplayFrame(visible);
		int screenHeight = rootView.getRootView().getHeight();
		// The height hidden below the visible frame. For example, a root of 1920 with a visible
		// bottom of 1100 gives 820, which is above 1920 / 4 = 480, so onKeyboardShown receives
		// 820.
		int covered = screenHeight - visible.bottom;
		if (!keyboardShown && covered > screenHeight / 4) {
			keyboardShown = true;
			if (listener != null)
				listener.onKeyboardShown(covered);
		} else if (keyboardShown && covered <= screenHeight / 4) {
			keyboardShown = false;
			if (listener != null)
				listener.onKeyboardHidden();
		}
	}
}
