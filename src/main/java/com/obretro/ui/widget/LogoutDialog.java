/*
 * Bottom-anchored logout confirmation: build inflates the layout and wires both buttons, and
 * tapping confirm reports true to the listener before the dialog is dismissed.
 */
package com.obretro.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obretro.R;

public class  LogoutDialog extends Dialog implements View.OnClickListener{

	private Context mContext;
	private OnSelectResultListener mListener;
	private TextView mLogoutConfirm;
	private TextView mLogoutCancel;

	
	/**
	 * The context is cast to Activity, so any other kind of context throws ClassCastException.
	 */
	public  LogoutDialog(Context context) {
		super(context, R.style.MyDialogStyleBottom);
		mContext = context;
		setOwnerActivity((Activity) context);
	}

	/**
	 * Must be called before show, since the content view and click listeners are set only here; it
	 * returns this so build and show can be chained.
	 */
	public LogoutDialog build(OnSelectResultListener onSelectResultListener) {
		mListener = onSelectResultListener;
		getWindow().getAttributes().gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		View dateDlgView = LayoutInflater.from(getContext()).inflate(
				R.layout.logout_dialog, null);
		initViews(dateDlgView);
		setContentView(dateDlgView);
		return this;
	}

	private void initViews(View view) {
		mLogoutConfirm = (TextView) view.findViewById(R.id.mLogoutConfirm);
		mLogoutCancel = (TextView) view.findViewById(R.id.mLogoutCancel);
		mLogoutConfirm.setOnClickListener(this);
		mLogoutCancel.setOnClickListener(this);
	}

	public static interface OnSelectResultListener {
		void onSelectedResult(boolean isConfirm);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mLogoutConfirm:
			// The listener passed to build must be non-null by the time confirm is tapped.
			mListener.onSelectedResult(true);
			dismiss();
			break;

		// Cancel dismisses without calling the listener, so only a confirm ever reaches it.
		case R.id.mLogoutCancel:
			dismiss();
			break;
		}
	}

}
