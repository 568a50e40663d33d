/*
 * Sets the title, wires the back button, and places EduConsumedCoinFragment with list type 1 in
 * mFrameLayout.
 */
package com.obretro.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.obretro.R;
import com.obretro.ui.fragment.EduConsumedCoinFragment;

/**
 * A teacher's income: the coins paid for the teacher's courses (the consumed-coin records of list
 * type 1).
 */
public class EduIncomeActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edu_income);
		((TextView) findViewById(R.id.mEduTitle)).setText(R.string.edu_my_income);
		findViewById(R.id.mEduMainBack).setOnClickListener(this);
		// The fragment is added only on first creation; after recreation the fragment manager
		// restores the existing one, so no second copy is stacked on top.
		if (savedInstanceState == null) {
			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			fragmentTransaction.add(R.id.mFrameLayout, EduConsumedCoinFragment.newInstance(1));
			fragmentTransaction.commit();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Back simply finishes the screen.
		case R.id.mEduMainBack:
			finish();
			break;
		}
	}
}
