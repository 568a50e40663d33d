/*
 * Builds the featured tab: an ad strip, an endless cover flow of fashion pictures, a grid of up to
 * three favourite hairstyles, a grid of hot hairstyles, and a grid of hairstyle kinds read from
 * the local database. onCreateView injects the views first, then initPanelViews starts each panel.
 * The three network panels are filled inside asynchronous result callbacks, and each callback
 * writes only to its own container. Tapping any grid cell or the centred cover-flow picture opens
 * a detail activity, passing the chosen kind and usage values in a Bundle.
 */
package com.obretro.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import at.technikum.mti.fancycoverflow.FancyCoverFlow;
import at.technikum.mti.fancycoverflow.FancyCoverFlowAdapter;

import com.obretro.R;
import com.obretro.core.client.BlogService;
import com.obretro.core.data.FashionHairInfo;
import com.obretro.core.data.HotHairAndMasterKind;
import com.obretro.core.data.SelectFavHairInfo;
import com.obretro.core.helper.AsynHelper.AsynRequestParam;
import com.obretro.core.helper.AsynHelper.OnResultListener;
import com.obretro.core.helper.BitmapUtils;
import com.obretro.ui.activity.BesthairActivity;
import com.obretro.ui.activity.HothairActivity;
import com.obretro.ui.widget.AdView;
import com.obretro.utility.UiUtility;
import com.joooonho.SelectableRoundedImageView;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import com.obretro.utility.DensityUtil;

public class BestSelectFragment extends BaseFragment {

	/**
	 * These fields are bound by ViewUtils.inject in onCreateView and stay null until it runs.
	 */
	@ViewInject(R.id.BestHairFlow)
	private FancyCoverFlow BestHairFlow;
	@ViewInject(R.id.PanelBestSelect)
	private LinearLayout PanelBestSelect;
	@ViewInject(R.id.PanelOtherType)
	private LinearLayout PanelOtherType;
	@ViewInject(R.id.PanelHotFav)
	private LinearLayout PanelHotFav;
	@ViewInject(R.id.MainAdView)
	private LinearLayout MainAdView;
	/**
	 * Set by the cover-flow request callback. The cover-flow adapter reads it modulo its size, so
	 * it must be non-empty before the adapter is attached.
	 */
	private ArrayList<FashionHairInfo> BestHairPics;
	/**
	 * Corner radius in dp for cover-flow images. The adapter reads it only when it creates a new
	 * image view.
	 */
	private int conerRadius = 0;
	private AdView mAdView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.bestselect, container, false);
		ViewUtils.inject(this, view);
		// initPanelViews runs after injection because every panel it starts writes into the
		// injected containers.
		initPanelViews();
		conerRadius = 1;
		return view;
	}

	private void initAdView() {
		mAdView = new AdView(getActivity(), 7);
		MainAdView.addView(mAdView, new AbsListView.LayoutParams(
				LayoutParams.MATCH_PARENT, 0));
		mAdView.LoadAd();
	}

	private void initPanelViews() {
		initAdView();
		initBestHairFlow();
		getBestFavHair();
		getHotHair();
		createHotHairTypeView();
	}

	private void initBestHairFlow() {
		BestHairFlow.setUnselectedAlpha(1f);
		BestHairFlow.setSpacing(0);
		BestHairFlow.setMaxRotation(0);
		// This negative spacing replaces the 0 set just above, making neighbouring pictures
		// overlap by 10 dp.
		BestHairFlow.setSpacing(-DensityUtil.dip2px(getActivity(), 10));
		BestHairFlow.setScaleDownGravity(0.5f);

		BestHairFlow
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Only a tap on the currently selected (centred) picture opens
						// BesthairActivity. A tap on any other picture does nothing here.
						if (BestHairFlow.getSelectedView() == view) {
							UiUtility.GoActivity(getActivity(),
									BesthairActivity.class);
						}
					}
				});
		BlogService.getInstance(getActivity()).getFashionHair(0, 0, null,
				new OnResultListener() {

					@Override
					public void OnResult(AsynRequestParam mParam)
							throws Exception {
						switch (mParam.mStatus) {
						case 1: {
							BestHairPics = (ArrayList<FashionHairInfo>) mParam
									.GetData();
							// The adapter is attached only for a non-empty list, which keeps its
							// modulo by BestHairPics.size() away from zero.
							if (BestHairPics != null && !BestHairPics.isEmpty()) {
								BestHairFlow.setAdapter(new FancyCoverFlowSampleAdapter());
								// The adapter reports Integer.MAX_VALUE items and maps each index
								// modulo the list size. Starting in the middle lets the user
								// scroll both ways. With 4 pictures, 1073741823 % 4 = 3, so
								// picture 3 is centred first.
								BestHairFlow.setSelection(Integer.MAX_VALUE / 2);
							}
						}
							break;
						default:
							break;
						}

					}
				});
	}

	private void getHotHair() {
		BlogService.getInstance(getActivity()).getHotHair(0, -1, -1, null, 3,
				new OnResultListener() {

					@Override
					public void OnResult(AsynRequestParam mParam)
							throws Exception {
						switch (mParam.mStatus) {
						case 1: {
							ArrayList<SelectFavHairInfo> selcectHairs = (ArrayList<SelectFavHairInfo>) mParam
									.GetData();
							// CreateGridView returns the cell containers in PanelBestSelect, 3
							// columns wide with 5 dp spacing. The loop reads selcectHairs with the
							// same index, so it relies on getting no more containers than items.
							ArrayList<LinearLayout> HotHairList = UiUtility
									.CreateGridView(
											getActivity(),
											selcectHairs.size(),
											3,
											DensityUtil.dip2px(getActivity(), 5),
											0.8f, PanelBestSelect);
							for (int i = 0; i < HotHairList.size(); i++) {
								SelectableRoundedImageView imvView = (SelectableRoundedImageView) LayoutInflater
										.from(getActivity()).inflate(
												R.layout.bestselectitem, null);
								// Every cell opens HothairActivity with kind 0 and usage 2,
								// whichever image was tapped.
								imvView.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										Bundle mBundle = new Bundle();
										mBundle.putInt("kind", 0);
										mBundle.putInt("usage", 2);
										UiUtility.GoActivity(getActivity(),
												HothairActivity.class, mBundle);// 跳转到热门发型界面
									}
								});
								BitmapUtils.display(imvView, selcectHairs
										.get(i).getImage());
								HotHairList.get(i).addView(imvView,
										new LayoutParams(
												LayoutParams.FILL_PARENT,
												DensityUtil.dip2px(
														getActivity(), 140)));
							}
						}
							break;
						default:
							break;
						}

					}
				});
	}

	private void getBestFavHair() {
		BlogService.getInstance(getActivity()).getBestFavHair(-1,
				new OnResultListener() {

					@Override
					public void OnResult(AsynRequestParam mParam)
							throws Exception {
						switch (mParam.mStatus) {
						case 1: {
							ArrayList<SelectFavHairInfo> favBlogs = (ArrayList<SelectFavHairInfo>) mParam
									.GetData();
							// At most three favourite cells are created, and the loop also stops
							// at 3. With 5 favourites, min(5, 3) = 3 cells show the first three.
							ArrayList<LinearLayout> HotHairList = UiUtility
									.CreateGridView(
											getActivity(),
											favBlogs.size() >= 3 ? 3 : favBlogs
													.size(), 3,
											DensityUtil.dip2px(getActivity(), 5),
											0.8f, PanelHotFav);
							for (int i = 0; i < HotHairList.size() && i < 3; i++) {
								SelectableRoundedImageView imvView = (SelectableRoundedImageView) LayoutInflater
										.from(getActivity()).inflate(
												R.layout.bestselectitem, null);
								imvView.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										Bundle mBundle = new Bundle();
										mBundle.putInt("kind", -1);
										mBundle.putInt("usage", 1);

										UiUtility.GoActivity(getActivity(),
												HothairActivity.class, mBundle);
									}
								});
								BitmapUtils.display(imvView, favBlogs.get(i)
										.getImage());
								HotHairList.get(i).addView(imvView,
										new LayoutParams(
												LayoutParams.FILL_PARENT,
												DensityUtil.dip2px(
														getActivity(), 140)));
							}
						}
							break;
						default:
							break;
						}

					}
				});

	}

	private void createHotHairTypeView() {
		// Posting to a Handler created on the calling thread defers the database query to a later
		// turn of that thread's loop, so it still runs on that thread.
		new Handler().post(new Runnable() {
			public void run() {
				try {
					// Reads the kinds whose PHTYPE is 0, leaving out PHKIND 0 and 11.
					List<HotHairAndMasterKind> kindList = DbUtils
							.create(getActivity())
							.findAll(
									Selector.from(HotHairAndMasterKind.class)
											.where("PHTYPE", "=", 0)
											.and("PHKIND", "<>", 0)
											.and("PHKIND", "<>", 11));
					ArrayList<LinearLayout> TypeViewGroup = UiUtility
							.CreateGridView(getActivity(), kindList.size(), 3,
									DensityUtil.dip2px(getActivity(), 5), 1f,
									PanelOtherType);
					for (int i = 0; i < TypeViewGroup.size(); i++) {
						LinearLayout OtherTypeContainer = new LinearLayout(
								getActivity());
						OtherTypeContainer.setOrientation(LinearLayout.VERTICAL);
						OtherTypeContainer
								.setBackgroundResource(R.drawable.best_select_rounded);
						OtherTypeContainer.setGravity(Gravity.CENTER);

						SelectableRoundedImageView imvView = new SelectableRoundedImageView(
								getActivity());
						OtherTypeContainer.addView(imvView, new LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT));
						// The icon is found by name: PHKIND 3 looks up the drawable "kind_3".
						// getIdentifier returns 0 when no such drawable exists, and
						// setBackgroundResource(0) leaves the icon without a background.
						String faceFile = String.format("kind_%d",
								kindList.get(i).PHKIND);
						int imgid = getActivity().getResources()
								.getIdentifier(
										faceFile,
										"drawable",
										getActivity().getPackageName());
						imvView.setBackgroundResource(imgid);

						TextView txvType = new TextView(getActivity());
						OtherTypeContainer.addView(txvType, new LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT));
						txvType.setTextColor(Color.BLACK);
						txvType.setTextSize(12);
						txvType.setText(kindList.get(i).PHNAME);

						// The kind is stored on the container so the click listener can read it
						// back from the tapped view and pass it as "kind".
						OtherTypeContainer.setTag(kindList.get(i).PHKIND);
						OtherTypeContainer
								.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										Bundle mBundle = new Bundle();
										mBundle.putInt("kind",
												(Integer) v.getTag());
										UiUtility.GoActivity(getActivity(),
												HothairActivity.class, mBundle);
									}
								});
						TypeViewGroup.get(i).addView(OtherTypeContainer,
								new LayoutParams(LayoutParams.FILL_PARENT,
										LayoutParams.FILL_PARENT));
					}
				} catch (Exception e) {
					// Any failure, in the query or while building cells, is only printed, so the
					// kinds panel keeps the cells added before it.
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * An endless adapter over BestHairPics. Index i shows picture i modulo the list size. Item ids
	 * are the raw index, so one picture appears under many ids.
	 */
	public class FancyCoverFlowSampleAdapter extends FancyCoverFlowAdapter {

		// this is how many images you want the adapter to create
		// just need a large number
		@Override
		public int getCount() {
			return Integer.MAX_VALUE;
		}

		@Override
		public Object getItem(int i) {
			return BestHairPics.get(i % BestHairPics.size());
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		// for each item first check whether there is a reusable view
		@Override
		public View getCoverFlowItem(int i, View reuseableView,
				ViewGroup viewGroup) {
			SelectableRoundedImageView imageView = null;
			// A recycled view keeps the shape it was given at creation. Only new views receive
			// FIT_XY scaling, the corner radius and a 100 dp height.
			if (reuseableView != null) {
				imageView = (SelectableRoundedImageView) reuseableView;
			} else {
				imageView = new SelectableRoundedImageView(
						viewGroup.getContext());
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageView.setCornerRadiiDP(conerRadius, conerRadius,
						conerRadius, conerRadius);
				imageView.setLayoutParams(new FancyCoverFlow.LayoutParams(LayoutParams.MATCH_PARENT,DensityUtil.dip2px(getActivity(), 100)));
			}
			// The picture is reloaded on every call because a recycled view still shows the
			// picture from its previous index.
			BitmapUtils.display(imageView,BestHairPics.get(i%BestHairPics.size()).getImage());
			return imageView;
		}
	}
}
