/*
 * Bottom dialog that lists text menu items as stacked buttons above a cancel button and reports
 * the tapped item's index to a listener. Items must be added with AddMenuItem before the dialog is
 * first shown, because onCreate builds the buttons once from the list. The cancel button reports
 * -1, and every tap cancels the dialog before the listener runs.
 */
package com.obretro.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obretro.R;

import java.util.ArrayList;
import java.util.List;

public class PopBottomMenu extends Dialog {
	
	TextView txvTtitle;
	Button btnExit;
	OnMenuItemClickListener listener;
	/**
	 * Index of the item drawn in the highlight color; it is 0 unless a constructor sets it, and a
	 * value outside the list highlights nothing.
	 */
	int cuDefaultIndex = 0;
	String mCancelButton = "取消";
	
	List<String> menuItem = new ArrayList<String>();
	String mTitle;
	
	public PopBottomMenu(Context context) {
		super(context, R.style.MyDialogStyleBottom);		
	}
	
	public PopBottomMenu(Context context, int defaultIndex){
		super(context, R.style.MyDialogStyleBottom);
		this.cuDefaultIndex = defaultIndex;
	}
	
	public PopBottomMenu(Context context, int defaultIndex, String title){
		super(context, R.style.MyDialogStyleBottom);
		mTitle = title;
		this.cuDefaultIndex = defaultIndex;
		
	}
	
	public PopBottomMenu(Context context, int defaultIndex, String title, String cancelText){
		super(context, R.style.MyDialogStyleBottom);
		mTitle = title;
		this.cuDefaultIndex = defaultIndex;	
		mCancelButton = cancelText;
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popbottomdialog);
		
		txvTtitle = (TextView) findViewById(R.id.DlgTitle);
		setCanceledOnTouchOutside(true);
		// Visibility and text are set only when a title was given; otherwise the layout's own
		// state stands.
		if(mTitle != null){
			txvTtitle.setVisibility(View.VISIBLE);
			txvTtitle.setText(mTitle);
		}
		// An alpha of 0.9 makes the whole dialog window slightly translucent.
		getWindow().getAttributes().alpha = 0.9f;
		btnExit = (Button) findViewById(R.id.exitBtn1);
		btnExit.setText(mCancelButton);
		btnExit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// -1 tells the listener that the cancel button was tapped rather than an item.
				PopBottomMenu.this.cancel();
				if(listener!=null)
					listener.onItemClick(-1);
			}
		});
		
		LinearLayout BtnGroup = (LinearLayout) findViewById(R.id.buttonGroup);
		for(int i=0;i<menuItem.size();i++){
			Button btn = new Button(getContext());
			// The background picks the rounded piece for the item's place in the stack. With no
			// title, 3 items get top, middle and bottom, and a lone item gets single. With a
			// title, the first item joins onto the title, so it gets middle, or bottom when it is
			// the only item.
			if(i==0){
				if(menuItem.size()==1){
					if(mTitle == null){
						btn.setBackgroundResource(R.drawable.more_item_btn_single);
					}else{
						btn.setBackgroundResource(R.drawable.more_item_btn_bottom);
					}
				}else{
					if(mTitle == null){
						btn.setBackgroundResource(R.drawable.more_item_btn_top);
					}else{
						btn.setBackgroundResource(R.drawable.more_item_btn_middle);
					}
				}
			}else if(i==(menuItem.size()-1)){
				btn.setBackgroundResource(R.drawable.more_item_btn_bottom);
			}else{
				btn.setBackgroundResource(R.drawable.more_item_btn_middle);
			}
			if(i==cuDefaultIndex)
				btn.setTextColor(Color.parseColor("#ff4415"));
			else
				btn.setTextColor(Color.parseColor("#2179d8"));
			btn.setText(menuItem.get(i));
			// The index is stored as the tag and read back in the click handler, so one handler
			// shape serves every item.
			btn.setTag(Integer.valueOf(i));
			btn.setGravity(Gravity.CENTER);
			btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
			btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					PopBottomMenu.this.cancel();
					if(listener!=null)
						listener.onItemClick((Integer)v.getTag());
				}
			});
			
			BtnGroup.addView(btn);
		}
	}

	public void AddMenuItem(String menuText){
		menuItem.add(menuText);
	}
	
	public void setOnMenuClickListener(OnMenuItemClickListener clickListener){
		listener = clickListener;
	}
	
	public static interface OnMenuItemClickListener{
		void onItemClick(int index);
	}
}
