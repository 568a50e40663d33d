/*
 * Shows a non-cancelable share dialog whose one-page ViewPager holds four platform buttons;
 * tapping one builds a Umeng ShareAction for that platform from the text, title, link and image
 * passed as fragment arguments. Callers create it through newInstance, which stores those strings
 * in the arguments bundle that onCreateDialog reads back before it builds the dialog. An optional
 * WebView set beforehand gets 1 on success or -1 on error or cancel through JsBridge, and is then
 * cleared so it is notified once. A UMImage given to setUmImage before the dialog is created is
 * replaced when the arguments carry a non-empty image URL.
 */
package com.obretro.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.widget.Toast;

import com.obretro.R;
import com.obretro.ui.widget.web.JsBridge;
import com.obretro.utility.DensityUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareDialogFragment extends DialogFragment implements
		OnClickListener {

	private ViewPager viewPager;
	private String imageUrl;
	private String sinaContent, title, weiXinContent, targetUrl;
	private Dialog dialog;
	private UMImage umImage;
	private WebView webView;

	/**
	 * Only onResult dismisses the dialog, so after an error or cancel the buttons stay available
	 * for another try; because webView is nulled after the first callback, later shares from the
	 * same dialog do not call back into the page.
	 */
	UMShareListener shareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			Toast.makeText(getActivity(), "分享成功", Toast.LENGTH_SHORT).show();
			dialog.dismiss();
			if (webView != null) {
				JsBridge.nativeCallBack(webView, 1);
				webView = null;
			}
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(getActivity(), "分享失败", Toast.LENGTH_SHORT).show();
			if (webView != null) {
				JsBridge.nativeCallBack(webView, -1);
				webView = null;
			}
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Toast.makeText(getActivity(), "分享取消", Toast.LENGTH_SHORT).show();
			if (webView != null) {
				JsBridge.nativeCallBack(webView, -1);
				webView = null;
			}
		}
	};

	public WebView getWebView() {
		return webView;
	}

	public void setWebView(WebView webView) {
		this.webView = webView;
	}

	public void setUmImage(UMImage umImage) {
		this.umImage = umImage;
	}

	/**
	 * Always exactly one page; the pager is only a container for the single button layout.
	 */
	class ShareImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return 1;
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each instantiation inflates a fresh layout and wires all four buttons to the
			// fragment's onClick, which dispatches on the button id.
			View view = getActivity().getLayoutInflater().inflate(
					R.layout.item_custom_share, null);

			view.findViewById(R.id.mWeiXinShare).setOnClickListener(
					ShareDialogFragment.this);
			view.findViewById(R.id.mWeiXinFriendShare).setOnClickListener(
					ShareDialogFragment.this);
			view.findViewById(R.id.mWeiBoShare).setOnClickListener(
					ShareDialogFragment.this);
			view.findViewById(R.id.mQQZoneShare).setOnClickListener(
					ShareDialogFragment.this);
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object obj) {
			// Removes the same view that instantiateItem added, which isViewFromObject matches by
			// identity.
			View view = (View) obj;
			((ViewPager) container).removeView(view);
		}
	}

	private final static String KEY_IMAGE_URL = "mImageUrl";
	private final static String KEY_SINA_CONTENT = "mSinaContent";
	private final static String KEY_TITLE = "mTitle";
	private final static String KEY_TARGET_URL = "mTargetUrl";
	private final static String KEY_WEIXIN_CONTENT = "mWeiXinContent";
	private final static String KEY_UM_IMAGE = "mUMImage";

	/**
	 * Values travel in the arguments bundle, so they are still readable when onCreateDialog runs;
	 * any of them may be null.
	 */
	public static ShareDialogFragment newInstance(String imageUrl,
			String sinaContent, String title, String wexinContent,
			String targetUrl) {
		ShareDialogFragment dialogFragment = new ShareDialogFragment();
		Bundle bundle = new Bundle();
		bundle.putString(KEY_IMAGE_URL, imageUrl);
		bundle.putString(KEY_SINA_CONTENT, sinaContent);
		bundle.putString(KEY_TITLE, title);
		bundle.putString(KEY_WEIXIN_CONTENT, wexinContent);
		bundle.putString(KEY_TARGET_URL, targetUrl);
		dialogFragment.setArguments(bundle);
		return dialogFragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		// Without arguments every text field stays null and the dialog is still built.
		if (getArguments() != null) {
			imageUrl = getArguments().getString(KEY_IMAGE_URL);
			sinaContent = getArguments().getString(KEY_SINA_CONTENT);
			title = getArguments().getString(KEY_TITLE);
			weiXinContent = getArguments().getString(KEY_WEIXIN_CONTENT);
			// A null or empty URL keeps whatever image setUmImage supplied, or null if none was
			// set.
			if (!TextUtils.isEmpty(imageUrl)) {
				umImage = new UMImage(getActivity(), imageUrl);
			}
			targetUrl = getArguments().getString(KEY_TARGET_URL);
		}
		return createDialog();
	}

	public Dialog createDialog() {
		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		dialog = new Dialog(getActivity(), R.style.AlertDialog);
		// Both the Dialog and the fragment are made non-cancelable, so back and outside touches do
		// nothing; only the close image or a successful share dismisses it.
		dialog.setCancelable(false);
		setCancelable(false);
		View view = inflater.inflate(R.layout.fragment_custom_share, null);
		View closeImage = view.findViewById(R.id.close_image);
		viewPager = (ViewPager) view.findViewById(R.id.mViewPager);
		viewPager.setAdapter(new ShareImagePagerAdapter());
		closeImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
		dialog.addContentView(view, new LayoutParams(-1, -2));
		dialog.getWindow().getAttributes().windowAnimations = R.style.CustomDialogAnimation;
		// Width is given in dp and converted to pixels for the current screen density.
		dialog.getWindow().getAttributes().width = DensityUtil.dip2px(
				getActivity(), 270.0F);
		dialog.setContentView(view);
		return dialog;
	}

	@Override
	public void onClick(View view) {
		// Ids other than the four share buttons fall through to default and are ignored.
		switch (view.getId()) {
		case R.id.mWeiXinFriendShare:
			share2(SHARE_MEDIA.WEIXIN_CIRCLE);
			break;

		case R.id.mWeiXinShare:
			share2(SHARE_MEDIA.WEIXIN);
			break;

		case R.id.mWeiBoShare:
			share2(SHARE_MEDIA.SINA);
			break;

		case R.id.mQQZoneShare:
			share2(SHARE_MEDIA.QZONE);
			break;

		default:
			break;
		}
	}

	private void share2(SHARE_MEDIA share) {
		// Sina gets sinaContent with no title; QZone, WeChat and WeChat moments all get the title
		// with weiXinContent as text, and every platform shares the same link and image.
		if (share == SHARE_MEDIA.SINA) {
			new ShareAction(getActivity()).setPlatform(share)
					.setCallback(shareListener).withText(sinaContent)
					.withTargetUrl(targetUrl).withMedia(umImage).share();
		} else if (share == SHARE_MEDIA.QZONE) {
			new ShareAction(getActivity()).setPlatform(share)
					.setCallback(shareListener).withTitle(title).withText(weiXinContent)
					.withTargetUrl(targetUrl).withMedia(umImage).share();
		} else if (share == SHARE_MEDIA.WEIXIN) {
			new ShareAction(getActivity()).setPlatform(share)
					.setCallback(shareListener).withTitle(title).withText(weiXinContent)
					.withTargetUrl(targetUrl).withMedia(umImage).share();
		} else if (share == SHARE_MEDIA.WEIXIN_CIRCLE) {
			new ShareAction(getActivity()).setPlatform(share)
					.setCallback(shareListener).withTitle(title).withText(weiXinContent)
					.withTargetUrl(targetUrl).withMedia(umImage).share();
		}
	}
}
