/*
 * Lets the user fill in an intro or topic template whose editable parts are wrapped in '#' pairs,
 * then returns the filled-in text to the calling screen. loadContent reads the template from the
 * shared common data in preferences. setTitleAndContent then either restores the segments saved
 * earlier, when the template is unchanged, or splits the template afresh with parseSegments.
 * renderContent draws the segments and makes the odd ones clickable, and each tap opens
 * showEditDialog, which rewrites one segment. Save strips the '#' markers into the result Intent
 * and caches the segments, Reset re-splits the template, and every step reads and writes mStrData.
 */
package com.obretro.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obretro.R;
import com.obretro.core.data.TemplateDataInfo;
import com.obretro.utility.JsonUtil;
import com.obretro.utility.PrefsUtil;
import com.obretro.utility.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专家简介/话题模板内容替换
 */
public class ExpertReplaceActivity extends BaseActivity implements
		OnClickListener {
	private TextView mExpertReplaceTitle, mExpertReplaceContent;
	/**
	 * Parsed common data, set by isContentChanged. It stays null if that parse fails, and loadData
	 * then skips writing its caches.
	 */
	private JSONObject mCommonDataObj;
	/**
	 * Read from the Intent in onCreate. A missing extra gives 0, which every branch here treats as
	 * a topic, because only TYPE_INTRO is tested.
	 */
	private int mType;// 类型：简介或话题
	private static final String KEY_TYPE = "action_type";// 类型标记
	public static final int TYPE_INTRO = 1;// 简介
	public static final int TYPE_TOPIC = 2;// 话题
	/**
	 * Raw template text that parseSegments splits. loadContent and isContentChanged both assign it
	 * from the same preference entry.
	 */
	private String mOldStrData;
	/**
	 * True when the template begins with '#'. In that case no segment is clickable and Save copies
	 * every segment unchanged.
	 */
	private boolean isSpecialData;

	/**
	 * The type should be TYPE_INTRO or TYPE_TOPIC. It decides the title, the preference keys and
	 * which screen builds the result Intent.
	 */
	public static Intent newIntent(Context context, int type){
		Intent intent = new Intent(context, ExpertReplaceActivity.class);
		intent.putExtra(KEY_TYPE, type);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_expert_replace);
		mType = getIntent().getIntExtra(KEY_TYPE, 0);
		// loadContent must run before setTitleAndContent so that isSpecialData is set before the
		// segments are restored or rendered.
		loadContent(mType);
		setTitleAndContent();
	}

	@Override
	protected void initViews() {
		Button mExpertReplaceBack = (Button) findViewById(R.id.mExpertReplaceBack);
		mExpertReplaceTitle = (TextView) findViewById(R.id.mExpertReplaceTitle);
		Button mExpertReplaceSave = (Button) findViewById(R.id.mExpertReplaceSave);
		ImageView mExpertReplaceReset = (ImageView) findViewById(R.id.mExpertReplaceReset);
		mExpertReplaceContent = (TextView) findViewById(R.id.mExpertReplaceContent);
		mExpertReplaceBack.setOnClickListener(this);
		mExpertReplaceSave.setOnClickListener(this);
		mExpertReplaceReset.setOnClickListener(this);
	}

	private void setTitleAndContent(){
		if(TYPE_INTRO == mType){
			mExpertReplaceTitle.setText("简介");
		}else{
			mExpertReplaceTitle.setText("话题");
		}
		// Segments must be loaded first, because renderContent only draws what is already in
		// mStrData.
		loadData();
		renderContent();
	}

	/** 对内容进行着色及点击处理 */
	private void renderContent(){
		// Clearing first lets this run again after an edit or a reset without appending a second
		// copy of the text.
		mExpertReplaceContent.setText("");// 重置为空
		for(int i=0;i<mStrData.size();i++){
			SpannableString spanStr = new SpannableString(mStrData.get(i));
			// Odd indexes hold the '#'-wrapped segments, because parseSegments alternates plain
			// and wrapped text, starting with plain text at index 0.
			if(i % 2 != 0 && isSpecialData == false){//只能对‘#’成对之间内容进行点击操作
				// Captured for the click handler so that the dialog edits exactly this segment.
				final int position = i;
				ClickableSpan clickable = new ClickableSpan() {

					@Override
					public void updateDrawState(TextPaint ds) {
						super.updateDrawState(ds);
						ds.setColor(getResources().getColor(R.color.main_titlebar_bg_color));
						ds.setUnderlineText(false);
					}

					@Override
					public void onClick(View widget) {
						showEditDialog(position);
					}
				};
				spanStr.setSpan(clickable, 0, spanStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				mExpertReplaceContent.append(spanStr);
				// LinkMovementMethod is what routes taps to ClickableSpan.onClick; without it the
				// spans are only drawn.
				mExpertReplaceContent.setMovementMethod(LinkMovementMethod.getInstance());
				mExpertReplaceContent.setLongClickable(false);
			}else{
				ForegroundColorSpan span = new ForegroundColorSpan(Color.BLACK);
				spanStr.setSpan(span, 0, spanStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				mExpertReplaceContent.append(spanStr);
			}
			// A transparent highlight hides the pressed-link background that LinkMovementMethod
			// would otherwise show.
			mExpertReplaceContent.setHighlightColor(Color.TRANSPARENT);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mExpertReplaceBack:
			finish();
			break;
		case R.id.mExpertReplaceReset:
			// Re-splits the original template, which drops all dialog edits. Nothing is written to
			// preferences until Save.
			parseSegments();//数据要重置
			renderContent();
			break;
		case R.id.mExpertReplaceSave:
			// The cached object keeps the '#' markers, so a later visit can restore clickable
			// segments from it.
			TemplateDataInfo dataInfo = new TemplateDataInfo(isSpecialData, mStrData);
			//拼接存本地
			StringBuilder sb = new StringBuilder();
			for(int i=0;i<mStrData.size();i++){
				if(i % 2 != 0 && isSpecialData == false){
					// Drops the first and last character, so "#cd#" becomes "cd" and
					// ["ab","#cd#","ef"] is saved as "abcdef".
					sb.append(mStrData.get(i).substring(1, mStrData.get(i).length()-1));//去掉‘#’
				}else{
					sb.append(mStrData.get(i));
				}
			}
			if(TYPE_INTRO == mType){
				// The flat text goes back to the caller, while the segments are cached under this
				// type's key.
				setResult(RESULT_OK, BecomeExpertIntroduceActivity.buildResultIntent(sb.toString()));
				PrefsUtil.put(getContext(), "current_expert_resume_cache", JsonUtil.toJson(dataInfo));
			}else{
				setResult(RESULT_OK, BecomeExpertTopicActivity.createResultIntent(sb.toString()));
				PrefsUtil.put(getContext(), "current_expert_topic_cache", JsonUtil.toJson(dataInfo));
			}
			finish();
			break;

		default:
			break;
		}
	}

	/** 按‘#’把内容拆分成段，奇数位置为‘#’包住的可编辑段 */
	private void parseSegments(){
		// Each '#' closes the current segment. With an even segment count so far, it ends plain
		// text before the '#', and the '#' opens the next segment. With an odd count, it ends a
		// wrapped segment that includes this '#'. For "ab#cd#ef", the '#' at 2 adds "ab", the '#'
		// at 5 adds "#cd#", and the tail adds "ef". A leading '#' yields an empty first segment.
		mStrData.clear();
		char[] c = mOldStrData.toCharArray();
		int flag = 0;
		for (int i = 0; i < c.length; ++i) {
			// True only when the character is '#'.
			if("#".endsWith(String.valueOf(c[i]))){
				if(mStrData.size() % 2 != 0){
					mStrData.add(mOldStrData.substring(flag, i + 1));//避免漏掉‘#’号
					flag = i + 1;
				}else{
					mStrData.add(mOldStrData.substring(flag, i));
					flag = i;
				}
			}
		}
		// Handles the text after the last '#'. For "a#b", the list is ["a"] with flag 1 and an odd
		// count, so "#b" is joined on to give ["a#b"], keeping an unpaired '#' as plain text. An
		// empty template leaves the list empty.
		if(flag < c.length){
			if(mStrData.size() % 2 != 0){// 未闭合的‘#’按普通文字处理
				int last = mStrData.size() - 1;
				mStrData.set(last, mStrData.get(last) + mOldStrData.substring(flag));
			}else{
				mStrData.add(mOldStrData.substring(flag));
			}
		}
	}

	/**
	 * Segments in order: even indexes hold plain text and odd indexes hold the '#'-wrapped
	 * editable parts.
	 */
	private List<String> mStrData = new ArrayList<String>();
	private void loadData(){
		// Cached segments are used only while the template matches the copy stored at the last
		// parse. An empty cache also falls through to a fresh parse.
		if(!isContentChanged(mType)){
			TemplateDataInfo dataInfo = JsonUtil.fromJson((String) PrefsUtil.get(getContext(), TYPE_INTRO == mType ? "current_expert_resume_cache" : "current_expert_topic_cache",""),TemplateDataInfo.class);
			if(null != dataInfo){
				// Appended to mStrData, which is still empty here because this runs only from
				// onCreate.
				mStrData.addAll(dataInfo.getData());
			}
			if(mStrData.size() > 0){
				return;
			}
		}
		parseSegments();
		if(null == mCommonDataObj){
			return;
		}
		try {
			String key = TYPE_INTRO == mType ? "aboutlist" : "topiclist";
			String currentContentCache = TYPE_INTRO == mType ? "current_last_intro_temp_cache" : "current_last_topic_temp_cache";
			// Storing the template text lets isContentChanged spot a new template on a later visit
			// and discard stale segments.
			PrefsUtil.put(getContext(), currentContentCache, mCommonDataObj.getJSONArray(key).get(0).toString());
			PrefsUtil.put(getContext(), TYPE_INTRO == mType ? "current_expert_resume_cache" : "current_expert_topic_cache", JsonUtil.toJson(new TemplateDataInfo(isSpecialData, mStrData)));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** 弹出对话框编辑选中的内容 */
	private void showEditDialog(final int position){
		final Dialog dialog = new Dialog(this, R.style.ReplaceDialogStyle);
		dialog.setContentView(R.layout.activity_expert_replace_dialog);
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		dialog.getWindow().getAttributes().softInputMode= WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
		dialog.getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
		final EditText editText = (EditText)dialog.findViewById(R.id.mReplaceDialogContent);
		// Relies on the segment still having its enclosing '#' pair, which both parseSegments and
		// the save handler below keep.
		editText.setText(mStrData.get(position).substring(1, mStrData.get(position).length()-1));//去掉‘#’号再显示
		// Puts the cursor at the trimmed length, which is the end of the text unless it ends in
		// whitespace.
		editText.setSelection(editText.getText().toString().trim().length());
		Button mExpertReplaceSave = (Button)dialog.findViewById(R.id.mExpertReplaceSave);
		mExpertReplaceSave.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = editText.getText().toString().trim();
				// Blank input is rejected with a toast and the segment is left as it was; the
				// dialog closes in both cases.
				if(content.length() > 0){
					mStrData.remove(position);
					// Re-wrapping the text in '#' keeps the segment at an odd index and clickable.
					mStrData.add(position, "#"+ content +"#");
					renderContent();
				}else{
					ToastUtil.show(getContext(), getString(R.string.com_content_empty));
				}
				dialog.dismiss();
			}
		});
		Button mExpertReplaceCancel = (Button)dialog.findViewById(R.id.mExpertReplaceCancel);
		mExpertReplaceCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**加载内容 */
	private void loadContent(int type){
		String contentStr = "";
		try {
			String key = TYPE_INTRO == type ? "aboutlist" : "topiclist";
			// On a JSON failure mOldStrData falls back to an empty template and isSpecialData stays unset.
			JSONObject obj = new JSONObject((String) PrefsUtil.get(this, "mExpertCommonData", ""));
			contentStr = obj.getJSONArray(key).get(0).toString();
			mOldStrData = contentStr;
			isSpecialData = TextUtils.equals("#", String.valueOf(contentStr.charAt(0)));//判断是否以#号开始
		} catch (JSONException e) {
			e.printStackTrace();
			mOldStrData = "";
		}
	}

	/**
	 * Returns true when the template text differs from the copy stored at the last parse. It also
	 * sets mCommonDataObj and mOldStrData, and a JSON failure returns false.
	 */
	private boolean isContentChanged(int type){
		boolean isChange = false;
		try {
			mCommonDataObj = new JSONObject((String) PrefsUtil.get(this, "mExpertCommonData", ""));
			String key = TYPE_INTRO == type ? "aboutlist" : "topiclist";
			mOldStrData = mCommonDataObj.getJSONArray(key).get(0).toString();
			String currentContentCache = TYPE_INTRO == type ? "current_last_intro_temp_cache" : "current_last_topic_temp_cache";
			String currentLastTemp = (String) PrefsUtil.get(getContext(), currentContentCache, "");
			isChange = !mOldStrData.equals(currentLastTemp);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return isChange;
	}
}
