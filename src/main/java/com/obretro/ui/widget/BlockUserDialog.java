/*
 * Bottom-anchored dialog offering block and cancel actions to the caller. Call build after
 * construction: it stores the listener, sets the bottom gravity, and inflates and installs the
 * layout. Block reports true to the listener and then dismisses. Cancel only dismisses, without
 * calling the listener. The constructor casts the context to Activity, so it must be given an
 * Activity.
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

public class BlockUserDialog extends Dialog implements View.OnClickListener {
	private Context mContext;
	private TextView mUserInfoBlock, mUserInfoCancel;
	private OnSelectResultListener mListener;

	public interface OnSelectResultListener {
		void onSelectedResult(boolean isBlock);
	}

	public BlockUserDialog(Context context) {
		super(context, R.style.MyDialogStyleBottom);
		mContext = context;
		// A Context that is not an Activity throws ClassCastException here.
		setOwnerActivity((Activity) context);
	}

	public BlockUserDialog build(OnSelectResultListener onSelectResultListener) {
		this.mListener = onSelectResultListener;
		// Anchors the dialog window to the bottom centre before the content is set.
		getWindow().getAttributes().gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		View dateDlgView = LayoutInflater.from(getContext()) .inflate(R.layout.user_info_dialog, null);
		initViews(dateDlgView);
		setContentView(dateDlgView);
		return this;
	}

	private void initViews(View view) {
		mUserInfoBlock = (TextView) view.findViewById(R.id.mUserInfoBlock);
		mUserInfoCancel = (TextView) view.findViewById(R.id.mUserInfoCancel);

		mUserInfoBlock.setOnClickListener(this);
		mUserInfoCancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mUserInfoBlock:
			// mListener is only assigned in build, so build must run before the dialog is shown.
			mListener.onSelectedResult(true);
			this.dismiss();
			break;
		case R.id.mUserInfoCancel:
			this.dismiss();
			break;
		}
	}
}
