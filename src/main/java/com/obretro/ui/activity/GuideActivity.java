/*
 * Each page is an ImageView that GuideAdapter creates from the guidePages drawables. A page
 * listener shows the start button only on the last page. Tapping it opens MainActivity and closes
 * this screen.
 */
package com.obretro.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.obretro.R;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * First-run guide. SplashActivity opens it once per Const.APP_GUIDE_VERSION_CODE; its pages are
 * swiped through, and the start button on the last page opens MainActivity.
 */
public class GuideActivity extends BaseActivity {

	@ViewInject(R.id.guidePager)
	private ViewPager guidePager;
	@ViewInject(R.id.btnGuideStart)
	private Button btnGuideStart;

	/**
	 * The page count and order come from this array; adding a drawable adds a page and moves the
	 * start button to the new last page.
	 */
	private int[] guidePages = { R.drawable.guide_page1, R.drawable.guide_page2, R.drawable.guide_page3 };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide);
		guidePager.setAdapter(new GuideAdapter());
		// This listener fires only on swipes, so the button's look on the first page comes from
		// the layout.
		guidePager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// The start button shows on the last page only.
				btnGuideStart.setVisibility(position == guidePages.length - 1 ? View.VISIBLE : View.GONE);
			}
		});
	}

	@OnClick(R.id.btnGuideStart)
	public void onStartClick(View view) {
		startActivity(new Intent(this, MainActivity.class));
		// Finishing means that pressing back from MainActivity does not return to the guide.
		finish();
	}

	private class GuideAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return guidePages.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is its own view, as instantiateItem returns.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView page = new ImageView(GuideActivity.this);
			// FIT_XY stretches the image to the pager's size without keeping its aspect ratio.
			page.setScaleType(ImageView.ScaleType.FIT_XY);
			page.setImageResource(guidePages[position]);
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The pager calls this for pages outside its kept range, and the view is removed from
			// the container.
			container.removeView((View) object);
		}
	}
}
