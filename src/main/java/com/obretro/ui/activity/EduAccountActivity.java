/*
 * Hosts EduAccountFragment under a fixed 我的账户 title. The fragment is added only on first creation;
 * after recreation the restored instance is looked up in the container, so only one copy exists.
 * Each onResume asks it to load the account again, so returning to the screen refreshes the data.
 */
package com.obretro.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.obretro.R;
import com.obretro.ui.fragment.EduAccountFragment;

public class EduAccountActivity extends BaseActivity implements View.OnClickListener {

	EduAccountFragment accountFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edu_income);
		((TextView)findViewById(R.id.mEduTitle)).setText("我的账户");
		findViewById(R.id.mEduMainBack).setOnClickListener(this);
		if (savedInstanceState == null) {
			accountFragment = new EduAccountFragment();
			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			fragmentTransaction.add(R.id.mFrameLayout, accountFragment);
			fragmentTransaction.commit();
		} else {
			accountFragment = (EduAccountFragment) getSupportFragmentManager().findFragmentById(R.id.mFrameLayout);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// accountFragment is set on both onCreate paths, so it is available here.
		accountFragment.loadAccount();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.mEduMainBack:
			finish();
			break;
		}
	}
}
