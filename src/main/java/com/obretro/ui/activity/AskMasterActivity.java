/*
 * Lets the user write a question of at most 140 characters, give a rating and post both to the
 * server. onCreate sets the layout, installs the live remaining-count label and the length filter,
 * and then prefills the text from the intent extras. Posting sends omUID, the rating bar progress
 * and the trimmed text through CooperationService.postSchoolAsk while a progress dialog shows. The
 * callback closes the dialog and reacts to the returned status.
 */
package com.obretro.ui.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.obretro.R;
import com.obretro.core.client.CooperationService;
import com.obretro.core.helper.AsynHelper;
import com.obretro.ui.widget.ProgressDialog;
import com.obretro.utility.UiUtility;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 向大师提问Activity
 * 
 */
public class AskMasterActivity extends BaseActivity{
			
	@ViewInject(R.id.txvAskContent)
	EditText edtContent;
	@ViewInject(R.id.txvPubNumberwords)
	TextView txvPubWords;			
	
	@ViewInject(R.id.rbBar)
	RatingBar rbBar;

	/**
	 * One limit drives both the input filter and the remaining-count label, so changing it changes
	 * both.
	 */
	public int MAX_TEXT_LENGTH =140 ;
	String omUID;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.askmaster);
		
		// The watcher is installed before the prefix is appended, so appending already updates the
		// remaining-count label.
		initEditText();
		Bundle mBundle = getIntent().getExtras();
		if(mBundle != null){
			 omUID = mBundle.getString("omuid");
			 String classname = mBundle.getString("classname");
			// A class name of "Color" becomes "Color：", which is 6 characters, so the label shows
			// 134.
			if(classname != null) edtContent.append(classname+"：");
		}
	}
	
	private void initEditText(){
		edtContent.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The remaining count is the limit minus the current length; 20 characters shows
				// "120". The length filter keeps this from going negative.
				txvPubWords.setText((MAX_TEXT_LENGTH-s.length())+"");
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		  InputFilter[] filters = { new InputFilter.LengthFilter(MAX_TEXT_LENGTH) };
	      edtContent.setFilters(filters);
	}

	@OnClick({R.id.btnBack, R.id.btnSchoolPost, R.id.btnPubClearwords})
	protected void OnClick(View view)
	{
		switch(view.getId())
		{
		case R.id.btnBack: //返回
			finish();
			break;
		case R.id.btnSchoolPost:
			postScore();
			break;
		case R.id.btnPubClearwords: //清除内容
			// The confirm dialog only appears when there is non-blank text to clear.
			if(edtContent.getText().toString().trim().length()>0)
			{
				UiUtility.showAlertDialog(AskMasterActivity.this,  getResources().getString(R.string.com_comfirm), getResources().getString(R.string.com_cancel), 
				getResources().getString(R.string.com_clear), getResources().getString(R.string.com_show), true, new DialogInterface.OnClickListener(){

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (which == DialogInterface.BUTTON_POSITIVE) {
							edtContent.setText("");
							txvPubWords.setText(String.valueOf(MAX_TEXT_LENGTH));
					 } 
					}
					
				});
			}
		}
	}
	
	private void postScore(){
		String Contents = edtContent.getText().toString().trim();
		// Blank or whitespace-only input shows a message and sends no request.
		if(Contents.length()<=0)
		{
			UiUtility.showTextNoConfirm(AskMasterActivity.this, getResources().getString(R.string.com_content_empty));
		}
		else
		{
			ProgressDialog.ShowProgressDialog(this, getResources().getString(R.string.com_publishing));
			// The rating is sent as the bar's integer progress, converted to a string.
			CooperationService.getInstance(AskMasterActivity.this).postSchoolAsk(omUID, String.valueOf(rbBar.getProgress()), Contents, new AsynHelper.OnResultListener(){

				@Override
				public void OnResult(AsynHelper.AsynRequestParam mParam) throws Exception {
					// The dialog is closed first, whatever the status turns out to be.
					ProgressDialog.CloseProgressDialog();
					switch (mParam.mStatus) {
						// The screen stays open in this case, so the typed text is kept.
						case -1014:{ //今天已经提交过问题了
							UiUtility.showTextNoConfirm(AskMasterActivity.this, getResources().getString(R.string.com_tomorrow_comment));
						}
						break;
						case 1:{
							UiUtility.showTextNoConfirm(AskMasterActivity.this, getResources().getString(R.string.com_publish_success));
							finish();
						}
						break;
						// Any other status shows nothing, and the screen stays open.
						default:
							
							break;
					}
				}
				
			});
		}
	}
}
