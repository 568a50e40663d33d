/*
 * Uses the same layout as the income screen with a different title, and hosts
 * EducationListFragment with type 2.
 */
package com.obretro.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.obretro.R;
import com.obretro.ui.fragment.EducationListFragment;

/**
 * A teacher's own courses (the course list of type 2, where a live course opens its recording).
 */
public class EduMyCourseActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This layout is shared with EduIncomeActivity; only the title and the fragment differ.
		setContentView(R.layout.activity_edu_income);
		((TextView) findViewById(R.id.mEduTitle)).setText(R.string.edu_my_course);
		findViewById(R.id.mEduMainBack).setOnClickListener(this);
		// This check skips the add after recreation, when the fragment manager has already
		// restored the fragment.
		if (savedInstanceState == null) {
			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			fragmentTransaction.add(R.id.mFrameLayout, EducationListFragment.newInstance(2));
			fragmentTransaction.commit();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mEduMainBack:
			finish();
			break;
		}
	}
}
