/*
 * Shows the blog menu filled from the server configuration. It uses the JSON copy cached in
 * preferences when that parses; otherwise it fetches the configuration with a progress dialog
 * shown until the callback arrives. Tapping a menu item hands the item's URL to UrlRouter, which
 * opens it.
 */
package com.obretro.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obretro.R;
import com.obretro.core.api.ConfigManager;
import com.obretro.core.data.ConfigurationInfo;
import com.obretro.ui.widget.ProgressDialog;
import com.obretro.ui.widget.BlogMenuLayout;
import com.obretro.utility.ApiCallbacks;
import com.obretro.utility.JsonUtil;
import com.obretro.utility.PrefsUtil;
import com.obretro.utility.UrlRouter;

public class BlogMenuActivity extends BaseActivity implements View.OnClickListener {
	private BlogMenuLayout menuLayout;
	private String[] squareTitles;

	public static Intent createIntent(Context context) {
		Intent intent = new Intent(context, BlogMenuActivity.class);
		return intent;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mMenuBlogBack:
			finish();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blog_menu);
		squareTitles = getResources().getStringArray(R.array.blog_square_title);
		// initMenu must run first, because applyConfiguration writes into menuLayout, which
		// bindViews assigns.
		initMenu();
		loadConfiguration();
	}


	private void loadConfiguration() {
		String cache = (String) PrefsUtil.get(this, "server_system_configuration", "");
		ConfigurationInfo info = JsonUtil.fromJson(cache, ConfigurationInfo.class);
		// When parsing the cached string yields null, the configuration is fetched from the server
		// instead.
		if (info == null) {
			ProgressDialog.ShowProgressDialog(this, "");
			ConfigManager.getInstance().fetchConfiguration(new ApiCallbacks.ResultCallback() {
				@Override
				public void onResult(ApiCallbacks.ApiResult result) throws Exception {
					// The dialog is closed first; then the result data is cast to
					// ConfigurationInfo and applied the same way as the cached copy.
					ProgressDialog.CloseProgressDialog();
					ConfigurationInfo info = (ConfigurationInfo) result.getData();
					applyConfiguration(info);
				}
			});
		} else {
			applyConfiguration(info);
		}
	}

	private void applyConfiguration(ConfigurationInfo info) {
		menuLayout.setData(info);

	}

	protected void initMenu() {
		bindViews();
		menuLayout.setClickEvent(new BlogMenuLayout.ItemClickListener() {
			@Override
			public void onItemClick(String url) {
				UrlRouter.open(BlogMenuActivity.this, url);
			}
		});
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	private void bindViews() {
		menuLayout = (BlogMenuLayout) findViewById(R.id.mMenuLayout);
		findViewById(R.id.mMenuBlogBack).setOnClickListener(this);
	}

}
