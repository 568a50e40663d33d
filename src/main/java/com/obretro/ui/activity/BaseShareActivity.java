/*
 * Base activity that builds share text and images and shows them in a ShareDialogFragment; it
 * extends BasePayActivity, so it also has the payment helpers. onCreate loads the format strings
 * that the share methods fill in. onActivityResult passes every result on to UMShareAPI so the
 * share library can finish its flows. Each share method builds the share content and shows a new
 * dialog.
 */
package com.obretro.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.obretro.AppConfig;
import com.obretro.R;
import com.obretro.core.data.SelectFavHairInfo;
import com.obretro.core.data.UserInfo;
import com.obretro.ui.fragment.ShareDialogFragment;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.media.UMImage;
import com.obretro.utility.UiUtility;

public class BaseShareActivity extends BasePayActivity {

	/**
	 * Format strings loaded from resources in onCreate; the share methods need onCreate to have
	 * run first.
	 */
	protected String weiboShareFormat;
	protected String weixinShareFormat;
	protected String userShareUrl;
	protected String shareContentFormat;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		weiboShareFormat = getString(R.string.base_hair_share_weibo_formatter);
		weixinShareFormat = getString(R.string.base_hair_share_weixin_formatter);
		userShareUrl = getString(R.string.base_user_share_url);
		shareContentFormat = getString(R.string.basef_share_content);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        // Runs for every request code, including payment results, after the superclass has handled
        // them.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Shares a snapshot of the given view as the image instead of the user's logo.
	 */
	public void shareUserView(UserInfo userInfo, View view) {
		shareUserWithImage(userInfo, new UMImage(getContext(), UiUtility.GetSnopShotFromView(view)));
	}

	public void shareUser(UserInfo userInfo) {
		shareUserWithImage(userInfo, new UMImage(getContext(), userInfo.getLogo()));
	}

	/**
	 * Does nothing when no user is signed in. content is the formatted title followed by the user
	 * share URL and the current user's id; desc is that URL and id alone.
	 */
	private void shareUserWithImage(UserInfo userInfo, UMImage image) {
		if (AppConfig.getInstance().userId != null) {
			String content = String.format(shareContentFormat,
					userInfo.getName()) + userShareUrl + AppConfig.getInstance().userId;
			String title = String.format(shareContentFormat,
					userInfo.getName());
			String desc = userShareUrl + AppConfig.getInstance().userId;
			
			ShareDialogFragment shareDialogFragment = ShareDialogFragment.newInstance(
					null, content, title, title, desc);
            // The image is set on the dialog after it is created, not passed to newInstance.
            shareDialogFragment.setUmImage(image);
			shareDialogFragment.show(getSupportFragmentManager(), "shareUserByUMImage");
		}
	}

	/**
	 * The title is filled with the item's name and getDidname, and the weibo text with its id. The
	 * detail link is built from the item id.
	 */
	public void shareHotHair(SelectFavHairInfo hot) {
		String title = String.format(weixinShareFormat, hot.getName(),
				hot.getDidname());
		String desc = String.format(weiboShareFormat, hot.getId());
		String targetUrl = getString(R.string.base_daily_best_select_detail);

		String url = String.format("http://my.app.example/index.html#hothairdetail/%s", hot.getId());

		ShareDialogFragment shareDialogFragment = ShareDialogFragment.newInstance(
				hot.getImageart(), desc, targetUrl, title, url);
		shareDialogFragment.show(getSupportFragmentManager(), "shareHotHair");
	}

	/**
	 * The image is a snapshot of the given view. desc joins the title, the "look detail" text with
	 * the URL, and an "@" mention from resources.
	 */
	public void shareWebPage(String title, View view, String url) {

		UMImage image = new UMImage(getContext(), UiUtility.GetSnopShotFromView(view));

		String desc = title + " " + (getString(R.string.base_look_detail) + url)
				+ " @" + getString(R.string.base_bobohair);
		String titleValue = title;
		String content = getString(R.string.base_look_detail) + url;
		String targetUrl = url;

		ShareDialogFragment shareDialogFragment = ShareDialogFragment.newInstance(
				null, desc, titleValue, content, targetUrl);
		shareDialogFragment.setUmImage(image);
		shareDialogFragment.show(getSupportFragmentManager(), "shareWebPage");
	}

	/**
	 * Shares an image URL, not a snapshot, and gives the dialog the WebView itself. This uses the
	 * same fragment tag as shareWebPage.
	 */
	public void shareWebView(WebView webView, String title, String content,
			String imageUrl, String targetUrl) {
		String desc = title + " " + content + targetUrl;

		ShareDialogFragment shareDialogFragment = ShareDialogFragment.newInstance(
				imageUrl, desc, title, content, targetUrl);
		shareDialogFragment.setWebView(webView);
		shareDialogFragment.show(getSupportFragmentManager(), "shareWebPage");
	}

}
