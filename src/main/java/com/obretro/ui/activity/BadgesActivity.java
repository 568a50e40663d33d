/*
 * Shows the badges of the user whose id comes in the "userid" extra as a list of logo and title
 * rows. Loading starts in onCreate, behind a progress dialog. The back button closes the screen
 * and the help icon opens a help page through UrlRouter.
 */
package com.obretro.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.obretro.R;
import com.obretro.core.api.UserService;
import com.obretro.core.data.BadgeInfo;
import com.obretro.ui.adapter.BaseListAdapter2;
import com.obretro.ui.adapter.ViewHolderHelper;
import com.obretro.ui.widget.ProgressDialog;
import com.obretro.utility.ApiCallbacks;
import com.obretro.utility.UrlRouter;

import java.util.ArrayList;
import com.obretro.utility.UiUtility;

public class BadgesActivity extends BaseActivity implements View.OnClickListener {

	private ListView badgeList;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_badges);
		String userId = getIntent().getStringExtra("userid");
		// With no "userid" extra nothing is requested and the list stays empty.
		loadBadges(userId);
	}
	
	/**
	 * The progress dialog is closed as soon as a result arrives, whatever it holds. The list and
	 * its adapter are built only when the response carries data.
	 */
	private void loadBadges(String user) {
		if (user != null) {
			ProgressDialog.ShowProgressDialog(getContext(), "");
			UserService.getInstance().getBadges(user, new ApiCallbacks.ResultCallback() {
				@SuppressWarnings("unchecked")
				@Override
				public void onResult(ApiCallbacks.ApiResult result) throws Exception {
					ProgressDialog.CloseProgressDialog();
					if (result.getData() != null) {
						final ArrayList<BadgeInfo> badgeInfos = (ArrayList<BadgeInfo>) result.getData();
						UiUtility.compatibilitySetOverScroll(badgeList);
						// A fresh adapter is built for each response. Each row binds one
						// BadgeInfo's image URL and title.
						BaseListAdapter2<BadgeInfo> adapter = new BaseListAdapter2<BadgeInfo>(
                                R.layout.activity_badges_item, badgeInfos) {

                            @Override
                            protected void convert(ViewHolderHelper.ViewHolder holder, int position, BadgeInfo badgeInfo) {
                                holder.setImageUrl(R.id.mBadgesItemLogo, badgeInfo.getImage());
                                holder.setText(R.id.mBadgesItemName, badgeInfo.getTitle());
                            }
                        };
						badgeList.setAdapter(adapter);
					}
					
				}
			});
		}
	}
	
	@Override
	protected void initViews() {
		// badgeList must be bound here before a loadBadges response arrives, because the callback
		// sets its adapter.
		Button back = (Button) findViewById(R.id.mBadgesBack);
		ImageView help = (ImageView) findViewById(R.id.mBadgesHelp);
		badgeList = (ListView) findViewById(R.id.mBadgesList);
		back.setOnClickListener(this);
		help.setOnClickListener(this);
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.mBadgesBack:
			finish();
			break;
		case R.id.mBadgesHelp:
			UrlRouter.open(this, "http://help.app.example/badge.html");
			break;
		default:
			break;
		}
	}

}
