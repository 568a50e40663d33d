/*
 * Shows the about screen, with the app version appended to a fixed label, and closes when the top
 * back button is tapped.
 */
package com.obretro.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obretro.R;
import com.obretro.utility.UiUtility;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 *
 *@描述： 关于Activity
 */
public class AboutActivity  extends BaseActivity{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		ViewUtils.inject(this);
        TextView versionNumber = (TextView)findViewById(R.id.versiontxt);
        // The version text comes from UiUtility.GetAppVersion for this activity.
        versionNumber.setText("示例网 Android V"+ UiUtility.GetAppVersion(AboutActivity.this));
	}
	
	@OnClick(R.id.top_back_button) 
	protected void OnbtnBackButtonClick(View view)
	{
		finish();
	}
}
