/*
 * Edits the topic part of an expert application: a title, a long description and one meeting
 * duration picked from a server-provided list. The ApplyExpertInfo and ExpertCommonInfo objects
 * arrive as serializable extras built by createIntent. onCreate loads them into the form and then
 * builds one radio button per duration. Submitting validates the fields, writes them back into
 * ApplyExpertInfo, caches it as JSON in preferences and returns it to the caller as the activity
 * result. The description can also be replaced by text returned from ExpertReplaceActivity.
 */
package com.obretro.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.obretro.R;
import com.obretro.core.data.ApplyExpertInfo;
import com.obretro.core.data.ExpertCommonInfo;
import com.obretro.ui.widget.FlowLayout;
import com.obretro.utility.JsonUtil;
import com.obretro.utility.PrefsUtil;
import com.obretro.utility.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class BecomeExpertTopicActivity extends BaseActivity implements View.OnClickListener{
	FlowLayout timeFlowLayout;
	TextView topicTitleCount;
	TextView selfWordsCount;
	EditText topicTitleEdit;
	EditText topicContentEdit;
	/**
	 * Holds the buttons in creation order, so each button's tag (its loop index) is also its
	 * position in this list; the click handler relies on that to uncheck all the others.
	 */
	private List<RadioButton> timeRadioButtons = new ArrayList<>();
	private ApplyExpertInfo applyInfo;
	private ExpertCommonInfo configInfo;
	private final static String KEY_APPLY_INFO = "current_apply_info";
	private final static String KEY_CONFIG_INFO = "current_config_info";
	/**
	 * Each setupCounter call reassigns this field, so it only carries the newest watcher until
	 * that watcher is attached to an EditText.
	 */
	TextWatcher textWatcher;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_experts_topic);
		// fillData and initTimeOptions use both extras without null checks, so callers must start
		// this screen through createIntent with non-null objects.
		applyInfo = (ApplyExpertInfo)getIntent().getSerializableExtra(KEY_APPLY_INFO);
		configInfo = (ExpertCommonInfo)getIntent().getSerializableExtra(KEY_CONFIG_INFO);
		// fillData uses the views bound in initViews; the watchers are attached before setText, so
		// the counters already reflect the prefilled text.
		fillData();
		initTimeOptions();
	}

	@Override
	protected void initViews() {
		super.initViews();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		topicTitleEdit = (EditText)findViewById(R.id.mExpertTopicTitleCon);
		topicTitleCount = (TextView) findViewById(R.id.mExpertTopicTitleClnNum);
		topicContentEdit = (EditText)findViewById(R.id.mExpertTopicContent);
		selfWordsCount = (TextView) findViewById(R.id.mIntroSelfWordsNum);
		timeFlowLayout = (FlowLayout)findViewById(R.id.mExpertTopicDurFlw);
		findViewById(R.id.mExpertTopicCriterion).setOnClickListener(this);
		findViewById(R.id.mExpertTopicSgin).setOnClickListener(this);
		findViewById(R.id.mExpertTopicText).setOnClickListener(this);
		findViewById(R.id.mExpertTopicBack).setOnClickListener(this);
		findViewById(R.id.mExpertTopicSave).setOnClickListener(this);
		findViewById(R.id.mExpertTopicHaveTem).setOnClickListener(this);
	}
	private void fillData() {
		// Order matters: setupCounter replaces textWatcher, so each watcher must be attached
		// before the next call creates another one. The title counts down from 50 and the
		// description from 3000.
		setupCounter(50,topicTitleCount);
		topicTitleEdit.addTextChangedListener(textWatcher);
		setupCounter(3000,selfWordsCount);
		topicContentEdit.addTextChangedListener(textWatcher);
		topicTitleEdit.setText(applyInfo.getTopictitle());
		topicContentEdit.setText(applyInfo.getTopiccontent());
		// Moves the cursor to the end of the restored title; this is skipped when no title has
		// been saved yet.
		if(applyInfo.getTopictitle() != null){
			topicTitleEdit.setSelection(applyInfo.getTopictitle().length());
		}
	}
	private void initTimeOptions() {
		ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams
				(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// A 10-pixel margin on every side is applied to each button when it first joins the flow
		// layout.
		layoutParams.setMargins(10, 10, 10, 10);
		for (int i = 0; i < configInfo.getMeettime().size(); i++) {
			LayoutInflater layoutInflater = LayoutInflater.from(getContext());
			View view = layoutInflater.inflate(R.layout.activity_expert_info_item, null);
			final RadioButton radioButton = (RadioButton) view.findViewById(R.id.mExpertInfoItem);
			radioButton.setText(configInfo.getMeettime().get(i));
			radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			radioButton.setTextColor(getResources().getColor(R.color.reservation_item_gray_font));
			// Preselects the option whose text equals the stored topic time, so the earlier choice
			// shows as checked.
			if(configInfo.getMeettime().get(i).equals(applyInfo.getTopictime())){
				radioButton.setChecked(true);
			}
			radioButton.setTag(i);
			timeFlowLayout.addView(radioButton, layoutParams);
			radioButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Unchecks every button except the clicked one, matching list positions
					// against the clicked view's tag. For example, clicking tag 2 of 4 unchecks 0,
					// 1 and 3.
					for (int j = 0; j < timeRadioButtons.size(); j++) {
						if (j != (Integer) view.getTag()) {
							timeRadioButtons.get(j).setChecked(false);
						}
					}
					// Rebuilds the flow layout from the list in the same order after the check
					// states change.
					timeFlowLayout.removeAllViews();
					for (int k = 0; k < timeRadioButtons.size(); k++) {
						timeFlowLayout.addView(timeRadioButtons.get(k));
					}
					// The chosen duration is stored in applyInfo as its label text; submit checks
					// this field rather than the buttons.
					applyInfo.setTopictime(((RadioButton) view).getText().toString());
				}
			});
			timeRadioButtons.add(radioButton);
		}
		
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.mExpertTopicBack:
			finish();
			break;
		case R.id.mExpertTopicSave:
			submit();
			break;
		case R.id.mExpertTopicHaveTem:
			// Uses request code 0; the returned text arrives in onActivityResult and replaces the
			// description.
			startActivityForResult(ExpertReplaceActivity.newIntent(getContext(), 2),0);
			break;
		}
	}
	public void submit(){
		String topicTitle = topicTitleEdit.getText().toString().trim();;
		String topicContent = topicContentEdit.getText().toString().trim();
		// Checks run in order and stop at the first failure. The trimmed title must be non-empty,
		// the trimmed description must be longer than 100 characters (exactly 100 is rejected, 101
		// passes), and a duration must be chosen (null or empty fails).
		if (topicTitle.toString().trim().length() <= 0) {
			ToastUtil.show(this, getResources().getString(R.string.become_expert_topictitle));
		} else if (topicContent.toString().trim().length() <= 100) {
			ToastUtil.show(this, getResources().getString(R.string.become_expert_topiccontent));
		}else if (applyInfo.getTopictime() == null || "".equals(applyInfo.getTopictime())) {
			ToastUtil.show(getContext(), getString(R.string.become_expert_info_topic_time));
		} else {
			// Title and description are written back only after every check passes; the duration
			// was already set by the radio click.
			applyInfo.setTopictitle(topicTitle);
			applyInfo.setTopiccontent(topicContent);
			// The same object is cached as JSON under current_apply_expert_cache and handed back
			// through BecomeExpertPersonActivity.buildResultIntent.
			PrefsUtil.put(getContext(),"current_apply_expert_cache", JsonUtil.toJson(applyInfo));
			setResult(RESULT_OK,BecomeExpertPersonActivity.buildResultIntent(applyInfo));
			finish();
		}
	}
	/**
	 * Builds a watcher that shows the remaining character count in the given TextView. It only
	 * assigns the textWatcher field, so the caller must attach it.
	 */
	public void setupCounter(final int words,final TextView count){
		textWatcher = new TextWatcher() {
			private CharSequence temp;
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				count.setTextColor(getResources().getColor(R.color.grey));
				// temp holds the full text captured in onTextChanged, which runs before
				// afterTextChanged. With words 50 and 12 characters typed, the label reads 38字;
				// text longer than the limit gives a negative count.
				count.setText(words - temp.length() + "字");
			}
		};
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only resultCode is checked, so any OK result replaces the description with the
		// result_data extra.
		if(RESULT_OK == resultCode){
			topicContentEdit.setText(data.getStringExtra(KEY_RESULT_DATA));
		}
	}
	private final static String KEY_RESULT_DATA = "result_data";
	/**
	 * Packs text under result_data, the key that onActivityResult reads.
	 */
	public static Intent createResultIntent(String result){
		Intent intent = new Intent();
		intent.putExtra(KEY_RESULT_DATA,result);
		return intent;
	}
	/**
	 * Puts both objects under the keys that onCreate reads; they travel as Serializable extras.
	 */
	public static Intent createIntent(Context context, ApplyExpertInfo info, ExpertCommonInfo commonInfo){
		Intent intent = new Intent(context,BecomeExpertTopicActivity.class);
		intent.putExtra(KEY_APPLY_INFO,info);
		intent.putExtra(KEY_CONFIG_INFO,commonInfo);
		return intent;
	}
}
