/*
 * Shows the splash layout, waits two seconds, then opens either the guide or the main screen.
 * During that wait it separately requests the hot hair-type list from BlogService and caches it in
 * the local database. The timed navigation and the network callback are independent, so the cache
 * write may finish before or after this activity has finished.
 */
package com.obretro.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.obretro.Const;
import com.obretro.R;
import com.obretro.core.client.BlogService;
import com.obretro.core.data.HotHairAndMasterKind;
import com.obretro.core.helper.AsynHelper;
import com.obretro.utility.CompatibleUtility;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import com.obretro.utility.PrefsUtil;

public class SplashActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);

		// Navigation is fixed to a 2000 ms delay and does not wait for the hair-type request to
		// return.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				startMainOrGuide();
			}
		}, 2000);
		
		getHairTypeInfo();
	}
	
	private void getHairTypeInfo() {
		BlogService.getInstance(this).getHotHairType(new AsynHelper.OnResultListener() {
			
			@Override
			public void OnResult(AsynHelper.AsynRequestParam mParam) throws Exception {
				switch (mParam.mStatus) {
				case 1:
					if (mParam.GetData() != null) {
						cacheHairType((ArrayList<HotHairAndMasterKind>) mParam.GetData());
					}
					break;
					
				default:
					break;
				}
			}
		});
	}
	
	private void startMainOrGuide() {
		Intent intent;
		// The guide appears only when the stored AppGuideVersion is lower than the current
		// constant; a missing preference reads as 0. Writing the new value before leaving means
		// the guide shows once per guide version.
		if (Const.APP_GUIDE_VERSION_CODE > (Integer) PrefsUtil.get(this, "AppGuideVersion", 0)) {
			PrefsUtil.put(this, "AppGuideVersion", Const.APP_GUIDE_VERSION_CODE);
			intent = new Intent(this, GuideActivity.class);
		} else {
			intent = new Intent(this, MainActivity.class);
		}
		startActivity(intent);
		finish();
		CompatibleUtility.overridePendingTransition(this, R.anim.zoom_enter, R.anim.zoom_exit);
	}
	
	
	private void cacheHairType(ArrayList<HotHairAndMasterKind> kindInfo) {
		// A null or empty list leaves the previous cache untouched, so a failed or empty response
		// does not wipe cached data.
		if (kindInfo != null && kindInfo.size() > 0) {
			DbUtils dbutils = DbUtils.create(getContext());
	        try {
	        	dbutils.createTableIfNotExist(HotHairAndMasterKind.class);
	        	// Deleting before saving makes the table hold exactly the latest list instead of
	        	// accumulating rows from earlier launches.
	        	dbutils.deleteAll(HotHairAndMasterKind.class);
	        	dbutils.saveAll(kindInfo);
	        	dbutils.close();
	        } catch (DbException dex) {
	        	dex.printStackTrace();
	        }
		}
	}
}
