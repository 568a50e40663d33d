/*
 * Switches between the soft keyboard and an emoji picker popup for one EditText inside an
 * Activity. attachInput must be called after construction. It stores the activity and the edit
 * text, watches the root view's layout to tell whether the keyboard is up, and builds the
 * FacePopWindow that the open button and the touch listener depend on. The open button either
 * swaps the keyboard for the emoji panel or hides this layout and asks for the keyboard. The
 * layout listener, showEmojiPanel and the popup's dismiss listener all update the same state:
 * keyboardVisible, emojiShowing and the container height.
 */
package com.obretro.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.obretro.R;
import com.obretro.utility.DensityUtil;
import com.obretro.utility.LogUtil;
import com.obretro.utility.BoboUtility;

/**
 * 表情输入布局
 * 
 */

public class EmojiInputLayout extends LinearLayout {
	private static final String TAG = "EmojiInputLayout";
	private Activity activity;
	private EditText editText;
	
	/**
	 * Set by the global layout listener in attachInput. It is true while the visible window frame
	 * is more than 100 px shorter than the root view.
	 */
	private boolean keyboardVisible;

	private LinearLayout emojiContainer;
	private ImageButton openEmojiButton;
	private boolean emojiShowing;
	private int keyboardHeight;
	
	private FacePopWindow emojiPopup;
	public EmojiInputLayout(Context context) {
		this(context, null);
	}

	public EmojiInputLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public EmojiInputLayout(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		LayoutInflater.from(context).inflate(R.layout.emoji_input_layout, this);
		openEmojiButton = (ImageButton) findViewById(R.id.mBlogDetailOpenEmoji);
		openEmojiButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// With the keyboard up, a tap swaps it for the emoji panel. Otherwise this layout
				// is hidden and the keyboard is requested for editText, and the layout listener
				// then notices that it appeared.
				if(keyboardVisible){
					showEmojiPanel();
				}else{
					EmojiInputLayout.this.setVisibility(View.GONE);;
					LogUtil.debug(TAG, "InputMethodManager  call");
					InputMethodManager imm = (InputMethodManager) activity
							.getSystemService(Context.INPUT_METHOD_SERVICE);	
					imm.showSoftInput( editText, 0);
				}
			}
		});
	}

	public void attachInput(final View rootView, Activity activity, EditText editText) {
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						Rect rect = new Rect();
						rootView.getWindowVisibleDisplayFrame(rect);
						// Height taken away from the visible frame. For a 1920 px root and a
						// visible frame from 0 to 1100, the difference is 820, which passes the
						// 100 px test; a difference of 100 or less counts as no keyboard.
						int heightDiff = rootView.getRootView().getHeight()
								- (rect.bottom - rect.top);
						if (heightDiff > 100) { 
							keyboardVisible = true;
							// Root height minus the visible bottom edge, for example 1920 - 1100 =
							// 820 px.
							keyboardHeight = rootView.getRootView().getHeight() - rect.bottom;  
							// The keyboard takes the emoji panel's place: the spacer collapses,
							// the popup closes, and this layout shows again 200 ms later.
							emojiContainer.setVisibility(View.GONE);
                            emojiPopup.dismiss();
							postDelayed(new Runnable() {

								@Override
								public void run() {
									EmojiInputLayout.this.setVisibility(View.VISIBLE);
								}
							}, 200);
						}else{
							keyboardVisible = false;
							// The layout stays visible while the emoji panel is open, because that
							// panel stands in for the keyboard.
							if(!emojiShowing)
								setVisibility(View.GONE);
						}

						LogUtil.debug(TAG, "heightDiff=  " + heightDiff
								+ "   mIsKeyBoardVisible=  " + keyboardVisible);
					}
				});

		this.activity = activity;
		emojiContainer = (LinearLayout) this.activity.findViewById(R.id.mBlogDetailEmojiContainer);
		this.editText = editText;
		this.editText.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
				// Touching the text field while the popup is showing hides this layout. Returning
				// false still lets the EditText handle the touch itself.
				if (emojiPopup.isShowing())	
                    EmojiInputLayout.this.setVisibility(View.GONE);
				return false;
			}
		});
		
		createPopup();

	}
	/**
	 * Sizes the container to the popup's height so it works as a spacer, then shows the popup at
	 * the bottom of the window.
	 */
	private void showEmojiPanel(){

		if(keyboardVisible){
			// When the keyboard is up it is closed first, and the panel appears after 200 ms so
			// the two are not on screen together.
			BoboUtility.closeSoftKeybord(activity);
			Handler handler = new Handler(new Handler.Callback() {

				@Override
				public boolean handleMessage(Message msg) {
					emojiShowing = true;
					// The spacer height matches the popup, which createPopup sets to 220 dp.
					emojiContainer.getLayoutParams().height = emojiPopup.getHeight();
					emojiContainer.setVisibility(View.VISIBLE);
					 
					setVisibility(VISIBLE);
					LogUtil.debug(TAG, "showEmoji=  " + keyboardVisible);
					emojiPopup.showAtLocation((View) findViewById(R.id.mBlogDetailOpenEmoji), Gravity.BOTTOM,
							0, 0);
					return false;
				}
			});
			handler.sendEmptyMessageDelayed(0, 200);
		}else{
			emojiShowing = true;
			emojiContainer.getLayoutParams().height = emojiPopup.getHeight();
			emojiContainer.setVisibility(View.VISIBLE);
			
			setVisibility(VISIBLE);
			LogUtil.debug(TAG, "showEmoji=  " + keyboardVisible);
			emojiPopup.showAtLocation((View) findViewById(R.id.mBlogDetailOpenEmoji), Gravity.BOTTOM,
					0, 0);
		

		}
	}
	
    /**
     * Builds the popup only when none exists yet.
     */
    private void createPopup(){
		if(emojiPopup==null){
			emojiPopup = new FacePopWindow(activity,
					new OnClickListener() {

	                   @Override
	                   public void onClick(View arg0) {
		                  // Each face key carries a Bundle tag. Its facename is either the delete
		                  // marker, which removes the last entry, or the text to append to
		                  // editText.
		                  Bundle bundle = (Bundle) arg0.getTag();
		                 String chars = bundle.getString("facename");
			                   if ("delete".equals(chars)) 
			                	   emojiPopup.deleteLast();
					 	   
                               else 	
				       editText.append(chars);	    
		
                       }
				});

		emojiPopup.setHeight(DensityUtil.dip2px(activity, 220));
		emojiPopup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));

		emojiPopup.SetEditText(editText);

		emojiPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// Dismissing the popup clears emojiShowing and collapses the spacer to zero
				// height, undoing what showEmojiPanel set.
				emojiShowing = false;
				emojiContainer.getLayoutParams().height = 0;
			}

		});
	     }
	} 
}
