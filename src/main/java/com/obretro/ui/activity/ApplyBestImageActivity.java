/*
 * Shows the current user's favourite hair images in a three-column pull-to-refresh grid, lets the
 * user pick one and returns it to the caller. Pull-down reloads from the start and pull-up fetches
 * the next page; each response replaces or extends hairInfos, regroups it by day and refreshes the
 * adapter. A tap on an image goes through toggleSelection, which updates both the activity's
 * selectedHairs and the adapter's own selectedList by the same at-most-one rule. The commit button
 * sends the single selected item back with RESULT_OK.
 */
package com.obretro.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.obretro.AppConfig;
import com.obretro.Const;
import com.obretro.R;
import com.obretro.core.api.HairService;
import com.obretro.core.data.SelectFavHairInfo;
import com.obretro.ui.adapter.BaseListAdapter;
import com.obretro.utility.ApiCallbacks;
import com.obretro.utility.DensityUtil;
import com.obretro.utility.ImageLoader;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import com.obretro.utility.BoboUtility;

public class ApplyBestImageActivity extends BaseActivity implements
		View.OnClickListener {

	private static final int REQUEST_SELECT_IMAGE = 1;

	private PullToRefreshListView hairListView;

	private ImageAdapter adapter;
	/**
	 * Day groups keyed 0, 1, 2… in order of first appearance; rebuilt from hairInfos on each
	 * groupByDate call.
	 */
	private LinkedHashMap<Integer, ArrayList<SelectFavHairInfo>> groupedHairs;
	/**
	 * All loaded items in server order; its last element's id is the cursor for the next page.
	 */
	private ArrayList<SelectFavHairInfo> hairInfos = new ArrayList<SelectFavHairInfo>();
	/**
	 * Holds at most one item, because toggleSelection clears it before adding a second.
	 */
	private ArrayList<SelectFavHairInfo> selectedHairs = new ArrayList<SelectFavHairInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_best_image);

		setupList();

	}

	/**
	 * Dereferences hairListView, so initViews must already have bound it from the layout.
	 */
	private void setupList() {
		// BOTH enables pull-down (reload from "0") and pull-up (append after the last loaded id).
		hairListView.setMode(PullToRefreshBase.Mode.BOTH);
		hairListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
						loadHairs(true);
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
						loadHairs(false);
					}
				});

		adapter = new ImageAdapter(this);
		hairListView.setAdapter(adapter);
		// 这里实现初始化
		hairListView.setRefreshing();
	}

	/**
	 * Single-choice toggle: with [] tapping A gives [A], then tapping B clears and gives [B], then
	 * tapping B again gives []. Null taps are ignored.
	 */
	private void toggleSelection(SelectFavHairInfo hairInfo) {
		if (hairInfo != null) {
			if (selectedHairs.contains(hairInfo)) {
				selectedHairs.remove(hairInfo);
			} else {
				if (1 == selectedHairs.size()) {
					selectedHairs.clear();
				}
				selectedHairs.add(hairInfo);
			}
			// The adapter's selectedList follows the same rule, so both lists stay in step; it
			// also redraws the grid.
			adapter.updateSelection(hairInfo);
		}
	}

	/**
	 * Pages by id: init, or an empty list, starts at "0"; otherwise it asks for Const.ROW_COUNT
	 * items after the last loaded id.
	 */
	private void loadHairs(final boolean init) {
		final String startId;
		if (init) {
			startId = "0";
		} else {
			if (hairInfos != null && hairInfos.size() > 0)
				startId = "" + (hairInfos.get(hairInfos.size() - 1).getId());
			else {
				startId = "0";
			}
		}

		HairService.getInstance().getFavHairList(AppConfig.getInstance()
				.userId, startId, Const.ROW_COUNT,
				new ApiCallbacks.ResultCallback() {
					@SuppressWarnings("unchecked")
					@Override
					public void onResult(ApiCallbacks.ApiResult apiResult) throws Exception {
						// Only code 1 touches the data; any other code leaves it as it is and
						// only ends the refresh.
						switch (apiResult.code) {
						case 1:
							if (apiResult.getData() != null) {
								ArrayList<SelectFavHairInfo> newHairs = (ArrayList<SelectFavHairInfo>) apiResult
										.getData();
								// A reload replaces the whole list, so items from earlier pages
								// are dropped.
								if (init) {
									hairInfos = newHairs;
								} else {
									hairInfos.addAll(newHairs);
								}
								groupByDate();
								adapter.notifyDataSetChanged();
							}

							// The refresh indicator is ended even when the data is null, so the
							// list does not stay stuck refreshing.
							hairListView.onRefreshComplete(false);
							break;
						default:
							hairListView.onRefreshComplete(false);
							break;
						}
					}
				});

	}

	/**
	 * Groups runs of consecutive items that fall on the same formatted day. For days X, X, Y, X
	 * the result is {0:[a,b], 1:[c], 2:[d]}; a day that comes back later starts a new group.
	 */
	private void groupByDate() {
		if (hairInfos != null) {
			if (groupedHairs == null) {
				groupedHairs = new LinkedHashMap<Integer, ArrayList<SelectFavHairInfo>>();
			}
			if (groupedHairs != null)
				groupedHairs.clear();
			int pendingGroupTitle = 0;
			for (int i = 0; i < hairInfos.size(); i++) {
				final SelectFavHairInfo hair = hairInfos.get(i);
				String temp = BoboUtility.FormatDateTime(hair.getTime(), "yyyy-MM-dd HH:mm",
						"yyyy年MM月dd日").replace('-', '\n');
				if (i > 0) {
					String ct = BoboUtility.FormatDateTime(
							hairInfos.get(i - 1).getTime(),
							"yyyy-MM-dd HH:mm", "yyyy年MM月dd日").replace('-',
							'\n');
					// Each item is compared only with the one just before it, never with earlier
					// groups.
					if (ct.compareToIgnoreCase(temp) == 0) {
						groupedHairs.get(pendingGroupTitle).add(hair);
					} else {
						// Pre-increment, so the new group gets the next key and pendingGroupTitle
						// now points at it.
						groupedHairs.put(++pendingGroupTitle,
								new ArrayList<SelectFavHairInfo>() {
									{
										add(hair);
									}
								});
					}
				} else {
					groupedHairs.put(pendingGroupTitle,
							new ArrayList<SelectFavHairInfo>() {
								{
									add(hair);
								}
							});
				}
			}
		}

	}

	/**
	 * Binds the list and the back and commit buttons; the click handling is in onClick.
	 */
	@Override
	protected void initViews() {
		hairListView = (PullToRefreshListView) findViewById(R.id.hothairList);
		findViewById(R.id.mApplyImageBack).setOnClickListener(this);
		findViewById(R.id.mApplyCommit).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.mApplyImageBack:
			finish();
			break;
		// An empty selection shows a prompt and keeps the screen open.
		case R.id.mApplyCommit: {
			if (selectedHairs.isEmpty()) {
				Toast.makeText(this, R.string.select_one_image,
						Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent();
				// Only the first element is sent; the selection never holds more than one.
				intent.putExtra("SelectFavHairInfo", selectedHairs.get(0));
				setResult(RESULT_OK, intent);
				finish();
			}
			break;
		}
		}
	}

	/**
	 * Grid adapter over the activity's hairInfos, with 3 square columns and 5dp spacing; its
	 * selectedList decides which cells show the checkmark and mask.
	 */
	class ImageAdapter extends BaseListAdapter {
		private List<SelectFavHairInfo> selectedList = new ArrayList<SelectFavHairInfo>();
		/**
		 * Converted from 5dp to pixels once when the adapter is built; used for both horizontal
		 * and vertical spacing.
		 */
		int itemSize = DensityUtil.dip2px(ApplyBestImageActivity.this.getContext(), 5);

		private LayoutInflater inflater;

		public ImageAdapter(Context context) {
			super(context);
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public void updateSelection(SelectFavHairInfo hairInfo) {

			if (selectedList.contains(hairInfo)) {
				selectedList.remove(hairInfo);
			} else {
				selectedList.clear();
				selectedList.add(hairInfo);
			}
			notifyDataSetChanged();
		}

		public SelectFavHairInfo getHair(int position) {
			return hairInfos.get(position);
		}

		@Override
		public int getHorizontalSpacing() {
			return itemSize;
		}

		@Override
		public int getVerticalSpacing() {
			return itemSize;
		}

		@Override
		public int getNumColumns() {
			return 3;
		}

		@Override
		public int getDataCount() {
			return hairInfos == null ? 0 : hairInfos.size();
		}

		@Override
		public float getItemRatio() {
			return 1.f;
		}

		@Override
		public View getItemView(int i, View view, ViewGroup viewGroup) {
			ImageHolder holder;
			// A new cell creates an ImageHolder, which stores itself as the view's tag; a recycled
			// cell gets it back from that tag.
			if (view == null) {
				view = inflater.inflate(R.layout.list_item_image, viewGroup,
						false);
				holder = new ImageHolder(view);
			} else {
				holder = (ImageHolder) view.getTag();
			}
			// The image carries its current item so the holder's click listener, set once per
			// cell, acts on whatever item the recycled cell now shows.
			holder.image.setTag(R.id.tag_data, getHair(i));
			holder.bind(getHair(i));
			return view;
		}

		@Override
		public Object getItem(int position) {
			return getHair(position);
		}

		class ImageHolder {
			ImageView image;
			ImageView checkmark;
			View mask;

			ImageHolder(View view) {
				this.image = (ImageView) view.findViewById(R.id.image);
				this.checkmark = (ImageView) view.findViewById(R.id.checkmark);
				this.mask = view.findViewById(R.id.mask);
				this.image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						ApplyBestImageActivity.this.toggleSelection((SelectFavHairInfo) (view
								.getTag(R.id.tag_data)));
					}
				});
				view.setTag(this);
			}

			void bind(SelectFavHairInfo hairInfo) {
				if (hairInfo != null) {
					// The checkmark and mask are visible only for the selected item and hidden on
					// every other bind, so recycled cells do not keep an old mark.
					checkmark.setVisibility(View.VISIBLE);
					if (selectedList.contains(hairInfo)) {
						checkmark.setImageResource(R.drawable.select);
						mask.setVisibility(View.VISIBLE);
					} else {
						mask.setVisibility(View.GONE);
						checkmark.setVisibility(View.GONE);
					}
					String imageUrl = hairInfo.getPreViewImage();
					// Cell edge in pixels: width minus 4 gaps, split over 3 columns, e.g. (1080 −
					// 4·15) / 3 = 340.
					int size = (hairListView.getWidth() - (getNumColumns() + 1) * getHorizontalSpacing())
							/ getNumColumns();
					ImageLoader.load(ApplyBestImageActivity.this, image, imageUrl, size,
							size);
				}
			}

		}
	}

}
