/*
 * Keeps at most one modal, non-cancelable progress dialog in a static field; ShowProgressDialog
 * replaces any dialog already held and CloseProgressDialog dismisses it.
 */
package com.obretro.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.TextView;

import com.obretro.R;

public class ProgressDialog {
	
	static Dialog PrgDialog;
	
	/**
	 * 显示进度对话框
	 */
	public static void ShowProgressDialog(Context context,CharSequence msg){

		CloseProgressDialog();//关闭已有的对话框，以保证只有一个
		DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Consumes the first back press so the dialog does not react to it; repeated key
				// events fall through.
				if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
					return true;
				}
				return false;
			};
		};
		
		// The previous dialog is already closed by this point, so a non-Activity context leaves no
		// dialog showing at all.
		if(!(context instanceof Activity))
			return;
		
		
		PrgDialog = new Dialog(context,R.style.ModelDialog);
		PrgDialog.setContentView(R.layout.progressdialog);
		PrgDialog.setCancelable(false);
		PrgDialog.setOnKeyListener(keylistener);
		
		// A null message keeps the text from the layout.
		if(msg != null){
			TextView txv = (TextView)PrgDialog.findViewById(R.id.txvMsg);
			txv.setText(msg);
		}
		PrgDialog.show();

	}

	/**
	 * 关闭进度对话框
	 */
	public static void CloseProgressDialog(){
		// Does nothing when no dialog is held; clearing the field lets the next ShowProgressDialog
		// start fresh.
		if(PrgDialog != null){
			PrgDialog.dismiss();
			PrgDialog = null;
		}
	}
}
