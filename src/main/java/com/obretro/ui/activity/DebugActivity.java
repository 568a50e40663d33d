/*
 * Developer screen that switches the app between three server environments, numbered 0, 1 and 2
 * and shown as three radio buttons. The starting number comes from the bobo_web_type preference.
 * The selection is saved when the user leaves by the back key or the header button. If it differs
 * from the starting value, onDestroy restarts the process with ProcessPhoenix.
 */
package com.obretro.ui.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.obretro.AppConfig;
import com.obretro.App;
import com.obretro.BuildInfo;
import com.obretro.R;
import com.obretro.utility.PrefsUtil;
import com.jakewharton.processphoenix.ProcessPhoenix;

/**
 * 开发测试用的Activity
 */
public class DebugActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_debug);
		setupViews();
		
		// With no saved preference, the starting type comes from AppConfig.baseUrl: 2 or 1 when it
		// equals one of the two URLs compared here, and 0 for anything else.
		initialType = (Integer) PrefsUtil.get(this, "bobo_web_type",  AppConfig.baseUrl.equals("http://api.app.example/") ? 2 : (AppConfig.baseUrl.equals("http://203.0.113.21:8001") ? 1 : 0));
		selectedType = initialType;
		switch (initialType) {
			case 0:
				testRadio.setChecked(true);
				break;
			case 1:
				realTestRadio.setChecked(true);
				break;
			case 2:
				realRadio.setChecked(true);
				break;
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Comparing with initialType means a restart happens only when the choice changed;
		// ProcessPhoenix then relaunches the app process.
		if (selectedType != initialType) {
			ProcessPhoenix.triggerRebirth(App.context);
		}
	}
	private int initialType, selectedType;
	private RadioButton testRadio;
	private RadioButton realTestRadio;
	private RadioButton realRadio;
	
	private void setupViews() {
        Button backBtn = (Button) findViewById(R.id.mExpertDetailBack);
		testRadio = (RadioButton) findViewById(R.id.radioButtonTest);
		realTestRadio = (RadioButton) findViewById(R.id.radioButtonRealTest);
		realRadio = (RadioButton) findViewById(R.id.radioButtonReal);
		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.mRadioGroup);

        backBtn.setOnClickListener(this);
		radioGroup.setOnCheckedChangeListener(this);

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		int currentId = group.getCheckedRadioButtonId();
		// Only callbacks whose id is the group's currently checked button are handled. Ids map to
		// 0, 1 and 2 in the same order as in onCreate.
		if (currentId == checkedId) {
			switch (checkedId) {
				case R.id.radioButtonTest:
					selectedType = 0;
					break;
				case R.id.radioButtonRealTest:
					selectedType = 1;
					break;
				case R.id.radioButtonReal:
					selectedType = 2;
					break;
			}

		}
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back is caught on key-down and consumed, so the save runs before finish, the same as
		// with the header back button.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			saveType();
			finish();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mExpertDetailBack:
			saveType();
			finish();
			break;
		}
	}

	private void saveType() {
		if (initialType != selectedType) {
			// Moving to or from type 0 clears AppConfig's cache and stores the current versionCode
			// under AppGuideVersion; switching between 1 and 2 skips this.
			if (initialType == 0 || selectedType == 0) {
				AppConfig.getInstance().clearCache();
				PrefsUtil.put(this, "AppGuideVersion", BuildInfo.versionCode);
			}
			PrefsUtil.put(this, "bobo_web_type", selectedType);
		}
	}


}
