/*
 * Shows and edits a user's help profile, passed in as the "info" extra: sign, salon name, address
 * and skill tags. On create it fills the text views and asks UserService for the full experience
 * list. The callback adds a tag for each entry whose text occurs in the current expertise string.
 * Each row opens an editor for a result, and onActivityResult copies returned values into both the
 * views and mInfo. Back returns result code 10030 with the update flag when it is set, and
 * otherwise just finishes.
 */
package com.obretro.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.johnpersano.supertoasts.SuperToast;
import com.obretro.R;
import com.obretro.core.client.UserService;
import com.obretro.core.data.ExpriseInfo;
import com.obretro.core.data.NearbyInfo;
import com.obretro.core.data.UserInfo;
import com.obretro.core.helper.AsynHelper;
import com.obretro.ui.widget.FlowLayout;
import com.obretro.ui.widget.RoundTextView;
import com.obretro.utility.UiUtility;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyHelpInfoManagmentActivity extends BaseActivity {
	@ViewInject(R.id.mMyHelpInfoBack)
	ImageView mMyHelpInfoBack;

	@ViewInject(R.id.mMyhelpInfoSginLayout)
	RelativeLayout mMyhelpInfoSginLayout;

	@ViewInject(R.id.mMyhelpInfoSgin)
	TextView mMyhelpInfoSgin;

	@ViewInject(R.id.mMyhelpInfoAddressLayout)
	RelativeLayout mMyhelpInfoAddressLayout;

	@ViewInject(R.id.mMyhelpInfoAddress)
	TextView mMyhelpInfoAddress;
	
	@ViewInject(R.id.mMyhelpInfoSAddressLayout)
	RelativeLayout mMyhelpInfoSAddressLayout;

	@ViewInject(R.id.mMyhelpInfoSAddress)
	TextView mMyhelpInfoSAddress;

	@ViewInject(R.id.mMyhelpInfoSkillLayout)
	RelativeLayout mMyhelpInfoSkillLayout;

	@ViewInject(R.id.mMyhelpInfoSkill)
	FlowLayout mMyhelpInfoSkill;

	/**
	 * User record from the launching intent; edits from child screens are written into it, and it
	 * is handed to them as "curUser".
	 */
	UserInfo mInfo;

	/**
	 * Taken from the "isUpdate" extra of the latest child result, defaulting to false, so a later
	 * result without the extra clears an earlier true.
	 */
	boolean isUpdate = false;
	
	/**
	 * Full list of available experiences, from the server or as returned by the skill editor; it
	 * is passed on to that editor.
	 */
	ArrayList<ExpriseInfo> tmpExprices = null;
	
	/**
	 * Entries whose text matched newExpertise when SetAddData ran.
	 */
	ArrayList<ExpriseInfo> mMyExprices =  new ArrayList<ExpriseInfo> ();
	/**
	 * Maps each entry's text to its tag view, including entries that were not added to the layout;
	 * a duplicate text keeps the last view.
	 */
	Map<String,TextView> mViews = new HashMap<String,TextView>();
	String newExpertise = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_help_info_managment);
		// getExtras() must not be null here; a null "info" leaves every field blank and skips the
		// server request.
		mInfo = (UserInfo) getIntent().getExtras().getSerializable("info");
		if(mInfo!=null)
		{
			newExpertise = mInfo.getExpertise();
			initDate();
			
		}
	}

	private void initDate() {

		mMyhelpInfoSgin.setText(mInfo.getMysign());
		mMyhelpInfoSAddress.setText(mInfo.getAddress());
		mMyhelpInfoAddress.setText(mInfo.getBname());
		
		//初始化技能
		getExperienceList();
	}
	
	/**
	 * 获取经验列表信息
	 */
	public void getExperienceList() {

		UserService.getInstance(this).getMyExperienceList(
				new AsynHelper.OnResultListener() {
					public void OnResult(AsynHelper.AsynRequestParam mParam)
							throws Exception {
						// Status 1 with data builds the tags, -1003 shows a request-error toast,
						// and any other status is ignored.
						switch (mParam.mStatus) {
						case 1:
							if (mParam.GetData() != null) {
								tmpExprices = (ArrayList<ExpriseInfo>) mParam.GetData();
								SetAddData(tmpExprices);
							}
							break;
						case -1003:
							SuperToast
									.create(MyHelpInfoManagmentActivity.this,
											MyHelpInfoManagmentActivity.this
													.getResources()
													.getString(
															R.string.com_request_code_error),
											SuperToast.Duration.MEDIUM)
									.show();
							break;
						}
					}
				});

	}
	public void SetAddData(List<ExpriseInfo> ret) {
		for (ExpriseInfo exprice : ret) {
			RoundTextView textView = new RoundTextView(this);
			textView.setText(exprice.getText());
			// The server colour comes without '#', so "FF8800" becomes "#FF8800"; a malformed
			// value makes parseColor throw IllegalArgumentException.
			textView.setBgColor(Color.parseColor("#" + exprice.getColor()));
			textView.setTextColor(getResources().getColor(R.color.white));
			textView.setTextSize(12);
			textView.setPadding(10, 5, 10, 5);
			textView.setGravity(4);
			mViews.put(exprice.getText(), textView);
			ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			margin.setMargins(10, 10, 10, 10);
			// This is a substring test, so with newExpertise "#Nail#Hair" the entries "Nail" and
			// "Hair" are selected, and so is any entry such as "Ha".
			if(newExpertise.contains(exprice.getText()))
			{
				mMyhelpInfoSkill.addView(textView, margin);
				mMyExprices.add(exprice);
			}
			
			
			
		}
	}
	
	@OnClick({R.id.mMyhelpInfoSgin,R.id.mMyHelpInfoBack,R.id.mMyhelpInfoSginLayout,R.id.mMyhelpInfoSkillLayout,R.id.mMyhelpInfoAddressLayout,R.id.mMyhelpInfoSAddressLayout})
	protected void OnClick(View v) {
		switch (v.getId()) {
		case R.id.mMyHelpInfoBack:
			if(isUpdate)
			{
				setResultFragment();
			}
			else{
				finish();	
			}
			break;
		case R.id.mMyhelpInfoSginLayout:
			// The request codes 10025, 10026 and 10027 are not checked on return; onActivityResult
			// dispatches on the six-digit result codes instead.
			GoActivityResult(MyHelpInfoManagmentActivity.class.getName()+".sign",HelpSaveInformationActivity.class,10025);			
			break;	
		case R.id.mMyhelpInfoSkillLayout:
			Bundle mBundle = new Bundle();
			
			// The current selection is synced into mInfo first, so the skill editor opens with
			// what is shown now.
			mInfo.expertise = newExpertise;
			mBundle.putSerializable("curUser", mInfo);
			mBundle.putSerializable("tmpExprices",tmpExprices);
			mBundle.putString("action", MyHelpInfoManagmentActivity.class.getName());
			
			UiUtility.GoActivityForResult(
					MyHelpInfoManagmentActivity.this,
					MyExpriseActivity.class, mBundle,
					10026);
			
			break;
		case R.id.mMyhelpInfoAddressLayout:
			GoActivityResult(MyHelpInfoManagmentActivity.class.getName()+".salon",HelpSaveInformationActivity.class,10027);			
			break;
		case R.id.mMyhelpInfoSAddressLayout:
			
			UiUtility.GoActivityForResult(getContext(),
					JoinMapActivity.class, 10007);
			break;
		}
	}

	/**
	 * The action is this class name plus a suffix (".sign" or ".salon"), which tells the edit
	 * screen which field to change. The last argument is used as the request code (16 bits); the
	 * edit screen answers with its own result code.
	 */
	public void GoActivityResult(String action,Class<?> cls,int resultCode) {
		Bundle mBundle = new Bundle();		
		mBundle.putSerializable("curUser", mInfo);
		mBundle.putString("action_modle", action);
		
		UiUtility.GoActivityForResult(
				MyHelpInfoManagmentActivity.this,
				cls, mBundle, resultCode);
	}
	
	public void setResultFragment(){
		
		 Intent mIntent = new Intent();
		 mIntent.putExtra("isUpdate", isUpdate);
	        // Result code 10030 tells the caller to read "isUpdate".
	        setResult(10030,mIntent);
	         finish();
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// With no data, for example a cancelled child, nothing changes, including isUpdate.
		if(data!=null){
			Bundle bundle = data.getExtras();
			String strContent = data.getStringExtra("information");
			isUpdate = data.getBooleanExtra("isUpdate", false);
			
		    // This check sits outside the else-if chain below, so it runs independently of the
		    // other result codes.
		    if(resultCode==100026){
		    	newExpertise = data.getStringExtra("exprise");
		    	// Only mInfo gets the leading '#'; a returned "Nail#Hair" is stored as
		    	// "#Nail#Hair" while newExpertise keeps the raw string for matching.
		    	mInfo.expertise = "#" + newExpertise;

		    	tmpExprices = (ArrayList<ExpriseInfo>) bundle.getSerializable("tmpExprices");
		    	// The old tags are cleared before rebuilding so that tags are not duplicated.
		    	mMyhelpInfoSkill.removeAllViews();
		    	SetAddData(tmpExprices);	
		    }
			
			if(resultCode==100025){//更新签名			
				mMyhelpInfoSgin.setText(strContent);
				mInfo.setMysign(strContent);
			}
			else if(resultCode==100027){//更新美容院
				mMyhelpInfoAddress.setText(strContent);
				mInfo.setBname(strContent);
			}else if(resultCode==JoinMapActivity.RESULT_CODE){//从地图页面回来
				//获取地址
				if(data.getSerializableExtra(JoinMapActivity.M_CURRENT_NEAR)!=null)
				{
					// Only the shown address changes; mInfo's address is left as it was.
					NearbyInfo nearbyInfo = (NearbyInfo) data.getSerializableExtra(JoinMapActivity.M_CURRENT_NEAR);
					mMyhelpInfoSAddress.setText(nearbyInfo.getAddr());		
				}
				
			}
		}
		
		
	}

}
