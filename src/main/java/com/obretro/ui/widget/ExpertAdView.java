/*
 * Shows a list of ExpertAdInfo as a looping ViewPager banner that moves one page forward every
 * 5000 ms when there is more than one ad. setAds copies the list, creates or refreshes the
 * adapter, and starts or stops the auto-scroll; attaching to and detaching from the window restart
 * and stop it. The adapter reports a fixed 10000 pages and maps each page to an ad by modulo. Each
 * page shows the ad image once it loads and a title and text card otherwise, and a tap opens the
 * ad URL in BoboWebActivity.
 */
package com.obretro.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.obretro.AppConfig;
import com.obretro.R;
import com.obretro.core.data.ExpertAdInfo;
import com.obretro.ui.activity.BoboWebActivity;
import com.obretro.utility.DensityUtil;
import com.obretro.utility.ImageLoader;
import com.obretro.utility.LogUtil;

import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.view.RoundedImageView;
import com.obretro.utility.UiUtility;

public class ExpertAdView extends LinearLayout {

	private ViewPager viewPager;
	/**
	 * The view's own copy of the ads. The adapter reads it using the page position modulo its
	 * size.
	 */
	private List<ExpertAdInfo> adInfos = new ArrayList<ExpertAdInfo>();
	private int currentPosition = 0;
	/**
	 * True while a scroll runnable is pending. It keeps startAutoScroll from posting a second
	 * chain of runnables.
	 */
	private boolean autoScrolling = false;
	private int intervalMillis = 5000;
	private Handler handler;
	private ExpertAdPagerAdapter adapter;
	public static final String TAG = "ExpertAdView";

	public ExpertAdView(Context a_context, List<ExpertAdInfo> a_infoes) {
		super(a_context);
		initView();
		if (a_infoes != null)
			setAds(a_infoes);

	}

	public ExpertAdView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initView();

	}

	private void initView() {
		// A Handler built with no looper argument binds to the constructing thread's looper, so
		// the scroll runnable runs on that thread.
		handler = new Handler();
		viewPager = new ViewPager(getContext());
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

	}

	public void setAds(List<ExpertAdInfo> adInfos) {
		// An empty list is ignored and leaves the previous ads and scroll state unchanged. The
		// adapter is created only when the first non-empty list arrives, which matters because
		// instantiateItem divides by the list size.
		if (adInfos.size() > 0) {
			this.adInfos.clear();
			this.adInfos.addAll(adInfos);

			if (adapter == null) {
				adapter = new ExpertAdPagerAdapter();
				viewPager.setAdapter(adapter);
			} else {
				// getItemPosition returns POSITION_NONE, so this notification makes the pager
				// rebuild every live page from the new list.
				adapter.notifyDataSetChanged();
			}

			if (this.adInfos.size() > 1)
				startAutoScroll();
			else
				stopAutoScroll();
		}
	}

	private class ExpertAdPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// A large fixed count lets swipes and the auto-scroll keep moving forward through the
			// ads in a loop. For example, with 3 ads, page 7 shows ad 7 % 3 = 1.
			return 10000;
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {

			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			View rootView = (View) object;
			container.removeView(rootView);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			LogUtil.debug(TAG, "instantiateItem position==  " + position);
			final ExpertAdInfo info = adInfos.get(position
					% adInfos.size());
			final String url = info.getImage();
			// The context is cast to Activity to get its inflater, so this view must be created
			// with an Activity context.
			View rootView = (View) ((Activity) getContext()).getLayoutInflater()
					.inflate(R.layout.item_expert_list_ad, null);

			final RoundedImageView imageView = (RoundedImageView) rootView
					.findViewById(R.id.mExpertAdImage);
			final RelativeLayout contentLayout = (RelativeLayout) rootView
					.findViewById(R.id.mExpertContentLayout);
			final TextView titleView = (TextView) rootView
					.findViewById(R.id.mExpertAdTitle);
			final TextView contentView = (TextView) rootView
					.findViewById(R.id.mExpertAdContent);
			
			
			// With no image path the text card shows at once. The load below still runs, and its
			// callbacks can switch the page again.
			if (TextUtils.isEmpty(url)) {
				imageView.setVisibility(View.GONE);
				contentLayout.setVisibility(View.VISIBLE);
				titleView.setText(info.getTitle());
				contentView.setText(info.getContent());

			}

			AppConfig.getInstance();
			final String imageUrl = ( AppConfig.imageHost+info.getImage());

			// Asks for a bitmap sized to the screen width by 120 dp. On failure the text card is
			// shown; on success the image replaces the card.
			SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>(
					DensityUtil.getScreenWidth(getContext()), DensityUtil
							.dip2px(getContext(), 120)) {					
				@Override
				public void onLoadFailed(Exception e, Drawable errorDrawable) {
					LogUtil.debug(TAG, "onLoadingFailed" + "  url==" + imageUrl);
					imageView.setVisibility(View.GONE);
					contentLayout.setVisibility(View.VISIBLE);
					titleView.setText(info.getTitle());
					contentView.setText(info.getContent());
				}

				@Override
				public void onResourceReady(final Bitmap loadedImage, GlideAnimation<? super Bitmap> glideAnimation) {
					LogUtil.debug(TAG, "onLoadingComplete" + "  url==" + imageUrl
							+ "  bitmap==null  =" + (loadedImage == null));

					if (loadedImage != null) {
						contentLayout.setVisibility(View.GONE);
						imageView.setVisibility(View.VISIBLE);
						imageView.setImageBitmap(loadedImage);

					}

				}

			};
			ImageLoader.loadBitmap(getContext(), target, imageUrl);
			// Tagging the page with its ad lets the single click listener read the ad from
			// whichever view was tapped.
			rootView.setTag(adInfos.get(position % adInfos.size()));
			rootView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ExpertAdInfo info = (ExpertAdInfo) v.getTag();
					Bundle bundle = new Bundle();
					bundle.putString("action_url", info.getUrl());
					// A null URL makes the tap do nothing.
					if (info.getUrl() != null) { // 使用内嵌webview
						UiUtility.GoActivity(getContext(), BoboWebActivity.class,
								bundle);
					}
				}
			});
			container.addView(rootView);
			return rootView;
		}

	}

	private void startAutoScroll() {
		if (!autoScrolling) {
			autoScrolling = true;
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// The runnable re-posts itself every intervalMillis (5000 ms) while the flag
					// holds. stopAutoScroll clears the flag and removes the pending run.
					if (autoScrolling) {
						// Paging by index relies on the modulo mapping, so page n+1 always shows
						// the next ad in the list, wrapping from the last ad to the first.
						viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
						handler.postDelayed(this, intervalMillis);
					}
				}
			}, intervalMillis);
		}
	}

	// 停止自动跳转
	private void stopAutoScroll() {
		autoScrolling = false;
		// A null token removes every pending callback and message, including the scroll runnable.
		// A later startAutoScroll therefore waits a fresh 5000 ms.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Restarts the scroll when the view is attached again, but only if there are at least two
		// ads.
		if (adInfos.size() > 1)
			startAutoScroll();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stopping before detaching keeps the handler from paging a view that is off screen.
		stopAutoScroll();
		super.onDetachedFromWindow();
	}

}
