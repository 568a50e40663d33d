/*
 * Settings screen that shows the image cache size and sends taps on its panels to cache clearing,
 * a phone call, a chat, an update check, the about page or logout. One OnClick handler, bound to
 * all seven views by id, dispatches on the view id. Logout asks for confirmation first; on confirm
 * it clears the local account state and returns result code -2 to the caller. When a child
 * activity started with request code 10000 returns RESULT_OK, the user is read again and RESULT_OK
 * is also set for this screen's caller.
 */
package com.obretro.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obretro.R;
import com.obretro.Service.SmsServiceBootReceiver;
import com.obretro.core.client.UserService;
import com.obretro.core.data.UserInfo;
import com.obretro.core.helper.AsynHelper;
import com.obretro.core.helper.BitmapUtils;
import com.obretro.ui.widget.LogoutDialog;
import com.obretro.utility.BoboUtility;
import com.obretro.utility.UiUtility;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.obretro.utility.ToastUtil;
import com.obretro.utility.PrefsUtil;

public class SettingActivity extends TakePictureBaseActivity
{
	UserInfo mCurUser;
	@ViewInject(R.id.txvCacheSize)
	TextView txvCacheSize;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
			// Expects the launching intent to carry a UserInfo under the extra key user.
			mCurUser =(UserInfo)getIntent().getExtras().getSerializable("user");
		initView();		
	}
	private void initView()
	{
		refreshCache();	
	}
	
	private void refreshCache()
	{
		long cache = BitmapUtils.getUsedCacheSpace();
		// Shows the formatted size only when the cache holds data; an empty cache leaves the label
		// blank.
		txvCacheSize.setText(cache > 0 ? "（约" + BoboUtility.Byte2StringFormat(cache) + "）" : "");
	}
	@OnClick({R.id.btnBack, 
		      R.id.PanelClearCache,
		      R.id.PanelBoboService, 
		      R.id.PanelSms2bobo, 
		      R.id.PanelCheckUpdate, 
		      R.id.PanelAbout,
		      R.id.btnLogOut})
	protected void OnClick(View view)
	{
		switch (view.getId())
		{
		case R.id.btnBack:
			finish();
			break;
		case R.id.PanelClearCache:
			BitmapUtils.clearDiskCache();
			ToastUtil.show(getContext(),getResources().getString(R.string.set_cache_clear_ok));
			// Reads the cache size again right after clearing, so the label shows the emptied
			// cache.
			refreshCache();
			break;
		case R.id.PanelBoboService:
			BoboUtility.PhoneCall(this, "4000000000");
			break;
		case R.id.PanelSms2bobo:			
			Bundle mBundle = new Bundle();
			mBundle.putString("userID", "00000000-0000-0000-0000-000000000000");
			mBundle.putString("userName", getResources().getString(R.string.set_bobo));			
			// Opens ChatActivity with a fixed user id and a display name taken from resources.
			UiUtility.GoActivity(this,ChatActivity.class, mBundle);
			break;
		case R.id.PanelCheckUpdate:
			BoboUtility.doCheckUpdate(getContext(), true);
			break;			
		case R.id.PanelAbout:
			UiUtility.GoActivity(getContext(), AboutActivity.class);
			break;
		case R.id.btnLogOut:
			LogoutDialog mLogoutDialog = new LogoutDialog(getContext());
			mLogoutDialog.build(new LogoutDialog.OnSelectResultListener()
			{
				
				@Override
				public void onSelectedResult(boolean confirm)
				{					
					if(confirm)
					{
						// On confirm, unbinds the account, removes the stored current user and
						// deletes every row of the SMS table, because a null where clause matches
						// all rows; only then does the activity finish with result -2.
						SmsServiceBootReceiver.unBindAccount(getContext());
						PrefsUtil.remove(getContext(), "CurrentUserInfo");
						DbUtils.create(getContext()).getDatabase().delete("com_obretro_core_data_SmsInfo", null, null);
						setResult(-2);
						finish();						
						
					}
					
				}
			}).show();
			break;
		default:
			break;
		}
	}
	private void getMyInfo()
	{
		// Reads the user asynchronously; the callback replaces mCurUser whenever data arrives, but
		// refreshes the view only for status 1.
		UserService.getInstance(this).readUserInfo(
				null, new AsynHelper.OnResultListener()
				{

					@Override
					public void OnResult(AsynHelper.AsynRequestParam mParam)
							throws Exception
					{
						if(mParam.GetData() != null)
						{
							
							mCurUser = (UserInfo)mParam.GetData();
							switch (mParam.mStatus)
							{
							case 1:
								initView();
								break;

							default:
								break;
							}
						}
								
					}
				});
		
	
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK)
		{
			switch (requestCode)
			{
			case 10000:
				getMyInfo();
				// Sets RESULT_OK for this activity's own caller as well as starting the reload.
				setResult(RESULT_OK);
				break;
	
			default:
				break;
			}
		}
	}
}
