/*
 * Builds a vertical panel with a text field above a row of buttons, each of which forwards to the
 * ChatView given by setChatView; until that is set, the buttons, the voice touch and text changes
 * do nothing. The voice button calls updateTipText only when the finger crosses the button's top
 * edge, and ACTION_CANCEL always ends the recording as cancelled.
 */
package com.tencent.qcloud.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.tencent.qcloud.ui.viewfeatures.ChatView;

/**
 * Stand-in for the ChatInput panel of the Tencent IM demo's UI module (never published): a text
 * field with plain buttons that drive the chat screen. Typing reports sending(), "Send" sends the
 * text, "Image", "Photo" and "File" ask for those, and holding "Hold to talk" records a voice
 * message (sliding up off the button and letting go cancels it).
 */
public class ChatInput extends LinearLayout {
	public enum InputMode {
		NONE
	}

	private final EditText editText;
	private ChatView chatView;

	public ChatInput(Context context) {
		this(context, null);
	}

	public ChatInput(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		editText = new EditText(context);
		addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		LinearLayout buttons = new LinearLayout(context);
		addView(buttons, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		buttons.addView(button("Send", new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (chatView != null && editText.getText().length() > 0) {
					chatView.sendText();
				}
			}
		}));
		buttons.addView(button("Image", new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (chatView != null) {
					chatView.sendImage();
				}
			}
		}));
		buttons.addView(button("Photo", new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (chatView != null) {
					chatView.sendPhoto();
				}
			}
		}));
		buttons.addView(button("File", new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (chatView != null) {
					chatView.sendFile();
				}
			}
		}));
		Button voice = button("Hold to talk", null);
		voice.setOnTouchListener(new OnTouchListener() {
			private boolean cancel;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (chatView == null) {
					return false;
				}
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					cancel = false;
					chatView.startSendVoice();
					chatView.updateTipText(false);
					break;
				case MotionEvent.ACTION_MOVE:
					if (cancel != event.getY() < 0) {
						cancel = event.getY() < 0;
						chatView.updateTipText(cancel);
					}
					break;
				case MotionEvent.ACTION_UP:
					chatView.endSendVoice(cancel);
					break;
				case MotionEvent.ACTION_CANCEL:
					chatView.endSendVoice(true);
					break;
				}
				return true;
			}
		});
		buttons.addView(voice);
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (chatView != null && s.length() > 0) {
					chatView.sending();
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	private Button button(String text, OnClickListener listener) {
		Button button = new Button(getContext());
		button.setText(text);
		button.setOnClickListener(listener);
		return button;
	}

	public void setChatView(ChatView chatView) {
		this.chatView = chatView;
	}

	public Editable getText() {
		return editText.getText();
	}

	public void setText(String text) {
		editText.setText(text);
	}

	/** NONE closes the keyboard and leaves the text field. */
	public void setInputMode(InputMode mode) {
		if (mode == InputMode.NONE) {
			editText.clearFocus();
			InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null) {
				imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
			}
		}
	}
}
