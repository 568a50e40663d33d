/*
 * Shows the blog list for one category, whose name arrives in the type extra and also serves as
 * the screen title. The content fragment is created only when the container is empty, so a
 * recreated activity reuses the restored fragment instead of adding a second one. Each onResume
 * passes the current type to the fragment again.
 */
package com.obretro.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.obretro.R;
import com.obretro.ui.fragment.BlogContentFragment;

public class BlogActivity extends BaseActivity implements View.OnClickListener {
	private String blogType;
	private BlogContentFragment contentFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blog);
		blogType = getIntent().getStringExtra("type");
		((TextView)findViewById(R.id.mEduTitle)).setText(blogType);
		findViewById(R.id.mEduMainBack).setOnClickListener(this);
		contentFragment = (BlogContentFragment) getSupportFragmentManager().findFragmentById(R.id.mFrameLayout);
		if (contentFragment == null) {
			contentFragment = BlogContentFragment.newInstance(blogType);
			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			fragmentTransaction.add(R.id.mFrameLayout, contentFragment);
			fragmentTransaction.commit();
		}
	}

	private int findTypeIndex(String type) {
		String[] types = getResources().getStringArray(R.array.blog_square_title);
		for (int j = 0; j < types.length; j++) {
			if (types[j].equals(type)) {
				return j;
			}
		}
		return 0;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onCreate always sets contentFragment, either found or newly added, before onResume runs.
		contentFragment.changeType(blogType);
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
