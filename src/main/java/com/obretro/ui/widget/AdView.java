/*
 * Shows an endless, auto-advancing banner of ad images in a ViewPager inside this LinearLayout.
 * LoadAd fetches the AdInfo list for mAdID through SystemService, and only when the user is logged
 * in. The adapter reports Integer.MAX_VALUE pages and maps each position to an ad by modulo, so
 * the list repeats. One handler runnable advances the pager every mAutoScrollTime milliseconds
 * while bStart is set. It starts when more than one ad is loaded or when the view is reattached,
 * and detaching stops it. When an image loads, its aspect ratio resizes the pager and this view to
 * fit. Tapping an ad opens BoboWebActivity with the ad's URL.
 */
package com.obretro.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obretro.core.client.SystemService;
import com.obretro.core.data.AdInfo;
import com.obretro.core.helper.AsynHelper;
import com.obretro.core.helper.BitmapUtils;
import com.obretro.core.helper.DataHelper;
import com.obretro.ui.activity.BoboWebActivity;
import com.obretro.utility.UiUtility;
import com.joooonho.SelectableRoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class AdView extends LinearLayout {

	ViewPager mViewPager;
	ArrayList<AdInfo> mAdInfo;
	MyAdapter mAdapter;

	/**
	 * Ad id sent to getAdInfo. The XML constructor keeps 5.
	 */
	int mAdID = 5;
	/**
	 * Next item for auto-scroll, post-incremented on each tick. From 0, ticks select 0, 1, 2, and
	 * so on. Manual swipes do not change it, because MyListener is empty.
	 */
	int mCurIndex = 0;
	/**
	 * Set while the scroll runnable is scheduled. StartScroll checks it so that only one runnable
	 * chain exists.
	 */
	boolean bStart = false;
	/**
	 * Delay between auto-scroll steps, in milliseconds.
	 */
	int mAutoScrollTime = 5000;
	Handler handler = new Handler();

	public AdView(Context context, int AdID) {
		super(context);
		mAdID=AdID;
		InitViews();
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		InitViews();
	}

	void InitViews() {
		mViewPager = new ViewPager(getContext());
		addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));// 可换为自己需要的宽高
		mViewPager.setOnPageChangeListener(new MyListener());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Resumes scrolling on reattach, but only when there is more than one ad to cycle through.
		if (mAdInfo != null && mAdInfo.size() > 1) {
			StartScroll();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		StopScroll();
		super.onDetachedFromWindow();
	}

	/**
	 * 开始自动滚动
	 */
	void StartScroll() {
		if (bStart)
			return;

		bStart = true;
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The runnable posts itself again only while bStart holds, so StopScroll ends the
				// chain.
				if (bStart) {
					mViewPager.setCurrentItem(mCurIndex++); // 下一张幻灯片
					handler.postDelayed(this, mAutoScrollTime); // 继续延时滚动
				}
			}
		}, mAutoScrollTime);
	}

	/**
	 * 停止自动滚动
	 */
	void StopScroll() {
		// Clears the flag and removes the pending runnable so it stops reposting itself.
		bStart = false;
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * Does nothing when the user is not logged in. In the callback, only status 1 with a non-empty
	 * list installs ads, and other results leave the current pager unchanged.
	 */
	public void LoadAd() {
		if (DataHelper.Instance(getContext()).IsLogin()) {
			SystemService.getInstance(getContext()).getAdInfo(mAdID,
					new AsynHelper.OnResultListener() {

						@Override
						public void OnResult(AsynHelper.AsynRequestParam mParam)
								throws Exception {
							switch (mParam.mStatus) {
							case 1: {
								if (mParam.GetData() != null) {
									// Unchecked cast: the result data is assumed to be an
									// ArrayList of AdInfo.
									mAdInfo = (ArrayList<AdInfo>) mParam
											.GetData();
									if (mAdInfo != null && mAdInfo.size() > 0) {
										// A new adapter on each load resets the pager's pages.
										mAdapter = new MyAdapter();
										mViewPager.setAdapter(mAdapter);// 设置填充器

										if (mAdInfo != null
												&& mAdInfo.size() > 1) {
											StartScroll();// 开始滚动
										} else {
											StopScroll();
										}
									}
								}

								break;
							}
							default:
								break;
							}
						}
					});
		}
	}

	private class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// A very large count makes the pager seem endless. Positions wrap through the ads with
			// the modulo in instantiateItem.
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			View view = (View) object;
			((ViewPager) container).removeView(view);
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			SelectableRoundedImageView imvAd = new SelectableRoundedImageView(
					getContext());
			if (mAdInfo != null && mAdInfo.size() > 0) {
				// Position modulo list size picks the ad, so with 3 ads position 4 shows ad 1.
				BitmapUtils.display(mAdInfo.get(position % mAdInfo.size())
						.getImage(), imvAd,
						new DisplayImageOptions.Builder().cacheInMemory(true)
								.cacheOnDisk(true).build(),
						new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri,
									View view) {

							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {

							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap bitmap) {
								((ImageView) view).setImageBitmap(bitmap);

								// Scales the height to the view width by the bitmap's aspect
								// ratio. A 1080-pixel-wide view with a 640x320 bitmap has a ratio
								// of 2.0, giving a height of 540.
								int sWidth = getWidth();
								float radio = (float) bitmap.getWidth()
										/ bitmap.getHeight();
								int sHeight = (int) (sWidth / radio);

								mViewPager
										.setLayoutParams(new LinearLayout.LayoutParams(
												sWidth, sHeight));
								// Also sets this view's own height, so the layout around it fits
								// the image.
								getLayoutParams().height = sHeight;

							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {

							}
						});

				// The tag holds this page's AdInfo, and the click listener reads it back from the
				// clicked view.
				imvAd.setTag(mAdInfo.get(position % mAdInfo.size()));
				imvAd.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						AdInfo info = (AdInfo) v.getTag();
						Bundle mBundle = new Bundle();
						mBundle.putString("URL", info.getUrl());
						// Opens the web page only when the ad has a URL, passed under the key
						// "URL".
						if (info.getUrl() != null) {
							UiUtility.GoActivity(getContext(),
									BoboWebActivity.class, mBundle);
						}

					}
				});

			}

			container.addView(imvAd);// 添加页卡
			return imvAd;
		}
	}

	/**
	 * All callbacks are no-ops, so page changes update no state here.
	 */
	private class MyListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {

		}
	}
}
