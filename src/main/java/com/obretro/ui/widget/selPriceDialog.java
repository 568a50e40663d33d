/*
 * Bottom-anchored dialog with one wheel over six price bands. OK passes the chosen band's id and
 * label to the listener with state 1, then dismisses. Each constructor builds the whole view at
 * once through showPriceInfo, so nothing needs to be called before show. The wheel shows the
 * labels from price, and pricid supplies the matching id.
 */
package com.obretro.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.obretro.R;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.WheelInfoAdapter;

public class selPriceDialog extends Dialog {

	public static final int SELECTED_CANCEL = 0;
	public static final int SELECTED_OK = 1;

	public static interface SelResultListener {
		void SelComplate(int selectState, String RegionIDs,
				String RegionNames);
	}

	
	/**
	 * Parallel to price: entry i is the id for band i, so both arrays must keep the same length
	 * and order.
	 */
	String[] pricid = new String[] {"1", "2", "3", "4","5","53"};
	String[] price = new String[] {"100元以下", "100~300元", "300~500元", "500~800元", "800~1200元", "1200元以上"};

	SelResultListener Listener;

	public selPriceDialog(Context _context, int theme) {
		super(_context, theme);
		showPriceInfo();
	}

	public selPriceDialog(Context _context,SelResultListener onSelListener) {
		super(_context, R.style.MyDialogStyleBottom);
		Listener = onSelListener;
		showPriceInfo();
	}

	/*
	 * show choose Dialog
	 */
	private void showPriceInfo() {
        Window dlgWindow=this.getWindow();
        WindowManager.LayoutParams wlpLayoutParams=dlgWindow.getAttributes();
        wlpLayoutParams.gravity=Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		View cityDlgView = LayoutInflater.from(getContext()).inflate(
				R.layout.selpricedlg, null);
		final WheelView provWheel = (WheelView) cityDlgView.findViewById(R.id.prov);
		// Five of the six bands are visible at once.
		provWheel.setVisibleItems(5);
		Button btnOK = (Button) cityDlgView.findViewById(R.id.btnok);
		btnOK.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Both values come from the same wheel position. Position 1 gives "2" and
				// "100~300元". The listener is not set by the theme constructor.
				if (Listener != null) {
					Listener.SelComplate(1, pricid[provWheel
							.getCurrentItem()], price[provWheel
							.getCurrentItem()]);
				}
				dismiss();
			}
		});
		// The wheel lists the price labels, so each wheel position lines up with the same index in
		// both arrays.
		WheelInfoAdapter adapter = new WheelInfoAdapter(getContext(),price);
		provWheel.setViewAdapter(adapter);
		setTitle("请选择剪发价格");
		this.setContentView(cityDlgView);
	}


}
