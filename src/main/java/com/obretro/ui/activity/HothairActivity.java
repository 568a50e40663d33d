/*
 * Shows a pull-to-refresh, three-column grid of hair images in one of two modes picked by the
 * "usage" extra: usage 0 or 2 loads hot-hair pages through getHotHair, and usage 1 loads the
 * best-select list through getBestSelect. Both loaders report to onDataLoadComplate, which fills
 * the shared mHothairLists that HotHairAdapter reads. The radio groups change the filters curDid
 * or curKind and then start a new refresh. Tapping an image opens BlogDetailActivity with that
 * item.
 */
package com.obretro.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obretro.Cfgman;
import com.obretro.R;
import com.obretro.core.client.BlogService;
import com.obretro.core.data.SelectFavHairInfo;
import com.obretro.core.helper.AsynHelper;
import com.obretro.core.helper.BitmapUtils;
import com.obretro.ui.adapter.MultiColoumAdapter;
import com.obretro.utility.UiUtility;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.joooonho.SelectableRoundedImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnRadioGroupCheckedChange;

import java.util.ArrayList;
import com.obretro.utility.DensityUtil;

public class HothairActivity extends BaseActivity {
	@ViewInject(R.id.hothairList)
	PullToRefreshListView lvHotHair;
	@ViewInject(R.id.txvTitle)
	TextView txvTitle;
	@ViewInject(R.id.btnHotHairGroup)
	RadioGroup btnHotHairGroup;
	@ViewInject(R.id.btnBestSelectGroup)
	RadioGroup btnBestSelectGroup;
	/**
	 * Zero-based page of the hot-hair list; it is reset on pull-down and advanced on pull-up.
	 */
	int curPageIndex;
	int curKind = 0;
	/**
	 * City filter sent with hot-hair requests; -1 means no city filter (the "all" button).
	 */
	int curDid = -1;
	/**
	 * Mode from the "usage" extra: 0 and 2 use the paged hot-hair list, 1 uses the best-select
	 * list, and 2 with an ouid also shows the title and hides the city tabs.
	 */
	int curPageUsage = 0;
	String ouid = null;
	HotHairAdapter mAdapter;

	ArrayList<SelectFavHairInfo> mHothairLists;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hothair);
		ViewUtils.inject(this);
		// getExtras() must be non-null here, so callers must always pass a bundle with these keys.
		curKind = getIntent().getExtras().getInt("kind");
		curPageUsage = getIntent().getExtras().getInt("usage");
		ouid = getIntent().getExtras().getString("ouid");
		InitViews();
	}

	void InitViews() {
		lvHotHair.setMode(PullToRefreshBase.Mode.BOTH);
		lvHotHair.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-down in hot-hair mode goes back to page 0. The best-select list has no
				// paging, so both directions reload it.
				if (curPageUsage == 0 || curPageUsage == 2) {
					curPageIndex = 0;
					getHotHair();
				} else {
					getBestSelect();
				}
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-up requests the next hot-hair page, or reloads the best-select list.
				if (curPageUsage == 0 || curPageUsage == 2) {
					curPageIndex++;
					getHotHair();
				} else {
					getBestSelect();
				}
			}
		});
		lvHotHair.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}
		});
		// Best-select mode swaps the tab groups and adds a header row above the grid.
		if (curPageUsage == 1) {
			btnHotHairGroup.setVisibility(View.GONE);
			btnBestSelectGroup.setVisibility(View.VISIBLE);
			TextView txvBestHairTitle = new TextView(getContext());
			txvBestHairTitle.setTextSize(16);
			AbsListView.LayoutParams TitleParams = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.FILL_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT);
			txvBestHairTitle.setLayoutParams(TitleParams);
			txvBestHairTitle.setText(getResources().getString(
					R.string.bobo_collect_hair));
			txvBestHairTitle.setPadding(10, 5, 5, 5);
			txvBestHairTitle.setGravity(Gravity.CENTER);
			txvBestHairTitle.setTextColor(getResources().getColor(
					R.color.darkgray));
			lvHotHair.getRefreshableView().addHeaderView(txvBestHairTitle);
		} else if (curPageUsage == 2 && ouid != null) {
			txvTitle.setVisibility(View.VISIBLE);
			btnHotHairGroup.setVisibility(View.GONE);
		}
		mAdapter = new HotHairAdapter(this);
		lvHotHair.setAdapter(mAdapter);
		// Starts the first load through the refresh listener, so data arrives only after InitViews
		// has set up the adapter.
		lvHotHair.setRefreshing();
	}

	@OnClick(R.id.btnBack)
	protected void OnbtnBackButtonClick(View view) {
		finish();
	}

	private void getHotHair() {
		// The current page, kind, city filter and ouid are read when the call is made, so any
		// filter change must come before setRefreshing().
		BlogService.getInstance(this).getHotHair(curPageIndex, curKind, curDid,
				ouid, 60, new AsynHelper.OnResultListener() {
					@Override
					public void OnResult(AsynHelper.AsynRequestParam mParam)
							throws Exception {
						switch (mParam.mStatus) {
						// Status 1 is success; the service's bReLoad flag decides whether the page
						// replaces the list or is appended to it.
						case 1:
							onDataLoadComplate(
									(ArrayList<SelectFavHairInfo>) mParam
											.GetData(), mParam.bReLoad(), false);
							break;
						default:
							// On failure the page counter steps back, so the next pull-up asks for
							// the same page again. For example, a failed request for page 3 leaves
							// curPageIndex at 2, and the next pull-up asks for 3 again.
							if (curPageIndex > 0) {
								curPageIndex--;
							}
							onDataLoadComplate(null, false, false);
							break;
						}
					}
				});
	}

	private void getBestSelect() {
		BlogService.getInstance(getContext()).getBestFavHair(curKind,
				new AsynHelper.OnResultListener() {

					public void OnResult(AsynHelper.AsynRequestParam mParam)
							throws Exception {
						switch (mParam.mStatus) {
						case 1:
							onDataLoadComplate(
									(ArrayList<SelectFavHairInfo>) mParam
											.GetData(), mParam.bReLoad(), true);
							break;
						default:
							onDataLoadComplate(null, false, true);
							break;
						}
					}

				});
	}

	/**
	 * Null DataPics means the request failed: the current list is kept and only the refresh
	 * indicator is ended. Best-select calls pass bLoadOver true, hot-hair calls pass false.
	 */
	private void onDataLoadComplate(ArrayList<SelectFavHairInfo> DataPics,
			boolean bReload, boolean bLoadOver) {
		if (DataPics != null) {
			// The first non-null result always replaces the list, even if bReload is false,
			// because there is nothing to append to.
			if (bReload || mHothairLists == null) {
				mHothairLists = DataPics;
			} else {
				mHothairLists.addAll(DataPics);
			}
			mAdapter.notifyDataSetChanged();
		}
		lvHotHair.onRefreshComplete(bLoadOver);
	}

	@OnRadioGroupCheckedChange(R.id.btnHotHairGroup)
	public void onbtnHotHairGroupCheckedChanged(RadioGroup rgTab,
			int checkedId) {

		switch (checkedId) {
		case R.id.btncity:
			// Uses the city id stored in Cfgman as the filter. Refreshing resets to page 0 through
			// the pull-down path.
			curDid = Cfgman.Instance(this).iCity;
			lvHotHair.setRefreshing();
			break;
		case R.id.btnall:
			curDid = -1;
			lvHotHair.setRefreshing();
			break;
		}
	}

	@OnRadioGroupCheckedChange(R.id.btnBestSelectGroup)
	public void onbtnBestSelectGroupCheckedChanged(RadioGroup rgTab,
			int checkedId) {
		switch (checkedId) {
		case R.id.BtnYes:
			// Best-select periods map to curKind 0, 1 and 2. The same curKind is also passed to
			// hot-hair requests.
			curKind = 0;
			lvHotHair.setRefreshing();
			break;
		case R.id.btnWeek:
			curKind = 1;
			lvHotHair.setRefreshing();
			break;
		case R.id.btnMonth:
			curKind = 2;
			lvHotHair.setRefreshing();
			break;
		}
	}

	public class HotHairAdapter extends MultiColoumAdapter {
		public class Holder {
			@ViewInject(R.id.imvHotImage)
			SelectableRoundedImageView ivmBgImage;
			@ViewInject(R.id.txvName)
			TextView txvName;
			@ViewInject(R.id.imvLogo)
			SelectableRoundedImageView imvLogo;

			/**
			 * The clicked image's tag holds its SelectFavHairInfo, set in getSingleView, so the
			 * handler needs no position lookup.
			 */
			@OnClick(R.id.imvHotImage)
			protected void OnimvHotImageClick(View view) {
				SelectFavHairInfo blogData = (SelectFavHairInfo) view.getTag();
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("blogData", blogData);
				mBundle.putString("from", HothairActivity.class.getName());
				mBundle.putSerializable("BLOG_ACTVVITY", HothairActivity.class.getName());
				UiUtility.GoActivity(HothairActivity.this.getContext(),
						BlogDetailActivity.class, mBundle);
			}
		}

		public HotHairAdapter(Context mContext) {
			super(mContext);
		}

		@Override
		public int getSpacingWidth() {
			return DensityUtil.dip2px(HothairActivity.this.getContext(), 5);
		}

		@Override
		public int getSpacingHeight() {
			return DensityUtil.dip2px(HothairActivity.this.getContext(), 5);
		}

		@Override
		public int getColoum() {
			return 3;
		}

		@Override
		public int getDataCount() {
			// Returns zero until the first successful load, so the grid stays empty until then.
			return mHothairLists == null ? 0 : mHothairLists.size();
		}

		@Override
		public float getWhRadius() {
			return 0.8f;
		}

		@Override
		public View getSingleView(int position, View convertView,
				ViewGroup parent) {
			Holder holder = null;
			if (convertView == null) {
				holder = new Holder();
				// The layout is chosen by curPageUsage when a cell is first created. Recycled
				// cells keep their layout, which holds because the usage never changes within the
				// activity.
				convertView = LayoutInflater.from(HothairActivity.this.getContext()).inflate(
						curPageUsage == 0 || curPageUsage == 2 ? R.layout.hothairlistitem : R.layout.bestselectlistitem, null);
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			SelectFavHairInfo blogData = mHothairLists.get(position);
			// Stores the data item on the image so OnimvHotImageClick can read it from the view.
			holder.ivmBgImage.setTag(blogData);
			BitmapUtils.display(holder.ivmBgImage, blogData.getImage(),
					R.drawable.hairshare_image_loading);
			if (curPageUsage == 0 || curPageUsage == 2) {
				holder.txvName.setText(blogData.getName()); 
				BitmapUtils.display(holder.imvLogo, blogData.getLogo(),
						R.drawable.hairshare_image_loading);
			} else {
				// Best-select cells show a rank in place of the name: position 0 shows "1",
				// position 4 shows "5".
				holder.txvName.setText(String.valueOf(position + 1));
			}
			return convertView;
		}
	}
}
