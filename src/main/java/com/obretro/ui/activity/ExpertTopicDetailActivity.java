/*
 * Displays one expert topic read-only. onCreate copies the "title", "skill", "content" and "name"
 * Intent extras into fields, and bindData shows them in four text views. A back button finishes
 * the activity.
 */
package com.obretro.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.obretro.R;

public class ExpertTopicDetailActivity extends BaseActivity implements
		OnClickListener {
	private TextView mExpertUserTitle, mExpertUserActor, mmExpertUserName,mUserInfo;
	private String title, content, skill, name;// 标题,内容,技能,名字

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_expert_topic_detail);
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		skill = intent.getStringExtra("skill");
		content = intent.getStringExtra("content");
		name = intent.getStringExtra("name");
		// Runs after the extras are read and needs the text views already bound by initViews.
		bindData();
	}

	@Override
	protected void initViews() {
		mExpertUserTitle = (TextView) findViewById(R.id.mExpertUserTitle);
		mExpertUserActor = (TextView) findViewById(R.id.mExpertUserActor);
		mmExpertUserName = (TextView) findViewById(R.id.mmExpertUserName);
		mUserInfo = (TextView) findViewById(R.id.mUserInfo);
		findViewById(R.id.mExpertTopicBack).setOnClickListener(this);
	}

	/**
	 * The skill goes to the actor view and the content to the info view. A missing extra leaves
	 * its field null.
	 */
	private void bindData() {
		mExpertUserTitle.setText(title);
		mExpertUserActor.setText(skill);
		mmExpertUserName.setText(name);
		mUserInfo.setText(content);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mExpertTopicBack:
			finish();
			break;

		default:
			break;
		}
	}
}
